/*
 * Shows the rules page: screen 4 binds the shared HTML view, loads rules.html from the assets and
 * sets a Back handler.
 */
package com.prinetia.yahtzme;

import android.view.View;

final class RulesClickListener implements View.OnClickListener {
	private YahtzeeMeActivity activity;
	
	RulesClickListener(YahtzeeMeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		activity.setContentView(R.layout.screen_rules);
		activity.setupScreen(4);
		
		activity.currentScreen = 4;
	}
}
