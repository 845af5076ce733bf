// Stand-in for androidx.tvprovider (not served): a row of TvContract.PreviewPrograms.
package androidx.tvprovider.media.tv;

import android.content.ContentValues;
import android.database.Cursor;
import android.media.tv.TvContract.PreviewPrograms;

public final class PreviewProgram extends BasePreviewProgram {

	PreviewProgram(ContentValues values) {
		super(values);
	}

	public static PreviewProgram fromCursor(Cursor cursor) {
		return new PreviewProgram(rowOf(cursor));
	}

	public long getChannelId() {
		return longOf(values, PreviewPrograms.COLUMN_CHANNEL_ID);
	}

	public static final class Builder extends BasePreviewProgram.Builder<Builder> {
		public Builder() {
		}

		public Builder(PreviewProgram other) {
			super(other);
		}

		public Builder setChannelId(long channelId) {
			return put(PreviewPrograms.COLUMN_CHANNEL_ID, channelId);
		}

		public PreviewProgram build() {
			return new PreviewProgram(new ContentValues(values));
		}
	}
}
