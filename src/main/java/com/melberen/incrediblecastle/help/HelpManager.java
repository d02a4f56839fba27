/*
 * Drives the in-game help as one shared object. A fixed table of rows is turned once into
 * sequences of HelpStep objects, and a cursor of sequence and step indices walks through them. A
 * caller starts a sequence with setSequence for an event, reads the current step through the
 * getters, and advances with nextStep. When nextStep runs past the last step it marks the sequence
 * seen, so setSequence will not start it again until resetVector. A cursor value of -1 means no
 * sequence is running, and every step getter except getPersistentStep needs a running sequence.
 */
package com.melberen.incrediblecastle.help;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melberen.incrediblecastle.R;

import java.util.Vector;

public class HelpManager {
	/*
	 * INFORMAZIONI DI CONFIGURAZIONE
	 */
	private final int[][][] helpConfiguration = 
	{
		//-1 : tipostep
		//-2 : immagine (R.drawable.id_immagine)
		//-3 : tipotouch (HELP_TIPOTOUCH_*, -1 nessuno)
		//-4 : inizio touch x
		//-5 : inizio touch y
		//-6 : persistente
		
		//SEQUENZA 1 - indice 0
		{
			{HelpStep.HELP_TIPOSTEP_FULLIMAGE, R.drawable.istr1, -1, -1, -1, 0},
			{HelpStep.HELP_TIPOSTEP_ACTIONIMAGE, R.drawable.istr2, 1, 1, 1, 1},
			{HelpStep.HELP_TIPOSTEP_ACTIONIMAGE, R.drawable.istr3, 1, 1, 1, 0},
			{HelpStep.HELP_TIPOSTEP_ACTIONIMAGE, R.drawable.istr3b, 1, 1, 2, 1},
			{HelpStep.HELP_TIPOSTEP_ACTIONIMAGE, R.drawable.istr4c, 1, 1, 2, 0},
			{HelpStep.HELP_TIPOSTEP_ACTIONIMAGE, R.drawable.istr4, 1, 1, 3, 1},
			{HelpStep.HELP_TIPOSTEP_ACTIONIMAGE, R.drawable.istr4c, 1, 1, 3, 0},
		},
		//SEQUENZA 2 - indice 1
		{
			{HelpStep.HELP_TIPOSTEP_FULLIMAGE, R.drawable.istr5, -1, -1, -1, 1},
			{HelpStep.HELP_TIPOSTEP_FULLIMAGE, R.drawable.istr6, -1, -1, -1, 1},
			{HelpStep.HELP_TIPOSTEP_ACTIONIMAGE, R.drawable.istr7, 1, 2, 4, 1},
			{HelpStep.HELP_TIPOSTEP_ACTIONIMAGE, R.drawable.istr8, 1, 2, 4, 0},
		},
		//SEQUENZA 3 - indice 2
		{
			{HelpStep.HELP_TIPOSTEP_FULLIMAGE, R.drawable.istr9, -1, -1, -1, 1},
			{HelpStep.HELP_TIPOSTEP_FULLIMAGE, R.drawable.istr10, -1, -1, -1, 1},
			{HelpStep.HELP_TIPOSTEP_FULLIMAGE, R.drawable.istr11, -1, -1, -1, 1},
			{HelpStep.HELP_TIPOSTEP_ACTIONIMAGE, R.drawable.istr12, 1, 4, 3, 0},
			{HelpStep.HELP_TIPOSTEP_ACTIONIMAGE, R.drawable.istr13, 1, 4, 3, 1},
			{HelpStep.HELP_TIPOSTEP_ACTIONIMAGE, R.drawable.istr14, 1, 4, 2, 0},
			{HelpStep.HELP_TIPOSTEP_ACTIONIMAGE, R.drawable.istr13, 1, 4, 2, 1},
			{HelpStep.HELP_TIPOSTEP_ACTIONIMAGE, R.drawable.istr16, 1, 4, 1, 0},
			{HelpStep.HELP_TIPOSTEP_ACTIONIMAGE, R.drawable.istr13, 1, 4, 1, 1},
			{HelpStep.HELP_TIPOSTEP_FULLIMAGE, R.drawable.istr17, -1, -1, -1, 1},
			{HelpStep.HELP_TIPOSTEP_ACTIONIMAGE, R.drawable.istr17b, 1, 4, 4, 0},
			{HelpStep.HELP_TIPOSTEP_ACTIONIMAGE, R.drawable.istr13, 1, 4, 4, 1},
			{HelpStep.HELP_TIPOSTEP_ACTIONIMAGE, R.drawable.istr18, 3, 1, 1, 1},
			{HelpStep.HELP_TIPOSTEP_ACTIONIMAGE, R.drawable.istr19, 1, 4, 4, 1},
			{HelpStep.HELP_TIPOSTEP_FULLIMAGE, R.drawable.istr20, -1, -1, -1, 1},
			{HelpStep.HELP_TIPOSTEP_FULLIMAGE, R.drawable.istr21, -1, -1, -1, 1},
			{HelpStep.HELP_TIPOSTEP_FULLIMAGE, R.drawable.istr22, -1, -1, -1, 1},
			{HelpStep.HELP_TIPOSTEP_FULLIMAGE, R.drawable.istrt, -1, -1, -1, 1},
			{HelpStep.HELP_TIPOSTEP_FULLIMAGE, R.drawable.istr23, -1, -1, -1, 1},
			{HelpStep.HELP_TIPOSTEP_ACTIONIMAGE, R.drawable.istr24, 2, -1, -1, 1},
			{HelpStep.HELP_TIPOSTEP_FULLIMAGE, R.drawable.istr25, -1, -1, -1, 0},
		},
		//SEQUENZA 4 - indice 3 - UNDO
		{
			{HelpStep.HELP_TIPOSTEP_FULLIMAGE, R.drawable.istrundo, -1, -1, -1, 1},
		},
		
	};
	
	/**
	 * Position in this array is the sequence index: events 0, 1 and 2 start sequences 0, 1 and 2,
	 * and HELP_TIPOEVENTO_UNDO (-2) starts sequence 3. Each entry therefore needs a sequence at
	 * the same index in helpConfiguration.
	 */
	private int[] helpEvents = {0, 1, 2, HelpStep.HELP_TIPOEVENTO_UNDO};
	
	/*
	 * INIZIO CODICE WORKER EFFETTIVO DELL'HELP
	 */
	
	public Vector<HelpSequence> helpSequenceVector;
	
	/**
	 * Index into helpSequenceVector, or -1 when no sequence is running; isInSequence reads only
	 * this field.
	 */
	private int currentSequence;
	/**
	 * Index of the step within the current sequence; it is -1 whenever setSequence or nextStep
	 * clears the sequence.
	 */
	private int currentStep;
	/**
	 * Set only by getInstance(Context), and needed by getStepImage to load the drawable.
	 */
	private Context context;
	
	private HelpManager()
	{
		currentSequence = -1;
		currentStep = -1;
		
		// Capacity is the sequence count, four with the table above; each HelpSequence starts with
		// hasSeenSequence false.
		helpSequenceVector = new Vector<HelpSequence>(helpConfiguration.length);
		
		for (int i =0; i < helpConfiguration.length; i++)
		{
			HelpSequence helpSequenceTmp = new HelpSequence();
			for (int j = 0; j < helpConfiguration[i].length; j++)
			{
				HelpStep hsTmp = null;
				// A null row becomes a null entry rather than being skipped, so step indices keep
				// matching the row positions in the table.
				if (helpConfiguration[i][j] != null)
					hsTmp = new HelpStep(helpConfiguration[i][j]);
				helpSequenceTmp.add(hsTmp);
			}
			
			helpSequenceVector.add(helpSequenceTmp);
		}
	}
	
	public int getCurrentSequence()
	{
		return currentSequence;
	}
	
	/**
	 * Unlike setSequence, this skips the event lookup and the seen check and leaves currentStep
	 * untouched.
	 */
	public void setSequenceRaw(int sequence)
	{
		currentSequence = sequence;
	}
	
	/*
	 * Funzioni Pubbliche
	 */
	public void setSequence(int event)
	{
		// Linear search for the first matching event; an unknown event leaves both cursor fields
		// as they were.
		int sequence = -1;
		for (int i = 0; i < helpEvents.length; i++)
		{
			if (helpEvents[i] == event)
			{
				sequence = i;
				break;
			}
		}
		
		if (sequence > -1)
		{
			// A sequence already seen clears the cursor instead of restarting. For example, after
			// sequence 1 has finished, setSequence(1) leaves isInSequence false.
			if (helpSequenceVector.get(sequence).hasSeenSequence == false)
			{
				currentSequence = sequence;
				currentStep = 0;
			}
			else
			{
				currentSequence = -1;
				currentStep = -1;
			}
		}
	}
	
	/*
	 * GETTER E SETTER
	 */
	
	public boolean isInSequence()
	{
		return (currentSequence > -1);
	}
	
	//Recupera l'immagine corrente dello step
	public Bitmap getStepImage(int width, int height)
	{
		// Decodes the drawable on every call and scales it to exactly width by height with
		// filtering, so the aspect ratio follows the sizes the caller passes.
		HelpStep hsTmp = helpSequenceVector.get(currentSequence).get(currentStep);
		
		
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(
				BitmapFactory.decodeResource(context.getResources(), hsTmp.getImage()), 
				width, height, true);
		
		return scaledBitmap;
	}
	
	public void setCurrentStep(int currentStep)
	{
		this.currentStep = currentStep;
	}
	
	public int getCurrentStep()
	{
		return currentStep;
	}
	
	public int getTipoStep()
	{
		HelpStep hsTmp = helpSequenceVector.get(currentSequence).get(currentStep);
		
		return hsTmp.getTipoStep();
	}
	
	public int getTipoTouchStep()
	{
		HelpStep hsTmp = helpSequenceVector.get(currentSequence).get(currentStep);
		
		return hsTmp.getTouch();
	}
	
	public int getPositionXTouchStep()
	{
		HelpStep hsTmp = helpSequenceVector.get(currentSequence).get(currentStep);
		
		return hsTmp.getGrigliaX();
	}
	
	public int getPositionYTouchStep()
	{
		HelpStep hsTmp = helpSequenceVector.get(currentSequence).get(currentStep);
		
		return hsTmp.getGrigliaY();
	}
		
	public int getPersistentStep()
	{
		// Defaults to 1 when no step is running, so callers always get a value.
		int persistent = 1;
		if (currentSequence != -1 && currentStep != -1)
		{
			HelpStep hsTmp = helpSequenceVector.get(currentSequence).get(currentStep);
	
			persistent = hsTmp.getPersistent();
		}
			
		return persistent;
	}
	
	//Si prepara al prossimo step
	public void nextStep()
	{
		
		// With the four steps of sequence 1, calling this at step 3 makes currentStep 4, which
		// equals the size. The sequence is then marked seen and both fields go back to -1.
		currentStep++;
		if (currentStep == helpSequenceVector.get(currentSequence).size())
		{
			helpSequenceVector.get(currentSequence).setHasSeenSequence(true);
			currentSequence = -1;
			currentStep = -1;
		}
	}
	
	public void resetVector()
	{
		// Clears every seen flag so setSequence can start each sequence again; the cursor is not
		// changed.
		for (int i = 0; i < helpSequenceVector.size(); i++)
			helpSequenceVector.get(i).setHasSeenSequence(false);
	}
	
	public void setPreviousSequenceSeen(int sequence)
	{
		// Marks indices 0 to sequence-1 as seen. For example, 2 marks sequences 0 and 1 and leaves
		// 2 and 3 alone.
		for (int i=0; i < sequence; i++)
			helpSequenceVector.get(i).setHasSeenSequence(true);
	}
		
	/*
	 * Implmentazione con  Lazy Initialization Holder Class Idiom
	 */
	
	private static class HelpManagerHolder {
        /**
         * The JVM initializes this holder class, and so builds the single HelpManager, on the
         * first getInstance call; class initialization runs only once.
         */
        private final static HelpManager INSTANCE = new HelpManager();
	}

	//con context, per la creazione iniziale
	public static HelpManager getInstance(Context context)
	{
		HelpManager hm = HelpManagerHolder.INSTANCE;
		// Each call replaces the stored context, which every holder of the instance shares.
		hm.context = context;
		return hm;
	}
	
	//senza context, successivamente
	public static HelpManager getInstance()
	{
		// Returns the same instance without touching context, which keeps whatever
		// getInstance(Context) last stored, or null if that was never called.
		return HelpManagerHolder.INSTANCE;
	}
}
