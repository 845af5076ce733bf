/*
 * Holds the ConfigurationManager, fixed at construction, and the networking objects, which stay
 * null until their setters run. A call to apiClient() or requestExecutor() before then returns
 * null. The fields are volatile, so a value set on one thread is seen by readers on others. A
 * setter may also replace a value later, as a test does with the ApiClient.
 */
package com.prinorix.app.di;

import com.prinorix.manager.ConfigurationManager;
import com.prinorix.network.ApiClient;
import com.prinorix.network.RequestExecutor;
import com.prinorix.network.connection.ConnectivityMonitorImpl;

/**
 * The app's shared objects. Networking is set once it is built.
 */
public class GraphImpl {

	private final ConfigurationManager configurationManager;
	private volatile ApiClient apiClient;
	private volatile RequestExecutor requestExecutor;
	private volatile ConnectivityMonitorImpl connectivityMonitor;

	public GraphImpl(ConfigurationManager configurationManager) {
		this.configurationManager = configurationManager;
	}

	public ConfigurationManager configurationManager() {
		return configurationManager;
	}

	public ApiClient apiClient() {
		return apiClient;
	}

	public void setApiClient(ApiClient apiClient) {
		this.apiClient = apiClient;
	}

	public RequestExecutor requestExecutor() {
		return requestExecutor;
	}

	public void setRequestExecutor(RequestExecutor requestExecutor) {
		this.requestExecutor = requestExecutor;
	}

	public void setConnectivityMonitor(ConnectivityMonitorImpl connectivityMonitor) {
		this.connectivityMonitor = connectivityMonitor;
	}
}
