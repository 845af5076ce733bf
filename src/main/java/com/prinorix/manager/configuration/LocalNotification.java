/*
 * Holds a reminder's on/off flag and its message text, both fixed when the object is built.
 */
package com.prinorix.manager.configuration;

/**
 * A notification that the app posts itself.
 */
public class LocalNotification {

	private final boolean enabled;
	private final String message;

	public LocalNotification(boolean enabled, String message) {
		this.enabled = enabled;
		this.message = message;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public String getMessage() {
		return message;
	}
}
