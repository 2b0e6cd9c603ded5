package com.prinetia.yahtzme;

import android.view.View;

final class NextClickListener implements View.OnClickListener {
	private YahtzeeMeActivity activity;

	NextClickListener(YahtzeeMeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Does the same as ContinueClickListener2: both open the extras screen.
		activity.showExtras();
	}
}
