/*
 * Fetches URLs with HttpURLConnection on a cached thread pool and returns the body through a
 * CompletableFuture. Before fetching, it checks an in-memory cache keyed by the exact URL. An
 * entry that has not yet expired is returned as a completed future, without using a thread. A
 * successful fetch stores the body with an expiry refreshInterval seconds ahead, and
 * clearNetworkCache() drops every entry.
 */
package com.prinorix.network;

import android.content.Context;
import android.util.Pair;

import com.prinorix.manager.configuration.Network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import java8.util.concurrent.CompletableFuture;

import timber.log.Timber;

/**
 * Runs HTTP GET requests on a background thread with the configured timeouts. Successful answers
 * are reused for refreshInterval seconds.
 */
public class RequestExecutor {

	private final Network network;
	private final long refreshIntervalMillis;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	/** Answers by URL, each with the time it expires. */
	private final Map<String, Pair<String, Long>> cache = new ConcurrentHashMap<>();

	public RequestExecutor(Context context, Network network, int refreshInterval) {
		this.network = network;
		this.refreshIntervalMillis = TimeUnit.SECONDS.toMillis(refreshInterval);
	}

	/**
	 * The body of a 2xx answer; an IOException for any other status or a failed connection.
	 */
	public CompletableFuture<String> get(String url) {
		Pair<String, Long> cached = cache.get(url);
		// An expired entry is not removed, only overwritten by the next successful fetch; two
		// calls on the same expired URL both fetch.
		if (cached != null && cached.second > System.currentTimeMillis()) {
			return CompletableFuture.completedFuture(cached.first);
		}
		return CompletableFuture.supplyAsync(() -> {
			try {
				String body = fetch(url);
				// An interval of 0 or less turns caching off; 300 gives 300,000 ms of reuse.
				if (refreshIntervalMillis > 0) {
					cache.put(url, Pair.create(body, System.currentTimeMillis() + refreshIntervalMillis));
				}
				return body;
			} catch (IOException e) {
				// Wrapping the IOException lets the checked exception leave the supplier, and the
				// future then completes exceptionally.
				throw new CompletionException(e);
			}
		}, executor);
	}

	public void clearNetworkCache() {
		cache.clear();
	}

	private String fetch(String url) throws IOException {
		Timber.d("GET %s", url);
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (network != null) {
				connection.setConnectTimeout((int) TimeUnit.SECONDS.toMillis(network.getConnectTimeout()));
				connection.setReadTimeout((int) TimeUnit.SECONDS.toMillis(network.getReadTimeout()));
			}
			int code = connection.getResponseCode();
			// Integer division accepts every 2xx status (204 / 100 is 2) and rejects codes such as
			// 304 or 404.
			if (code / 100 != 2) {
				throw new IOException("HTTP " + code + " for " + url);
			}
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				for (int read; (read = in.read(buffer)) != -1; ) {
					out.write(buffer, 0, read);
				}
				return new String(out.toByteArray(), StandardCharsets.UTF_8);
			}
		} finally {
			connection.disconnect();
		}
	}
}
