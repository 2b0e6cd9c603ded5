/*
 * Starts a one-player classic game from the main menu unless a quick-play save exists; if one
 * does, it shows the continue screen instead. The save is detected by the QUICK_PLAY_SAVEGAME key
 * in PreferenceStore, and the game runs in GameActivity under request code 16, whose result
 * onActivityResult handles.
 */
package com.prinetia.yahtzme;

import android.content.Intent;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.prinetia.yahtzme.game.storage.PreferenceStore;

final class QuickPlayClickListener implements View.OnClickListener {
	private YahtzeeMeActivity activity;
	
	QuickPlayClickListener(YahtzeeMeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		// quick play is a classic game for one player
		int mode = 0;
		int players = 1;
		
		// With no save, mode 0 and players 1 log the classic one-player event, and both save keys
		// are removed before the new game starts.
		if (!PreferenceStore.hasKey(activity.getApplicationContext(), "QUICK_PLAY_SAVEGAME")) {
			switch (mode) {
			case 0: {
				switch (players) {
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
				
				PreferenceStore.remove(activity.getApplicationContext(), "QUICK_PLAY_SAVEGAME");
				PreferenceStore.remove(activity.getApplicationContext(), "QUICK_PLAY_SAVEGAME_PLAYERS");
				break;
			}
			
			case 1: {
				switch (players) {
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
	    	intent.putExtra("gameMode", mode);
	    	intent.putExtra("numPlayers", players);
	    	intent.putExtra("sound", activity.soundOn);
	    	// Request code 16 is the one onActivityResult matches to return to the menu or the
	    	// high scores.
	    	activity.startActivityForResult(intent, 16);
		} else {
			// With a save, setupScreen(7) binds the continue screen's buttons and its own sound
			// icon, which updateSoundIcon then sets.
			activity.setContentView(R.layout.screen_continue);
			activity.setupScreen(7);
			activity.updateSoundIcon();
			
			activity.currentScreen = 7;
		}
	}
}
