package com.prinetia.yahtzme;

import android.view.View;

final class RollClickListener implements View.OnClickListener {
	private YahtzeeMeActivity activity;

	RollClickListener(YahtzeeMeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Every click starts a game with the fixed arguments 0 and 1.
		YahtzeeMeActivity.startGame(activity, 0, 1);
	}
}
