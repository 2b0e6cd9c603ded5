/*
 * Uploads scores through UploadScoreTask to a ScoreServer started before and stopped after each
 * test, then reads the world, month and week lists on the menu's high score screen. list() clicks
 * a period button, waits until the progress dialog closes and returns each row as rank, score,
 * name and yahtzees.
 */
package com.prinetia.yahtzme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.prinetia.yahtzme.db.ScoreDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

import server.ScoreServer;

/**
 * The world, month and week lists and the score upload, against the score server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineScoresTest {
	private ScoreServer server;

	@Before
	public void startServer() throws Exception {
		server = ScoreServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 500 rounds with a 10 ms sleep each, about five seconds plus looper time.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			// Idling the main looper runs what the background work posted, such as closing the
			// progress dialog.
			shadowOf(RuntimeEnvironment.getApplication().getMainLooper()).idle();
		}
		// A condition still false after the last round fails the test.
		assertTrue(condition.getAsBoolean());
	}

	private static String list(YahtzeeMeActivity menu, int radio) throws InterruptedException {
		menu.findViewById(radio).performClick();
		// The progress dialog must already show right after the click, before any waiting.
		assertTrue(menu.progressDialog.isShowing());
		waitFor(() -> !menu.progressDialog.isShowing());
		ViewGroup rows = menu.findViewById(R.id.scroll_scores);
		StringBuilder shown = new StringBuilder();
		// Child 0 is the header row.
		for (int i = 1; i < rows.getChildCount(); i++) {
			for (int id : new int[] {R.id.label_rank, R.id.label_score, R.id.label_name, R.id.label_yahtzees}) {
				shown.append(((TextView) rows.getChildAt(i).findViewById(id)).getText()).append(' ');
			}
		}
		return shown.toString();
	}

	@Test
	public void worldMonthAndWeekListsShowTheServersRanks() throws Exception {
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		String[] names = {"Ann", "Bob", "Cy"};
		int[] scores = {180, 240, 120};
		for (int i = 0; i < names.length; i++) {
			game.playerName = names[i];
			game.score = scores[i];
			game.yahtzees = i;
			// run() is called on the test thread, not on a new thread.
			new UploadScoreTask(game).run();
		}

		YahtzeeMeActivity menu = Robolectric.buildActivity(YahtzeeMeActivity.class).setup().get();
		menu.findViewById(R.id.btn_highscores).performClick();
		// Each period lists the same three scores ranked by score: 240 Bob, 180 Ann, 120 Cy.
		String expected = "1 240 Bob 1 2 180 Ann 0 3 120 Cy 2 ";
		assertEquals(expected, list(menu, R.id.btn_scores_world));
		assertEquals(expected, list(menu, R.id.btn_scores_month));
		assertEquals(expected, list(menu, R.id.btn_scores_week));

		// With the server down, the list still closes its dialog and shows only the header.
		server.stop();
		assertEquals("", list(menu, R.id.btn_scores_world));
		assertEquals(1, ((ViewGroup) menu.findViewById(R.id.scroll_scores)).getChildCount());
	}

	@Test
	public void theNameDialogUploadsTheScoreAndKeepsItLocally() throws Exception {
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		// A score of 212 with one yahtzee, which the week list later shows as "1 212 Dee 1".
		game.showHighScoreDialog(212, 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.text_name)).setText("Dee");
		((CheckBox) dialog.findViewById(R.id.chk_upload)).setChecked(true);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(game.getMainLooper()).idle();
		// The positive button sets result 6 while the progress dialog of the upload stays open.
		assertEquals(6, shadowOf(game).getResultCode());
		assertTrue(game.progressDialog.isShowing());
		ScoreDatabase db = new ScoreDatabase(game);
		// The score also lands in the local score table, one row.
		waitFor(() -> DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "score") == 1);

		YahtzeeMeActivity menu = Robolectric.buildActivity(YahtzeeMeActivity.class).setup().get();
		menu.findViewById(R.id.btn_highscores).performClick();
		assertEquals("1 212 Dee 1 ", list(menu, R.id.btn_scores_week));
		// After back, the high score screen reopens on the local list, where Dee's row is also
		// first.
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		menu.findViewById(R.id.btn_highscores).performClick();
		ViewGroup row = (ViewGroup) ((ViewGroup) menu.findViewById(R.id.scroll_scores)).getChildAt(1);
		assertEquals("Dee", ((TextView) row.findViewById(R.id.label_name)).getText().toString());
	}
}
