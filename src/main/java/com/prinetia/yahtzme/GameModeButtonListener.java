/*
 * Toggles the custom screen's game variant between classic (0) and duplicate (1) when the mode
 * value is tapped, then updates the shown labels.
 */
package com.prinetia.yahtzme;

import android.view.View;

final class GameModeButtonListener implements View.OnClickListener {
	private YahtzeeMeActivity activity;
	
	GameModeButtonListener(YahtzeeMeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
    	// Increments, then wraps: 0 becomes 1, and 1 becomes 2 % 2 = 0.
    	activity.gameVariant = (++activity.gameVariant) % 2;
    	
    	String gameMode = activity.getString(R.string.menu_game_classic);
    	if (activity.gameVariant == 1) {
    		gameMode = activity.getString(R.string.menu_game_duplicate);
    		// Duplicate needs two players, so one player is raised to 2; switching back to classic
    		// keeps the count.
    		if (activity.playerCount == 1) {
    			activity.playerCount = 2;
    			activity.playersButton.setText(String.valueOf(activity.playerCount));
    		}
    	}
    	
    	activity.gameModeButton.setText(gameMode);
	}
}
