/*
 * Hosts one game: onCreate reads the launch extras, can restore a saved quick-play game from
 * preferences, and builds the GameEngine and GameSurfaceView under a bottom ad banner. onPause
 * stops rendering; a mode-0 game still in play is written to preferences and the activity
 * finishes, and onResume restarts drawing for a game that stays. At game end, showHighScoreDialog
 * stores the score and yahtzees in fields that the dialog listeners, the upload thread and the
 * local save share. startScoreUpload runs UploadScoreTask on a new thread, and uploadScore posts
 * LocalSaveRunnable back to the UI thread.
 */
package com.prinetia.yahtzme;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.prinetia.yahtzme.core.GameEngine;
import com.prinetia.yahtzme.db.ScoreDatabase;
import com.prinetia.yahtzme.db.ScoreRecord;
import com.prinetia.yahtzme.game.storage.PreferenceStore;
import com.prinetia.yahtzme.surfaces.GameSurfaceView;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.bravotra.sdk.BravoTraView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class GameActivity extends Activity {

	/**
	 * Both are created in onCreate and used by every later lifecycle method; onDestroy releases
	 * the engine without a null check, so it relies on onCreate having run.
	 */
	private GameSurfaceView surfaceView = null;
	private GameEngine gameController = null;

	private BravoTraView bravoTraView = null;
	private AdView adView = null;

	/**
	 * Only mode 0 is saved and finished in onPause.
	 */
	private int gameMode;
	private boolean continueGame;
	private int numPlayers;
	private boolean soundEnabled;
	/** Set by onPause, so that onResume starts drawing again for a game that stays. */
	private boolean renderingStopped;
	
	/**
	 * Package-private, so same-package helper classes can read and set these values between the
	 * dialog and the upload or local save.
	 */
	String playerName;
	int score;
	int yahtzees;
	ProgressDialog progressDialog;
	
	
	/**
	 * Reads the default shared preferences and returns an empty string when the key is absent.
	 */
	private String getPreference(final String key) {
		return PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext()).getString(key, "");
	}

	/**
	 * Dismisses any showing progress dialog before finishing, and reports result 6 rather than the
	 * 1 that finishWithResult sets.
	 */
	void finishWithUploadResult() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		this.setResult(6);
		this.finish();
	}

	/**
	 * Runs on a background thread started by startScoreUpload. Any failure is swallowed, and
	 * LocalSaveRunnable is posted to the UI thread whether the upload worked or not.
	 */
	void uploadScore(String url) {
		try {
			JSONObject json = new JSONObject();
			json.put("s", this.score);
			json.put("n", this.playerName);
			json.put("y", this.yahtzees);
			json.put("d", "");
			// The form body is one field, "d", holding the URL-encoded JSON of score, name and
			// yahtzees.
			String body = "d=" + URLEncoder.encode(json.toString(), "UTF-8");

			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setUseCaches(false);
			connection.setDoOutput(true);
			connection.setDoInput(true);
			// Connecting and reading may each wait up to 30 seconds before a timeout exception,
			// which the catch below absorbs.
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			connection.setRequestMethod("POST");
			connection.connect();

			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes());
			out.flush();
			out.close();

			// For an error status, getInputStream throws, which the catch absorbs. Otherwise the
			// body is read in chunks of up to 256 bytes until read returns -1.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream response = new ByteArrayOutputStream();
			byte[] buffer = new byte[256];
			while (true) {
				int read = in.read(buffer, 0, 256);
				if (read == -1) {
					break;
				}
				response.write(buffer, 0, read);
			}
			in.close();
			response.flush();
			response.toByteArray();
			response.close();
		} catch (Exception e) {
			// upload failures are ignored
		}
		// Outside the try, so the local save is posted on success and on failure alike.
		runOnUiThread(new LocalSaveRunnable(this));
	}

	/**
	 * Copies the three shared fields into a new ScoreRecord and hands it to ScoreDatabase; it must
	 * run after those fields are set.
	 */
	void saveHighScoreLocally() {
		ScoreDatabase store = new ScoreDatabase(getApplicationContext());
		ScoreRecord entry = new ScoreRecord();
		entry.setName(this.playerName);
		entry.setYahtzs(this.yahtzees);
		entry.setScore(this.score);
		store.insertScore(entry);
	}

	void startScoreUpload() {
		// ProgressDialog.show needs the UI thread; the dialog is indeterminate and stays up until
		// a finish method dismisses it.
		progressDialog = ProgressDialog.show(this, getString(R.string.menu_loading),
				getString(R.string.menu_scores_uploading), true);
		new Thread(new UploadScoreTask(this)).start();
	}

	public final void exit() {
		// Ends with result 1, as a normal finish.
		finishWithResult();
	}

	private void finishWithResult() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		this.setResult(1);
		this.finish();
	}
	
	/**
	 * Keeps score and yahtzees in fields so the upload and local save can use them after the dialog
	 * closes.
	 */
	public final void showHighScoreDialog(int score, int yahtzees) {
		this.score = score;
		this.yahtzees = yahtzees;
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		
		String scoreQuestion = getString(R.string.menu_scores_question_score)
				+ " " + this.score;

		View scoreDialog = getLayoutInflater().inflate(R.layout.screen_highscores_dialog, null);
		EditText name = (EditText) scoreDialog.findViewById(R.id.text_name);

		TextView scoreTxt = (TextView) scoreDialog.findViewById(R.id.lbl_score);
		
		CheckBox chkUpload = (CheckBox) scoreDialog.findViewById(R.id.chk_upload);
		
		// A stored name is trimmed and placed in the field with the cursor at its end, so the
		// player can keep it or edit it.
		if (getPreference("HIGHSCORE_NAME_KEY") != null && getPreference("HIGHSCORE_NAME_KEY").length() > 0) {
			name.setText(getPreference("HIGHSCORE_NAME_KEY").trim());
			name.setSelection(name.length());
		}
		
		scoreTxt.setText(scoreQuestion);
		
		// OK goes to HighscoreNameDialogListener with the name field and the upload checkbox;
		// dismissing the dialog with back goes to NoUploadCancelListener.
		dialog.setTitle(R.string.menu_scores_question_title)
				.setPositiveButton(R.string.menu_scores_question_ok, new HighscoreNameDialogListener(this, name, chkUpload))
				.setOnCancelListener(new NoUploadCancelListener(this)).setView(scoreDialog);
		

		AlertDialog alert = dialog.create();
		alert.show();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String savedgame = null;

		// Result 1 is set first, so a finish that sets no other result still reports 1.
		this.setResult(1);

		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		Intent myIntent = getIntent();
		this.gameMode = myIntent.getIntExtra("gameMode", 0);
		this.continueGame = myIntent.getBooleanExtra("continue", false);

		this.numPlayers = myIntent.getIntExtra("numPlayers", 1);
		this.soundEnabled = myIntent.getBooleanExtra("sound", false);

		// If the saved player count is missing or not a number, parseInt throws and continueGame
		// falls back to false. numPlayers changes only when both reads succeed: a stored "3" makes
		// it 3.
		if (this.continueGame) {
			try {
				int savedPlayers = Integer.parseInt(PreferenceStore.read(getApplicationContext(),
						"QUICK_PLAY_SAVEGAME_PLAYERS"));
				savedgame = PreferenceStore.read(getApplicationContext(),
						"QUICK_PLAY_SAVEGAME");
				this.numPlayers = savedPlayers;
			} catch (Exception e) {
				this.continueGame = false;
			}
		}
		
		
		surfaceView = new GameSurfaceView(this);
		gameController = new GameEngine(this, surfaceView);
		
		// The engine is started and reset before rendering begins; a saved game is loaded only at
		// the end of onCreate, after the reset.
		gameController.start(gameMode, numPlayers, soundEnabled);
		gameController.reset();
		// Asks the runtime for a garbage collection after the engine is set up.
		Runtime.getRuntime().gc();

		RelativeLayout rl = new RelativeLayout(this);
		setContentView(rl);

		// Rendering starts here, so onResume restarts it only after onPause has stopped it.
		surfaceView.startRendering(gameController);
		surfaceView.runOnRenderThread(gameController);

		rl.addView(surfaceView);

		adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		AdRequest adRequest = new AdRequest();
		adRequest.setTesting(false);
		adView.loadAd(adRequest);
		// The banner fills the width, wraps its height and is pinned to the bottom, drawn over the
		// surface view.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		rl.addView(adView, lp);
		

		if (continueGame && savedgame != null) {
			gameController.loadState(savedgame);
		}

	}

	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.stopLoading();
		}
		gameController.release();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on a finished game is consumed and handed to finishGame; at any other time back
		// keeps its default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && gameController != null
				&& gameController.isGameOver()) {
			gameController.finishGame();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		surfaceView.stopRendering();
		renderingStopped = true;
		// Saves only when the engine exists, a game is in play and gameMode is 0; the player count
		// is stored too, so that onCreate can restore it.
		boolean saved = gameController != null && gameController.isPlaying()
				&& gameMode == 0;
		if (saved) {
			String state = gameController.saveState();

			PreferenceStore.write(getApplicationContext(),
					"QUICK_PLAY_SAVEGAME", state);
			PreferenceStore.write(getApplicationContext(),
					"QUICK_PLAY_SAVEGAME_PLAYERS", String.valueOf(numPlayers));
		}

		if (bravoTraView != null) {
			bravoTraView.c();
		}
		// Only a game saved above ends here, for Continue to restore; any other game stays.
		if (saved) {
			finishWithResult();
		}

		super.onPause();
	}
	
	@Override
	protected void onResume() {
		if (bravoTraView != null)
		{
			bravoTraView.d();	
		}
		// The flag is cleared before restarting, so each pause causes exactly one restart here.
		if (renderingStopped) {
			renderingStopped = false;
			surfaceView.startRendering(gameController);
			surfaceView.runOnRenderThread(gameController);
		}
		super.onResume();
	}

	@Override
	protected void onStart() {

		// Opens the analytics session that onStop closes with onEndSession.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		FlurryAgent.onEndSession(this);
		super.onStop();
	}
}
