/*
 * Flips sound on or off, stores "1" or "0" under SOUND_ON_OFF_KEY so that onCreate restores it at
 * the next launch, and refreshes the icon.
 */
package com.prinetia.yahtzme;

import android.view.View;

import com.prinetia.yahtzme.game.storage.PreferenceStore;

final class SoundToggleListener implements View.OnClickListener {
	private YahtzeeMeActivity activity;
	
	SoundToggleListener(YahtzeeMeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.soundOn = !activity.soundOn;
		
		String storedValue = activity.soundOn ? "1" : "0";
		PreferenceStore.putString(activity.getApplicationContext(), "SOUND_ON_OFF_KEY", storedValue);
		
		activity.updateSoundIcon();
	}
}
