package com.prinorix.network;

import com.prinorix.network.request.modifier.RequestModifier;

import java8.util.function.Consumer;

/**
 * The content server's API.
 */
public interface ApiClient {

	/**
	 * Searches all objects but episodes. The consumer gets the answer or the error.
	 */
	void searchNonEpisode(Consumer<ContentResponseContainer> consumer);

	/**
	 * Adds a modifier that every later request URL passes through.
	 */
	void registerRequestModifier(RequestModifier modifier);
}
