/*
 * Builds a catalogue of 36 tile-type descriptors, one per index from 0 to 35. Each descriptor
 * holds gameplay flags, two score values, a sound suffix and arrays of drawable resource ids, with
 * matching Bitmap arrays. The static block fills ttArray through the constructor. The constructor
 * first picks one of the two shared ash image sets by comparing the index with
 * Constants.N_TESSERE_NORMALI, then sets per-index flags in a switch, then calls setImages to
 * assign resource ids and size the Bitmap arrays from them. Only array slots are created, so every
 * Bitmap entry is still null after construction.
 */
package com.melberen.incrediblecastle;

import android.graphics.Bitmap;

import java.io.Serializable;

public class TipoTessera implements Serializable{
	
	/**
	 * Previously serialized instances deserialize against this class only while this value stays
	 * the same; Java serialization rejects a mismatch with InvalidClassException.
	 */
	private static final long serialVersionUID = -1605662459653923774L;
	
	/**
	 * The constructor gives this exact array reference, not a copy, to every type whose index is
	 * below Constants.N_TESSERE_NORMALI.
	 */
	public static int[] imageCenereNormaleId={
		R.drawable.cenerenormale1,
		R.drawable.cenerenormale2,
		R.drawable.cenerenormale3,
		R.drawable.cenerenormale4,
		R.drawable.cenerenormale5,
		};
	/**
	 * The constructor gives this exact array reference to every type at or above
	 * Constants.N_TESSERE_NORMALI.
	 */
	public static int[] imageCenereSpecialeId={
		R.drawable.cenerespeciale1,
		R.drawable.cenerespeciale2,
		R.drawable.cenerespeciale3,
		R.drawable.cenerespeciale4,
		R.drawable.cenerespeciale5,
		};
	
	/**
	 * Slot i pairs with ash id i. These arrays are aliased into each instance's bitmapCenere, so a
	 * bitmap stored through one type is seen by every type in the same group. Static initializers
	 * run in textual order and the constructors read these fields, so they must stay declared
	 * above ttArray and its static block.
	 */
	public static Bitmap[] bitmapCenereNormale=new Bitmap[imageCenereNormaleId.length];
	public static Bitmap[] bitmapCenereSpeciale=new Bitmap[imageCenereSpecialeId.length];
	
	/**
	 * Only indices 0 to 8 get non-zero scores; every other type keeps the 0 written near the top
	 * of the constructor.
	 */
	public int scoreGenerato;
	public int scorePresenza;
	public boolean tipoNormale;
	public boolean deambulante = false;
	public boolean jolly = false;
	public boolean sparisceSubito = false;
	public boolean hasTimer = false;
	public boolean distrugge = false;
	public boolean ninja = false;
	public String soundSuffix;
	public boolean gruppoPerFulmini=false;
	
	/**
	 * Rows of drawable ids: one row for most types, three for indices 34 and 35, and null for
	 * indices 9 to 14, 18, 19, 22, 23 and 25 to 28.
	 */
	public int[][] imageId;
	public int[][] imagePauraId;
	public int[] inPlaceAnimation;
	/**
	 * Non-zero only for 34 and 35, where it is 2; setImages uses resistenza+1 as the number of
	 * Bitmap rows.
	 */
	public int resistenza=0;
	public Bitmap[][] bitmap;
	public Bitmap[][] bitmapPaura;
	public Bitmap[] inPlaceBitmap;
	
	public boolean raggruppabile;
	public boolean generaFulmini;
	/**
	 * Holds one of the two shared static ash arrays.
	 */
	public int[] imageCenereId;
	public Bitmap[] bitmapCenere;
	
	/**
	 * Set by a field initializer, so every type carries this id whether or not it sets
	 * generaFulmini; bitmapNuovoFulmine is left null.
	 */
	public int imageNuovoFulmineId = R.drawable.nuovofulmine;
	public Bitmap bitmapNuovoFulmine;
	
	/**
	 * Static and never assigned in this class, so it stays null until something stores a bitmap in
	 * it.
	 */
	public static Bitmap tempTesseraBackground;
	
	/**
	 * Equals the slot in ttArray and is the one unique key among the fields; nome repeats, for
	 * example at 20 and 34, which are both BLOCCO_D_B.
	 */
	public int idx;
	public String nome;
	
	/**
	 * After the static block, ttArray[i].idx equals i for every entry.
	 */
	public static TipoTessera[] ttArray = new TipoTessera[36];
	
	static{
		for (int i = 0; i < ttArray.length; i++) {
			ttArray[i] = new TipoTessera(i);
		}
	}
	
	/**
	 * Indices 0 to 35 each have a case. Any other index matches none, which leaves nome and
	 * soundSuffix null and imageId null, so setImages allocates no Bitmap arrays.
	 */
	public TipoTessera(int index){
		// The ash set is chosen only from this index boundary; tipoNormale is not consulted.
		if(index<Constants.N_TESSERE_NORMALI){
			imageCenereId = imageCenereNormaleId;
			bitmapCenere = bitmapCenereNormale;
		}
		else{
			imageCenereId = imageCenereSpecialeId;
			bitmapCenere = bitmapCenereSpeciale;
		}
		// These repeat the field initializers. Cases that never touch these fields rely on them,
		// for example the scores of every index from 15 up and resistenza outside 34 and 35.
		gruppoPerFulmini=false;
		resistenza=0;
		scorePresenza=0;
		scoreGenerato=0;
		idx = index;
		switch (index) {
		
		case 0:	tipoNormale=true;
				// Name and sound suffix both derive from index+1: index 0 gives N1 and suffix 1,
				// and index 14 gives N15 and suffix 15.
				nome="N"+(index+1);
				deambulante=false;
				jolly=false;sparisceSubito=false;hasTimer=false;distrugge=false;ninja=false;
				raggruppabile=true;
				generaFulmini=false;
				
				// Scores rise with the index. Index 0 gives 1 and 1, index 3 gives 9 and 33, and
				// index 8 gives 3000 and 12000.
				scoreGenerato=1;
				scorePresenza=1;
				soundSuffix="1";
				break;
		case 1:	tipoNormale=true;
				nome="N"+(index+1);
				deambulante=false;
				jolly=false;sparisceSubito=false;hasTimer=false;distrugge=false;ninja=false;
				raggruppabile=true;
				generaFulmini=false;
				
				scoreGenerato=2;
				scorePresenza=3;
				soundSuffix="2";
				break;
		case 2:	tipoNormale=true;
				nome="N"+(index+1);
				deambulante=false;
				jolly=false;sparisceSubito=false;hasTimer=false;distrugge=false;ninja=false;
				raggruppabile=true;
				generaFulmini=false;
				
				scoreGenerato=3;
				scorePresenza=10;
				soundSuffix="3";
				break;
		case 3:	tipoNormale=true;
				nome="N"+(index+1);
				deambulante=false;
				jolly=false;sparisceSubito=false;hasTimer=false;distrugge=false;ninja=false;
				raggruppabile=true;
				generaFulmini=false;
				
				scoreGenerato=9;
				scorePresenza=33;
				soundSuffix="4";
				break;
		case 4:	tipoNormale=true;
				nome="N"+(index+1);
				deambulante=false;
				jolly=false;sparisceSubito=false;hasTimer=false;distrugge=false;ninja=false;
				raggruppabile=true;
				generaFulmini=false;
				
				scoreGenerato=30;
				scorePresenza=105;
				soundSuffix="5";
				break;
		case 5:	tipoNormale=true;
				nome="N"+(index+1);
				deambulante=false;
				jolly=false;sparisceSubito=false;hasTimer=false;distrugge=false;ninja=false;
				raggruppabile=true;
				generaFulmini=false;
				
				scoreGenerato=110;
				scorePresenza=330;
				soundSuffix="6";
				break;
		case 6:	tipoNormale=true;
				nome="N"+(index+1);
				deambulante=false;
				jolly=false;sparisceSubito=false;hasTimer=false;distrugge=false;ninja=false;
				raggruppabile=true;
				generaFulmini=false;
				
				scoreGenerato=350;
				scorePresenza=1050;
				soundSuffix="7";
				break;
		case 7:	tipoNormale=true;
				nome="N"+(index+1);
				deambulante=false;
				jolly=false;sparisceSubito=false;hasTimer=false;distrugge=false;ninja=false;
				raggruppabile=true;
				generaFulmini=false;
				
				scoreGenerato=1500;
				scorePresenza=3500;
				soundSuffix="8";
				break;
		case 8:	tipoNormale=true;
				nome="N"+(index+1);
				deambulante=false;
				jolly=false;sparisceSubito=false;hasTimer=false;distrugge=false;ninja=false;
				// Among indices 0 to 14, only index 8 has raggruppabile false.
				raggruppabile=false;
				generaFulmini=false;
				
				scoreGenerato=3000;
				scorePresenza=12000;
				soundSuffix="9";
				break;
		case 9:	tipoNormale=true;
				nome="N"+(index+1);
				deambulante=false;
				jolly=false;sparisceSubito=false;hasTimer=false;distrugge=false;ninja=false;
				raggruppabile=true;
				generaFulmini=false;
				
				// Indices 9 to 14 score 0 and get no ids in setImages, so their bitmap stays null.
				scoreGenerato=0;
				scorePresenza=0;
				soundSuffix="10";
				break;
		case 10:tipoNormale=true;
				nome="N"+(index+1);
				deambulante=false;
				jolly=false;sparisceSubito=false;hasTimer=false;distrugge=false;ninja=false;
				raggruppabile=true;
				generaFulmini=false;
				
				scoreGenerato=0;
				scorePresenza=0;
				soundSuffix="11";
				break;
		case 11:tipoNormale=true;
				nome="N"+(index+1);
				deambulante=false;
				jolly=false;sparisceSubito=false;hasTimer=false;distrugge=false;ninja=false;
				raggruppabile=true;
				generaFulmini=false;
				
				scoreGenerato=0;
				scorePresenza=0;
				soundSuffix="12";
				break;
		case 12:tipoNormale=true;
				nome="N"+(index+1);
				deambulante=false;
				jolly=false;sparisceSubito=false;hasTimer=false;distrugge=false;ninja=false;
				raggruppabile=true;
				generaFulmini=false;
				
				scoreGenerato=0;
				scorePresenza=0;
				soundSuffix="13";
				break;
		case 13:tipoNormale=true;
				nome="N"+(index+1);
				deambulante=false;
				jolly=false;sparisceSubito=false;hasTimer=false;distrugge=false;ninja=false;
				raggruppabile=true;
				generaFulmini=false;
				
				scoreGenerato=0;
				scorePresenza=0;
				soundSuffix="14";
				break;
		case 14:tipoNormale=true;
				nome="N"+(index+1);
				deambulante=false;
				jolly=false;sparisceSubito=false;hasTimer=false;distrugge=false;ninja=false;
				raggruppabile=true;
				generaFulmini=false;
				
				scoreGenerato=0;
				scorePresenza=0;
				soundSuffix="15";
				break;
		// From here on tipoNormale is false except at 22 and 23, and no case sets scores.
		case 15:tipoNormale=false;
				nome="JOLLY";
				deambulante=false;
				jolly=true;sparisceSubito=true;hasTimer=false;distrugge=false;ninja=false;
				raggruppabile=false;
				generaFulmini=false;
				
				soundSuffix="";
				break;
		case 16:tipoNormale=false;
				nome="BLOCCO_B";
				deambulante=false;
				jolly=false;sparisceSubito=false;hasTimer=false;distrugge=false;ninja=false;
				raggruppabile=false;
				generaFulmini=false;
				gruppoPerFulmini=false;
				
				soundSuffix="ciccione";
				break;
		case 17:tipoNormale=false;
				nome="BLOCCO_R";
				deambulante=false;
				jolly=false;sparisceSubito=false;hasTimer=false;distrugge=false;ninja=false;
				raggruppabile=false;
				generaFulmini=false;
				gruppoPerFulmini=false;
				
				soundSuffix="ciccione";
				break;
		// Indices 18 and 19 have no branch in setImages, so imageId and bitmap stay null for them.
		case 18:tipoNormale=false;
				nome="BLOCCO_T_B";
				deambulante=false;
				jolly=false;sparisceSubito=false;hasTimer=true;distrugge=false;ninja=false;
				raggruppabile=false;
				generaFulmini=false;
				gruppoPerFulmini=false;
				
				soundSuffix="ciccione";
				break;
		case 19:tipoNormale=false;
				nome="BLOCCO_T_R";
				deambulante=false;
				jolly=false;sparisceSubito=false;hasTimer=true;distrugge=false;ninja=false;
				raggruppabile=false;
				generaFulmini=false;
				gruppoPerFulmini=false;
				
				soundSuffix="ciccione";
				break;
		case 20:tipoNormale=false;//BLOCCO D
				nome="BLOCCO_D_B";
				deambulante=true;
				jolly=false;sparisceSubito=false;hasTimer=false;distrugge=false;ninja=false;
				raggruppabile=false;
				generaFulmini=false;
				
				// For 20 and 21, setImages replaces this array with one sized from the eight ids
				// in imageId, which gives the same 1 by 8 shape.
				bitmap = new Bitmap[1][8];
				gruppoPerFulmini=true;
				
				soundSuffix="volante_m";
				break;
		case 21:tipoNormale=false;//BLOCCO D
				nome="BLOCCO_D_R";
				deambulante=true;
				jolly=false;sparisceSubito=false;hasTimer=false;distrugge=false;ninja=false;
				raggruppabile=false;
				generaFulmini=false;
				
				bitmap = new Bitmap[1][8];
				gruppoPerFulmini=true;
				
				soundSuffix="volante_f";
				break;
		case 22:tipoNormale=true;//BLOCCO D
				nome="BLOCCO_D_T_B";
				deambulante=true;
				jolly=false;sparisceSubito=false;hasTimer=true;distrugge=false;ninja=false;
				raggruppabile=false;
				generaFulmini=false;
				
				// For 22 and 23, setImages assigns no ids, so this 1 by 8 array is kept with
				// imageId null.
				bitmap = new Bitmap[1][8];
				gruppoPerFulmini=true;
				
				soundSuffix="volante_m";
				break;
		case 23:tipoNormale=true;//BLOCCO D
				nome="BLOCCO_D_T_R";
				deambulante=true;
				jolly=false;sparisceSubito=false;hasTimer=true;distrugge=false;ninja=false;
				raggruppabile=false;
				generaFulmini=false;
				
				bitmap = new Bitmap[1][8];
				gruppoPerFulmini=true;
				
				soundSuffix="volante_f";
				break;
		case 24:tipoNormale=false;//BLOCCO N
				nome="BLOCCO_N_B";
				deambulante=true;
				jolly=false;sparisceSubito=false;hasTimer=false;distrugge=false;ninja=true;
				raggruppabile=false;
				generaFulmini=false;
				
				// Index 24 sets imageId rather than bitmap. setImages then overwrites it with 15
				// ids, so bitmap ends up 1 by 15.
				imageId = new int[1][5];
				gruppoPerFulmini=true;
				
				soundSuffix="talpa";
				break;
		case 25:tipoNormale=false;//BLOCCO N
				nome="BLOCCO_N_R";
				deambulante=true;
				jolly=false;sparisceSubito=false;hasTimer=false;distrugge=false;ninja=true;
				raggruppabile=false;
				generaFulmini=false;
				
				// Index 25 gets no ids in setImages, so this 1 by 5 array is kept with imageId
				// null.
				bitmap = new Bitmap[1][5];
				gruppoPerFulmini=true;
				
				soundSuffix="talpa";
				break;
		case 26:tipoNormale=false;//BLOCCO N
				nome="BLOCCO_N_T_B";
				deambulante=true;
				jolly=false;sparisceSubito=false;hasTimer=true;distrugge=false;ninja=true;
				raggruppabile=false;
				generaFulmini=false;
				
				// Indices 26 and 27 get no ids in setImages, so this 1 by 8 array is kept.
				bitmap = new Bitmap[1][8];
				gruppoPerFulmini=true;
				
				soundSuffix="talpa";
				break;
		case 27:tipoNormale=false;//BLOCCO N
				nome="BLOCCO_N_T_R";
				deambulante=true;
				jolly=false;sparisceSubito=false;hasTimer=true;distrugge=false;ninja=true;
				raggruppabile=false;
				generaFulmini=false;
				
				bitmap = new Bitmap[1][8];
				gruppoPerFulmini=true;
				
				soundSuffix="talpa";
				break;
		case 28:tipoNormale=false;
				// Scores stay 0 and setImages assigns no ids for index 28, so it has no Bitmap
				// arrays.
				nome="FULMINE";
				deambulante=false;
				jolly=false;sparisceSubito=true;hasTimer=false;distrugge=true;ninja=false;
				raggruppabile=false;
				generaFulmini=false;
				
				soundSuffix="";
				break;
		case 29:tipoNormale=false;
				nome="MENHIR0";
				deambulante=false;
				jolly=false;sparisceSubito=false;hasTimer=true;distrugge=false;ninja=false;
				raggruppabile=true;
				generaFulmini=true;
				
				soundSuffix="menhir";
				break;
		case 30:tipoNormale=false;
				nome="MENHIR1";
				deambulante=false;
				jolly=false;sparisceSubito=false;hasTimer=true;distrugge=false;ninja=false;
				raggruppabile=true;
				generaFulmini=true;
				
				soundSuffix="menhir";
				break;
		case 31:tipoNormale=false;
				nome="MENHIR2";
				deambulante=false;
				jolly=false;sparisceSubito=false;hasTimer=true;distrugge=false;ninja=false;
				raggruppabile=true;
				generaFulmini=true;
				
				soundSuffix="menhir";
				break;
		case 32:tipoNormale=false;
				nome="MENHIR3";
				deambulante=false;
				jolly=false;sparisceSubito=false;hasTimer=true;distrugge=false;ninja=false;
				raggruppabile=true;
				generaFulmini=true;
				
				soundSuffix="menhir";
				break;
		case 33:tipoNormale=false;
				nome="MENHIR4";
				deambulante=false;
				jolly=false;sparisceSubito=false;hasTimer=true;distrugge=false;ninja=false;
				// MENHIR4 is the only menhir type with raggruppabile false.
				raggruppabile=false;
				generaFulmini=true;
				
				soundSuffix="menhir";
				break;
		case 34:tipoNormale=false;//BLOCCO D
				// Indices 34 and 35 reuse the names of 20 and 21, so nome cannot tell them apart;
				// idx, resistenza and soundSuffix differ.
				nome="BLOCCO_D_B";
				deambulante=true;
				jolly=false;sparisceSubito=false;hasTimer=false;distrugge=false;ninja=false;
				raggruppabile=false;
				generaFulmini=false;
				
				bitmap = new Bitmap[3][8];
				gruppoPerFulmini=true;
				// A resistenza of 2 gives three Bitmap rows, one for each of the three id rows
				// assigned in setImages.
				resistenza=2;
				
				soundSuffix="volante_z";
				break;
		case 35:tipoNormale=false;//BLOCCO D
				nome="BLOCCO_D_R";
				deambulante=true;
				jolly=false;sparisceSubito=false;hasTimer=false;distrugge=false;ninja=false;
				raggruppabile=false;
				generaFulmini=false;
				
				bitmap = new Bitmap[3][8];
				gruppoPerFulmini=true;
				resistenza=2;
				
				soundSuffix="volante_z";
				break;
		}
		// This call must come last. It reads resistenza set above, and it replaces bitmap whenever
		// it assigns imageId.
		setImages(index);
	}
	
	/**
	 * Assigns id arrays per index, then allocates empty Bitmap arrays for whichever id arrays are
	 * non-null. Indices with no case, or with an empty case, keep whatever the constructor left.
	 */
	private void setImages(int index){
		switch (index) {
		case 0:     imageId=new int[][]{{    R.drawable.n1,
							              	 R.drawable.n1_0,
											 R.drawable.n1_1,
											 R.drawable.n1_2,
											 R.drawable.n1_3,
											 R.drawable.n1_4,
											 R.drawable.n1_5}};
				break;
		case 1: imageId=new int[][]{{    R.drawable.n2,
										 R.drawable.n2_0,
										 R.drawable.n2_1,
										 R.drawable.n2_2,
										 R.drawable.n2_3,
										 R.drawable.n2_4,
										 R.drawable.n2_5}};
				break;
		case 2: imageId=new int[][]{{    R.drawable.n3,
										 R.drawable.n3_0,
										 R.drawable.n3_1,
										 R.drawable.n3_2,
										 R.drawable.n3_3,
										 R.drawable.n3_4,
										 R.drawable.n3_5}};
				break;
		case 3: imageId=new int[][]{{    R.drawable.n4,
										 R.drawable.n4_0}};
				break;
		case 4: imageId=new int[][]{{    R.drawable.n5,
										 R.drawable.n5_0}};
				break;
		case 5: imageId=new int[][]{{    R.drawable.n6}};
				break;
		case 6: imageId=new int[][]{{    R.drawable.n7}};
				break;
		case 7: imageId=new int[][]{{    R.drawable.n8}};
				break;
		case 8: imageId=new int[][]{{    R.drawable.n9}};
				break;
		case 9: break;
		case 10:break;
		case 11:break;
		case 12:break;
		case 13: break;
		case 14: break;
		// Row 0 is the jolly image followed by the five special ash ids, giving six Bitmap slots.
		case 15: imageId=new int[][]{{    R.drawable.jolly,
										  R.drawable.cenerespeciale1,
										  R.drawable.cenerespeciale2,
										  R.drawable.cenerespeciale3,
										  R.drawable.cenerespeciale4,
										  R.drawable.cenerespeciale5}};
				break;
		case 16: imageId=new int[][]{{    R.drawable.bloccoblu}};
				 // A single in-place id gives an inPlaceBitmap of length 1.
				 inPlaceAnimation=new int[]{R.drawable.bloccoblu_inplace};
				break;
		case 17: imageId=new int[][]{{    R.drawable.bloccorosso}};
				 inPlaceAnimation=new int[]{R.drawable.bloccorosso_inplace};
				break;
		case 20: imageId=new int[][]{{
							R.drawable.bdblu1,
							R.drawable.bdblu2,
							R.drawable.bdblu3,
							R.drawable.bdblu4,
							R.drawable.bdblu5,
							R.drawable.bdblu6,
							R.drawable.bdblu7,
							R.drawable.bdblu8,
						}};
				 // Four frames with the second id repeated, so the sequence runs 1, 2, 3, 2;
				 // bitmapPaura becomes 1 by 4.
				 imagePauraId=new int[][]{{
							R.drawable.bdblu1p,
							R.drawable.bdblu2p,
							R.drawable.bdblu3p,
							R.drawable.bdblu2p,
						}};
				 inPlaceAnimation=new int[]{R.drawable.bdblu_posto};
				break;
		case 21: imageId=new int[][]{{
							R.drawable.bdrosso1,
							R.drawable.bdrosso2,
							R.drawable.bdrosso3,
							R.drawable.bdrosso4,
							R.drawable.bdrosso5,
							R.drawable.bdrosso6,
							R.drawable.bdrosso7,
							R.drawable.bdrosso8,
						}};
				 imagePauraId=new int[][]{{
							R.drawable.bdrosso1p,
							R.drawable.bdrosso2p,
							R.drawable.bdrosso3p,
							R.drawable.bdrosso2p,
						}};
				inPlaceAnimation=new int[]{R.drawable.bdrosso_posto};
				break;
			// Fifteen frames run from 0009 down to 0002 and back up to 0008, so a looped playback
			// goes back and forth without a jump.
			case 24: imageId=new int[][]{{
							R.drawable.talpa0009,
							R.drawable.talpa0008,
							R.drawable.talpa0007,
							R.drawable.talpa0006,
							R.drawable.talpa0005,
							R.drawable.talpa0004,
							R.drawable.talpa0003,
							R.drawable.talpa0002,
							R.drawable.talpa0002,
							R.drawable.talpa0003,
							R.drawable.talpa0004,
							R.drawable.talpa0005,
							R.drawable.talpa0006,
							R.drawable.talpa0007,
							R.drawable.talpa0008,
						}};
				 // Two copies of the same id give a 1 by 2 bitmapPaura.
				 imagePauraId=new int[][]{{
							R.drawable.talpapaura1,
							R.drawable.talpapaura1,
						}};
				break;
			case 25: break;
			case 26: break;
			case 27: break;
			case 28: break;
			case 29: imageId=new int[][]{{    R.drawable.menhir0}};
			 break;
			case 30: imageId=new int[][]{{    R.drawable.menhir1}};
			 break;
			case 31: imageId=new int[][]{{    R.drawable.menhir2}};
			 break;
			case 32: imageId=new int[][]{{    R.drawable.menhir3}};
			 break;
			case 33: imageId=new int[][]{{    R.drawable.menhir4}};
			 break;
			// Three rows of eight ids, in the order res3, res2, res1. With resistenza 2, bitmap
			// becomes 3 by 8, one row per row of ids.
			case 34: imageId=new int[][]{
										{
											R.drawable.bdrossores3,
											R.drawable.bdrossores3b,
											R.drawable.bdrossores3c,
											R.drawable.bdrossores3c,
											R.drawable.bdrossores3d,
											R.drawable.bdrossores3c,
											R.drawable.bdrossores3d,
											R.drawable.bdrossores3e},
										{
											R.drawable.bdrossores2,
											R.drawable.bdrossores2b,
											R.drawable.bdrossores2c,
											R.drawable.bdrossores2d,
											R.drawable.bdrossores2c,
											R.drawable.bdrossores2d,
											R.drawable.bdrossores2c,
											R.drawable.bdrossores2e},
										{									
											R.drawable.bdrossores1,
											R.drawable.bdrossores1b,
											R.drawable.bdrossores1c,
											R.drawable.bdrossores1d,
											R.drawable.bdrossores1c,
											R.drawable.bdrossores1d,
											R.drawable.bdrossores1c,
											R.drawable.bdrossores1e}
									};
					 // The rows hold 5, 3 and 3 ids, but bitmapPaura takes its width from row 0,
					 // so it is 3 by 5.
					 imagePauraId=new int[][]{{
									R.drawable.bdrossores3,
									R.drawable.bdrossores3,
									R.drawable.bdrossores3,
									R.drawable.bdrossores3,
									R.drawable.bdrossores3,
								},
								{	
									R.drawable.bdrosso1p,
									R.drawable.bdrosso2p,
									R.drawable.bdrosso3p,
								},
								{	
									R.drawable.bdrosso1p,
									R.drawable.bdrosso2p,
									R.drawable.bdrosso3p,
								}
								};
					break;
			// These id tables are identical to those of index 34, so the two types get the same 3
			// by 8 and 3 by 5 Bitmap arrays.
			case 35: imageId=new int[][]{
										{
											R.drawable.bdrossores3,
											R.drawable.bdrossores3b,
											R.drawable.bdrossores3c,
											R.drawable.bdrossores3c,
											R.drawable.bdrossores3d,
											R.drawable.bdrossores3c,
											R.drawable.bdrossores3d,
											R.drawable.bdrossores3e},
										{
											R.drawable.bdrossores2,
											R.drawable.bdrossores2b,
											R.drawable.bdrossores2c,
											R.drawable.bdrossores2d,
											R.drawable.bdrossores2c,
											R.drawable.bdrossores2d,
											R.drawable.bdrossores2c,
											R.drawable.bdrossores2e},
										{									
											R.drawable.bdrossores1,
											R.drawable.bdrossores1b,
											R.drawable.bdrossores1c,
											R.drawable.bdrossores1d,
											R.drawable.bdrossores1c,
											R.drawable.bdrossores1d,
											R.drawable.bdrossores1c,
											R.drawable.bdrossores1e}
									};
					 imagePauraId=new int[][]{{
									R.drawable.bdrossores3,
									R.drawable.bdrossores3,
									R.drawable.bdrossores3,
									R.drawable.bdrossores3,
									R.drawable.bdrossores3,
								},
								{	
									R.drawable.bdrosso1p,
									R.drawable.bdrosso2p,
									R.drawable.bdrosso3p,
								},
								{	
									R.drawable.bdrosso1p,
									R.drawable.bdrosso2p,
									R.drawable.bdrosso3p,
								}
								};
					break;
		}
		// one row of bitmaps per resistance level, sized on the first row of ids
		if(imageId!=null){
			// Example: index 0 has resistenza 0 and seven ids in row 0, giving a 1 by 7 array, and
			// index 20 gives 1 by 8.
			bitmap=new Bitmap[resistenza+1][imageId[0].length];
		}
		if(imagePauraId!=null){
			// Uses the same row count as bitmap, with the width taken from imagePauraId[0]; for
			// index 20 that is 1 by 4.
			bitmapPaura=new Bitmap[resistenza+1][imagePauraId[0].length];
		}
		if(inPlaceAnimation!=null){
			// One slot per in-place id. Only 16, 17, 20 and 21 set inPlaceAnimation, each with a
			// single id.
			inPlaceBitmap=new Bitmap[inPlaceAnimation.length];
		}
		
	
	}
	
}
