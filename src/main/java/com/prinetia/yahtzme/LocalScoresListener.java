/*
 * Reacts only when its toggle becomes checked, asking the activity to load high scores with
 * argument 0; unchecking does nothing.
 */
package com.prinetia.yahtzme;

import android.widget.CompoundButton;

final class LocalScoresListener implements CompoundButton.OnCheckedChangeListener {
	private YahtzeeMeActivity activity;

	LocalScoresListener(YahtzeeMeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			activity.loadHighscores(0);
		}
	}
}
