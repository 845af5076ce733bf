/*
 * Writes the channel update time to the default preferences through App.getInstance(), so
 * App.onCreate must have run first; apply() saves asynchronously.
 */
package com.prinorix.utils;

import android.preference.PreferenceManager;

import com.prinorix.app.App;

/**
 * Values kept in the app's default SharedPreferences.
 */
public class SharedPreffUtils {

	public static final String TV_CHANNEL_UPDATE_TIME = "tv_channel_update_time";

	public static void saveTvChannelUpdateTime(long time) {
		PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit()
				.putLong(TV_CHANNEL_UPDATE_TIME, time)
				.apply();
	}
}
