/*
 * Keeps the home screen's Watch Next row in step with viewing: updateWatchNext adds or refreshes
 * the entry for a video, and removeFromWatchNext deletes it. Both find the existing entry by
 * matching the video's primary id against the content id of every Watch Next program read through
 * TvChannelUtils, so that id links a video to its row entry. setWatchType chooses between continue
 * and next from the saved position.
 */
package com.prinorix.tvchannels;

import android.content.Context;
import android.net.Uri;

import androidx.tvprovider.media.tv.PreviewChannelHelper;
import androidx.tvprovider.media.tv.TvContractCompat;
import androidx.tvprovider.media.tv.WatchNextProgram;

import com.prinorix.entity.Video;
import com.prinorix.notifications.WatchNextManager;
import com.prinorix.tvchannels.managers.TvChannelUtils;

import java.util.List;

import timber.log.Timber;

public class TvWatchNextUtilsImpl implements WatchNextManager {

	private PreviewChannelHelper previewChannelHelper;

	public TvWatchNextUtilsImpl(Context context) {
		previewChannelHelper = new PreviewChannelHelper(context);
	}

	@Override
	public void updateWatchNext(Context context, Video video) {
		// Null videos and videos of type "linear" never enter the row.
		if (video == null || video.checkVideoType("linear")) {
			return;
		}
		Timber.d("Update WatchNextProgram %s", video.getLastWatchedMillis());

		WatchNextProgram foundProgram = TvChannelUtils.findProgram(video.getPrimaryId(), TvChannelUtils.getWatchNextPrograms(context));
		WatchNextProgram.Builder builder;
		if (foundProgram == null) {
			builder = new WatchNextProgram.Builder();
		} else {
			// Starting from the found program keeps its existing fields and overwrites only the
			// ones set below.
			builder = new WatchNextProgram.Builder(foundProgram);
		}
		TvChannelUtils.copyToWatchNextProgramBuilder(video, builder);
		builder.setLastEngagementTimeUtcMillis(System.currentTimeMillis());
		setWatchType(video, builder);
		builder.setIntent(TvChannelUtils.createStartIntent(context, video.getPrimaryId()));

		WatchNextProgram program = builder.build();

		// An existing entry is updated in place by its provider id. A new one is published, and a
		// rejected publish is only printed, leaving the row unchanged.
		if (foundProgram != null) {
			long id = foundProgram.getId();
			previewChannelHelper.updateWatchNextProgram(program, id);
			Timber.d("Updated WatchNextProgram %s", id);
		} else {
			try {
				Timber.d("Added WatchNextProgram %s", previewChannelHelper.publishWatchNextProgram(program));
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}

	private void setWatchType(Video video, WatchNextProgram.Builder builder) {
		// Example: a 60 min video is 3,600,000 ms, and 3% of that is 108,000 ms, under the 120,000
		// ms cap. Any video longer than 66 min 40 s uses the 2 min cap.
		float startPoint;
		{
			// Set start point as 3% of video length or 2 min
			startPoint = Math.min(video.getDurationMillis() / 100F * 3F, 2 * 60 * 1000F);
			Timber.d("Video Start Point %s", startPoint);
		}
		{ // Set watch type (continue, reset)
			long position = video.getLastWatchedMillis();
			Timber.d("Video position %s, duration %s", position, video.getDurationMillis());
			// With the 60 min example, a position of 200,000 ms is past 108,000 ms and gives
			// CONTINUE, while 50,000 ms gives NEXT, and a negative position gives -1. A zero
			// duration makes the start point 0 and always falls to NEXT or -1.
			if (position > startPoint && video.getDurationMillis() > 0) {// Video was started
				builder.setWatchNextType(TvContractCompat.WatchNextPrograms.WATCH_NEXT_TYPE_CONTINUE);
			} else if (position >= 0) {
				builder.setWatchNextType(TvContractCompat.WatchNextPrograms.WATCH_NEXT_TYPE_NEXT);
			} else {
				builder.setWatchNextType(-1);
			}
		}
	}

	@Override
	public void removeFromWatchNext(Context context, Video video) {
		Timber.d("Remove from WatchNext");
		if (video == null) {
			return;
		}
		List<WatchNextProgram> programs = TvChannelUtils.getWatchNextPrograms(context);
		WatchNextProgram program = TvChannelUtils.findProgram(video.getPrimaryId(), programs);
		if (program == null) {
			Timber.e("No program found in watch next wit content Id %s", video.getPrimaryId());
			return;
		}
		Uri uri = TvContractCompat.buildWatchNextProgramUri(program.getId());
		int deletedCount = context.getContentResolver().delete(uri, null, null);
		// Deleting by the program's own URI is expected to remove one row; any other count is only
		// logged.
		if (deletedCount == 1) {
			Timber.d("Content successfully removed from watch next");
		} else {
			Timber.w("Content failed to be removed from watch next (delete count %s)", deletedCount);
		}
	}
}
