/*
 * Shows the app's videos as recommendation notifications on the older Android versions that
 * TVChannelWorker routes here. onVideosReceived posts at most the first three videos. Each is
 * loaded with a 200×200 thumbnail through Glide and posted under the hash code of its primary id.
 * removeVideo cancels the notification with that same hash, so both must compute the id the same
 * way.
 */
package com.prinorix.tvchannels.managers;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;
import androidx.recommendation.app.ContentRecommendation;

import com.bumptech.glide.Glide;
import com.prinorix.R;
import com.prinorix.entity.Video;
import com.prinorix.manager.ConfigurationManager;
import com.prinorix.manager.configuration.Theme;
import com.prinorix.manager.routing.RoutingManager;
import com.prinorix.ui.SplashActivity;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

import java8.util.stream.StreamSupport;

import timber.log.Timber;

public class TvRecommendationManagerImpl extends BaseChannelManager {

	private static final int MAX_RECOMMENDATIONS = 3;
	private static final int CONTENT_IMAGE_SIZE = 200;

	private final NotificationManagerCompat notificationManagerCompat;

	public TvRecommendationManagerImpl(Context context) {
		super(context);
		this.notificationManagerCompat = NotificationManagerCompat.from(context);
	}

	@Override
	void onVideosReceived(List<Video> videos) {
		ContentRecommendation.Builder builder = new ContentRecommendation.Builder()
				.setBadgeIcon(R.drawable.app_icon);

		// One builder is shared by all videos. Every per-video field is set again before each
		// build, so no such value carries over from the previous video.
		StreamSupport.stream(videos)
				.limit(MAX_RECOMMENDATIONS)
				.forEach(video -> updateRecommendation(builder, video));
	}

	private void updateRecommendation(ContentRecommendation.Builder builder, Video video) {
		// A null primary id throws NullPointerException here. The hash is reused as the
		// notification id and in the id tag, so posting the same video again replaces its
		// notification.
		int id = Objects.requireNonNull(video.getPrimaryId()).hashCode();
		Bitmap bitmap = getContentBitmap(video);
		String name = video.getName();
		// Falls back to dark gray when no theme color is configured.
		int appColor = ConfigurationManager.getTheme().map(Theme::getAppColor).orElse(Color.DKGRAY);

		// Videos without a loaded thumbnail or with an empty name are skipped and only logged.
		if (bitmap != null && !TextUtils.isEmpty(name)) {
			ContentRecommendation recommendation = builder
					.setIdTag("Video" + id)                                    // Unique per content
					.setTitle(name)
					.setText(video.getDescriptionOrBrief())
					.setColor(appColor)
					.setContentIntentData(ContentRecommendation.CONTENT_INTENT_TYPE_ACTIVITY, createStartIntent(context, video.getPrimaryId()), 0, null)
					.setContentImage(bitmap)
					.build();
			Notification notification = recommendation.getNotificationObject(context);
			notificationManagerCompat.notify(id, notification);
		} else {
			Timber.w("Can not create recommendation name: %s, bitmap %s", name, bitmap);
		}
	}

	/**
	 * Load bitmap from Glide.
	 */
	private Bitmap getContentBitmap(Video video) {
		try {
			// submit(...).get() blocks the calling thread until the image is loaded. A failed load
			// returns null, which makes the caller skip the video.
			return Glide.with(context)
					.asBitmap()
					.load(video.getThumbnailUrl())
					.submit(CONTENT_IMAGE_SIZE, CONTENT_IMAGE_SIZE)
					.get();
		} catch (ExecutionException | InterruptedException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Get an intent that will be started when an item is selected from the recommendations row.
	 */
	static Intent createStartIntent(Context context, String videoId) {
		Intent intent = new Intent(context, SplashActivity.class);
		if (videoId != null) {
			intent.setData(RoutingManager.generateLink("video", videoId));
		}
		return intent;
	}

	@Override
	public void removeVideo(String videoId) {
		notificationManagerCompat.cancel(Objects.requireNonNull(videoId).hashCode());
	}
}
