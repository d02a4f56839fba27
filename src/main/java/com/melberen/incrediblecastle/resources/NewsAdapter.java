/*
 * Feeds a list of News items into a ListView: each row is inflated from news_element and filled
 * with title, formatted date and text. The row's ImageView is handed to its News, which either
 * shows an already loaded bitmap at once or fills it when its loader calls back. Count and item
 * lookups read the same Vector passed to the superclass, so changes to it show on the next
 * refresh.
 */
package com.melberen.incrediblecastle.resources;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melberen.incrediblecastle.NotificationResponse;
import com.melberen.incrediblecastle.R;

import java.util.Vector;

/**
 * questa classe rappresenta un NewsAdapter: una specializzazione di 
 * ArrayAdapter che si occupa di gestire su una ListView la visualizzazione
 * della schermata contenente l'elenco di tutte le notifiche.
 */
public class NewsAdapter extends ArrayAdapter<News> {
	
	private Vector<News> news;
	private Context ctx;

	public NewsAdapter(Context context, int textViewResourceId, Vector<News> items) {
		super(context, textViewResourceId, items);
		this.news = items;
		this.ctx = context;
	}
	
	@Override
	public int getCount(){
		return news.size();
	}
	
	public Vector<News> getNews(){
		return news;
	}
	
	@Override
	public News getItem(int position){
		return news.get(position);
	}
	
	@Override
	public long getItemId(int position){
		// The row position doubles as its id, so ids are not stable when items are inserted or
		// removed.
		return position;
	}
	
	/**
	 * convertView is ignored and a new row is inflated on every call; the Context must be a
	 * NotificationResponse, otherwise the cast throws ClassCastException.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View v=null;
		News n = news.get(position);
		n.setActivity((NotificationResponse) ctx);
		LayoutInflater inflater=(LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		v = inflater.inflate(R.layout.news_element, null);
        TextView txtTitolo = (TextView) v.findViewById(R.id.txtTitolo);
        if (txtTitolo != null){
        	txtTitolo.setText(n.getTitolo());
        }
        TextView txtData = (TextView) v.findViewById(R.id.txtData);
        if (txtData != null){
        	txtData.setText(date_db2human(n.getData()));
        }
        TextView txtTesto = (TextView) v.findViewById(R.id.txtTesto);
        if (txtTesto != null){
        	txtTesto.setText(n.getTesto());
        }
        ImageView imageView = (ImageView) v.findViewById(R.id.imgNews);
        if (imageView != null){
        	n.setImageView(imageView);
        }
        return v;
	}
	
	/**
	 * Expects a string that begins with a year-month-day form written as four, two and two digits
	 * separated by single characters, and reorders it to day/month/year; null or empty gives an
	 * empty string, and anything shorter than ten characters throws
	 * StringIndexOutOfBoundsException.
	 */
	public String date_db2human(String db_date){
		String ret = new String();
		if (db_date != null && !db_date.equals("")){
			ret = db_date.substring(8,10) + "/" + db_date.substring(5,7) + "/" + db_date.substring(0,4);
		}
		return ret;
	}
}
