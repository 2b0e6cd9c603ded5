package com.prinetia.yahtzme;

import android.view.View;

final class ContinueSoundClickListener implements View.OnClickListener {
	private YahtzeeMeActivity activity;

	ContinueSoundClickListener(YahtzeeMeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Toggles sound through the activity's static helper, passing this activity.
		YahtzeeMeActivity.toggleSound(activity);
	}
}
