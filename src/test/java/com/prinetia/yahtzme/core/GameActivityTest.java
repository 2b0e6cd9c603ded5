/*
 * Plays whole games on GameActivity through the Game helper. Taps go to the cup, dice, categories
 * and undo button, waits last until the render thread moves the engine's state, and the checks
 * read GameEngine fields directly. Some tests overwrite engine arrays and state to jump to the
 * last round or to the end. Other tests drive the menu too, for the name dialog and the high score
 * list. closeGames stops the render threads after each test.
 */
package com.prinetia.yahtzme.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prinetia.yahtzme.GameActivity;
import com.prinetia.yahtzme.R;
import com.prinetia.yahtzme.YahtzeeMeActivity;
import com.prinetia.yahtzme.db.ScoreDatabase;
import com.prinetia.yahtzme.game.storage.PreferenceStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * Whole games, played on GameActivity's surface as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	/**
	 * Chance is category 11 of 0 to 12; lastRound leaves only this one open.
	 */
	private static final int CHANCE = 11;
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * The die values in die order, for comparing one roll with another.
	 */
	private static int[] faces(GameEngine engine) {
		int[] faces = new int[engine.dice.length];
		for (int i = 0; i < faces.length; i++) {
			faces[i] = engine.dice[i].getValue();
		}
		return faces;
	}

	private static int sum(int[] faces) {
		int sum = 0;
		for (int face : faces) {
			sum += face;
		}
		return sum;
	}

	/** Every category but chance is already scored. */
	private static void lastRound(GameEngine engine) {
		// Marks every category except chance for every player, so one more chance score fills each
		// player's card.
		for (boolean[] marked : engine.marked) {
			for (int slot = 0; slot < marked.length; slot++) {
				marked[slot] = slot != CHANCE;
			}
		}
	}

	@After
	public void closeGames() {
		Game.closeAll();
	}

	@Test
	public void aTurnRollsHoldsRerollsAndScores() {
		Game game = Game.open(0, 1, false).play();
		GameEngine engine = game.engine;
		// With sound off, the engine has no sound player.
		assertNull(engine.sounds);
		assertEquals("Tap the cup to roll", game.message());

		long tapped = System.currentTimeMillis();
		game.tap(Game.CUP);
		// The tap sets the rolling stage at once; the render thread later moves it to selecting.
		assertEquals(GameEngine.ROLLING_STAGE, engine.state);
		Game.waitFor(() -> engine.state == GameEngine.SELECTING_STAGE);
		// The dice take at least 1400 ms from the tap to settle.
		assertTrue(System.currentTimeMillis() - tapped >= 1400);
		assertEquals(2, engine.rollsLeft);
		assertEquals("Tap dice to hold them, or roll again", game.message());
		// After the first roll every die is selected and not held, with a face from 1 to 6.
		for (Die die : engine.dice) {
			assertTrue(die.isSelected());
			assertTrue(die.getValue() >= 1 && die.getValue() <= 6);
		}

		// A tapped die is held and keeps its face through both rerolls.
		game.tapDie(0);
		assertTrue(engine.dice[0].isKept());
		int held = engine.dice[0].getValue();
		game.roll();
		assertEquals(held, engine.dice[0].getValue());
		assertEquals(1, engine.rollsLeft);
		game.roll();
		assertEquals(0, engine.rollsLeft);
		assertEquals("Tap a category to score", game.message());
		// With no rolls left, the cup does nothing and the stage stays selecting.
		game.tap(Game.CUP);
		assertEquals(GameEngine.SELECTING_STAGE, engine.state);

		// scores holds what each open category would give now; chance is the sum of the faces, for
		// example 3,3,4,5,6 gives 21.
		int chance = sum(faces(engine));
		assertEquals(chance, engine.scores[0][CHANCE]);
		game.tap(CHANCE);
		// Scoring marks chance, returns to the live stage and resets to three rolls. The total
		// reaches the chance value only later, so the test waits for it and then finds nothing
		// pending.
		assertEquals(GameEngine.LIVE_STAGE, engine.state);
		assertTrue(engine.marked[0][CHANCE]);
		assertEquals(3, engine.rollsLeft);
		Game.waitFor(() -> engine.totals[0] == chance);
		assertEquals(0, engine.pendingPoints[0]);
	}

	@Test
	public void undoTakesBackTheChoiceOnlyInAOnePlayerGame() {
		Game game = Game.open(0, 1, false).play();
		GameEngine engine = game.engine;
		game.roll();
		int[] rolled = faces(engine);
		game.tap(CHANCE);
		// Undo restores the turn: selecting stage, chance unmarked, total 0, two rolls left, the
		// same faces and no selected category (-1).
		game.tap(Game.UNDO);
		assertEquals(GameEngine.SELECTING_STAGE, engine.state);
		assertFalse(engine.marked[0][CHANCE]);
		assertEquals(0, engine.totals[0]);
		assertEquals(2, engine.rollsLeft);
		assertArrayEquals(rolled, faces(engine));
		assertEquals(-1, engine.selectedCategory);

		// With two players the turn has already passed to player 1, so undo leaves chance marked.
		Game two = Game.open(0, 2, false).play();
		two.roll();
		two.tap(CHANCE);
		two.tap(Game.UNDO);
		assertTrue(two.engine.marked[0][CHANCE]);
		assertEquals(1, two.engine.currentPlayer);
	}

	@Test
	public void severalPlayersTakeTurnsAndTheBestWins() {
		Game game = Game.open(0, 3, false).play();
		GameEngine engine = game.engine;
		// Player index 1 starts at 200, which one chance score (at most 30) cannot give the
		// others. After the three turns only that player wins, shown as P2 because names count
		// from 1.
		lastRound(engine);
		engine.totals[1] = 200;
		for (int player = 0; player < 3; player++) {
			assertEquals(player, engine.currentPlayer);
			game.roll();
			game.tap(CHANCE);
		}
		assertEquals(GameEngine.FINAL_STAGE, engine.state);
		assertArrayEquals(new boolean[] {false, true, false}, engine.winners);
		assertEquals("Congratulations!\nP2 won", engine.message);
		assertEquals("Tap to finish", game.message());
	}

	@Test
	public void duplicatePlayersGetTheSameRoll() {
		// Mode 1 is duplicate: the second player's roll gives the first player's faces.
		Game game = Game.open(1, 2, false).play();
		game.roll();
		int[] first = faces(game.engine);
		game.tap(CHANCE);
		assertEquals(1, game.engine.currentPlayer);
		// A duplicate game is not saved, so a pause keeps it and the resume draws it again.
		game.controller.pause().resume();
		assertFalse(game.activity.isFinishing());
		game.roll();
		assertArrayEquals(first, faces(game.engine));
	}

	@Test
	public void aLeftGameIsSavedAndContinuedExactly() {
		// Player 0 holds die 1 and scores category 5; player 1 then rolls and holds die 3 before
		// the pause.
		Game game = Game.open(0, 2, false).play();
		GameEngine engine = game.engine;
		game.roll();
		game.tapDie(1);
		game.tap(5);
		game.roll();
		game.tapDie(3);
		int[] rolled = faces(engine);
		// Pausing a classic game finishes the activity with result 1 and saves the game and its
		// player count.
		game.controller.pause();
		assertTrue(game.activity.isFinishing());
		assertEquals(1, shadowOf(game.activity).getResultCode());
		String saved = PreferenceStore.read(app, "QUICK_PLAY_SAVEGAME");
		assertEquals("2", PreferenceStore.read(app, "QUICK_PLAY_SAVEGAME_PLAYERS"));

		// The intent carries no player count; the activity reads it from the saved key.
		Intent resume = new Intent(app, GameActivity.class).putExtra("gameMode", 0).putExtra("continue", true);
		// Without play(), the restored engine is checked before its render thread runs a turn.
		GameEngine resumed = new Game(resume).engine;
		assertEquals(2, resumed.playerCount);
		assertEquals(1, resumed.currentPlayer);
		assertEquals(GameEngine.SELECTING_STAGE, resumed.state);
		assertArrayEquals(rolled, faces(resumed));
		assertTrue(resumed.dice[3].isKept());
		assertTrue(resumed.marked[0][5]);
		// Saving the restored engine gives the stored string back, so nothing is lost on the way.
		assertEquals(saved, resumed.saveState());

		// A player count that is not a number makes the activity start a new one-player game
		// instead.
		PreferenceStore.write(app, "QUICK_PLAY_SAVEGAME_PLAYERS", "none");
		GameEngine fresh = new Game(resume).engine;
		assertEquals(1, fresh.playerCount);
		assertEquals(GameEngine.LIVE_STAGE, fresh.state);
		assertEquals(3, fresh.rollsLeft);
	}

	@Test
	public void aOnePlayerGameEndsWithTheNameDialogAndTheHighScoreList() {
		// Starts from the menu, so the game gets the intent quick play builds and its result can
		// go back to the menu.
		YahtzeeMeActivity menu = Robolectric.buildActivity(YahtzeeMeActivity.class).setup().get();
		menu.findViewById(R.id.btn_quick_play).performClick();
		Intent started = shadowOf(menu).getNextStartedActivityForResult().intent;
		// The stored name is offered as the default in the name dialog.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("HIGHSCORE_NAME_KEY", "Ann").commit();
		Game game = new Game(started).play();
		GameEngine engine = game.engine;
		lastRound(engine);
		// One chance score now ends the game, with 150 already counted.
		engine.totals[0] = 150;
		game.roll();
		game.tap(CHANCE);
		assertEquals(GameEngine.FINAL_STAGE, engine.state);
		// Ending the game removes the saved game.
		assertFalse(PreferenceStore.hasKey(app, "QUICK_PLAY_SAVEGAME"));
		// A tap before the engine clock reaches finishAt opens no dialog.
		game.tapAt(160, 200);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		Game.waitFor(() -> engine.now >= engine.finishAt);
		game.tapAt(160, 200);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText name = dialog.findViewById(R.id.text_name);
		assertEquals("Ann", name.getText().toString());
		int total = engine.totals[0];
		assertEquals("Your score: " + total, ((TextView) dialog.findViewById(R.id.lbl_score)).getText().toString());
		name.setText("Bob");
		// The positive button finishes with result 6 and stores the typed name as the next
		// default.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(menu.getMainLooper()).idle();
		assertTrue(game.activity.isFinishing());
		assertEquals(6, shadowOf(game.activity).getResultCode());
		assertEquals("Bob", PreferenceManager.getDefaultSharedPreferences(app).getString("HIGHSCORE_NAME_KEY", null));

		// Result 6 sent back to the menu opens the high score list, with this game's total ranked
		// 1 under Bob.
		shadowOf(menu).receiveResult(started, 6, null);
		ViewGroup row = (ViewGroup) ((ViewGroup) menu.findViewById(R.id.scroll_scores)).getChildAt(1);
		assertEquals("1", ((TextView) row.findViewById(R.id.label_rank)).getText().toString());
		assertEquals(String.valueOf(total), ((TextView) row.findViewById(R.id.label_score)).getText().toString());
		assertEquals("Bob", ((TextView) row.findViewById(R.id.label_name)).getText().toString());
	}

	@Test
	public void otherEndsReturnToTheMenuWithoutAScore() {
		// Never played; the final stage is set by hand. The back key asks for confirmation, and
		// the positive button leaves with result 1.
		Game empty = Game.open(0, 1, false);
		empty.engine.state = GameEngine.FINAL_STAGE;
		assertTrue(empty.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(empty.activity.getMainLooper()).idle();
		assertTrue(empty.activity.isFinishing());
		assertEquals(1, shadowOf(empty.activity).getResultCode());

		Game cancelled = Game.open(0, 1, false);
		cancelled.engine.state = GameEngine.FINAL_STAGE;
		// A one-player finish shows the name dialog; cancelling it leaves with result 1 and saves
		// no score.
		cancelled.engine.finishGame();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.text_name)).setText("Cy");
		dialog.cancel();
		shadowOf(cancelled.activity.getMainLooper()).idle();
		assertTrue(cancelled.activity.isFinishing());
		assertEquals(1, shadowOf(cancelled.activity).getResultCode());

		Game two = Game.open(0, 2, false);
		two.engine.state = GameEngine.FINAL_STAGE;
		// A two-player game finishes at once with no dialog of its own, so the latest is still the
		// cancelled one, and the score table stays empty.
		two.engine.finishGame();
		assertTrue(two.activity.isFinishing());
		assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(0, DatabaseUtils.queryNumEntries(new ScoreDatabase(app).getReadableDatabase(), "score"));
	}

	@Test
	public void soundsPlayWhenSoundIsOn() {
		// With sound on, the engine's SoundPool records what it played: the cup and one of two
		// stop sounds on a roll, a click for a held die and the undo sound.
		Game game = Game.open(0, 1, true).play();
		ShadowSoundPool pool = shadowOf((SoundPool) Game.field(game.engine.sounds, "soundPool"));
		game.roll();
		assertTrue(pool.wasResourcePlayed(R.raw.dice_cup_rolling));
		assertTrue(pool.wasResourcePlayed(R.raw.dices_stop_1) || pool.wasResourcePlayed(R.raw.dices_stop_2));
		game.tapDie(2);
		assertTrue(pool.wasResourcePlayed(R.raw.dices_click));
		game.tap(CHANCE);
		game.tap(Game.UNDO);
		assertTrue(pool.wasResourcePlayed(R.raw.undo_oops));
	}

	@Test
	public void theSurfaceConsumesEveryKeyButBack() {
		Game game = Game.open(0, 1, false);
		// Key A is consumed by the surface, while back is not, so it reaches the activity.
		assertTrue(game.surface.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertFalse(game.surface.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
	}
}
