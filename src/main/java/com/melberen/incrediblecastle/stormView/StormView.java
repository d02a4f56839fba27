/*
 * Image view that does its normal drawing, then hands the canvas to the StormModel linked through
 * setSm. With no model linked, it draws as a plain ImageView.
 */
package com.melberen.incrediblecastle.stormView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class StormView extends ImageView {
    private StormModel sm;
    public StormView(Context context) {
        super(context);
    }

    public StormView(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    public void onDraw (Canvas c) {
        super.onDraw(c);
        if (sm!=null) {
            sm.draw(c);
        }
    }

    public void setSm(StormModel sm) {
        this.sm=sm;
    }

    /**
     * Places the view at the given bounds directly, through View.setFrame.
     */
    public void setFrameBounds(int left,int top,int right,int bottom) {
        this.setFrame(left,top,right,bottom);
    }
}
