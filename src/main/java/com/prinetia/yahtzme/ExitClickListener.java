/*
 * Closes the menu activity through finish when the main menu's Exit button is pressed.
 */
package com.prinetia.yahtzme;

import android.view.View;

final class ExitClickListener implements View.OnClickListener {
	private YahtzeeMeActivity activity;
	
	ExitClickListener(YahtzeeMeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
