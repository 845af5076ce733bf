/*
 * Maps the notification's action string to a media key code and sends it through AudioManager as a
 * full key press. Unknown or null actions are logged and dropped.
 */
package com.prinorix.radio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import timber.log.Timber;

/**
 * Passes the playback notification's buttons on as media keys, so the active media session
 * handles them.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		int keyCode = toKeyCode(intent.getAction());
		if (keyCode == KeyEvent.KEYCODE_UNKNOWN) {
			Timber.w("Unsupported action %s", intent.getAction());
			return;
		}
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Sending a down event and then an up event makes one complete press, as a hardware key
		// would.
		audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	private static int toKeyCode(String action) {
		// A null action becomes the empty string, because switching on a null String throws
		// NullPointerException, and then falls to the default case.
		switch (action == null ? "" : action) {
			case "com.prinorix.playback.fast_backward":
				return KeyEvent.KEYCODE_MEDIA_REWIND;
			case "com.prinorix.playback.pause":
				return KeyEvent.KEYCODE_MEDIA_PAUSE;
			case "com.prinorix.playback.play":
				return KeyEvent.KEYCODE_MEDIA_PLAY;
			case "com.prinorix.playback.fast_forward":
				return KeyEvent.KEYCODE_MEDIA_FAST_FORWARD;
			case "com.prinorix.playback.stop":
				return KeyEvent.KEYCODE_MEDIA_STOP;
			default:
				return KeyEvent.KEYCODE_UNKNOWN;
		}
	}
}
