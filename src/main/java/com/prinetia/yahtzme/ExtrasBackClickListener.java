/*
 * Returns from the extras screen to the main menu, which rebinds the menu buttons and sound icon.
 */
package com.prinetia.yahtzme;

import android.view.View;

final class ExtrasBackClickListener implements View.OnClickListener {
	private YahtzeeMeActivity activity;
	
	ExtrasBackClickListener(YahtzeeMeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		activity.showMainMenu();
	}
}
