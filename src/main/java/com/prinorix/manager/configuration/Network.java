/*
 * Reads the connect and read timeouts in seconds, each 10 when absent; RequestExecutor converts
 * them to milliseconds.
 */
package com.prinorix.manager.configuration;

import org.json.JSONObject;

/**
 * Network timeouts, in seconds.
 */
public class Network {

	private final int connectTimeout;
	private final int readTimeout;

	public Network(JSONObject json) {
		connectTimeout = json.optInt("connectTimeout", 10);
		readTimeout = json.optInt("readTimeout", 10);
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public int getReadTimeout() {
		return readTimeout;
	}
}
