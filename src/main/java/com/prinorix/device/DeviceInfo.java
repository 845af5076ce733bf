/*
 * Reads the Android ID and the app's version name once, at construction, and serves them with the
 * build model to the request modifiers.
 */
package com.prinorix.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

/**
 * The device values that requests carry.
 */
public class DeviceInfo {

	private final String deviceId;
	private final String appVersion;

	public DeviceInfo(Context context) {
		deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String version;
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package leaves the version null, and the placeholder modifier then fills
			// in an empty string.
			version = null;
		}
		appVersion = version;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getModel() {
		return Build.MODEL;
	}

	public String getAppVersion() {
		return appVersion;
	}
}
