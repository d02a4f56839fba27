package com.melberen.incrediblecastle.gameView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.melberen.incrediblecastle.IncredibleCastle;
import com.melberen.incrediblecastle.estrattore.Stampa;

/**
 * Oggetto che viene utilizzato per il disegno del tabellone di gioco.
 */
public class GameView extends ImageView{

	/**
	 * listener alle funzioni di tocco e scrocile di tutto ciò che avviene su gameView
	 */
	public IncredibleCastle.TouchListener tl;
	/** riferimento al WorldModel contenente tutti gli oggetti dell'universo di gioco */
	public WorldModel wm;

	
	public GameView (Context context){
		super(context);
	}
	
	public GameView (Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	/**
	 * metodo che si attiva in caso di tocco dello schermo, rilascia la stessa gestione dell'evento tocco
	 * avvenuta nella parte di pulsantiera (tl) in quella di gameview di cui fa parte questo metodo
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (tl != null){
			tl.receiveEvent(event);
		} else 	Stampa.stTest("gameView", "--------------------------------------  tl null");
		// Always returns true, so this view consumes every touch even when no listener is set.
		return true;
	}

	/**
	 * disegna il WorldModel e richiede un nuovo disegno dopo 10 millisecondi,
	 * così la vista viene ridisegnata ciclicamente.
	 */
	@Override
	public void onDraw (Canvas canvas) {
		super.onDraw (canvas);
		if (wm != null) wm.draw(canvas);
		// Schedules the next redraw 10 ms later, so the board keeps animating without external
		// invalidation.
		this.postInvalidateDelayed(10);
	}
	
	public Rect getPosition(){
		return new Rect(getLeft(), getTop(), getRight(), getBottom());
	}
	
	public void setWm(WorldModel wm){
		// wm must be non-null, and the back reference lets the model reach this view.
		this.wm = wm;
		wm.setGameView(this);
	}
	
}
