package com.prinorix.manager.configuration;

import android.graphics.Color;

import org.json.JSONObject;

/**
 * Theme colours of the configuration.
 */
public class Theme {

	private final String appColor;

	public Theme(JSONObject json) {
		appColor = json.optString("appColor", "#000000");
	}

	/**
	 * The app colour from its "#RRGGBB" form.
	 */
	public int getAppColor() {
		return Color.parseColor(appColor);
	}
}
