package com.melberen.incrediblecastle.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.melberen.incrediblecastle.IncredibleCastle;
import com.melberen.incrediblecastle.R;
import com.melberen.incrediblecastle.estrattore.Stampa;
import com.melberen.incrediblecastle.resources.ShopManager;
import com.melberen.incrediblecastle.resources.UserManager;

/**
 * Adapter for the shop list, with one row per item returned by ShopManager.
 */
public class ShopAdapter extends BaseAdapter 
{
	private LayoutInflater layoutInflater;
	private Typeface typeFontFace; 
	private ShopManager sm;
	private IncredibleCastle c;
	
	public ShopAdapter(IncredibleCastle c, int width, int height, Typeface typeFontFace) 
	{
		layoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.c = c;
		this.typeFontFace = typeFontFace;
		sm = ShopManager.getInstance();
	}
	
	@Override
	public int getCount() 
	{
		return sm.getNShopItems();
	}
	
	@Override
	public Object getItem(int arg0) 
	{
		return null;
	}
	
	@Override
	public long getItemId(int arg0) 
	{
		return 0;//non utilizzato
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View cv =null;
		if(convertView==null)
		{	
			// Rows are recycled, so every view state set below must be reset in both branches,
			// because a recycled row keeps whatever the previous item left on it.
			cv=layoutInflater.inflate(R.layout.shop_element, null);
		}
		else
		{
			cv=convertView;
		}
		ImageView imgTmp = null;
		ImageView imgTmp2 = null;
		ImageView imgTmp4 = null;
		TextView txtTmp = null;
		TextView txtTmp1 = null;
		TextView txtTmp2 = null;
		LinearLayout llTmp = null;
		TableLayout llTmp2 = null;
		
		cv.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT
			));
		cv.setTag("C");
		
		llTmp = (LinearLayout) cv.findViewById(R.id.rowContainer);
		llTmp.setBackgroundResource(R.drawable.shop_backrows);
		
		imgTmp = (ImageView) cv.findViewById(R.id.shopElementLeft);
		imgTmp2 = (ImageView) cv.findViewById(R.id.shopElementButton);
		txtTmp = (TextView) cv.findViewById(R.id.shopElementText);
		
		txtTmp.setTypeface(typeFontFace);
		txtTmp1 = (TextView) cv.findViewById(R.id.shopElementCost);
		txtTmp1.setTypeface(typeFontFace);
		
		Stampa.stTest("shop","money = "+UserManager.getInstance().getMoney());
		
		imgTmp2.setImageResource(sm.getShopItem(position).getIcon());
		txtTmp.setText(sm.getShopItem(position).getNome());
		txtTmp1.setText(""+sm.getShopItem(position).getCosto());
		
		((ImageView) cv.findViewById(R.id.shopElementRight)).setImageResource(R.drawable.shop_freccia_dx);
		
		imgTmp4 = (ImageView) cv.findViewById(R.id.shopElementButtonBuy);
		// Buy touches go to the activity, which finds the item through the "BUY_" tag on row2.
		imgTmp4.setOnTouchListener(c);
		
		llTmp2 = (TableLayout) cv.findViewById(R.id.row2);
		
		txtTmp2 = (TextView) cv.findViewById(R.id.shopElementDescription);
		txtTmp2.setTypeface(typeFontFace);
		txtTmp2.setText(sm.getShopItem(position).getDescrizione());
		
		Stampa.stTest("ShopAdapter","position "+position);
		// The tag encodes the list position, e.g. "BUY_3" for the fourth row.
		llTmp2.setTag("BUY_"+position);

		// The bought flags are indexed by the item's id, not by its position, so every id must be
		// below the array length.
		if(UserManager.getInstance().getItemComprati()[sm.getShopItem(position).getId()])
		{
			imgTmp2.setImageResource(sm.getShopItem(position).getIconCk());
			imgTmp.setImageResource(R.drawable.shop_left_on);
			txtTmp2.setVisibility(View.VISIBLE);
			// Bought items show their description and hide the buy button.
			imgTmp4.setVisibility(View.INVISIBLE);
		}
		else
		{
			imgTmp2.setImageResource(sm.getShopItem(position).getIcon());
			imgTmp.setImageResource(R.drawable.shop_left_off);
			
			// The buy button appears only when the cost is at or below the current money, e.g.
			// cost 100 with money 100 shows it.
			if(sm.getShopItem(position).getCosto()<=UserManager.getInstance().getMoney())
			{
				imgTmp4.setVisibility(View.VISIBLE);
			}
			else
			{
				imgTmp4.setVisibility(View.INVISIBLE);
			}
		}
		
		// Only the row whose index the activity reports as open shows its expanded part, with its
		// open tag, arrow and background; GONE on every other row also clears the state left on a
		// recycled row.
		if( c.getIndexShopElementOpen()==position)
		{
			cv.setTag("O");
			((ImageView) cv.findViewById(R.id.shopElementRight)).setImageResource(R.drawable.shop_freccia_dw);
			llTmp.setBackgroundResource(R.drawable.shop_background_selected);
			llTmp2.setVisibility(View.VISIBLE);
		}
		else
		{
			llTmp2.setVisibility(View.GONE);
		}
		
		Stampa.stTest("adapter", "wm null ?"+(c.getWm()==null) );
		
		cv.invalidate();
		return cv;
	}
}
