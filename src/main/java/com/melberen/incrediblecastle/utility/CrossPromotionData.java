/*
 * Stores, for serialization, a duplicate-free list of cross-promotion codes and an execution
 * counter that callers bump or set directly.
 */
package com.melberen.incrediblecastle.utility;

import java.io.Serializable;
import java.util.Vector;

public class CrossPromotionData implements Serializable {

	private static final long serialVersionUID = -3604165766568417629L;
	
	
	private Vector <String> cpCodes ;
	
	private int nExec;
	
	public CrossPromotionData() {
		
		cpCodes = new Vector<String>();
		nExec = 0;
		
	}
	
	/**
	 * Joins the codes in insertion order with commas and no spaces, e.g. ["a","b"] gives "a,b"; an
	 * empty list gives "".
	 */
	public String getCpCodesAsString(){
		
		String ret = new String();
		
		for(int i=0;i<cpCodes.size();i++){
			
			ret += (i>0 ? "," : "") + cpCodes.get(i);
			
		}
		
		return ret;
		
	}
	
	
	public void addCpCode (String code){
	
		
		// A linear equals scan; a code already present is ignored.
		for(int i=0;i<cpCodes.size();i++){	
			
			if(cpCodes.get(i).equals(code)){
			
				return;
				
			}
			
		}
		
		cpCodes.add(code);
		
		
	}


	public int getnExec() {
		return nExec;
	}


	public void setnExec(int nExec) {
		this.nExec = nExec;
	}
	
	public void incnExec(){
		
		nExec++;
		
	}

	
}
