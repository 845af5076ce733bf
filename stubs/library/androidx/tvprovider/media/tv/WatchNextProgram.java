// Stand-in for androidx.tvprovider (not served): a row of TvContract.WatchNextPrograms.
package androidx.tvprovider.media.tv;

import android.content.ContentValues;
import android.database.Cursor;
import android.media.tv.TvContract.WatchNextPrograms;

/**
 * Unlike the library class, this stub offers no getters for the watch-next type or the last
 * engagement time.
 */
public final class WatchNextProgram extends BasePreviewProgram {

	WatchNextProgram(ContentValues values) {
		super(values);
	}

	public static WatchNextProgram fromCursor(Cursor cursor) {
		return new WatchNextProgram(rowOf(cursor));
	}

	public static final class Builder extends BasePreviewProgram.Builder<Builder> {
		public Builder() {
		}

		public Builder(WatchNextProgram other) {
			super(other);
		}

		public Builder setWatchNextType(int watchNextType) {
			return put(WatchNextPrograms.COLUMN_WATCH_NEXT_TYPE, watchNextType);
		}

		public Builder setLastEngagementTimeUtcMillis(long lastEngagementTimeUtcMillis) {
			return put(WatchNextPrograms.COLUMN_LAST_ENGAGEMENT_TIME_UTC_MILLIS, lastEngagementTimeUtcMillis);
		}

		public WatchNextProgram build() {
			return new WatchNextProgram(new ContentValues(values));
		}
	}
}
