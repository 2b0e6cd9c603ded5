package com.prinetia.yahtzme.game.storage;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.prinetia.yahtzme.R;

import java.util.Collection;
import java.util.HashMap;

/**
 * Handles sound playback of several sounds.
 * It accepts sound indices below 8, with 4 simultaneous stream support.
 */
public final class SoundManager {
	/**
	 * These indices are the keys of soundIds. playSound accepts 0..7, but only 1..5 are ever
	 * loaded.
	 */
	public static final int SOUND_CUP_ROLLING = 1;
	public static final int SOUND_ONE_STOPS   = 2;
	public static final int SOUND_TWO_STOPS   = 3;
	public static final int SOUND_PICKING     = 4;
	public static final int SOUND_OOPS        = 5;

	private SoundPool soundPool;
	private HashMap soundIds;
	private HashMap streamIds;
	private HashMap playTimes;
	private Context context;
	private boolean enabled;

	/**
	 * Class ctor.
	 */
	public SoundManager(Context con) {
		this.context = con;
		enabled = true;

		/// Up to 4 simultaneous streams on the music stream
		 try {
			 // At most four streams play at once. Any failure here disables all later playback and
			 // release.
			 soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
			 soundIds = new HashMap();
			 streamIds = new HashMap();
			 playTimes = new HashMap();
		 } catch (Exception e) {
			 enabled = false;
		 }
	}

	/**
	 * Unload a sound from memory.
	 * @param index
	 */
	private void unloadSound(int index) {
		if (soundPool != null) {
			// Precondition: index must be a key in soundIds, because its value is unboxed to an
			// int.
			soundPool.unload((Integer) soundIds.get(index));
			soundIds.remove(index);
		}
	}

	/**
	 * Global full release of all currently allocated resources.
	 */
	public final void release() {
		if (enabled) {
			/* Finish stream play first ... */
			// streamIds holds only the latest stream per index, so only those streams are stopped.
			for (Integer streamId : (Collection<Integer>) streamIds.values()) {
				soundPool.stop(streamId);
			}

			/* ... then we can unload the sounds */
			unloadSound(SOUND_CUP_ROLLING);
			unloadSound(SOUND_ONE_STOPS);
			unloadSound(SOUND_TWO_STOPS);

			// Releasing the pool frees every sample and stream it still holds. The fields are
			// nulled afterwards.
			soundPool.release();
			soundIds.clear();
			streamIds.clear();
			playTimes.clear();
			soundPool = null;
			soundIds = null;
			streamIds = null;
			playTimes = null;
		}
	}

	/**
	 * Plays a sound by id. Following play() semantics, these sounds are
	 * started but not stopped, unless they reach the end of the sample.
	 * 
	 * It is assumed that the caller will take care of stopping all given
	 * soundIds(), either explicitly or by explicitly releasing the
	 * soundManager object through SoundManager::release().
	 * 
	 * @param index
	 * @return The streamid or 0 if sound is disabled or the index is out
	 * of range.
	 */
	public final int playSound(int index) {
		// Returns 0 when disabled, matching the out-of-range result.
		if (!enabled)
			return 0;

		/* Index in range is mandatory */
		if (index < 0 || index >= 8)
			return 0;

		AudioManager mgr = (AudioManager)
		context.getSystemService(Context.AUDIO_SERVICE);
		float streamVolume = (float) mgr.getStreamVolume(AudioManager.STREAM_MUSIC)
				/ mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int streamId = soundPool.play((Integer) soundIds.get(index),
				streamVolume, streamVolume, 1/*priority*/, 0, 1f);

		// A replay of the same index overwrites the earlier stream id.
		streamIds.put(index, streamId);
		playTimes.put(index, System.currentTimeMillis());

		return streamId;
	}

	/**
	 * Load all sound samples.
	 */
	public final void loadSounds() {
		// SoundPool loads asynchronously, so the ids are stored before the samples are playable.
		// Any exception disables sound.
		try {
			soundIds.put(SoundManager.SOUND_CUP_ROLLING,
					soundPool.load(this.context, R.raw.dice_cup_rolling,
							1/*priority*/));

			soundIds.put(SoundManager.SOUND_ONE_STOPS,
					soundPool.load(this.context, R.raw.dices_stop_1,
							1/*priority*/));         

			soundIds.put(SoundManager.SOUND_TWO_STOPS,
					soundPool.load(this.context, R.raw.dices_stop_2,
							1/*priority*/));         

			soundIds.put(SoundManager.SOUND_PICKING,
					soundPool.load(this.context, R.raw.dices_click,
							1/*priority*/));
			
			soundIds.put(SoundManager.SOUND_OOPS,
					soundPool.load(this.context, R.raw.undo_oops,
							1/*priority*/));
		} catch (Exception e) {
			enabled = false;
		}
	}
}
