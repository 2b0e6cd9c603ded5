/*
 * When the high score dialog is cancelled, logs a no-upload event, dismisses the dialog and calls
 * exit, as a blank name does.
 */
package com.prinetia.yahtzme;

import android.content.DialogInterface;

import com.flurry.android.FlurryAgent;

final class NoUploadCancelListener implements DialogInterface.OnCancelListener {
	private GameActivity activity;
	
	NoUploadCancelListener(GameActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		FlurryAgent.logEvent("GAME_HIGHSCORE_NO_UPLOAD");
		
		dialog.dismiss();
		activity.exit();
	}
}
