/*
 * Starts a game with the variant and player count chosen on the custom screen. It logs an
 * analytics event for that combination and launches GameActivity with the gameMode, numPlayers and
 * sound extras under request code 16. startGame also reuses it with a null view, which onClick
 * never reads.
 */
package com.prinetia.yahtzme;

import android.content.Intent;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.prinetia.yahtzme.game.storage.PreferenceStore;

final class StartGameClickListener implements View.OnClickListener {
	private YahtzeeMeActivity activity;
	
	StartGameClickListener(YahtzeeMeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		switch (activity.gameVariant) {
		case 0: { // classic
			switch (activity.playerCount) {
				case 1: {
					FlurryAgent.logEvent("GAME_CLASSIC_ONE");
					break;
				}
				
				case 2: {
					FlurryAgent.logEvent("GAME_CLASSIC_TWO");
					break;
				}
				
				case 3: {
					FlurryAgent.logEvent("GAME_CLASSIC_THREE");
					break;
				}
				
				case 4: {
					FlurryAgent.logEvent("GAME_CLASSIC_FOUR");
					break;
				}
			}
			
			// Starting a classic game drops any quick-play save, so quick play then starts fresh
			// instead of offering to continue.
			PreferenceStore.remove(activity.getApplicationContext(), "QUICK_PLAY_SAVEGAME");
			PreferenceStore.remove(activity.getApplicationContext(), "QUICK_PLAY_SAVEGAME_PLAYERS");
			break;
		}
		
		case 1: { // duplicate
			// Duplicate has no one-player event; the mode and player listeners keep duplicate at
			// two or more players.
			switch (activity.playerCount) {
				case 2: {
					FlurryAgent.logEvent("GAME_DUPLICATE_TWO");
					break;
				}
				
				case 3: {
					FlurryAgent.logEvent("GAME_DUPLICATE_THREE");
					break;
				}
				
				case 4: {
					FlurryAgent.logEvent("GAME_DUPLICATE_FOUR");
					break;
				}
			}
			
			break;
		}
		}
		
		Intent intent = new Intent(activity, GameActivity.class);
    	intent.putExtra("gameMode", activity.gameVariant);
    	intent.putExtra("numPlayers", activity.playerCount);
    	intent.putExtra("sound", activity.soundOn);
    	activity.startActivityForResult(intent, 16);
	}
}
