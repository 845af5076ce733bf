/*
 * Turns a named request into a URL. The DefaultRequestProvider looks up the configured template,
 * and each registered modifier rewrites it in registration order using the device values. The
 * RequestExecutor then fetches it. The answer or failure is wrapped in a ContentResponseContainer
 * and handed to the consumer, on the fetching thread or at once for a cached answer.
 */
package com.prinorix.network;

import com.prinorix.device.DeviceInfo;
import com.prinorix.network.request.DefaultRequestProvider;
import com.prinorix.network.request.modifier.RequestModifier;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import java8.util.function.Consumer;

/**
 * Builds each request URL from the configuration and the registered modifiers, and runs it on the
 * RequestExecutor.
 */
public class ApiClientImpl implements ApiClient {

	static final String SEARCH_NON_EPISODE = "searchNonEpisode";

	private final RequestExecutor requestExecutor;
	private final DefaultRequestProvider requestProvider;
	private final DeviceInfo deviceInfo;
	/**
	 * A copy-on-write list lets modifiers be registered while a request iterates them, without a
	 * ConcurrentModificationException.
	 */
	private final List<RequestModifier> modifiers = new CopyOnWriteArrayList<>();

	public ApiClientImpl(RequestExecutor requestExecutor, DefaultRequestProvider requestProvider, DeviceInfo deviceInfo) {
		this.requestExecutor = requestExecutor;
		this.requestProvider = requestProvider;
		this.deviceInfo = deviceInfo;
	}

	@Override
	public void searchNonEpisode(Consumer<ContentResponseContainer> consumer) {
		String url = requestProvider.getRequest(SEARCH_NON_EPISODE);
		for (RequestModifier modifier : modifiers) {
			url = modifier.modify(url, deviceInfo);
		}
		requestExecutor.get(url).whenComplete((body, error) -> consumer.accept(new ContentResponseContainer(body, error)));
	}

	@Override
	public void registerRequestModifier(RequestModifier modifier) {
		modifiers.add(modifier);
	}
}
