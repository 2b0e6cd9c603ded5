package com.prinetia.yahtzme;

import android.view.View;

final class ContinueClickListener2 implements View.OnClickListener {
	private YahtzeeMeActivity activity;

	ContinueClickListener2(YahtzeeMeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Does the same as NextClickListener: both call showExtras.
		activity.showExtras();
	}
}
