package com.prinetia.yahtzme;

import android.view.View;

final class ResetClickListener implements View.OnClickListener {
	private YahtzeeMeActivity activity;

	ResetClickListener(YahtzeeMeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Reset only returns to the main menu; no game state changes here.
		activity.showMainMenu();
	}
}
