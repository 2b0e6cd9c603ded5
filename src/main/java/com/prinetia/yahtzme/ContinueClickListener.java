/*
 * Resumes the saved quick game: the continue screen's Continue button starts GameActivity in mode
 * 0 with the continue flag and the current sound setting, under request code 16.
 */
package com.prinetia.yahtzme;

import android.content.Intent;
import android.view.View;

final class ContinueClickListener implements View.OnClickListener {
	private YahtzeeMeActivity activity;
	
	ContinueClickListener(YahtzeeMeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View source) {
		Intent intent = new Intent(activity, GameActivity.class);
		intent.putExtra("gameMode", 0);
		intent.putExtra("continue", true);
		intent.putExtra("sound", activity.soundOn);
		activity.startActivityForResult(intent, 16);
	}
}
