package com.prinetia.yahtzme;

import android.view.View;

final class GameModesBackClickListener implements View.OnClickListener {
	private YahtzeeMeActivity activity;

	GameModesBackClickListener(YahtzeeMeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Does the same as RulesBackClickListener: both open the extras screen.
		activity.showExtras();
	}
}
