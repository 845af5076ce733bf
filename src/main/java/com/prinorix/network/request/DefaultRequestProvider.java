package com.prinorix.network.request;

import java.util.Map;

/**
 * Request URLs by name, as the configuration gives them.
 */
public class DefaultRequestProvider {

	private final Map<String, String> requests;

	public DefaultRequestProvider(Map<String, String> requests) {
		this.requests = requests;
	}

	public String getRequest(String name) {
		return requests.get(name);
	}
}
