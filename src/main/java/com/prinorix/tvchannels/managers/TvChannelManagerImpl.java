/*
 * Publishes the app's videos as programs in its own home-screen preview channel on newer Android
 * TV. onVideosReceived finds the channel by its internal provider id, creating it on first use,
 * then adds or updates one preview program per video, matched by content id. removeVideo deletes
 * the program whose content id equals the given id. Programs for videos absent from a new list are
 * left in place.
 */
package com.prinorix.tvchannels.managers;

import android.content.Context;
import android.graphics.BitmapFactory;

import androidx.tvprovider.media.tv.PreviewChannel;
import androidx.tvprovider.media.tv.PreviewChannelHelper;
import androidx.tvprovider.media.tv.PreviewProgram;

import com.prinorix.R;
import com.prinorix.app.App;
import com.prinorix.entity.Video;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import java8.util.Optional;
import java8.util.stream.StreamSupport;

import timber.log.Timber;

public class TvChannelManagerImpl extends BaseChannelManager {

	public static final String INTERNAL_PROVIDER_ID = "com.dmr.retrocrush.tvdefault-channel";

	private PreviewChannelHelper previewChannelHelper;

	public TvChannelManagerImpl(Context context) {
		super(context);
		previewChannelHelper = new PreviewChannelHelper(context);
	}

	@Override
	void onVideosReceived(List<Video> videos) {
		Timber.d("onVideosReceived: %s videos", videos.size());
		if (!videos.isEmpty()) {
			long channelId = getDefaultChannel();
			// A value of -1 means no channel exists and publishing one failed, so nothing is
			// written.
			if (channelId != -1) {
				updatePrograms(channelId, videos);
			}
		}
	}

	private PreviewChannel createDefaultPreviewChannel() {
		return new PreviewChannel.Builder()
				.setInternalProviderId(INTERNAL_PROVIDER_ID)
				.setDisplayName(context.getString(R.string.tv_channel_name_suffix, context.getString(R.string.app_name)))
				.setLogo(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon))
				.setDescription("")
				.setAppLinkIntent(TvChannelUtils.createStartAppIntent(context))
				.build();
	}

	private long getDefaultChannel() {
		Timber.d("Create or update channel");
		long channelId = getDefaultChannelId();
		if (channelId == -1) {
			try {
				// If publishDefaultChannel throws, the id stays -1.
				channelId = previewChannelHelper.publishDefaultChannel(createDefaultPreviewChannel());
				Timber.d("TV Channel created with ID %s", channelId);
			} catch (IOException | IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		return channelId;
	}

	private long getDefaultChannelId() {
		// Scans every channel the helper returns and yields the id of the first one with the
		// internal provider id, or -1 when none match.
		return StreamSupport.stream(previewChannelHelper.getAllChannels())
				.filter(previewChannel -> INTERNAL_PROVIDER_ID.equals(previewChannel.getInternalProviderId()))
				.findFirst()
				.map(PreviewChannel::getId)
				.orElse(-1L);
	}

	private void updatePrograms(long channelId, List<Video> videos) {
		Timber.d("Update programs in channel %s", channelId);
		// The channel's programs are read once, so each video is matched against the state from
		// before this update.
		List<PreviewProgram> programs = TvChannelUtils.getPreviewPrograms(App.getInstance(), channelId);
		for (Video video : videos) {
			addProgram(channelId, video, TvChannelUtils.findProgram(video.getPrimaryId(), programs));
		}
	}

	private void addProgram(long channelId, Video video, PreviewProgram foundProgram) {
		Timber.d("Add Preview Program channelId %s, video %s, existingProgram %s", channelId, video.getPrimaryId(), foundProgram);
		PreviewProgram.Builder builder;
		if (foundProgram != null) {
			// Copying the found program keeps the fields this method does not set.
			builder = new PreviewProgram.Builder(foundProgram);
		} else {
			builder = new PreviewProgram.Builder();
		}
		builder.setChannelId(channelId).setIntent(TvChannelUtils.createStartIntent(context, video.getPrimaryId()));
		TvChannelUtils.copyToPreviewProgramBuilder(video, builder);

		if (video.isLive()) {
			// Live start and end times arrive in seconds and are converted to milliseconds, so
			// 3,600 s becomes 3,600,000 ms. intValue() narrows them before the conversion.
			builder.setLive(true)
					.setStartTimeUtcMillis(TimeUnit.SECONDS.toMillis(video.getLiveStartTime().intValue()))
					.setEndTimeUtcMillis(TimeUnit.SECONDS.toMillis(video.getLiveEndTime().intValue()));
		}

		if (foundProgram == null) {
			previewChannelHelper.publishPreviewProgram(builder.build());
		} else {
			previewChannelHelper.updatePreviewProgram(foundProgram.getId(), builder.build());
		}
	}

	@Override
	public void removeVideo(String videoId) {
		// getDefaultChannel may create the channel as a side effect. When no program matches,
		// findProgram returns null, the Optional is empty and nothing is deleted.
		Optional.of(TvChannelUtils.getPreviewPrograms(context, getDefaultChannel()))
				.map(previewPrograms -> TvChannelUtils.findProgram(videoId, previewPrograms))
				.ifPresent(previewProgram -> previewChannelHelper.deletePreviewProgram(previewProgram.getId()));
	}
}
