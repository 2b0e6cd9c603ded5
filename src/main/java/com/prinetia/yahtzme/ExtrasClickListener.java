/*
 * Opens the extras screen from the main menu's Extras button; showExtras sets the layout and binds
 * its buttons.
 */
package com.prinetia.yahtzme;

import android.view.View;

final class ExtrasClickListener implements View.OnClickListener {
	private YahtzeeMeActivity activity;
	
	ExtrasClickListener(YahtzeeMeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		activity.showExtras();
	}
}
