package com.prinetia.yahtzme;

import android.view.View;

final class RulesBackClickListener implements View.OnClickListener {
	private YahtzeeMeActivity activity;

	RulesBackClickListener(YahtzeeMeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Does the same as GameModesBackClickListener: both call showExtras.
		activity.showExtras();
	}
}
