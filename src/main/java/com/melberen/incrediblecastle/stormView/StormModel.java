/*
 * Draws a lightning bolt over a target cell of a 6-by-6 grid laid over the game view, plus an
 * optional scaled tile placed at the top view's top edge. The owner wires it with setStormView,
 * setGameView and setTopView, aims it with setTarget and switches the bolt on or off with
 * setDisegna. StormView's onDraw then calls draw each frame. The bolt bitmap is built on the first
 * draw, so the game view must already be set and measured by then.
 */
package com.melberen.incrediblecastle.stormView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.melberen.incrediblecastle.R;
import com.melberen.incrediblecastle.Tessera;
import com.melberen.incrediblecastle.gameView.Cella;
import com.melberen.incrediblecastle.gameView.GameView;
import com.melberen.incrediblecastle.gameView.WorldModel;
import com.melberen.incrediblecastle.topView.TopView;

public class StormModel {
    private Bitmap bitmap;
    private BitmapFactory.Options opt;
    private Context context;
    private StormView parent;
    private int row,col;
    private GameView gv;
    private TopView tv;
    private WorldModel wm;
    boolean firstDraw=true;

    private Cella cella;
    private int x;
    private double scala;
    private boolean disegna;

    public StormModel(Context context) {
        this.disegna=false;
        cella=null;
        this.context=context;
    }

    public void draw(Canvas c) {
        if (firstDraw==true) {
            firstDraw=false;
            bitmap=getStormImage(c);
        }

        // The bolt is gv.getBottom() tall, so this y puts its bottom edge at the middle of the
        // target row. With top 100, bottom 700 and row 2, y is 100+250-700 = -350, and the bolt
        // ends at 350.
        if (disegna) {
            c.drawBitmap(bitmap,(col)*gv.getWidth()/6,
                    gv.getTop()+(int)((row+0.5)*(gv.getBottom()-gv.getTop())/6)-gv.getBottom(),new Paint());
        }
        // cella, wm, x and scala are all set together in setNewTessera, so they are in place
        // whenever a tile is drawn here.
        if (this.cella!=null) {
            this.cella.drawScaled(c,wm.getCellDimension(),x,tv.getTop(),context,scala);
        }
    }

    public Bitmap getStormImage(Canvas canvas) {
        Bitmap out;

        // The options are created once and reused for every later decode.
        if(opt==null) {
            opt = new BitmapFactory.Options();
            opt.inPurgeable=true;
            opt.inTempStorage = new byte[16 * 1024];
        }

        Bitmap bitmapOrg = BitmapFactory.decodeResource(context.getResources(),R.drawable.lightbolt,opt);
        out = Bitmap.createScaledBitmap(bitmapOrg, gv.getWidth()/6, gv.getBottom(), true);
        return out;
    }

    /**
     * Links in both directions, so the view's onDraw reaches this model.
     */
    public void setStormView(StormView sv) {
        this.parent=sv;
        parent.setSm(this);
    }

    public void setGameView(GameView gv) {
        this.gv=gv;
    }

    public void setTopView(TopView tv) {
        this.tv=tv;
    }

    public void setTarget(int row, int col) {
        this.row=row;
        this.col=col;
    }

    public void setDisegna(boolean disegna,long durata) {
        this.disegna=disegna;
    }

    public void setNewTessera(Tessera t, double scala,WorldModel wm, int x) {
        if (t!=null) {
            this.cella=new Cella(t,false);
        } else {
            this.cella=null;
        }
        this.scala=scala;
        this.wm=wm;
        this.x=x;
    }
}
