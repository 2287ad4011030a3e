/*
 * Plays the standard key-press sound effect through one shared instance, staying silent whenever
 * the ringer mode last read was not normal. The ringer mode is read at construction and cached
 * until updateRingerMode runs again.
 */
package com.brimevo.halfccime;

import android.content.Context;
import android.media.AudioManager;

public class KeySoundPlayer {
	private AudioManager audioManager;
	
	private static KeySoundPlayer mInstance = null;
	
	/**
	 * A negative volume asks the platform to use its default sound-effect volume.
	 */
	private final static float volume = -1.0f;
	private boolean silentMode;
	
	private Context context;

	private KeySoundPlayer(Context context) {
		this.context = context;
		updateRingerMode();
	}
	
	public static KeySoundPlayer getInstance(Context context) {
		if (mInstance == null) {
			if (context != null)
				mInstance = new KeySoundPlayer(context);
		}
		
		return mInstance;
	}

	public void updateRingerMode() {
		if (audioManager == null) {
			audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		}
		
		silentMode = (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL);
	}
	
	public void playKeySound() {
		if (audioManager == null)
			updateRingerMode();
		
		if (!silentMode) {
			audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, volume);
		}
	}
}
