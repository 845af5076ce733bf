/*
 * Reads the id and name from a catalogue JSON object; optString with a null fallback leaves a
 * missing key as null.
 */
package com.prinorix.entity;

import org.json.JSONObject;

/**
 * An object of the content server's catalogue.
 */
public class CODESObject {

	private final String primaryId;
	private final String name;

	public CODESObject(JSONObject json) {
		primaryId = json.optString("id", null);
		name = json.optString("name", null);
	}

	public String getPrimaryId() {
		return primaryId;
	}

	public String getName() {
		return name;
	}
}
