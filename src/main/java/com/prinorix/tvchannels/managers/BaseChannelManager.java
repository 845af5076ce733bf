/*
 * Shared loading pipeline for both TV channel managers: updateVideos fetches non-episode videos
 * from the API and hands them to the subclass through onVideosReceived. The fetch blocks on a
 * future, so it moves to a new thread when called on the main thread. If the app graph has no API
 * client yet, networking is built here: a connectivity monitor, a request executor, and an API
 * client with its request modifiers, followed by a light configuration load. The subclass receives
 * an empty list when loading fails.
 */
package com.prinorix.tvchannels.managers;

import android.content.Context;
import android.os.Looper;

import com.prinorix.app.App;
import com.prinorix.app.di.GraphImpl;
import com.prinorix.device.DeviceInfo;
import com.prinorix.entity.CODESObject;
import com.prinorix.entity.Video;
import com.prinorix.manager.configuration.AppConfiguration;
import com.prinorix.manager.configuration.Network;
import com.prinorix.network.ApiClient;
import com.prinorix.network.ApiClientImpl;
import com.prinorix.network.RequestExecutor;
import com.prinorix.network.connection.ConnectivityMonitorImpl;
import com.prinorix.network.exception.DataRequestException;
import com.prinorix.network.request.DefaultRequestProvider;
import com.prinorix.network.request.modifier.RequestModifierFactory;
import com.prinorix.notifications.TvChannelManager;
import com.prinorix.utils.SharedPreffUtils;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

import java8.util.Optional;
import java8.util.concurrent.CompletableFuture;
import java8.util.stream.Collectors;
import java8.util.stream.RefStreams;
import java8.util.stream.StreamSupport;

import timber.log.Timber;

public abstract class BaseChannelManager implements TvChannelManager {

	protected Context context;

	BaseChannelManager(Context context) {
		this.context = context.getApplicationContext();
	}

	@Override
	public void updateVideos() {
		Timber.d("updateVideos");
		// loadVideos waits on future.get(), so running it on the main looper would block the UI.
		// Other threads run it directly and return only after the subclass has finished.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			new Thread(this::loadAndUpdateVideos).start();
		} else {
			loadAndUpdateVideos();
		}
	}

	private void loadAndUpdateVideos() {
		ApiClient apiClient = App.graph().apiClient();
		if (apiClient == null) {
			// The cast requires the application context held here to be the App class.
			apiClient = initApiClient((App) context);
		}
		List<Video> videos = Collections.emptyList();
		try {
			videos = loadVideos(apiClient);
		} catch (ExecutionException | InterruptedException e) {
			e.printStackTrace();
		}
		// The subclass is called even with an empty list, but the update time is saved only after
		// at least one video arrived.
		onVideosReceived(videos);
		if (videos.size() > 0) {
			SharedPreffUtils.saveTvChannelUpdateTime(System.currentTimeMillis());
		}
	}

	abstract void onVideosReceived(List<Video> videos);

	ApiClient initApiClient(App app) {
		Timber.d("Initialization ApiClient");
		initNetworking(app);
		try {
			// Errors here are printed and ignored. The client returned is whatever the graph holds
			// after initNetworking set it.
			App.graph().configurationManager().loadConfigurationLite();
		} catch (ExecutionException | InterruptedException e) {
			e.printStackTrace();
		}
		return App.graph().apiClient();
	}

	private void initNetworking(App app) {
		Timber.d("Init Networking");
		GraphImpl graph = app.getInternalGraph();
		ConnectivityMonitorImpl connectivityMonitor = new ConnectivityMonitorImpl(app);
		connectivityMonitor.start();
		graph.setConnectivityMonitor(connectivityMonitor);

		// The config supplies both the network settings and the request list, and a missing
		// refresh interval falls back to 0.
		AppConfiguration configuration = App.graph().configurationManager().getConfig();

		// User Defined Network Configuration
		Network networkConfiguration = configuration.getNetwork();

		// System Auto Network Requests Refresh task
		int refreshInterval = Optional.ofNullable(App.graph().configurationManager().getConfig().getConfiguration().getRefreshInterval()).orElse(0);

		// Create and set default request executor
		graph.setRequestExecutor(new RequestExecutor(app, networkConfiguration, refreshInterval));

		// The executor must be set on the graph first, because both this cache clear and the
		// ApiClientImpl below read it back from the graph.
		graph.requestExecutor().clearNetworkCache();
		ApiClientImpl apiClient = new ApiClientImpl(graph.requestExecutor(), new DefaultRequestProvider(configuration.getConfiguration().getRequests()), new DeviceInfo(app));

		RefStreams.of(RequestModifierFactory.createKnownRequestModifiers()).forEach(apiClient::registerRequestModifier);
		graph.setApiClient(apiClient);
	}

	private List<Video> loadVideos(ApiClient apiClient) throws ExecutionException, InterruptedException {
		Timber.d("Load Videos for tv Chanel");
		CompletableFuture<List<Video>> future = new CompletableFuture<>();
		apiClient.searchNonEpisode(response -> {
			List<Video> videos = Collections.emptyList();
			try {
				List<CODESObject> objects = response.getData().getObjects();
				Timber.d("onReceivedObjects %s", objects.size());
				videos = StreamSupport.stream(objects)
						.filter(object -> object instanceof Video)
						.map(object -> (Video) object)
						.collect(Collectors.toList());
			} catch (DataRequestException e) {
				e.printStackTrace();
			} finally {
				// Completing in finally means future.get() returns once the callback runs, with an
				// empty list if reading the response throws. Non-Video objects are filtered out.
				future.complete(videos);
			}
		});
		return future.get();
	}
}
