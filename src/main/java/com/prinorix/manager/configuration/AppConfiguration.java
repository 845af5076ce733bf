/*
 * Parses the configuration JSON into network timeouts, request settings and theme. The network and
 * theme parts stay null when their objects are absent. The request settings are always built, from
 * an empty object if need be, so getConfiguration() never returns null and ConfigurationManager
 * can look up request URLs without a check.
 */
package com.prinorix.manager.configuration;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The app configuration, read from its JSON form.
 */
public class AppConfiguration {

	private final Network network;
	private final Configuration configuration;
	private final Theme theme;

	public AppConfiguration(JSONObject json) {
		JSONObject network = json.optJSONObject("network");
		this.network = network == null ? null : new Network(network);
		configuration = new Configuration(json.optJSONObject("configuration"));
		JSONObject theme = json.optJSONObject("theme");
		this.theme = theme == null ? null : new Theme(theme);
	}

	public Network getNetwork() {
		return network;
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	public Theme getTheme() {
		return theme;
	}

	/**
	 * Request URLs by name, and how long answers are reused.
	 */
	public static class Configuration {
		private final Integer refreshInterval;
		private final Map<String, String> requests = new HashMap<>();

		Configuration(JSONObject json) {
			// A missing section is read as an empty object, which leaves the interval null and the
			// request map empty.
			JSONObject settings = json == null ? new JSONObject() : json;
			refreshInterval = settings.has("refreshInterval") ? settings.optInt("refreshInterval") : null;
			JSONObject requests = settings.optJSONObject("requests");
			if (requests != null) {
				for (Iterator<String> names = requests.keys(); names.hasNext(); ) {
					String name = names.next();
					this.requests.put(name, requests.optString(name));
				}
			}
		}

		/**
		 * Seconds for which a network answer is reused, or null when not set.
		 */
		public Integer getRefreshInterval() {
			return refreshInterval;
		}

		public Map<String, String> getRequests() {
			// Callers get a read-only view; the map is only filled in the constructor.
			return Collections.unmodifiableMap(requests);
		}
	}
}
