/*
 * Checks how HelpManager starts, steps through and remembers tutorial lessons. Checks how EndModel
 * turns a final score into coins and a badge. Checks when the rate dialog appears again after
 * draws. The first two tests drive the singleton and models directly; the rate test starts the app
 * and calls estrae in a loop.
 */
package com.melberen.incrediblecastle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melberen.incrediblecastle.endView.EndGame;
import com.melberen.incrediblecastle.endView.EndModel;
import com.melberen.incrediblecastle.endView.EndView;
import com.melberen.incrediblecastle.help.HelpManager;
import com.melberen.incrediblecastle.help.HelpStep;
import com.melberen.incrediblecastle.resources.UserManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rules under the tutorial, the end screen and the rate dialog. */
@RunWith(RobolectricTestRunner.class)
public class HelpEndRateRulesTest {

	@Test
	public void helpLessonsStartOnTheirEventsRunStepByStepAndAreNotRepeated() {
		// HelpManager is a singleton, so its lessons and running state are reset before use and
		// again at the end.
		HelpManager hm = HelpManager.getInstance();
		hm.resetVector();
		hm.setSequenceRaw(-1);
		hm.setCurrentStep(-1);
		assertEquals(1, hm.getPersistentStep());
		// The start event begins no lesson here. setSequence(1) does, and a later request for 7
		// leaves lesson 1 running.
		hm.setSequence(HelpStep.HELP_TIPOEVENTO_START);
		assertFalse(hm.isInSequence());
		hm.setSequence(1);
		hm.setSequence(7);
		assertEquals(1, hm.getCurrentSequence());
		assertEquals(HelpStep.HELP_TIPOSTEP_FULLIMAGE, hm.getTipoStep());
		// Two steps on, the lesson waits for a touch on the grid at x 2, y 4.
		hm.nextStep();
		hm.nextStep();
		assertEquals(HelpStep.HELP_TIPOSTEP_ACTIONIMAGE, hm.getTipoStep());
		assertEquals(HelpStep.HELP_TIPOTOUCH_GRIGLIA, hm.getTipoTouchStep());
		assertEquals(2, hm.getPositionXTouchStep());
		assertEquals(4, hm.getPositionYTouchStep());
		assertEquals(1, hm.getPersistentStep());
		hm.nextStep();
		// The persistent step drops to 0 here, and the next step ends the lesson and marks it
		// seen.
		assertEquals(0, hm.getPersistentStep());
		hm.nextStep();
		assertFalse(hm.isInSequence());
		assertTrue(hm.helpSequenceVector.get(1).isHasSeenSequence());
		// The undo lesson has its own event; asking again for a lesson seen ends the one running.
		hm.setSequence(HelpStep.HELP_TIPOEVENTO_UNDO);
		assertEquals(3, hm.getCurrentSequence());
		hm.setSequence(1);
		assertFalse(hm.isInSequence());
		hm.resetVector();
		// Marks the lessons before index 2 as seen and leaves index 2 unseen.
		hm.setPreviousSequenceSeen(2);
		assertTrue(hm.helpSequenceVector.get(0).isHasSeenSequence() && hm.helpSequenceVector.get(1).isHasSeenSequence());
		assertFalse(hm.helpSequenceVector.get(2).isHasSeenSequence());
		hm.resetVector();
	}

	@Test
	public void endModelPaysOneCoinPerTwentyPointsAndBadgesWhatTheGameMadeAffordable() {
		Context c = RuntimeEnvironment.getApplication();
		int[][] empty = new int[6][6];
		for (int[] row : empty)
			Arrays.fill(row, -1);
		TextView score = new TextView(c);
		TextView money = new TextView(c);
		ImageView badge = new ImageView(c);
		// score, money held with the earnings, badge (0: hidden)
		int[][] cases = {{459, 60, R.drawable.shop_amount5}, {1200, 100, R.drawable.shop_amount10}, {19, 50, 0}};
		// Coins are score / 20 with integer division: 459 gives 22, 1200 gives 60 and 19 gives 0,
		// and that last case shows no badge.
		for (int[] k : cases) {
			UserManager.getInstance().setMoney(k[1]);
			EndModel em = new EndModel(c);
			new EndView(c).setEm(em);
			em.init(new EndGame(k[0], empty, empty, empty, empty, null, null, "", ""), score, money, badge);
			assertEquals(String.valueOf(k[0]), score.getText().toString());
			assertEquals("money " + k[0] / 20, money.getText().toString());
			if (k[2] == 0)
				assertEquals(View.INVISIBLE, badge.getVisibility());
			else
				assertEquals(k[2], shadowOf(badge.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void rateAsksAgainTwoHundredDrawsAfterLaterAndNeverStopsIt() {
		IncredibleCastle a = TestApp.startToHome();
		UserManager.getInstance().setHasSeenInstructions(true);
		a.findViewById(R.id.HomeButtonPlay).performClick();
		// 198 draws show nothing, and the 199th opens the dialog.
		draws(a, 198);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		draws(a, 1);
		// After the negative button, 199 further draws pass quietly and the next one shows the
		// dialog again.
		press(DialogInterface.BUTTON_NEGATIVE);
		draws(a, 199);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		draws(a, 1);
		assertEquals(201, UserManager.getInstance().getNumAction());
		// After the neutral button viewDialog is false. A count of 199 plus one draw then shows no
		// dialog and starts no activity.
		press(DialogInterface.BUTTON_NEUTRAL);
		assertFalse(UserManager.getInstance().getViewDialog());
		UserManager.getInstance().setNumAction(199);
		draws(a, 1);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	private static void draws(IncredibleCastle a, int n) {
		for (int i = 0; i < n; i++)
			a.estrae();
	}

	private static void press(int button) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		d.getButton(button).performClick();
		// Idles the main looper so the click's handlers run before the dismissal is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(d.isShowing());
		// Clears the latest dialog, so getLatestAlertDialog stays null until a new one shows.
		ShadowAlertDialog.reset();
	}
}
