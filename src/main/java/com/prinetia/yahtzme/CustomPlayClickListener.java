/*
 * Opens the custom play screen reset to classic mode and one player; setContentView must come
 * before setupScreen(2), because setupScreen looks the views up in the current layout.
 */
package com.prinetia.yahtzme;

import android.view.View;

final class CustomPlayClickListener implements View.OnClickListener {
	private YahtzeeMeActivity activity;
	
	CustomPlayClickListener(YahtzeeMeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		activity.setContentView(R.layout.screen_custom_play);
    	activity.gameVariant = 0;
    	activity.playerCount = 1;
    	activity.setupScreen(2);
    	activity.currentScreen = 2;
	}
}
