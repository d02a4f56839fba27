package com.melberen.incrediblecastle.endView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melberen.incrediblecastle.R;
import com.melberen.incrediblecastle.Tessera;
import com.melberen.incrediblecastle.gameView.Cella;
import com.melberen.incrediblecastle.resources.ShopManager;
import com.melberen.incrediblecastle.resources.UserManager;

/**
 * Classe che gestisce l'aggiornamento della End View ispirandosi all'architettura
 * MVC. In particolare la classe si occupa di disegnare il finale di partita al
 * valore corretto
 */
public class EndModel
{

    private EndView parent;
    private Bitmap bitmap, bitmapFrame;
    private int borderTopDimension;// border top
    private int cellDimension;// misura del quadrato che rappresenta la cella
    private int borderDimension;// bordi della griglia
    private Cella[][] griglia; // qui abbiamo tutto il necessario a rappresentare la griglia di gioco
    private BitmapFactory.Options opt;
    boolean firstDraw = true;
    private Context context;
    int barColor;
    
    public EndModel (Context c)
    {
		// Cells left null are treated as empty and are skipped when drawing.
		griglia = new Cella[6][6];// inizializza
		barColor=Color.RED;
	    this.context = c;
    }

    /**
     * Metodo che inizializza i valori della view
     * 
     * @param end La fotografia del model alla fine del game
     * @param tvScore
     *            la textview dove è riportato il punteggio
     * @param tvMoney
     * 			 la textview dove è riportato i soldi
     */
    public void init ( EndGame end, TextView tvScore, TextView tvMoney, ImageView shopAmount )
    {
		// nb gli endGame sono semplificazioni del model in gioco
    	int i,j;
		// Assumes end.griglia is at least 6x6.
		for ( i = 0; i < 6; i++ )
		{
			for ( j = 0; j < 6; j++ )
			{
				if ( end.griglia[i][j] != -1 )
				{
					griglia[i][j] = new Cella(new Tessera(end.griglia[i][j]),false);
				}
			}
		}
		
		tvScore.setText(String.valueOf(end.getScore()));

		
		// Money earned is the score divided by 20 with integer division, e.g. a score of 459 earns
		// 22.
		int score = end.getScore()/20;

		
		String s="money "+ score;
		tvMoney.setText(s);
		
		//controlla il numero di nuovi elementi acquistabili dopo questa run
		int quantiNuovi=0;
		for(i=0; i< ShopManager.getInstance().getNShopItems();i++)
		{
			int costo;
			// Counts the items that became affordable with this run: the cost was above the money
			// before the run (current money minus what was earned) and is now at or below the
			// current money. For example, with money 150 and 40 earned, items costing 111 to 150
			// count.
			if((costo=ShopManager.getInstance().getShopItem(i).getCosto())>(UserManager.getInstance().getMoney()-score)
						&&
			costo<=UserManager.getInstance().getMoney())
				quantiNuovi++;
		}
		// Counts of 10 or more all share one badge; 0 hides the badge.
		switch(quantiNuovi)
		{
		case 0: shopAmount.setVisibility(View.INVISIBLE); break;
		case 1:
			shopAmount.setImageResource(R.drawable.shop_amount1);
			break;
		case 2:
			shopAmount.setImageResource(R.drawable.shop_amount2);
			break;
		case 3:
			shopAmount.setImageResource(R.drawable.shop_amount3);
			break;
		case 4:
			shopAmount.setImageResource(R.drawable.shop_amount4);
			break;
		case 5:
			shopAmount.setImageResource(R.drawable.shop_amount5);
			break;
		case 6:
			shopAmount.setImageResource(R.drawable.shop_amount6);
			break;
		case 7:
			shopAmount.setImageResource(R.drawable.shop_amount7);
			break;
		case 8:
			shopAmount.setImageResource(R.drawable.shop_amount8);
			break;
		case 9:
			shopAmount.setImageResource(R.drawable.shop_amount9);
			break;
		default: shopAmount.setImageResource(R.drawable.shop_amount10);break;
		}
		
		// Needs setEndView to have been called first, or parent is null.
		parent.invalidate();
    }// init

    /**
     * Metodo per il disegno della view dopo le opportune modifiche
     * 
     * @param canvas
     *            dove effettuare il disegno
     */
    public void draw (Canvas canvas)
    {
    	canvas.save();
		// Sizes and bitmaps are computed once, from the first canvas; a later change in size is
		// not picked up.
		if ( firstDraw )
		{
		    // asme su larghezza schermo
		    int canvasWidth = canvas.getWidth();
		    borderDimension = 0;
		    // The top border scales with the width, e.g. 12 px at a width of 480 and 24 px at 960.
		    borderTopDimension = (int) ( canvas.getWidth() * 12.0 / 480.0 );
		    // The grid is 6 cells across the full width, e.g. a width of 480 gives 80 px cells.
		    cellDimension = (int) Math.floor( ( canvasWidth - borderDimension * 2 ) / 6 );
		    firstDraw = false;
		    bitmap = getBackgroundImage( canvas );
		    bitmapFrame = getFrameImage(canvas);
		}
		
		// Clips to the inner 80% of the view; the top edge uses the width, so it lines up with the
		// frame drawn below.
		canvas.clipRect((int)(parent.getWidth()*0.1), (int)(parent.getWidth()*0.1),
				(int)(parent.getWidth()*0.9), (int)(parent.getHeight()*0.9));
		//disegna il background
		canvas.drawBitmap( bitmap, 0, 0, new Paint() );
		canvas.clipRect((int)(parent.getWidth()*0.1), (int)(parent.getWidth()*0.1),
				(int)(parent.getWidth()*0.9), (int)(parent.getHeight()*0.9));
		
		for ( int row = 0; row < 6; row++ )
		{
		    for ( int col = 0; col < 6; col++ )
		    {
				if ( griglia[row][col] != null )// le celle vuote non vengono disegnate
				{
				    int positionViewX = borderDimension + cellDimension * col;
				    // Raises each cell by 19/106 of its size, e.g. about 14 px for an 80 px cell.
				    int positionViewY = borderDimension + cellDimension * row - (int) ( cellDimension * 19.0 / 106.0 ) + borderTopDimension;// shift
				    // anche della location
				    griglia[row][col].draw( canvas, cellDimension, positionViewX, positionViewY , context );// x e y
				    // top e left della bitmap
				}
		    }// for
		}// for
		
		// Restores the clip so the frame is drawn unclipped over the grid.
		canvas.restore();

		Paint p = new Paint();
		
		canvas.drawBitmap(bitmapFrame,
						  (int)(parent.getWidth()*0.1),	(int)(parent.getWidth()*0.1),
						  p);
		
    }

    /**
     * Metodo che rappresenta il drawable del game cioe lo sfondo
     * 
     * @return il bitmap rappresentante lo sfondo rideminsionato alla misura dello
     *         schermo
     */
    public Bitmap getBackgroundImage (Canvas canvas)
    {
		opt = new BitmapFactory.Options();
		opt.inPurgeable = true;
		opt.inTempStorage = new byte[16 * 1024];
		Bitmap bitmap = BitmapFactory.decodeResource( context.getResources(),
		    						  R.drawable.asphalt_board, opt );
		// The background is scaled to the canvas width with a 492:480 aspect, e.g. 480x492.
		bitmap = Bitmap.createScaledBitmap( bitmap, canvas.getWidth(),
		    				   (int) ( canvas.getWidth() * 492.0 / 480.0 ), true );
		return bitmap;
    }

    public Bitmap getFrameImage(Canvas canvas)
    {
    	opt = new BitmapFactory.Options();
		opt.inPurgeable = true;
		opt.inTempStorage = new byte[16 * 1024];
		Bitmap bitmap = BitmapFactory.decodeResource( context.getResources(),
		    						  R.drawable.endgame_frame, opt );
		// The frame's height is the view height minus 10% of width plus height, matching the
		// offset of the clip.
		bitmap = Bitmap.createScaledBitmap( bitmap, 
											(int)(parent.getWidth()*0.8), 
											(int) ((parent.getHeight()-0.1*(parent.getHeight()+parent.getWidth()))),
											true );
		return bitmap;
		
    }
    
    /**
     * Metodo che ci permette di agganciare alla view correlata al model questa classe
     * @param ev La EndView
     */
    public void setEndView(EndView ev)
    {
    	parent=ev;
    }
}
