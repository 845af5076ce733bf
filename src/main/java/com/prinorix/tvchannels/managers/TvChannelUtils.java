/*
 * Helpers shared by the TV channel code: they copy video fields into preview and Watch Next
 * program builders, read programs back from the TV provider, match them by content id and build
 * the intents that open the app. Reading goes through getPrograms, which runs a callback for each
 * cursor row. getPreviewPrograms keeps only one channel's rows, while getWatchNextPrograms keeps
 * all rows. Both copy methods set the same fields, so a field added to one is not copied by the
 * other until it is added there too.
 */
package com.prinorix.tvchannels.managers;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import androidx.tvprovider.media.tv.BasePreviewProgram;
import androidx.tvprovider.media.tv.PreviewProgram;
import androidx.tvprovider.media.tv.TvContractCompat;
import androidx.tvprovider.media.tv.WatchNextProgram;

import com.prinorix.entity.Video;
import com.prinorix.manager.routing.RoutingManager;
import com.prinorix.ui.SplashActivity;

import java.util.ArrayList;
import java.util.List;

import java8.util.function.Consumer;

public class TvChannelUtils {

	/**
	 * Duration and last position are narrowed to int, so they are exact only up to
	 * Integer.MAX_VALUE ms, about 24.8 days. The type is always movie, and the poster ratio comes
	 * from the thumbnail format.
	 */
	static void copyToPreviewProgramBuilder(Video video, BasePreviewProgram.Builder<PreviewProgram.Builder> builder) {
		builder
				.setContentId(video.getPrimaryId())
				.setTitle(video.getName())
				.setType(TvContractCompat.PreviewPrograms.TYPE_MOVIE)
				.setDescription(video.getDescriptionOrBrief())
				.setReleaseDate(video.getYear())
				.setDurationMillis((int) video.getDurationMillis())
				.setLastPlaybackPositionMillis((int) video.getLastWatchedMillis())
				.setPosterArtUri(Uri.parse(video.getThumbnailUrl()))
				.setPosterArtAspectRatio(getArtAspectRatio(video.getThumbnailFormat().getValue()));
	}

	public static void copyToWatchNextProgramBuilder(Video video, BasePreviewProgram.Builder<WatchNextProgram.Builder> builder) {
		builder
				.setContentId(video.getPrimaryId())
				.setTitle(video.getName())
				.setType(TvContractCompat.PreviewPrograms.TYPE_MOVIE)
				.setDescription(video.getDescriptionOrBrief())
				.setReleaseDate(video.getYear())
				.setDurationMillis((int) video.getDurationMillis())
				.setLastPlaybackPositionMillis((int) video.getLastWatchedMillis())
				.setPosterArtUri(Uri.parse(video.getThumbnailUrl()))
				.setPosterArtAspectRatio(getArtAspectRatio(video.getThumbnailFormat().getValue()));
	}


	static List<PreviewProgram> getPreviewPrograms(Context context, long channelId) {
		List<PreviewProgram> programs = new ArrayList<>();
		getPrograms(context, TvContractCompat.PreviewPrograms.CONTENT_URI, cursor -> {
			PreviewProgram program = PreviewProgram.fromCursor(cursor);
			// All rows under the preview-program URI are read, and the channel filter is applied
			// here in memory.
			if (channelId == program.getChannelId()) {
				programs.add(program);
			}
		});
		return programs;
	}


	public static List<WatchNextProgram> getWatchNextPrograms(Context context) {
		List<WatchNextProgram> programs = new ArrayList<>();
		getPrograms(context, TvContractCompat.WatchNextPrograms.CONTENT_URI, cursor -> programs.add(WatchNextProgram.fromCursor(cursor)));
		return programs;
	}

	private static Cursor getCursor(Context context, Uri contentUri) {
		return context.getContentResolver().query(contentUri, null, null, null, null);
	}

	private static void getPrograms(Context context, Uri contentUri, Consumer<Cursor> action) {
		try {
			Cursor cursor = getCursor(context, contentUri);
			if (cursor != null) {
				// An empty cursor skips the callback. A null cursor or an IllegalArgumentException
				// from the query leaves the list as collected so far, which may be empty.
				if (cursor.moveToFirst()) {
					do {
						action.accept(cursor);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	public static <T extends BasePreviewProgram> T findProgram(String id, List<T> programs) {
		if (id != null) {
			for (T previewProgram : programs) {
				// Returns the first program whose content id equals the id. A null id returns null
				// without scanning, as does no match.
				if (previewProgram.getContentId().equals(id)) {
					return previewProgram;
				}
			}
		}
		return null;
	}

	private static int getArtAspectRatio(String imageFormat) {
		// A null format becomes an empty string so the switch does not throw. Unknown or null
		// formats fall back to the movie poster ratio.
		switch (imageFormat == null ? "" : imageFormat) {
			case "widescreen":
				return TvContractCompat.PreviewPrograms.ASPECT_RATIO_16_9;
			case "square":
				return TvContractCompat.PreviewPrograms.ASPECT_RATIO_1_1;
			case "standard":
				return TvContractCompat.PreviewPrograms.ASPECT_RATIO_4_3;
		}
		return TvContractCompat.PreviewPrograms.ASPECT_RATIO_MOVIE_POSTER;
	}

	/**
	 * Get an intent that will be started when the program of a video is selected.
	 */
	public static Intent createStartIntent(Context context, String videoId) {
		Intent intent = new Intent(context, SplashActivity.class);
		// A null id leaves the intent without a data link to a video.
		if (videoId != null) {
			intent.setData(RoutingManager.generateLink("video", videoId));
		}
		return intent;
	}

	static Intent createStartAppIntent(Context context) {
		// Used as the channel's app link; it carries a restart extra and a link to section 0.
		return new Intent(context, SplashActivity.class)
				.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra("restart", true)
				.setData(RoutingManager.generateLink("section", "0"));
	}
}
