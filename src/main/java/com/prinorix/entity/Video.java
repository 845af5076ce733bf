/*
 * Parses one catalogue video from JSON at construction and keeps every field final. Duration and
 * watch position are converted from seconds to milliseconds. Optional text stays null when absent.
 * Live start and end stay null unless their keys exist, so callers can tell a missing time from
 * zero. Description and brief each fall back to the other when one is empty.
 */
package com.prinorix.entity;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * A video of the catalogue. Times in the catalogue are in seconds; live start and end are epoch
 * seconds.
 */
public class Video extends CODESObject {

	public static final String TYPE = "video";

	private final String videoType;
	private final String description;
	private final String brief;
	private final String year;
	private final long durationMillis;
	private final long lastWatchedMillis;
	private final String thumbnailUrl;
	private final ThumbnailFormat thumbnailFormat;
	private final boolean live;
	private final Long liveStartTime;
	private final Long liveEndTime;

	public Video(JSONObject json) {
		super(json);
		videoType = json.optString("video_type", null);
		description = json.optString("description", null);
		brief = json.optString("brief", null);
		year = json.optString("year", null);
		// optLong gives 0 for a missing or unparsable key, so a video without a duration reads 0;
		// 5400 seconds becomes 5,400,000 ms.
		durationMillis = json.optLong("duration") * 1000;
		lastWatchedMillis = json.optLong("position") * 1000;
		thumbnailUrl = json.optString("thumbnail", null);
		thumbnailFormat = new ThumbnailFormat(json.optString("thumbnail_format", null));
		live = json.optBoolean("live");
		// has() is checked first because optLong alone would turn a missing key into 0.
		liveStartTime = json.has("live_start") ? json.optLong("live_start") : null;
		liveEndTime = json.has("live_end") ? json.optLong("live_end") : null;
	}

	/**
	 * Whether the video type is the given one, ignoring case.
	 */
	public boolean checkVideoType(String type) {
		// videoType is the argument of equalsIgnoreCase, so a null videoType gives false rather
		// than throwing.
		return type != null && type.equalsIgnoreCase(videoType);
	}

	public String getDescriptionOrBrief() {
		return TextUtils.isEmpty(description) ? brief : description;
	}

	public String getBriefOrDescription() {
		return TextUtils.isEmpty(brief) ? description : brief;
	}

	public String getYear() {
		return year;
	}

	public long getDurationMillis() {
		return durationMillis;
	}

	public long getLastWatchedMillis() {
		return lastWatchedMillis;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public ThumbnailFormat getThumbnailFormat() {
		return thumbnailFormat;
	}

	public boolean isLive() {
		return live;
	}

	public Long getLiveStartTime() {
		return liveStartTime;
	}

	public Long getLiveEndTime() {
		return liveEndTime;
	}

	/**
	 * The shape of the thumbnail, such as "widescreen" or "square".
	 */
	public static class ThumbnailFormat {
		private final String value;

		ThumbnailFormat(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}
}
