/*
 * Cycles the custom screen's player count 1, 2, 3, 4, 1 when the value is tapped, then shows the
 * new count.
 */
package com.prinetia.yahtzme;

import android.view.View;

final class PlayersCountClickListener implements View.OnClickListener {
	private YahtzeeMeActivity activity;
	
	PlayersCountClickListener(YahtzeeMeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
    	// At 4 the sum is 5 > 4, so the count wraps to 1; otherwise the pre-increment stores the
    	// raised count.
    	activity.playerCount = ((activity.playerCount + 1) > 4) ? 1: ++activity.playerCount;
    	// duplicate games need at least two players
    	if (activity.gameVariant == 1 && activity.playerCount <= 1) {
    		activity.playerCount = 2;
    	}
    	
    	activity.playersButton.setText(String.valueOf(activity.playerCount));
	}
}
