/*
 * Static helpers for external storage: a mounted-state check, plus a date file and a lock file
 * kept in one directory under the external storage root. The date file holds the day of its last
 * write as yyyy-MM-dd, and the lock file carries meaning only by being present and readable. None
 * of the write or delete helpers report I/O failures.
 */
package com.melberen.incrediblecastle.utility;

import android.os.Environment;

import com.melberen.incrediblecastle.Constants;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utility {

	
	
	public static boolean getExternalStorageAvailability(boolean justreadable){
		
		
		String state = Environment.getExternalStorageState();

		boolean available = false;
		boolean writeable = false;
		
		if (Environment.MEDIA_MOUNTED.equals(state)) {
		    // We can read and write the media
		    available = writeable = true;
		    
		    
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
		    // We can only read the media
		    available = true;
		    writeable = false;
		   
		} else {
		    // Something else is wrong. It may be one of many other states, but all we need
		    //  to know is we can neither read nor write
		    available = writeable = false;
		   
		}
		
		// With justreadable true, a read-only mount still counts; with false, only a fully mounted
		// medium returns true.
		return !justreadable ? writeable : available ;
		
	}
	
	public static void writeNewsLastDate(){
		
		File path = new File(Environment.getExternalStorageDirectory(), Constants.NOTIFICATIONS_FILE_DIR);
		// Creates only the last directory level and returns quietly when it already exists.
		path.mkdir();
        File file = new File(path, Constants.NOTIFICATIONS_FILE_NAME);  
        
        try{
        	
        	SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd");
			// FileWriter without append truncates, so each successful write replaces the earlier
			// date.
			BufferedWriter bw = new BufferedWriter(new FileWriter(file));
			
			bw.write(sdf.format(new Date()));
			
			bw.close();

        
        }catch( IOException e ){}
		
        
	}
	
	
	public static String readNewsLastDate(){
		
		// Returned unchanged when the directory or file is missing or unreadable, or the file is
		// empty.
		String newsLastDate = "0000-00-00";
		File path = new File(Environment.getExternalStorageDirectory(), Constants.NOTIFICATIONS_FILE_DIR);
		
		if(path.exists()){	
			
			File file = new File(path, Constants.NOTIFICATIONS_FILE_NAME);  
	        
			if(file !=null && file.canRead()){
				
				   BufferedReader br;
				try {
					
					br = new BufferedReader(new FileReader(file));
					
					// Keeps the last line read, so with several lines the final one wins.
					while(true){
						
						   String s = br.readLine();
					       if (s == null) {
					    	   break;
					       }
					       newsLastDate = s;
					}
					
					br.close();
					
				} catch (Exception e1) {
						
					
				}
				   
			}
			   
		}

		return newsLastDate; 
		
	}
	
	public static boolean readNewsLockFile(){
		
		boolean ret = false;
	
		File path = new File(Environment.getExternalStorageDirectory(), Constants.NOTIFICATIONS_FILE_DIR);
		
		if(path.exists()){	
			
			File file = new File(path, Constants.UPDATE_LOCK_FILE_NAME);  
			
			// Presence and readability alone decide the result; the content is never read.
			if(file !=null && file.canRead()){
				ret = true;
			}
			
		}
		
		return ret;
		
	}
	
	public static void writeNewsLockFile(){
		
		File path = new File(Environment.getExternalStorageDirectory(), Constants.NOTIFICATIONS_FILE_DIR);
		path.mkdir();
        File file = new File(path, Constants.UPDATE_LOCK_FILE_NAME);  
        
        try{
			BufferedWriter bw = new BufferedWriter(new FileWriter(file));
			// Writes one character of code 1; only the file's existence matters to
			// readNewsLockFile.
			bw.write(1);
			bw.close();
        
        }catch( IOException e ){}
		
		
	}
	
	public static void deleteNewsLockFile(){
	
		File path = new File(Environment.getExternalStorageDirectory(), Constants.NOTIFICATIONS_FILE_DIR);
		if(path.exists()){	
			
			File file = new File(path, Constants.UPDATE_LOCK_FILE_NAME);
			// The result of delete is ignored, so a missing file is not an error.
			file.delete();
	
		}
	}
	
}
