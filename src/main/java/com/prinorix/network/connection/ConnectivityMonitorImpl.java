/*
 * Registers a system network callback for networks with internet capability. It keeps a volatile
 * flag that the callback sets when a network becomes available and clears when one is lost.
 * Nothing is tracked until start() is called.
 */
package com.prinorix.network.connection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import timber.log.Timber;

/**
 * Follows whether a network with internet access is connected.
 */
public class ConnectivityMonitorImpl {

	private final ConnectivityManager connectivityManager;
	private volatile boolean connected;

	public ConnectivityMonitorImpl(Context context) {
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public void start() {
		NetworkRequest request = new NetworkRequest.Builder()
				.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
				.build();
		// The callback object is not kept, so it cannot be unregistered here, and each call to
		// start() registers another one.
		connectivityManager.registerNetworkCallback(request, new ConnectivityManager.NetworkCallback() {
			@Override
			public void onAvailable(Network network) {
				connected = true;
				Timber.d("Network available");
			}

			@Override
			public void onLost(Network network) {
				connected = false;
				Timber.d("Network lost");
			}
		});
	}
}
