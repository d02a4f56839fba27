/*
 * Shows a list of news items fetched from the server. onCreate registers the activity as listener
 * on its own CommManager and asks for news since the date Utility reads back. The reply comes in
 * through onNewsReceived, which only posts the vector to a Handler. That Handler was built on the
 * main thread in onCreate, so newsReceived later runs there. newsReceived deletes the news lock
 * file, fills the list and swaps which FrameLayout child is shown. Tapping a row opens the item's
 * link through a view intent.
 */
package com.melberen.incrediblecastle;

import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.melberen.incrediblecastle.logic.MoreGame;
import com.melberen.incrediblecastle.resources.CommManager;
import com.melberen.incrediblecastle.resources.News;
import com.melberen.incrediblecastle.resources.NewsAdapter;
import com.melberen.incrediblecastle.utility.Utility;

import java.util.Vector;

public class NotificationResponse extends ListActivity implements CommManager.CommListener
// **********************************************************************
{
	private CommManager newsCommManager;
	private MessageHandler handler;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) // *************
	// **********************************************************************
	{
    	// Only the first press of Back sends the task to the back and finishes the activity, and
    	// returning true consumes it. Repeats from a held key, and all other keys, go to the
    	// default handling.
    	if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
    	{
    		moveTaskToBack(true);
    		finish();
    	}
        else return super.onKeyDown(keyCode,event);
        return true;
	}
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle icicle) // *************
    // **********************************************************************
    {
        super.onCreate(icicle);
        // The handler must exist before loadNews starts, because onNewsReceived posts through it.
        handler=new MessageHandler();
        newsCommManager = new CommManager(getApplicationContext());
        newsCommManager.addListener(this);
        newsCommManager.loadNews(Utility.readNewsLastDate());
        // The layout is set after the request, but newsReceived still finds news_framelayout. The
        // reply is queued on the main thread's Handler, so it can only run after onCreate returns.
        setContentView(R.layout.news);
    }
    
	@Override
	public void onNewsReceived(Vector<News> vNews) // *************
	// **********************************************************************
	{
		// The vector travels unchanged as the message's obj, and handleMessage casts it back.
		Message message = handler.obtainMessage(Constants.MSG_NEWS_RECEIVED_MSG,vNews);
		handler.sendMessage(message);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) // *************
	// **********************************************************************
	{
		// The position indexes the adapter's news vector, which holds the rows in the order they
		// are shown.
		News n= ((NewsAdapter)this.getListAdapter()).getNews().get(position);
		Intent intent= new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(n.getLink()));
		// If no installed app can open the link, the exception is swallowed and the tap does
		// nothing.
		try {
		startActivity(intent);
		}
		catch (ActivityNotFoundException e) {}
	}
	
    private void newsReceived(Vector<News> vNews) // *************
    // **********************************************************************
    {
    	/** Rimuove il file di lock delle news **/
    	Utility.deleteNewsLockFile();
    	setListAdapter(new NewsAdapter(this, R.layout.news_element, vNews));    		  
    	
    	FrameLayout fl = (FrameLayout)findViewById(R.id.news_framelayout);
    	
    	// The first child is INVISIBLE, not GONE, so it still keeps its space.
    	fl.getChildAt(0).setVisibility(View.INVISIBLE);
    	fl.getChildAt(1).setVisibility(View.VISIBLE);
    	fl.setBackgroundColor(Color.WHITE);
		// The divider colour is an ARGB int, so its leading 0x99 is the alpha.
		getListView().setDivider(new ColorDrawable(0x999999FF));
		getListView().setDividerHeight(1);
    	fl.requestLayout();
    }

	/**
	 * This activity asks CommManager only for news, so the other listener callbacks have nothing
	 * to do.
	 */
	@Override
	public void onMoreGamesReceived(Vector<MoreGame> lMoreGames) {
		
	}

	@Override
	public void onMoreGamesHPReceived(Vector<MoreGame> lMoreGames) {
		
	}

	@Override
	public void onNewsCountReceived(Vector<Integer> ncount) {
		
	}

	@Override
	public void onConfiguratorReceived(Vector<String> vConfString) {
		
	}

	@Override
	public void onCrossPromotionReceived(Vector<String> vCrossString) {
		
	}
	
	private class MessageHandler extends Handler // *********************
	// **********************************************************************
    {
        	@Override
            public void handleMessage(Message msg) // *************
        	// **********************************************************************
            {
	            // Any message code other than MSG_NEWS_RECEIVED_MSG is ignored.
	            switch (msg.what)
	            {
	            case Constants.MSG_NEWS_RECEIVED_MSG:
	            	newsReceived((Vector<News>)msg.obj);
	            	break;
	            }
            }
    }
}
