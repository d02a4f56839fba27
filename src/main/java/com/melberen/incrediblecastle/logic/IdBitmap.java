package com.melberen.incrediblecastle.logic;

import android.graphics.Bitmap;

/*
 * Associa una bitmap al proprio identificativo
 */
public class IdBitmap {
	/**
	 * Lets a bitmap be found again by its identifier.
	 */
	public int id;
	public Bitmap bitmap;
	
	public IdBitmap(int id, Bitmap bitmap)
	{
		this.id = id;
		this.bitmap = bitmap;
	}
	
	//aggiuntivo per la pulizia di bitmap in caso di necessità
	public void recycle()
	{
		// After recycle the bitmap can no longer be drawn; throws if bitmap is null.
		bitmap.recycle();
	}
}
