package com.melberen.incrediblecastle.gameView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.melberen.incrediblecastle.R;
import com.melberen.incrediblecastle.Tessera;
import com.melberen.incrediblecastle.TipoTessera;
import com.melberen.incrediblecastle.estrattore.Stampa;
import com.melberen.incrediblecastle.utility.ImageUtility;

import java.io.Serializable;

/**
 * Tessera singola posizionata sul tabellone.
 * <br>
 * L'oggetto contiene solo le informazioni riguardanti la cella:
 * <li>l'oggetto tessera che dice quale immagine mettere nella cella e quali oggetti animare
 * <li>il timer per la quale la cella rimane abilitata al distruttore
 * <li>la sua resistenza all'urto con i mostri
 * <br>
 * <br>
 * Face parte dell'oggetto matrice del castello 
 */
public class Cella implements Cloneable, Serializable{
	private static final long serialVersionUID = 4320701897716452721L;
	
	/** tessera collocata nella cella */
	public Tessera t;
	/** true se la tessera nella cella e' visibile altrimenti sparita (fluorescenza mostri e distruttori) */
	public boolean visibile;
	/** numero di tasgli rimanenti disponibili, diminuisce ad ogni taglio di mostro */
	public int resistenza;
	/** per tessere con colore particolare del tipo d1, d2 ecc (le altre usano un valore uguale a -1) */
	public short timer = -1;
	/**
	 * <b>true</b> la tessera e' stata giocata nel turno attuale <b>false</b> tessera posizionata in precedenza
	 */
	boolean provvisoria;
		
	/**
	 * Used when rebuilding a cell with a saved timer and resistance. The cell starts visible and
	 * not provisional.
	 */
	public Cella (Tessera t, short timer, int resistenza) {
		this.t = t;
		this.timer = timer;
		visibile = true;
		this.resistenza = resistenza;
		provvisoria = false;
	}
		
	/**
	 * Resistance starts from the tile type's default. The timer is -1, meaning no countdown.
	 */
	public Cella (Tessera t, boolean provvisoria) {
		this.t = t;
		this.timer = -1;
		visibile = true;
		this.resistenza = TipoTessera.ttArray[t.ttIdx].resistenza;
		this.provvisoria = provvisoria;
	}


	/**
	 * Disegna la cella sul canvas in base alla tessera ad essa collocata e le sue caratteristiche.
	 * Le celle provvisorie visibili hanno uno sfondo dedicato; la tessera viene disegnata solo se visibile.
	 * @param  canvas canvas su cui viene disegnata la tessera
	 * @param  quadroTessera quadroTessera come numero pixel per lato
	 * @param  x coordinate x in pixel della cella
	 * @param  y coordinate y in pixel della cella
	 * @param  context contesto Android per la ricerca delle immagini
	 */
	public void draw (Canvas canvas, int quadroTessera, int x, int y, Context context) {
		if (visibile && provvisoria) {
			// The provisional background bitmap is cached statically on first use at the given
			// quadroTessera size. Later calls reuse it even if the size changes.
			if (TipoTessera.tempTesseraBackground == null) {
				TipoTessera.tempTesseraBackground = ImageUtility.getImage(quadroTessera, context, R.drawable.background_temporanea);
			}
			canvas.drawBitmap(TipoTessera.tempTesseraBackground, x, y, new Paint());
		}
		if (visibile) {
			// The tile is drawn only when visible, so hidden tiles leave just the background, or
			// nothing if the cell is not provisional.
			t.draw(canvas, quadroTessera, x, y, context, resistenza);
		}
	}
	
	/**
	 * Metodo di servizio usato per il disegno a sviluppo minimizzato 
	 * per la parte di tabellone selezionata. Viene usato per piccole mappe della situazione del tavolo come la 
	 * mappa raggiungibile in pausa. 
	 * @param  canvas canvas su cui viene disegnata la tessera
	 * @param  quadroTessera quadroTessera come numero pixel per lato
	 * @param  x coordinate x in pixel della cella
	 * @param  y coordinate y in pixel della cella
	 * @param  context contesto Android per la ricerca delle immagini
	 * @param  scala scala di disegno della tessera
	 */
	public void drawScaled (Canvas canvas, int quadroTessera, int x, int y, Context context, double scala) {
		// Draws regardless of visibile, unlike draw.
		t.drawScaled(canvas, quadroTessera, x, y, context, scala, resistenza);
	}

	/**
	 * Metodo che restituisce il clone della cella
	 * @return  cella copiata senza che vi siano legami con la cella di origine (ad eccezione immagine tessera statica)
	 */
	@Override
	public Cella clone() {
		Cella c = null;
		try{
			c = (Cella)super.clone();
			// The tile is cloned so the copy can change its own tile fields. Every other field is
			// copied by value through super.clone.
			if (t != null)
				c.t = t.clone();
		} catch (Exception e) {
			Stampa.stTest("clone cella", e.toString());
		}
		return c;
	}
}
