/*
 * Drives YahtzeeMeActivity under Robolectric by clicking its views and sending the back key, then
 * checks which screen is shown, what sits in preferences and which intent starts GameActivity.
 * Preferences outlive an activity within a test, so start() builds a fresh menu that reads back
 * what an earlier one stored. Each click also checks the screen: a button missing from the current
 * layout makes findViewById return null and the click throw. gameStarted consumes the next started
 * intent, so each game start is checked once.
 */
package com.prinetia.yahtzme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinetia.yahtzme.db.ScoreDatabase;
import com.prinetia.yahtzme.db.ScoreRecord;
import com.prinetia.yahtzme.game.storage.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * The menu screens, clicked through YahtzeeMeActivity as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	/**
	 * The application context reaches the same default preferences the activity uses.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	private static YahtzeeMeActivity start() {
		// setup() runs the lifecycle through resume and makes the window visible, so the main menu
		// is laid out before the first click.
		return Robolectric.buildActivity(YahtzeeMeActivity.class).setup().get();
	}

	private static void click(YahtzeeMeActivity menu, int id) {
		menu.findViewById(id).performClick();
	}

	private static String text(YahtzeeMeActivity menu, int id) {
		return ((TextView) menu.findViewById(id)).getText().toString();
	}

	private static int soundIcon(YahtzeeMeActivity menu) {
		// Compares the resource id the drawable was created from, not its pixels.
		return shadowOf(((ImageView) menu.findViewById(R.id.btn_sound)).getDrawable()).getCreatedFromResId();
	}

	private static Intent gameStarted(YahtzeeMeActivity menu) {
		// Takes the intent off the shadow's queue, so a second call sees the next start, or null
		// when there is none.
		IntentForResult started = shadowOf(menu).getNextStartedActivityForResult();
		// Every game start from the menu is expected to use request code 16 and to target
		// GameActivity.
		assertEquals(16, started.requestCode);
		assertEquals(GameActivity.class.getName(), started.intent.getComponent().getClassName());
		return started.intent;
	}

	private void saveGame() {
		// The menu tests only check whether these keys exist, never what they hold.
		PreferenceStore.putString(app, "QUICK_PLAY_SAVEGAME", "saved");
		PreferenceStore.putString(app, "QUICK_PLAY_SAVEGAME_PLAYERS", "1");
	}

	private static void back(YahtzeeMeActivity menu) {
		// True means the activity handled back itself instead of leaving it to the default finish.
		assertTrue(menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
	}

	@Test
	public void soundIconTogglesStoresAndIsReadBack() {
		YahtzeeMeActivity menu = start();
		assertEquals(R.drawable.menu_sound_on, soundIcon(menu));
		// One click flips the icon to off and stores "0".
		click(menu, R.id.btn_sound);
		assertEquals(R.drawable.menu_sound_off, soundIcon(menu));
		assertEquals("0", PreferenceStore.getString(app, "SOUND_ON_OFF_KEY"));

		// A new menu reads the stored "0", and quick play then passes sound false to the game.
		menu = start();
		assertEquals(R.drawable.menu_sound_off, soundIcon(menu));
		click(menu, R.id.btn_quick_play);
		assertFalse(gameStarted(menu).getBooleanExtra("sound", true));
		// A second click stores "1", and a fresh menu shows the on icon.
		click(menu, R.id.btn_sound);
		assertEquals("1", PreferenceStore.getString(app, "SOUND_ON_OFF_KEY"));
		assertEquals(R.drawable.menu_sound_on, soundIcon(start()));

		// A stored value that is neither "0" nor "1", here "yes", gives soundOn false.
		PreferenceStore.putString(app, "SOUND_ON_OFF_KEY", "yes");
		assertFalse(start().soundOn);
	}

	@Test
	public void quickPlayStartsOnePlayerClassicOrShowsContinue() {
		YahtzeeMeActivity menu = start();
		click(menu, R.id.btn_quick_play);
		Intent game = gameStarted(menu);
		// With no saved game, quick play starts mode 0 with one player and sound on.
		assertEquals(0, game.getIntExtra("gameMode", -1));
		assertEquals(1, game.getIntExtra("numPlayers", -1));
		assertTrue(game.getBooleanExtra("sound", false));

		// The same menu instance now finds the saved game at click time: it starts nothing and
		// shows the continue screen instead.
		saveGame();
		click(menu, R.id.btn_quick_play);
		assertNull(shadowOf(menu).getNextStartedActivityForResult());
		assertNotNull(menu.findViewById(R.id.btn_continue));
	}

	@Test
	public void continueScreenButtons() {
		saveGame();
		YahtzeeMeActivity menu = start();
		click(menu, R.id.btn_quick_play);
		// Back leaves the saved game in place, so quick play opens the continue screen again.
		click(menu, R.id.btn_back);
		assertNotNull(menu.findViewById(R.id.btn_quick_play));

		click(menu, R.id.btn_quick_play);
		// The continue screen's sound button writes the same key as the main menu's.
		click(menu, R.id.btn_sound);
		assertEquals(R.drawable.menu_sound_off, soundIcon(menu));
		assertEquals("0", PreferenceStore.getString(app, "SOUND_ON_OFF_KEY"));

		// Continue passes continue true, mode 0 and the sound off set just before, and keeps the
		// saved game.
		click(menu, R.id.btn_continue);
		Intent resumed = gameStarted(menu);
		assertTrue(resumed.getBooleanExtra("continue", false));
		assertEquals(0, resumed.getIntExtra("gameMode", -1));
		assertFalse(resumed.getBooleanExtra("sound", true));
		assertTrue(PreferenceStore.hasKey(app, "QUICK_PLAY_SAVEGAME"));

		// New game starts a one-player classic game without continue and removes both savegame
		// keys.
		click(menu, R.id.btn_new_game);
		Intent fresh = gameStarted(menu);
		assertFalse(fresh.getBooleanExtra("continue", false));
		assertEquals(0, fresh.getIntExtra("gameMode", -1));
		assertEquals(1, fresh.getIntExtra("numPlayers", -1));
		assertFalse(PreferenceStore.hasKey(app, "QUICK_PLAY_SAVEGAME"));
		assertFalse(PreferenceStore.hasKey(app, "QUICK_PLAY_SAVEGAME_PLAYERS"));
	}

	@Test
	public void customPlayTogglesModeCyclesPlayersAndStarts() {
		YahtzeeMeActivity menu = start();
		click(menu, R.id.btn_custom_play);
		assertEquals("Classic", text(menu, R.id.label_game_mode_button));
		StringBuilder counts = new StringBuilder(text(menu, R.id.label_players_button));
		// Clicks alternate between the count button and its label. Both advance the count, which
		// wraps from 4 to 1, so the texts read 1,2,3,4,1.
		for (int i = 0; i < 4; i++) {
			click(menu, i % 2 == 0 ? R.id.label_players_button : R.id.label_players);
			counts.append(text(menu, R.id.label_players_button));
		}
		assertEquals("12341", counts.toString());

		// Duplicate raises the count to 2 and then cycles 2,3,4,2, so a duplicate game never has
		// one player.
		click(menu, R.id.label_game_mode_button);
		assertEquals("Duplicate", text(menu, R.id.label_game_mode_button));
		counts = new StringBuilder(text(menu, R.id.label_players_button));
		for (int i = 0; i < 3; i++) {
			click(menu, R.id.label_players_button);
			counts.append(text(menu, R.id.label_players_button));
		}
		assertEquals("2342", counts.toString());
		// One more click leaves three players for the start.
		click(menu, R.id.label_players_button);

		// Starting a duplicate game leaves the saved quick play game in place.
		saveGame();
		click(menu, R.id.btn_start_game);
		Intent game = gameStarted(menu);
		assertEquals(1, game.getIntExtra("gameMode", -1));
		assertEquals(3, game.getIntExtra("numPlayers", -1));
		assertTrue(PreferenceStore.hasKey(app, "QUICK_PLAY_SAVEGAME"));

		// The mode label toggles back to Classic and keeps the three players; starting a classic
		// game then removes the saved game.
		click(menu, R.id.label_game_mode);
		assertEquals("Classic", text(menu, R.id.label_game_mode_button));
		assertEquals("3", text(menu, R.id.label_players_button));
		click(menu, R.id.btn_start_game);
		assertEquals(0, gameStarted(menu).getIntExtra("gameMode", -1));
		assertFalse(PreferenceStore.hasKey(app, "QUICK_PLAY_SAVEGAME"));
	}

	@Test
	public void extrasPagesAndBackKey() {
		YahtzeeMeActivity menu = start();
		click(menu, R.id.btn_extras);
		click(menu, R.id.btn_rules);
		// Each extras page fills v_html, and the check looks for one sentence from that page.
		assertTrue(text(menu, R.id.v_html).contains("Full house: three of one face and two of another, 25 points."));
		click(menu, R.id.btn_back);
		click(menu, R.id.btn_game_modes);
		assertTrue(text(menu, R.id.v_html).contains("every player of a round gets the same values"));
		// The back key on a page returns to the extras screen, as the page's own back button does.
		back(menu);
		click(menu, R.id.btn_rules);
		back(menu);
		assertNotNull(menu.findViewById(R.id.btn_game_modes));
		click(menu, R.id.btn_back);
		assertNotNull(menu.findViewById(R.id.btn_quick_play));

		saveGame();
		// From each screen the back key reaches the main menu. With a saved game in place, quick
		// play opens the continue screen, and that path is checked too.
		for (int screen : new int[] {R.id.btn_extras, R.id.btn_custom_play, R.id.btn_highscores, R.id.btn_quick_play}) {
			click(menu, screen);
			back(menu);
			assertNotNull(menu.findViewById(R.id.btn_quick_play));
		}
	}

	@Test
	public void localHighScoresBestFirst() {
		YahtzeeMeActivity menu = start();
		click(menu, R.id.btn_highscores);
		ViewGroup list = menu.findViewById(R.id.scroll_scores);
		// With no scores, the list holds only its first child, the header; score rows start at
		// index 1.
		assertEquals(1, list.getChildCount());

		// Rows go straight into the database, so only reopening the screen shows them.
		ScoreDatabase db = new ScoreDatabase(app);
		String[] names = {"Ann", "Bob", "Cy"};
		int[] scores = {120, 250, 80};
		for (int i = 0; i < names.length; i++) {
			ScoreRecord record = new ScoreRecord();
			record.setName(names[i]);
			record.setScore(scores[i]);
			record.setYahtzs(i);
			db.insertScore(record);
		}
		back(menu);
		click(menu, R.id.btn_highscores);
		// Runs what is queued on the main looper, so the reloaded rows are in place before
		// counting.
		shadowOf(menu.getMainLooper()).idle();
		list = menu.findViewById(R.id.scroll_scores);
		assertEquals(4, list.getChildCount());
		StringBuilder rows = new StringBuilder();
		for (int i = 1; i < list.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) list.getChildAt(i);
			for (int id : new int[] {R.id.label_rank, R.id.label_score, R.id.label_name, R.id.label_yahtzees}) {
				rows.append(((TextView) row.findViewById(id)).getText()).append(' ');
			}
		}
		// Sorted by score, best first, with ranks from 1: 250 Bob, 120 Ann, 80 Cy. The last column
		// is the yahtzee count set from the loop index.
		assertEquals("1 250 Bob 1 2 120 Ann 0 3 80 Cy 2 ", rows.toString());
	}

	@Test
	public void exitAndGameResults() {
		YahtzeeMeActivity menu = start();
		click(menu, R.id.btn_quick_play);
		Intent game = gameStarted(menu);
		// After result 6 the high score list is shown and after 0 it is still there, while result
		// 1 brings the main menu back.
		shadowOf(menu).receiveResult(game, 6, null);
		assertNotNull(menu.findViewById(R.id.scroll_scores));
		shadowOf(menu).receiveResult(game, 0, null);
		assertNotNull(menu.findViewById(R.id.scroll_scores));
		shadowOf(menu).receiveResult(game, 1, null);
		assertNotNull(menu.findViewById(R.id.btn_quick_play));

		click(menu, R.id.btn_exit);
		assertTrue(menu.isFinishing());
	}
}
