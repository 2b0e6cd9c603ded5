/*
 * Loads the monthly online scores (mode 11) when this radio button becomes checked; an uncheck,
 * which comes from picking another button, does nothing.
 */
package com.prinetia.yahtzme;

import android.widget.CompoundButton;

final class MonthScoresListener implements CompoundButton.OnCheckedChangeListener {
	private YahtzeeMeActivity activity;
	
	MonthScoresListener(YahtzeeMeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton source, boolean newState) {
		if (newState) {
			activity.loadHighscores(11);
		}
	}
}
