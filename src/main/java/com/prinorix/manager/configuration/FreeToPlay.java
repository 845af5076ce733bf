package com.prinorix.manager.configuration;

/**
 * Free-to-play settings: how long to wait before the reminder, and the reminder itself.
 */
public class FreeToPlay {

	private final Long secondsToWait;
	private final LocalNotification localNotification;

	public FreeToPlay(Long secondsToWait, LocalNotification localNotification) {
		this.secondsToWait = secondsToWait;
		this.localNotification = localNotification;
	}

	public Long getSecondsToWait() {
		return secondsToWait;
	}

	public LocalNotification getLocalNotification() {
		return localNotification;
	}
}
