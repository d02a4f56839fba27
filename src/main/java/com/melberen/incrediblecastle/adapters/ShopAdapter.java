/*
 * Builds shop list rows from ShopManager items, checking each one against UserManager's purchased
 * flags and money. getView fills in the name, cost, icon and description. It shows the buy button
 * only for unbought items the player can afford, and it expands only the row whose index the
 * activity reports as open. The activity also receives touches on the buy button, so the rows
 * depend on its state as well as on the two managers.
 */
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

public class ShopAdapter extends BaseAdapter 
{
	private LayoutInflater layoutInflater;
	private Typeface typeFontFace; 
	private ShopManager sm;
	private IncredibleCastle activity;
	
	/**
	 * width and height are accepted but neither stored nor used.
	 */
	public ShopAdapter(IncredibleCastle activity, int width, int height, Typeface typeFontFace) 
	{
		layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.activity = activity;
		this.typeFontFace = typeFontFace;
		sm = ShopManager.getInstance();
	}
	
	@Override
	public int getCount() 
	{
		return sm.getNShopItems();
	}
	
	@Override
	public Object getItem(int position) 
	{
		// Rows read ShopManager directly by position, so no item object is exposed through the
		// adapter.
		return null;
	}
	
	@Override
	public long getItemId(int position) 
	{
		return 0;//non utilizzato
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View cv =null;
		// Recycled rows are reused, so each call sets every piece of state it touches, in both
		// branches, to override what the previous position left behind.
		if(convertView==null)
		{	
			cv=layoutInflater.inflate(R.layout.shop_element, null);
		}
		else
		{
			cv=convertView;
		}
		ImageView shopElementLeft = null;
		ImageView shopElementButton = null;
		ImageView shopElementButtonBuy = null;
		TextView shopElementText = null;
		TextView shopElementCost = null;
		TextView shopElementDescription = null;
		LinearLayout rowContainer = null;
		TableLayout row2 = null;
		
		cv.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT
			));
		// The "C" tag marks the row as closed; only the open row has it overwritten with "O"
		// below.
		cv.setTag("C");
		
		rowContainer = (LinearLayout) cv.findViewById(R.id.rowContainer);
		rowContainer.setBackgroundResource(R.drawable.shop_backrows);
		
		shopElementLeft = (ImageView) cv.findViewById(R.id.shopElementLeft);
		shopElementButton = (ImageView) cv.findViewById(R.id.shopElementButton);
		shopElementText = (TextView) cv.findViewById(R.id.shopElementText);
		
		shopElementText.setTypeface(typeFontFace);
		shopElementCost = (TextView) cv.findViewById(R.id.shopElementCost);
		shopElementCost.setTypeface(typeFontFace);
		
		Stampa.stTest("shop","money = "+UserManager.getInstance().getMoney());
		
		// This icon is set again by the bought or unbought branch further down, which decides the
		// final image.
		shopElementButton.setImageResource(sm.getShopItem(position).getIcon());
		shopElementText.setText(sm.getShopItem(position).getNome());
		shopElementCost.setText(""+sm.getShopItem(position).getCosto());
		
		((ImageView) cv.findViewById(R.id.shopElementRight)).setImageResource(R.drawable.shop_freccia_dx);
		
		shopElementButtonBuy = (ImageView) cv.findViewById(R.id.shopElementButtonBuy);
		// The activity itself is the touch listener for the buy button of every row.
		shopElementButtonBuy.setOnTouchListener(activity);
		
		row2 = (TableLayout) cv.findViewById(R.id.row2);
		
		shopElementDescription = (TextView) cv.findViewById(R.id.shopElementDescription);
		shopElementDescription.setTypeface(typeFontFace);
		shopElementDescription.setText(sm.getShopItem(position).getDescrizione());
		
		Stampa.stTest("ShopAdapter","position "+position);
		// The tag encodes the row's position: position 3 gives "BUY_3".
		row2.setTag("BUY_"+position);

		// The purchased-flags array is indexed by the item's id rather than its list position, so
		// every id must lie within that array's bounds.
		if(UserManager.getInstance().getItemComprati()[sm.getShopItem(position).getId()])
		{
			shopElementButton.setImageResource(sm.getShopItem(position).getIconCk());
			shopElementLeft.setImageResource(R.drawable.shop_left_on);
			shopElementDescription.setVisibility(View.VISIBLE);
			shopElementButtonBuy.setVisibility(View.INVISIBLE);
		}
		else
		{
			shopElementButton.setImageResource(sm.getShopItem(position).getIcon());
			shopElementLeft.setImageResource(R.drawable.shop_left_off);
			
			// An item that costs exactly the current balance counts as affordable: cost 50 with
			// money 50 shows the button, while money 49 hides it.
			if(sm.getShopItem(position).getCosto()<=UserManager.getInstance().getMoney())
			{
				shopElementButtonBuy.setVisibility(View.VISIBLE);
			}
			else
			{
				shopElementButtonBuy.setVisibility(View.INVISIBLE);
			}
		}
		
		// Only the row whose index the activity reports as open shows its expanded part, with its
		// open tag, arrow and background; GONE on every other row also clears the state left on a
		// recycled row.
		if( activity.getIndexShopElementOpen()==position)
		{
			cv.setTag("O");
			((ImageView) cv.findViewById(R.id.shopElementRight)).setImageResource(R.drawable.shop_freccia_dw);
			rowContainer.setBackgroundResource(R.drawable.shop_background_selected);
			row2.setVisibility(View.VISIBLE);
		}
		else
		{
			row2.setVisibility(View.GONE);
		}
		
		Stampa.stTest("adapter", "wm null ?"+(activity.getWm()==null) );
		
		cv.invalidate();
		return cv;
	}
}
