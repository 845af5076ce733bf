package com.prinorix.notifications;

/**
 * Keeps the launcher's content for the app's videos.
 */
public interface TvChannelManager {

	void updateVideos();

	void removeVideo(String videoId);
}
