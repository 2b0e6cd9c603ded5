/*
 * Loads the world online scores (mode 10) when this radio button becomes checked; an uncheck,
 * which comes from picking another button, does nothing.
 */
package com.prinetia.yahtzme;

import android.widget.CompoundButton;

final class WorldScoresListener implements CompoundButton.OnCheckedChangeListener {
	private YahtzeeMeActivity activity;
	
	WorldScoresListener(YahtzeeMeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton source, boolean newState) {
		if (newState) {
			activity.loadHighscores(10);
		}
	}
}
