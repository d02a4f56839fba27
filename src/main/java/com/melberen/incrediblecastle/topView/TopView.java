/*
 * Image view for the top bar that draws through its TopModel and sends every touch to the
 * activity's TouchListener. setWm and setTm can be called in either order; whichever comes second
 * passes the world model on to the model.
 */
package com.melberen.incrediblecastle.topView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.melberen.incrediblecastle.IncredibleCastle;
import com.melberen.incrediblecastle.estrattore.Stampa;
import com.melberen.incrediblecastle.gameView.WorldModel;

public class TopView extends ImageView {
    public TopModel tm;
    public IncredibleCastle.TouchListener tl;
    public WorldModel wm;

    public TopView(Context context) {
        super(context);
    }

    public TopView(Context context,AttributeSet attrs) {
        super(context,attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (tl!=null)
            tl.receiveEvent(event);
        else
            Stampa.stTest("topView","-------------------------------------- "+" tl null");

        // Returns true even with no listener, so the view keeps receiving the rest of each touch
        // gesture.
        return true;
    }

    public void onDraw (Canvas c) {
        super.onDraw(c);

        if (tm!=null) {
            tm.draw(c);
        }
    }
    public void setWm(WorldModel wm) {
        this.wm=wm;
        if (tm!=null)
            tm.setWm(wm);
    }
    public void setTm(TopModel tm) {
        this.tm=tm;
        if (wm!=null)
            tm.setWm(wm);
    }
}
