/*
 * Opens the high scores screen; showHighscores loads the local scores first.
 */
package com.prinetia.yahtzme;

import android.view.View;

final class HighscoresClickListener implements View.OnClickListener {
	private YahtzeeMeActivity activity;
	
	HighscoresClickListener(YahtzeeMeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		activity.showHighscores();
	}
}
