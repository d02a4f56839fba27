/*
 * Shows a list of MoreGame entries, one inflated moregame row per entry, filled with the game's
 * description, price and image view. The adapter reads the same Vector it handed to ArrayAdapter,
 * so count, items and rows follow that vector's current contents.
 */
package com.melberen.incrediblecastle.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melberen.incrediblecastle.IncredibleCastle;
import com.melberen.incrediblecastle.R;
import com.melberen.incrediblecastle.logic.MoreGame;

import java.util.Vector;

public class MoreGamesAdapter extends ArrayAdapter<MoreGame> 
{
		
	private Vector<MoreGame> moreGames;
	private Context ctx;
	public MoreGamesAdapter(Context context, int textViewResourceId, Vector<MoreGame> items) {
			super(context, textViewResourceId, items);
			this.moreGames = items;
			ctx = context;
   }
	  
	@Override
	public int getCount() {
		return moreGames.size();
	}
	
	public Vector<MoreGame> getMoreGames() {
		return moreGames;
	}
	  
	public MoreGame getItem(int position) {
		return moreGames.get(position);
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{		
		   MoreGame game = moreGames.get(position);
		   
		   // The context must be the IncredibleCastle activity, because it is cast here and handed
		   // to the game before its row is built.
		   game.setActivity((IncredibleCastle)ctx);
		   // A new row is inflated on every call; convertView is never reused.
		   View v = ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.moregame, null);
		   TextView textView = (TextView) v.findViewById(R.id.txtMoreGame);
		   if(textView != null)
		   {
		        textView.setText(game.getDescription());
		   }
		   textView = (TextView)v.findViewById(R.id.lnkMoreGame);
		   if(textView != null)
		   {
		      textView.setText(game.getPrice());
		   }
		   ImageView imageView = (ImageView)v.findViewById(R.id.imgMoreGame);
	  	 
		   if(imageView != null)
		   {
			  // The game gets the image view itself rather than a picture, so filling the image is
			  // left to MoreGame.
			  game.setImageView(imageView);
		   }
		   
		   return v;

   }
	
}
