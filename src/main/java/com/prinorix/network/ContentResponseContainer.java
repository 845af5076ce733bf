/*
 * Carries a raw answer body or a failure and parses it only when getData() is called, so each call
 * parses the body again.
 */
package com.prinorix.network;

import com.prinorix.entity.CODESObject;
import com.prinorix.entity.Video;
import com.prinorix.network.exception.DataRequestException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One answer of the content server, or the error that took its place.
 */
public class ContentResponseContainer {

	private final String body;
	private final Throwable error;

	public ContentResponseContainer(String body, Throwable error) {
		this.body = body;
		this.error = error;
	}

	/**
	 * The parsed answer. An error or a body that does not parse throws.
	 */
	public Data getData() throws DataRequestException {
		// An error takes precedence over the body, so a failed request never reaches the parser.
		if (error != null) {
			throw new DataRequestException("Request failed", error);
		}
		try {
			JSONArray array = new JSONObject(body).getJSONArray("objects");
			List<CODESObject> objects = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				// Only objects whose type is exactly "video" become Video; any other object,
				// including one with no type, becomes a plain CODESObject.
				objects.add(Video.TYPE.equals(object.optString("type")) ? new Video(object) : new CODESObject(object));
			}
			return new Data(objects);
		} catch (JSONException e) {
			throw new DataRequestException("Unreadable answer", e);
		}
	}

	public static class Data {
		private final List<CODESObject> objects;

		Data(List<CODESObject> objects) {
			this.objects = Collections.unmodifiableList(objects);
		}

		public List<CODESObject> getObjects() {
			return objects;
		}
	}
}
