package com.prinetia.yahtzme;

import android.view.View;

final class NewGameClickListener implements View.OnClickListener {
	private YahtzeeMeActivity activity;

	NewGameClickListener(YahtzeeMeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// New game starts a classic game for one player.
		YahtzeeMeActivity.startGame(activity, 0, 1);
	}
}
