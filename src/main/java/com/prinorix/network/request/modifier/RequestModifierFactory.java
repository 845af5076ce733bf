/*
 * Builds one modifier per device placeholder; each replaces every occurrence of its placeholder
 * with the URL-encoded device value.
 */
package com.prinorix.network.request.modifier;

import android.net.Uri;

import com.prinorix.device.DeviceInfo;

import java8.util.function.Function;

/**
 * The modifiers that fill the device placeholders of a request URL.
 */
public class RequestModifierFactory {

	public static RequestModifier[] createKnownRequestModifiers() {
		return new RequestModifier[]{
				placeholder("{device_id}", DeviceInfo::getDeviceId),
				placeholder("{device_model}", DeviceInfo::getModel),
				placeholder("{app_version}", DeviceInfo::getAppVersion)
		};
	}

	private static RequestModifier placeholder(String placeholder, Function<DeviceInfo, String> value) {
		return (url, deviceInfo) -> {
			String filled = value.apply(deviceInfo);
			// A null value becomes an empty string; Uri.encode turns a space into %20, so an ID of
			// "tv 1" gives "tv%201".
			return url.replace(placeholder, filled == null ? "" : Uri.encode(filled));
		};
	}
}
