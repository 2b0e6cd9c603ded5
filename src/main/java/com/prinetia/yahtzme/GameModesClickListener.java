/*
 * Shows the game modes help page on the rules layout; screen 5 loads a different HTML asset and
 * sets its own Back handler.
 */
package com.prinetia.yahtzme;

import android.view.View;

final class GameModesClickListener implements View.OnClickListener {
	private YahtzeeMeActivity activity;
	
	GameModesClickListener(YahtzeeMeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		activity.setContentView(R.layout.screen_rules);
		activity.setupScreen(5);
		
		activity.currentScreen = 5;
	}
}
