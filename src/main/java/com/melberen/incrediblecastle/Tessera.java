/*
 * A board tile that adds drawing and skin choice to the plain fields of TesseraData. Bitmaps are
 * loaded lazily and cached on the shared TipoTessera entry for the tile's type, so all tiles of
 * one type reuse them. draw picks a bitmap family from ranges of currImagIdx, while drawScaled
 * always loads a fresh scaled image. The skin pickers walk the user's purchases against the shop
 * list. The constructors cover three cases: copying an existing tile, building one that can be
 * drawn out with a quantity and order, and building a plain tile with nothing to draw out.
 */
package com.melberen.incrediblecastle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.melberen.incrediblecastle.estrattore.Stampa;
import com.melberen.incrediblecastle.resources.ShopManager;
import com.melberen.incrediblecastle.resources.UserManager;
import com.melberen.incrediblecastle.utility.ImageUtility;

import java.io.Serializable;

public class Tessera extends TesseraData implements Cloneable, Serializable

	// **********************************************************************
{
	private static final long serialVersionUID = 8118715024198772951L;

	/**
	 * Each field is assigned directly, so ordine refers to the same array as in the source tile.
	 */
	public Tessera(TesseraData t) // Costruttore che simula il cloner // *************
	// **********************************************************************
	{
		ttIdx=t.ttIdx;
		quantitaInit=t.quantitaInit;
		quantitaAttuale=t.quantitaAttuale;
		ordine=t.ordine;
		maxFase=t.maxFase;
		usciteInFase=t.usciteInFase;
		soloPrimoCiclo=t.soloPrimoCiclo;		
		estraibile=t.estraibile;
		currImagIdx=t.currImagIdx;
		alfa=t.alfa;
	}
		
	/**
	 * A starting quantity of 0 makes the tile not extractable.
	 */
	public Tessera(int ttIndex, int qi, int[] o, int mf, boolean spc) // *************
	// **********************************************************************
	{
		ttIdx=ttIndex;
		
		currImagIdx=0; 
		
		quantitaInit=qi;
		quantitaAttuale=qi;
		ordine=o;
		maxFase=mf;
		usciteInFase=0;
		soloPrimoCiclo=spc;
		
		estraibile=true;
		if(quantitaInit==0)
			estraibile=false;
		
		alfa=255;
	}
	
	/**
	 * Only normal types, those below N_TESSERE_NORMALI, get a random purchased skin. Every other
	 * type uses image 0.
	 */
	public Tessera(int ttIndex) // *************
    // **********************************************************************
    {
		ttIdx=ttIndex;
		
		quantitaInit=0;
		quantitaAttuale=0;
		
		ordine=new int[0];
		maxFase=0;
		usciteInFase=0;
		
		soloPrimoCiclo=false;
		estraibile=false;
		
		if(ttIndex<Constants.N_TESSERE_NORMALI)
			currImagIdx=rndImageIdx();
		else currImagIdx=0;
		
		alfa=255;
	}

	public void draw(Canvas cvs,int dim,int x, int y, Context c, int resistenza)// *************
	// **********************************************************************
	{
		Bitmap b;
		// Ranges of currImagIdx: below 100 is a normal or in-place image, 100 to 199 is
		// bitmapCenere at minus 100, 200 to 299 is bitmapPaura at minus 200, and 300 or more is
		// the single bitmapNuovoFulmine. For example, 205 draws bitmapPaura[resistenza][5].
		int imageIdx=currImagIdx;
		TipoTessera tt=TipoTessera.ttArray[ttIdx];
		
		Paint p=new Paint();
		p.setAlpha(alfa);
		
	    if(imageIdx<100)
	    { 
	    	double caso=Math.random();
	    	// Each call has an IN_PLACE_ANIMATION_PROB chance (0.00295, about 3 draws in 1000) of
	    	// showing the in-place frame, and only for types that have inPlaceBitmap.
	    	if(tt.inPlaceBitmap!=null&&caso<Constants.IN_PLACE_ANIMATION_PROB)
	    	{
	    	    // The cache is keyed by index and not by dim, so the size used on the first load
	    	    // is kept for later draws.
	    	    if(tt.inPlaceBitmap[resistenza]==null) 
	    	    	tt.inPlaceBitmap[resistenza]=ImageUtility.getImage(dim, c, tt.inPlaceAnimation[resistenza]);
	    	    b=tt.inPlaceBitmap[resistenza];
	    	}
	    	else
	    	{
	    		if(tt.bitmap[resistenza][imageIdx]==null)
	    		{
		    		tt.bitmap[resistenza][imageIdx]=ImageUtility.getImage(dim, c, tt.imageId[resistenza][imageIdx]);
	    		}
	    		b=tt.bitmap[resistenza][imageIdx];
	    	}
	    }
	    else
	    {
	    	if(imageIdx<200)
	    	{
	    		if(tt.bitmapCenere[imageIdx-100]==null) tt.bitmapCenere[imageIdx-100]=ImageUtility.getImage(dim, c, tt.imageCenereId[imageIdx-100]);
	    		b=tt.bitmapCenere[imageIdx-100];
	    	}
	    	else
	    	{
	    		if(imageIdx<300)
	    		{
	    			if(tt.bitmapPaura[resistenza][imageIdx-200]==null) tt.bitmapPaura[resistenza][imageIdx-200]=ImageUtility.getImage(dim, c, tt.imagePauraId[resistenza][imageIdx-200]);
	    			b=tt.bitmapPaura[resistenza][imageIdx-200];
	    		}
	    		else
	    		{
	    			if(tt.bitmapNuovoFulmine==null) tt.bitmapNuovoFulmine=ImageUtility.getImage(dim, c, tt.imageNuovoFulmineId);
	    			b=tt.bitmapNuovoFulmine;
	    		}
	    	}
	    }
	    
        cvs.drawBitmap(b, x, y,p);        
    }
	
	public void drawScaled(Canvas cvs,int dim,int x, int y, Context c, double scala, int resistenza)// *************
	// **********************************************************************
	{
		Bitmap b;
		int imageIdx=currImagIdx;
		TipoTessera tt=TipoTessera.ttArray[ttIdx];
		
		Paint p=new Paint();
		p.setAlpha(alfa);
		
		// Each call decodes a new bitmap at dim times scala, truncated; for example, 100 with 0.75
		// gives 75. It reads only imageId, so currImagIdx must be a valid normal index here.
		b=ImageUtility.getImage((int)(dim*scala), c, tt.imageId[resistenza][imageIdx]);
		if(b==null) Stampa.stTest("draw tessera",""+imageIdx+" bitmap null!!!");
		
        cvs.drawBitmap(b, x, y,p);        
    }
	
	public void setAlfa(int a)
	{
		alfa=a;
	}
	
	public void setImageId(int imageId)
	{
		currImagIdx=imageId;
	}
	
	/**
	 * super.clone makes a shallow copy, so ordine is shared. On an exception the failure is logged
	 * and null is returned.
	 */
	public Tessera clone() // Clonazione della tessera // *************
	// **********************************************************************
	{
		Tessera t=null;
		try {
			t=(Tessera)super.clone();
		} catch (Exception e) {Stampa.stTest("clone tessera",e.toString());}
		return t;
	}
	
	public int rndImageIdx()
    {
    	int nItemComprati=0;
    	boolean [] itemComprati=UserManager.getInstance().getItemComprati();
    	for(int i=0;i<itemComprati.length;i++)
    		if(itemComprati[i]&&ShopManager.getInstance().getShopItem(i).getIdx()==ttIdx)
    			nItemComprati++;
		// caso is uniform over 0 to n, so the default image and each of the n bought skins are
		// equally likely.
		int caso=(int)(Math.random()*(nItemComprati+1));
	
		int n=0;
		int imgindex=0;
		// imgindex counts every shop item of this type, bought or not. For example, with items
		// bought as false, true, true, caso 1 returns 2 and caso 2 returns 3.
		for(int i=0;i<itemComprati.length;i++)
    		if(ShopManager.getInstance().getShopItem(i).getIdx()==ttIdx)
    		{
    			imgindex++;
    			if(itemComprati[i])
	    			if(++n==caso)
	    				return imgindex;
    		}
		// This is reached when caso is 0, which gives the default image.
		return 0;
    }
	
	/**
	 * Works like rndImageIdx but for a type index passed in, so it needs no Tessera instance.
	 */
	public static int rndStaticImageIdx(int ttIdx)
    {
    	int nItemComprati=0;
    	boolean [] itemComprati=UserManager.getInstance().getItemComprati();
    	for(int i=0;i<itemComprati.length;i++)
    		if(itemComprati[i]&&ShopManager.getInstance().getShopItem(i).getIdx()==ttIdx)
    			nItemComprati++;
		int caso=(int)(Math.random()*(nItemComprati+1));
	
		int n=0;
		int imgindex=0;
		for(int i=0;i<itemComprati.length;i++)
    		if(ShopManager.getInstance().getShopItem(i).getIdx()==ttIdx)
    		{
    			imgindex++;
    			if(itemComprati[i])
	    			if(++n==caso)
	    				return imgindex;
    		}
		return 0;
    }
}
