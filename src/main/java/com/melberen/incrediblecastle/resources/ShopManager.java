/*
 * Holds the shop's fixed catalogue as one lazily created instance: each row of the si table
 * becomes a ShopItem when the instance is built, in table order. Callers reach items by array
 * position through getShopItem and size their loops with getNShopItems, while getMaxId gives the
 * highest item id. In this table ids match row positions and the required level rises with cost,
 * from 1 or 50 at level 0 up to 250 at level 4.
 */
package com.melberen.incrediblecastle.resources;

import com.melberen.incrediblecastle.R;

public class ShopManager {
	private ShopItem[] shopItem;
	/**
	 * Each row must keep all seven columns in the order shown, because init reads them by index 0
	 * to 6.
	 */
	private int[][] si =
	{
			//id, iconG, iconP, nameR, descrR, costo, livelloRichiesto
			{0, R.drawable.n1_0s, R.drawable.n1_0c, R.string.nomeitem0, R.string.descrizioneitem0, 1, 0},
			{1, R.drawable.n1_1s, R.drawable.n1_1c, R.string.nomeitem1, R.string.descrizioneitem1, 50, 0},
			{2, R.drawable.n1_2s, R.drawable.n1_2c, R.string.nomeitem2, R.string.descrizioneitem2, 50, 0},
			{3, R.drawable.n1_3s, R.drawable.n1_3c, R.string.nomeitem3, R.string.descrizioneitem3, 50, 0},
			{4, R.drawable.n1_4s, R.drawable.n1_4c, R.string.nomeitem4, R.string.descrizioneitem4, 50, 0},
			{5, R.drawable.n1_5s, R.drawable.n1_5c, R.string.nomeitem5, R.string.descrizioneitem5, 50, 0},
			
			{6, R.drawable.n2_0s, R.drawable.n2_0c, R.string.nomeitem6, R.string.descrizioneitem6, 80, 1},
			{7, R.drawable.n2_1s, R.drawable.n2_1c, R.string.nomeitem7, R.string.descrizioneitem7, 80, 1},
			{8, R.drawable.n2_2s, R.drawable.n2_2c, R.string.nomeitem8, R.string.descrizioneitem8, 80, 1},
			{9, R.drawable.n2_3s, R.drawable.n2_3c, R.string.nomeitem9, R.string.descrizioneitem9, 80, 1},
			{10, R.drawable.n2_4s, R.drawable.n2_4c, R.string.nomeitem10, R.string.descrizioneitem10, 80, 1},
			
			{11, R.drawable.n3_0s, R.drawable.n3_0c, R.string.nomeitem11, R.string.descrizioneitem11, 150, 2},
			{12, R.drawable.n3_1s, R.drawable.n3_1c, R.string.nomeitem12, R.string.descrizioneitem12, 150, 2},
			{13, R.drawable.n3_2s, R.drawable.n3_2c, R.string.nomeitem13, R.string.descrizioneitem13, 150, 2},
			
			{14, R.drawable.n4_0s, R.drawable.n4_0c, R.string.nomeitem14, R.string.descrizioneitem14, 200, 3},
			
			{15, R.drawable.n5_0s, R.drawable.n5_0c, R.string.nomeitem15, R.string.descrizioneitem15, 250, 4}
	};
	
	private ShopManager(){
		init();
	}
	
	private static class ShopManagerHolder{
		private final static ShopManager INSTANCE =  new ShopManager();
	}
	
	public static ShopManager getInstance(){
		return ShopManagerHolder.INSTANCE;
	}
	
	private void init(){
		// Array length equals row count, so adding a row to the table is enough to add an item.
		shopItem = new ShopItem[si.length];
		for (int i=0; i<si.length; i++){
			shopItem[i] = new ShopItem(si[i][0], si[i][1], si[i][2], si[i][3], si[i][4], si[i][5], si[i][6]);
		}
	}
	
	public int getNShopItems(){
		return shopItem.length;
	}
	
	/**
	 * Starts from 0 and keeps the largest id seen, returning 15 for this table and 0 if there were
	 * no items.
	 */
	public int getMaxId(){
		int max=0;
		for (int i=0; i<shopItem.length; i++)
			if (max<shopItem[i].getId())
				max=shopItem[i].getId();
		return max;
	}
	
	/**
	 * Looks up by position rather than id; an index outside 0 to getNShopItems()-1 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public ShopItem getShopItem(int position){
		return shopItem[position];
	}
}
