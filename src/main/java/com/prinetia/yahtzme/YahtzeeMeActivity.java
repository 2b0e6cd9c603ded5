/*
 * Runs all the game's menus in one activity by swapping layouts. The show methods and the
 * screen-opening listeners call setContentView, then setupScreen with a screen number to bind that
 * layout's views and attach listeners, and they store the number in currentScreen for the Back
 * key. The listener classes share state through package-private fields: gameVariant, playerCount
 * and soundOn feed the intent that starts GameActivity, and the high score loaders use
 * scoresContainer and progressDialog. Games come back through onActivityResult with request code
 * 16.
 */
package com.prinetia.yahtzme;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.prinetia.yahtzme.db.ScoreDatabase;
import com.prinetia.yahtzme.db.ScoreRecord;
import com.prinetia.yahtzme.game.storage.PreferenceStore;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Main menu for YahtzeeMe!
 */
public class YahtzeeMeActivity extends Activity {
	
	/**
	 * setupScreen rebinds these view references whenever their layout is shown, so each one points
	 * at the views of the last layout that bound it.
	 */
	private Button quickPlayButton;
	private Button customPlayButton;
	private Button highscoresButton;
	private Button extrasButton;
	private Button exitButton;
	private ImageView soundButton;
	
	private Button startGameButton;
	private TextView gameModeLabel;
	/**
	 * gameModeButton and playersButton are package-private so the custom screen listeners can set
	 * their text directly.
	 */
	TextView gameModeButton;
	private TextView playersLabel;
	TextView playersButton;
	
	private Button rulesButton;
	private Button gameModesButton;
	/**
	 * backButton is shared by screens 3, 4, 5 and 7 and holds whichever of them was bound last.
	 */
	private Button backButton;
	
	private TextView htmlView;
	
	private RadioButton localScoresRadio;
	private RadioButton worldScoresRadio;
	private RadioButton monthScoresRadio;
	private RadioButton weekScoresRadio;
	/**
	 * HighscoreListUpdater fills this container; progressDialog is assigned only for online loads,
	 * and that updater dismisses it.
	 */
	LinearLayout scoresContainer;
	ProgressDialog progressDialog;
	
	private Button continueButton;
	private Button newGameButton;
	
	/**
	 * 0 is classic and 1 is duplicate; the custom screen listeners keep duplicate at 2 to 4
	 * players and classic at 1 to 4.
	 */
	int gameVariant;
	int playerCount;
	/**
	 * Read from preferences in onCreate and passed to each game as the sound extra.
	 */
	boolean soundOn;
	
	/**
	 * The number of the screen last shown; onKeyDown picks the Back target from it.
	 */
	int currentScreen;
	
	/**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	// With no stored key, sound defaults to on. A stored "1" turns it on and any other value
    	// turns it off, while a null value leaves soundOn false.
    	if (PreferenceStore.hasKey(this.getApplicationContext(), "SOUND_ON_OFF_KEY")) {
    		String soundStatus = PreferenceStore.getString(this.getApplicationContext(), "SOUND_ON_OFF_KEY");
    		if (soundStatus != null) {
    			soundOn = soundStatus.equals("1");
    		}
    	} else {
    		soundOn = true;
    	}
    	
    	// Makes the hardware volume keys adjust the music stream while this activity is in front.
    	this.setVolumeControlStream(android.media.AudioManager.STREAM_MUSIC);
    	
    	showMainMenu();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	switch (requestCode) {
	    	case 16: { // returning from the game screen
	    		// Any other result code leaves the current screen as it was.
	    		switch (resultCode) {
		    		case 1: {
		    			showMainMenu();
		    			break;
		    		}
					case 6: {
						showHighscores();
						break;
					}
	    		}
	    		break;
	    	}
	    	default:
	    		super.onActivityResult(requestCode, resultCode, data);
    	}
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		// Back goes to the main menu from custom play, extras, high scores and continue, and
    		// to extras from rules and game modes; on the main menu it falls through to the
    		// default handling, which finishes the activity.
    		if (currentScreen == 3||currentScreen == 2||currentScreen == 6||currentScreen == 7) {
	    		showMainMenu();
	    		return true;
    		} else if(currentScreen == 5||currentScreen == 4) {
    			showExtras();
    			return true;
    		}
    	}
    	
    	return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	
    	FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    	
    	// forceMenu defaults to 1, which does nothing, and 6 opens the high scores. onStart runs
    	// on every return to the foreground and getIntent keeps returning the same intent, so the
    	// extra takes effect each time.
    	int targetScreen = this.getIntent().getIntExtra("forceMenu", 1);
    	switch (targetScreen) {
    		case 6: {
    			showHighscores();
    			break;
    		}
    	}
    }
    
    @Override
    protected void onStop() {
    	
    	// Ends the analytics session begun in onStart before the activity stops.
    	FlurryAgent.onEndSession(this);
    	
    	super.onStop();
    }
    
    final void showMainMenu() {
    	setContentView(R.layout.screen_main);
    	setupScreen(1);
    	// updateSoundIcon must come after setupScreen(1), which binds soundButton to this layout's
    	// icon.
    	updateSoundIcon();
    	
    	currentScreen = 1;
    }
    
    final void updateSoundIcon() {
    	// Acts on whichever sound icon the last setupScreen(1) or setupScreen(7) bound.
    	if (soundOn) {
    		soundButton.setImageResource(R.drawable.menu_sound_on);
    	} else {
    		soundButton.setImageResource(R.drawable.menu_sound_off);
    	}
    }
    
    /**
     * The continue screen's New game: a fresh game that drops the saved one, started as the
     * custom screen's Start game does.
     */
    static void startGame(YahtzeeMeActivity activity, int mode, int players) {
    	activity.gameVariant = mode;
    	activity.playerCount = players;
    	// The listener reads only these fields and the activity, so the null view is never used.
    	new StartGameClickListener(activity).onClick(null);
    }
    
    /**
     * The continue screen's sound icon toggles sound as the main menu's does.
     */
    static void toggleSound(YahtzeeMeActivity activity) {
    	// The listener never reads its view argument.
    	new SoundToggleListener(activity).onClick(null);
    }
    
    final void showExtras() {
    	setContentView(R.layout.screen_extras);
    	setupScreen(3);
    	
    	currentScreen = 3;
    }
    
    final void showHighscores() {
    	setContentView(R.layout.screen_highscores);
    	FlurryAgent.logEvent("MENU_HIGHSCORES");
    	setupScreen(6);
    	
    	currentScreen = 6;
    	// Local scores load first and are read synchronously from the database before this
    	// returns.
    	loadHighscores(0);
    }
    
    final void loadHighscores(int mode) {
    	if (mode == 0) { //local scores
    		FlurryAgent.logEvent("MENU_HIGHSCORES_LOCAL");
    		ArrayList scores = new ArrayList();
    		ScoreDatabase db = new ScoreDatabase(getApplicationContext());
    		SQLiteDatabase readDb = db.getReadableDatabase();
    		// Rows come highest score first and ranks are positions, so equal scores get
    		// consecutive ranks in query order: scores 200, 150, 150 give ranks 1, 2, 3.
    		Cursor cursor = readDb.rawQuery("SELECT name, score, yahtzs FROM score ORDER BY score DESC", null);
    		// The activity takes over the cursor's lifecycle, so the cursor is not closed here.
    		startManagingCursor(cursor);
    		
    		int position = 1;
    		// On an empty table moveToFirst fails and isAfterLast is already true, so the list
    		// stays empty and only the header shows.
    		cursor.moveToFirst();
    		while (!cursor.isAfterLast()) {
    			ScoreRecord record = new ScoreRecord();
    			record.setId(position++);
    			record.setName(cursor.getString(0));
    			record.setScore(cursor.getInt(1));
    			record.setYahtzs(cursor.getInt(2));
    			scores.add(record);
    			cursor.moveToNext();
    		}
    		db.close();
    		
    		displayScores(scores);
    	} else {
    		// 10: world, 11: month, 12: week
    		if (mode == 10) {
    			FlurryAgent.logEvent("MENU_HIGHSCORES_WORLD");
    		} else if (mode == 11) {
    			FlurryAgent.logEvent("MENU_HIGHSCORES_MONTH");
    		} else if (mode == 12) {
    			FlurryAgent.logEvent("MENU_HIGHSCORES_WEEK");
    		}
    		
			// The dialog is indeterminate and stays up until HighscoreListUpdater dismisses it; a
			// mode outside 10 to 12 logs no event but is still fetched.
			progressDialog = ProgressDialog.show(this, getString(R.string.menu_loading), getString(R.string.menu_loading_text), true);
			// The request runs off the UI thread, and ScoreFetcher calls displayScores from that
			// thread.
			new Thread(new ScoreFetcher(this, mode)).start();
    	}
    }
    
    void displayScores(ArrayList records) {
    	// Can be called from any thread, because the list is rebuilt through runOnUiThread, which
    	// runs it at once when already on the UI thread.
    	runOnUiThread(new HighscoreListUpdater(this, records));
    }
    
    final void setupScreen(int screenType) {
    	// Each case expects the matching layout to be set first, since views are looked up in the
    	// current content and a missing id returns null.
    	switch (screenType) {
    		case 1: { // main menu
    			quickPlayButton = (Button) findViewById(R.id.btn_quick_play);
    	    	customPlayButton = (Button) findViewById(R.id.btn_custom_play);
    	    	highscoresButton = (Button) findViewById(R.id.btn_highscores);
    	    	extrasButton = (Button) findViewById(R.id.btn_extras);
    	    	exitButton = (Button) findViewById(R.id.btn_exit);
    	    	soundButton = (ImageView) findViewById(R.id.btn_sound);
    	    	
    	    	quickPlayButton.setOnClickListener(new QuickPlayClickListener(this));
    	    	customPlayButton.setOnClickListener(new CustomPlayClickListener(this));
    	    	extrasButton.setOnClickListener(new ExtrasClickListener(this));
    	    	highscoresButton.setOnClickListener(new HighscoresClickListener(this));
    	    	exitButton.setOnClickListener(new ExitClickListener(this));
    	    	soundButton.setOnClickListener(new SoundToggleListener(this));
    			break;
    		}
    		
    		case 2: { // custom play
    			startGameButton = (Button) findViewById(R.id.btn_start_game);
    			gameModeLabel = (TextView) findViewById(R.id.label_game_mode);
    			gameModeButton = (TextView) findViewById(R.id.label_game_mode_button);
    			playersLabel = (TextView) findViewById(R.id.label_players);
    			playersButton = (TextView) findViewById(R.id.label_players_button);
    			
    			startGameButton.setOnClickListener(new StartGameClickListener(this));
    			gameModeLabel.setOnClickListener(new GameModeLabelListener(this));
    			gameModeButton.setOnClickListener(new GameModeButtonListener(this));
    			playersLabel.setOnClickListener(new PlayersLabelClickListener(this));
    			playersButton.setOnClickListener(new PlayersCountClickListener(this));
    			break;
    		}
    		
    		case 3: { // extras
    			rulesButton = (Button) findViewById(R.id.btn_rules);
    			gameModesButton = (Button) findViewById(R.id.btn_game_modes);
    			backButton = (Button) findViewById(R.id.btn_back);
    			
    			rulesButton.setOnClickListener(new RulesClickListener(this));
    			gameModesButton.setOnClickListener(new GameModesClickListener(this));
    			backButton.setOnClickListener(new ExtrasBackClickListener(this));
    			break;
    		}
    		
    		case 4: { // rules
    			htmlView = (TextView) findViewById(R.id.v_html);
    			backButton = (Button) findViewById(R.id.btn_back);
    			
    			// Rules and game modes share one layout and differ only in their asset and Back
    			// listener.
    			backButton.setOnClickListener(new RulesBackClickListener(this));
    			loadHtml(htmlView, "rules.html");
    			break;
    		}
    		
    		case 5: { // game modes
    			htmlView = (TextView) findViewById(R.id.v_html);
    			backButton = (Button) findViewById(R.id.btn_back);
    			
    			backButton.setOnClickListener(new GameModesBackClickListener(this));
    			loadHtml(htmlView, "game_modes.html");
    			break;
    		}
    		
    		case 6: { // high scores
    			scoresContainer = (LinearLayout) findViewById(R.id.scroll_scores);
    			localScoresRadio = (RadioButton) findViewById(R.id.btn_scores_local);
    			worldScoresRadio = (RadioButton) findViewById(R.id.btn_scores_world);
    			monthScoresRadio = (RadioButton) findViewById(R.id.btn_scores_month);
    			weekScoresRadio = (RadioButton) findViewById(R.id.btn_scores_week);
    			
    			// Only a change to checked loads anything; attaching a listener does not fire it,
    			// so showHighscores loads the local scores itself.
    			worldScoresRadio.setOnCheckedChangeListener(new WorldScoresListener(this));
    			monthScoresRadio.setOnCheckedChangeListener(new MonthScoresListener(this));
    			weekScoresRadio.setOnCheckedChangeListener(new WeekScoresListener(this));
    			localScoresRadio.setOnCheckedChangeListener(new LocalScoresListener(this));
    			break;
    		}
    		
    		case 7: { // continue saved game
    			continueButton = (Button) findViewById(R.id.btn_continue);
    			newGameButton = (Button) findViewById(R.id.btn_new_game);
    			backButton = (Button) findViewById(R.id.btn_back);
    			// Rebinding soundButton here points updateSoundIcon and toggleSound at this
    			// screen's icon.
    			soundButton = (ImageView) findViewById(R.id.btn_sound);
    			
    			continueButton.setOnClickListener(new ContinueClickListener(this));
    			newGameButton.setOnClickListener(new NewGameClickListener(this));
    			backButton.setOnClickListener(new ContinueBackClickListener(this));
    			soundButton.setOnClickListener(new ContinueSoundClickListener(this));
    			break;
    		}
    	}
    }
    
    private void loadHtml(TextView textView, String filePath) {
		String html = "";
		try {
			// Reads the named file from the assets' html folder, with the buffer sized by
			// available() and filled by a single read.
			InputStream input = getAssets().open("html/" + filePath);
			int size = input.available();
			byte[] buffer = new byte[size];
			input.read(buffer);
			input.close();
			// Decoded with the platform default charset; on any exception html stays empty, so the
			// view is set to empty text.
			html = new String(buffer);
		} catch (Exception ex) {
			
		}
		
		textView.setText(Html.fromHtml(html));
	}
}
