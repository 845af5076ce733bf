package com.prinorix.notifications;

import android.content.Context;

import com.prinorix.entity.Video;

/**
 * Keeps a video's entry in the launcher's Watch Next row.
 */
public interface WatchNextManager {

	void updateWatchNext(Context context, Video video);

	void removeFromWatchNext(Context context, Video video);
}
