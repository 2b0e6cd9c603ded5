package com.prinetia.yahtzme;

import android.view.View;

final class UndoClickListener implements View.OnClickListener {
	private YahtzeeMeActivity activity;

	UndoClickListener(YahtzeeMeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Undo goes through the activity's static helper, passing this activity.
		YahtzeeMeActivity.undo(activity);
	}
}
