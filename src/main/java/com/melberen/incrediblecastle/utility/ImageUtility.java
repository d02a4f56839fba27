/*
 * Decodes a drawable resource and scales it to the given width, with the height fixed at 125/106
 * of that width.
 */
package com.melberen.incrediblecastle.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtility {

	static public Bitmap getImage(int cellDim, Context context, int id){
		
		
		BitmapFactory.Options opt = new BitmapFactory.Options();
		Bitmap originalBitmap;
		
		opt.inPurgeable = false;
		opt.inTempStorage = new byte[16 * 1024];
			
		originalBitmap = BitmapFactory.decodeResource(context.getResources(), id, opt);
			
			
		// The height is truncated to int: cellDim 106 gives 125, and cellDim 100 gives 117.
		return Bitmap.createScaledBitmap(originalBitmap, cellDim, (int)(1.0*cellDim*125.0/106.0), true);
			
	}
}
