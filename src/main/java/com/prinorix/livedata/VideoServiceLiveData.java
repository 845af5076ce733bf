package com.prinorix.livedata;

import com.prinorix.manager.configuration.FreeToPlay;

import java8.util.Optional;

/**
 * State that the video service shares with the rest of the app: the free-to-play settings of the
 * current video and whether the linear player is on.
 */
public class VideoServiceLiveData {

	private static final VideoServiceLiveData INSTANCE = new VideoServiceLiveData();

	private volatile FreeToPlay freeToPlay;
	private volatile boolean linearPlayerEnabled;

	public static VideoServiceLiveData instance() {
		return INSTANCE;
	}

	public void setFreeToPlay(FreeToPlay freeToPlay) {
		this.freeToPlay = freeToPlay;
	}

	public Optional<FreeToPlay> freeToPlayOptional() {
		return Optional.ofNullable(freeToPlay);
	}

	/**
	 * Seconds to wait before the free-to-play reminder, or null when there is none.
	 */
	public Long getFreeToPlaySecondsToWait() {
		return freeToPlayOptional().map(FreeToPlay::getSecondsToWait).orElse(null);
	}

	public void setLinearPlayerEnabled(boolean linearPlayerEnabled) {
		this.linearPlayerEnabled = linearPlayerEnabled;
	}

	public boolean isLinearPlayerEnabled() {
		return linearPlayerEnabled;
	}
}
