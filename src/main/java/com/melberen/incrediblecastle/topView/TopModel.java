/*
 * Runs the top bar of the game: five side-by-side areas, the tiles held in the reserve, next and
 * bolt slots, and a capped count of stored bolts. The caller links the TopView and WorldModel,
 * then calls init with the activity, because draw reads the activity's status and resources and
 * the world model's cell size. On its first call, draw scales three background images. On every
 * call it picks one background by app status and bolt count, centres each visible tile in its area
 * and prints the bolt count. coo2area maps a touch x back to an area, and clone copies the grid
 * cells.
 */
package com.melberen.incrediblecastle.topView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Display;

import com.melberen.incrediblecastle.Constants;
import com.melberen.incrediblecastle.IncredibleCastle;
import com.melberen.incrediblecastle.R;
import com.melberen.incrediblecastle.Tessera;
import com.melberen.incrediblecastle.estrattore.Stampa;
import com.melberen.incrediblecastle.gameView.Cella;
import com.melberen.incrediblecastle.gameView.WorldModel;

public class TopModel implements Cloneable  {
    /**
     * Indices into aree and griglia, so the same number names both an area and its tile slot.
     */
    public static final short NEXT=1,RISERVA=0,SAETTA=3,ARMI=4,DOLLARO=2;
    private Context context;
    WorldModel wm;
    private TopView parent;
    boolean firstDraw=true,firstDrawTop=true;
    private Bitmap[] bitmap;
    private int nFulmini=0;
    private BitmapFactory.Options opt;
    private Cella c;//cella al posto della label
    /**
     * Screen rectangles of the five areas, rebuilt by init and again by the first draw.
     */
    private Rect[] aree=new Rect[5];
    private Cella[] griglia=new Cella[5];

    private IncredibleCastle activity;

    public TopModel(Context context) {
        this.context=context;
        bitmap=new Bitmap[3];
    }

    public void init(IncredibleCastle activity) {

        int statusBarHeight = (int)activity.getResources().getDimension(R.dimen.top_view_top_offset);

        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int w = parent.getWidth();
        int h = parent.getHeight();
        // The widths are 18, 25, 18, 25 and 14 percent of the view. With w=1000, the edges fall at
        // 180, 430, 610 and 860.
        aree[0]=new Rect(0,statusBarHeight,18*w/100,h);
        aree[1]=new Rect(18*w/100,statusBarHeight,43*w/100,h);
        aree[2]=new Rect(43*w/100,statusBarHeight,61*w/100,h);
        aree[3]=new Rect(61*w/100,statusBarHeight,86*w/100,h);
        aree[4]=new Rect(86*w/100,statusBarHeight,w,h);

        this.activity=activity;
        parent.invalidate();
    }

    public Cella setCella(Tessera t,short area) {
        if (t!=null) {
            this.c=new Cella(t,false);
        } else {
            this.c=null;
        }
        // Only the reserve, next and bolt slots take tiles. For any other area the call logs,
        // stores nothing, clears c and returns null.
        switch(area) {
            case RISERVA:
                griglia[RISERVA]=c;
                break;
            case NEXT:
                griglia[NEXT]=c;
                break;
            case SAETTA:
                griglia[SAETTA]=c;
                break;
            default:
                Stampa.stTest("setCella","Fuori area");
                c=null;
                break;
        }

        return c;
    }

    /**
     * Swaps the reserve and next tiles, so calling it twice restores them.
     */
    public void next2riserva() {
        Cella cella;

        cella=griglia[RISERVA];
        griglia[RISERVA]=griglia[NEXT];
        griglia[NEXT]=cella;
    }

    public void draw(Canvas c) {
        int sfondoIdx;
        int w,h,statusBarHeight;

        statusBarHeight = (int)activity.getResources().getDimension(R.dimen.top_view_top_offset);

        // Sizes depend on the laid-out view, so the rectangles and backgrounds are built here on
        // the first draw rather than in the constructor.
        if (firstDrawTop==true) {
            w=parent.getWidth();
            h=parent.getHeight();
            aree[0]=new Rect(0,statusBarHeight,18*w/100,h);
            aree[1]=new Rect(18*w/100,statusBarHeight,43*w/100,h);
            aree[2]=new Rect(43*w/100,statusBarHeight,61*w/100,h);
            aree[3]=new Rect(61*w/100,statusBarHeight,86*w/100,h);
            aree[4]=new Rect(86*w/100,statusBarHeight,w,h);

            firstDrawTop=false;
            //ridimensiono la bitmap
            bitmap[0]=getTopImage(c,0);
            bitmap[1]=getTopImage(c,1);
            bitmap[2]=getTopImage(c,2);
        }

        // Background 2 is used while the app status is APP_ST_ESTRATTA_DA_SAETTA, background 1
        // when no bolts are stored, and background 0 otherwise.
        if (activity.getAppStatus()==Constants.APP_ST_ESTRATTA_DA_SAETTA)
            sfondoIdx=2;
        else
            sfondoIdx=(nFulmini==0 ? 1 : 0);

        c.drawBitmap(bitmap[sfondoIdx], 0, 0, new Paint());

        // Each tile is centred horizontally in its area: area 1 at w=1000 with cell size 80 starts
        // at 180+(250-80)/2 = 265. Its top works out to h minus cell size plus statusBarHeight,
        // because the area's top already equals statusBarHeight.
        for (int i=0;i<5;i++) {
            if (griglia[i]!=null && griglia[i].visibile) {
                griglia[i].draw(c, wm.getCellDimension(),
                        aree[i].left + (aree[i].right - aree[i].left -wm.getCellDimension())/2,
                        aree[i].top+aree[i].height()-wm.getCellDimension()+statusBarHeight,context);
            }
        }

        if (nFulmini > 0 ) {
            drawNFulmini(c,nFulmini);
        }
    }

    //restituiisce la top bit mappata
    public Bitmap getTopImage(Canvas canvas, int stato) {
        Bitmap out=null,bitmapOrg;

        if(opt==null) {
            opt = new BitmapFactory.Options();
            opt.inPurgeable=true;
            opt.inTempStorage = new byte[16 * 1024];
        }

        // Each state decodes its own drawable and stretches it to the view's full size; any other
        // state returns null.
        switch(stato) {
            case 0:
                bitmapOrg = BitmapFactory.decodeResource(context.getResources(),R.drawable.top,opt);
                out = Bitmap.createScaledBitmap(bitmapOrg, parent.getWidth(), parent.getHeight(), true);
                break;
            case 1:
                bitmapOrg = BitmapFactory.decodeResource(context.getResources(),R.drawable.top1,opt);
                out = Bitmap.createScaledBitmap(bitmapOrg, parent.getWidth(), parent.getHeight(), true);
                break;
            case 2:
                if (parent==null) {
                    Stampa.stTest("topmodel", "parent null");
                }
                if (context==null)
                    Stampa.stTest("topmodel","context null");
                bitmapOrg = BitmapFactory.decodeResource(context.getResources(),R.drawable.top2,opt);
                if (bitmapOrg==null) {
                    Stampa.stTest("topmodel","originalBitmap null");
                }
                out = Bitmap.createScaledBitmap(bitmapOrg, parent.getWidth(), parent.getHeight(), true);
                break;
        }

        return out;
    }

    public void drawNFulmini(Canvas c,int n) {
        Paint p=new Paint();
        Typeface typeFontFace = Typeface.createFromAsset(context.getAssets(),"sunday_comics.otf");

        p.setTextAlign(Paint.Align.LEFT);
        p.setTypeface(typeFontFace);
        p.setColor(Color.argb(255, 245, 162, 17));


        // The text sits right of the bolt area's right edge and below its bottom, shifted by
        // dimension offsets. At MAX_BOLTS it reads Max, in its own font size.
        float left = aree[SAETTA].left + aree[SAETTA].width() + activity.getResources().getDimension(R.dimen.n_bolts_left_offset);
        float top = aree[SAETTA].top + aree[SAETTA].height() + activity.getResources().getDimension(R.dimen.n_bolts_top_offset);

        if (n==Constants.MAX_BOLTS) {
            p.setTextSize(activity.getResources().getDimension(R.dimen.max_bolts_font_size));
            c.drawText("Max",left ,top,p);
        } else {
            p.setTextSize(activity.getResources().getDimension(R.dimen.n_bolts_font_size));
            c.drawText(String.valueOf(n),left ,top,p);
        }
    }

    public void drawNFase(Canvas c,int n) {
        Paint p=new Paint();

        // Text is a third of the view's height, with the baseline fixed at 65 px and 3 px inside
        // the ARMI area.
        p.setTextSize(parent.getHeight()/3);
        c.drawText(""+n,aree[ARMI].left+3,65,p);
    }

    public int nuovoFulmine() {
        Stampa.stTest("nuovoFulmine",""+(nFulmini+1));
        // The count never passes MAX_BOLTS; at the cap the call leaves it unchanged.
        if (nFulmini<Constants.MAX_BOLTS)
            nFulmini++;
        return nFulmini;
    }

    //torna quanti fulmini ci sono dopo aver preso il fulmine
    public int prelevaFulmine() {
        // Never goes below zero; with no bolts stored it returns 0.
        if (nFulmini>0) {
            nFulmini--;
        }
        return nFulmini;
    }

    //torna l'area di riferimento per x, 0 riserva, 1 next, 3 fulmine, -1 per errore
    public int coo2area(int x,int y) {
        // Areas are checked left to right, and the first whose right edge lies past x wins. With
        // w=1000, x=500 gives 2 and x=900 gives 4; only an x at or past the last right edge yields
        // -1.
        for (int i=0;i<5;i++) {
            if (x<aree[i].right)
                return i;
        }
        return -1;
    }

    /**
     * area must be 0 to 4, or the array lookup throws.
     */
    public boolean isAreaFree(short area) {
        return (griglia[area]==null);
    }

    public Tessera getTesseraRiserva() {
        return griglia[RISERVA].t;
    }

    public Context getContext() {
        return context;
    }

    public void setTopView(TopView tv) {
        this.parent=tv;
    }

    public void setWm(WorldModel wm) {
        this.wm=wm;
    }

    public void setFaseAttuale(int i) {
    }
    /**
     * Returns the live rectangle, which init and the first draw replace.
     */
    public Rect getAreaNext() {
        return aree[NEXT];
    }
    public Rect getAreaFulmine() {
        return aree[SAETTA];
    }
    public Cella[] getGriglia() { return griglia;}
    public void setGriglia(Cella[] griglia) {
        this.griglia=griglia;
    }
    public Cella getC() {
        return c;
    }
    public void setC(Cella c) {
        this.c = c;
    }

    public int getNFulmini() {
        return nFulmini;
    }

    public void setNFulmini(int nFulmini) {
        this.nFulmini = nFulmini;
    }

    /**
     * super.clone shares the bitmaps, areas and links; only griglia and c get fresh Cella copies.
     * Any exception is logged, and the result is then whatever was built so far, or null if
     * super.clone itself failed.
     */
    public TopModel clone() {
        TopModel tm=null;
        try {
            tm=(TopModel)super.clone();

            tm.griglia =new Cella[5];
            for (int i=0;i<5;i++) {
                if (griglia[i]!=null)
                    tm.griglia[i]=griglia[i].clone();
            }
            tm.c=c.clone();
        } catch(Exception e) {
            Stampa.stTest("clone tm",e.toString());
        }
        return tm;
    }
}
