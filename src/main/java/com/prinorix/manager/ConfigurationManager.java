package com.prinorix.manager;

import android.content.Context;

import com.prinorix.R;
import com.prinorix.app.App;
import com.prinorix.manager.configuration.AppConfiguration;
import com.prinorix.manager.configuration.Theme;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;
import java.util.concurrent.ExecutionException;

import java8.util.Optional;

import timber.log.Timber;

/**
 * Holds the app configuration: the bundled one (res/raw/configuration.json) until the server's
 * configuration is loaded.
 */
public class ConfigurationManager {

	private volatile AppConfiguration config;

	public ConfigurationManager(Context context) {
		try (InputStream in = context.getResources().openRawResource(R.raw.configuration)) {
			config = new AppConfiguration(new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()));
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("Bundled configuration is unreadable", e);
		}
	}

	public AppConfiguration getConfig() {
		return config;
	}

	/**
	 * Fetches the server's configuration through the graph's RequestExecutor and waits for it. It
	 * replaces the current configuration. A body that does not parse keeps the current one.
	 */
	public void loadConfigurationLite() throws ExecutionException, InterruptedException {
		String url = config.getConfiguration().getRequests().get("configuration");
		String body = App.graph().requestExecutor().get(url).get();
		try {
			config = new AppConfiguration(new JSONObject(body));
		} catch (JSONException e) {
			Timber.e(e, "Configuration from %s is unreadable", url);
		}
	}

	public static Optional<Theme> getTheme() {
		return Optional.ofNullable(App.graph().configurationManager().getConfig().getTheme());
	}
}
