/*
 * Handles the confirm button of GameActivity's high score name dialog. A name that is not blank is
 * stored, and the score is then either uploaded or saved on the device, as the upload checkbox
 * chooses.
 */
package com.prinetia.yahtzme;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.flurry.android.FlurryAgent;

final class HighscoreNameDialogListener implements DialogInterface.OnClickListener {
	private GameActivity activity;
	private final EditText nameField;
	private final CheckBox uploadBox;
	
	HighscoreNameDialogListener(GameActivity activity, EditText name, CheckBox upload) {
		this.activity = activity;
		nameField = name;
		uploadBox = upload;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// An empty or all-space name counts as declining: nothing is saved and the game exits.
		if (nameField.getText().toString().trim().length() > 0) {
			// The trimmed name is kept on the activity and also in the default shared preferences
			// under HIGHSCORE_NAME_KEY; commit writes it synchronously.
			activity.playerName = nameField.getText().toString().trim();
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit();
			editor.putString("HIGHSCORE_NAME_KEY", activity.playerName);
			editor.commit();
			
			dialog.dismiss();
			
			// finishWithUploadResult is called before either the upload or the local save starts.
			activity.finishWithUploadResult();
			// Each branch logs its own analytics event before starting its save path.
			if (uploadBox.isChecked()) {
				FlurryAgent.logEvent("GAME_HIGHSCORE_UPLOAD");
				
				activity.startScoreUpload();
			} else {
				FlurryAgent.logEvent("GAME_HIGHSCORE_NO_UPLOAD");
				
				activity.saveHighScoreLocally();
			}
		} else {
			dialog.dismiss();
			
			activity.exit();
		}
	}
}
