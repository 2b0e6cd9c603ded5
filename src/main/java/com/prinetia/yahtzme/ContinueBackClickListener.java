package com.prinetia.yahtzme;

import android.view.View;

final class ContinueBackClickListener implements View.OnClickListener {
	private YahtzeeMeActivity activity;

	ContinueBackClickListener(YahtzeeMeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Back on the continue screen only returns to the main menu; the saved game stays.
		activity.showMainMenu();
	}
}
