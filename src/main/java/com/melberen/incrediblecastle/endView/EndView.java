package com.melberen.incrediblecastle.endView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Classe che rappresenta la view corretta in caso di fine partita.
 */
public class EndView extends ImageView
{
	/**
	 * This may be null; onDraw then draws only the ImageView content.
	 */
	public EndModel em;


	public EndView(Context context) {
		super(context);
		}

	public EndView(Context context, AttributeSet attrs) {
		super(context, attrs);
		}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(em!=null)
			em.draw(canvas);
		}
	

	public Rect getPosition()
	{
		return new Rect(this.getLeft(), this.getTop(), this.getRight(), this.getBottom());
		}
	/**
	 * Universalmente non è proprio corretto che la view contenga una referenza al model
	 * tuttavia in questo caso per comodità implementativa contiene un riferimento all'endModel
	 * cosi da facilitare le operazioni
	 * @param em
	 */
	public void setEm(EndModel em)
	{
		// Also links the model back to this view, which EndModel.init and draw need.
		this.em=em;
		em.setEndView(this);
	}
	
	

}
