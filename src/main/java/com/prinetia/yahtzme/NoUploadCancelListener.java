package com.prinetia.yahtzme;

import android.content.DialogInterface;

import com.flurry.android.u;

final class NoUploadCancelListener implements DialogInterface.OnCancelListener {
	private GameActivity activity;
	
	NoUploadCancelListener(GameActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		u.a("GAME_HIGHSCORE_NO_UPLOAD");
		
		dialog.dismiss();
		activity.exit();
	}
}
