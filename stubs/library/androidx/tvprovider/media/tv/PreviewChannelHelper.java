// Stand-in for androidx.tvprovider (not served): publishes, reads, updates and deletes preview
// channels and programs through the ContentResolver, on the rows of android.media.tv.TvContract.
package androidx.tvprovider.media.tv;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.tv.TvContract;
import android.net.Uri;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PreviewChannelHelper {
	private final ContentResolver resolver;

	public PreviewChannelHelper(Context context) {
		resolver = context.getContentResolver();
	}

	public List<PreviewChannel> getAllChannels() {
		List<PreviewChannel> channels = new ArrayList<>();
		try (Cursor cursor = resolver.query(TvContract.Channels.CONTENT_URI, null, null, null, null)) {
			while (cursor != null && cursor.moveToNext()) {
				channels.add(PreviewChannel.fromCursor(cursor));
			}
		}
		return channels;
	}

	/** Inserts the channel and writes its logo; the new channel's id. */
	public long publishDefaultChannel(PreviewChannel channel) throws IOException {
		// Only inserts the channel and writes its logo; the library's publishDefaultChannel also
		// asks the system to make the new channel browsable.
		long channelId = insert(TvContract.Channels.CONTENT_URI, channel.values);
		if (channel.logo != null) {
			try (OutputStream out = resolver.openOutputStream(TvContract.buildChannelLogoUri(channelId))) {
				channel.logo.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		return channelId;
	}

	public long publishPreviewProgram(PreviewProgram program) {
		return insert(TvContract.PreviewPrograms.CONTENT_URI, program.toContentValues());
	}

	public void updatePreviewProgram(long programId, PreviewProgram program) {
		resolver.update(TvContract.buildPreviewProgramUri(programId), program.toContentValues(), null, null);
	}

	public void deletePreviewProgram(long programId) {
		resolver.delete(TvContract.buildPreviewProgramUri(programId), null, null);
	}

	public long publishWatchNextProgram(WatchNextProgram program) {
		return insert(TvContract.WatchNextPrograms.CONTENT_URI, program.toContentValues());
	}

	public void updateWatchNextProgram(WatchNextProgram program, long watchNextProgramId) {
		resolver.update(TvContract.buildWatchNextProgramUri(watchNextProgramId), program.toContentValues(), null, null);
	}

	private long insert(Uri contentUri, ContentValues values) {
		Uri uri = resolver.insert(contentUri, values);
		if (uri == null) {
			throw new IllegalArgumentException("Insert failed: " + contentUri);
		}
		return ContentUris.parseId(uri);
	}
}
