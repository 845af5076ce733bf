// Stand-in for androidx.tvprovider (not served): a program row kept as ContentValues on the
// columns of android.media.tv.TvContract, with the builder setters that the project calls.
package androidx.tvprovider.media.tv;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.media.tv.TvContract.PreviewPrograms;
import android.net.Uri;
import android.provider.BaseColumns;

public abstract class BasePreviewProgram {
	final ContentValues values;

	BasePreviewProgram(ContentValues values) {
		this.values = values;
	}

	static ContentValues rowOf(Cursor cursor) {
		ContentValues values = new ContentValues();
		DatabaseUtils.cursorRowToContentValues(cursor, values);
		return values;
	}

	/** The column's number, or -1 when the row has none. */
	static long longOf(ContentValues values, String column) {
		Long value = values.getAsLong(column);
		return value == null ? -1 : value;
	}

	public long getId() {
		return longOf(values, BaseColumns._ID);
	}

	public String getContentId() {
		return values.getAsString(PreviewPrograms.COLUMN_CONTENT_ID);
	}

	/** The values to write, without the row id that the provider owns. */
	public ContentValues toContentValues() {
		ContentValues copy = new ContentValues(values);
		copy.remove(BaseColumns._ID);
		return copy;
	}

	@SuppressWarnings("unchecked")
	public abstract static class Builder<T extends Builder<T>> {
		final ContentValues values;

		Builder() {
			values = new ContentValues();
		}

		Builder(BasePreviewProgram other) {
			values = new ContentValues(other.values);
		}

		T put(String column, Object value) {
			values.putObject(column, value);
			return (T) this;
		}

		public T setContentId(String contentId) {
			return put(PreviewPrograms.COLUMN_CONTENT_ID, contentId);
		}

		public T setTitle(String title) {
			return put(PreviewPrograms.COLUMN_TITLE, title);
		}

		public T setType(int type) {
			return put(PreviewPrograms.COLUMN_TYPE, type);
		}

		public T setDescription(String description) {
			return put(PreviewPrograms.COLUMN_SHORT_DESCRIPTION, description);
		}

		public T setReleaseDate(String releaseDate) {
			return put(PreviewPrograms.COLUMN_RELEASE_DATE, releaseDate);
		}

		public T setDurationMillis(int duration) {
			return put(PreviewPrograms.COLUMN_DURATION_MILLIS, duration);
		}

		public T setLastPlaybackPositionMillis(int position) {
			return put(PreviewPrograms.COLUMN_LAST_PLAYBACK_POSITION_MILLIS, position);
		}

		public T setPosterArtUri(Uri posterArtUri) {
			return put(PreviewPrograms.COLUMN_POSTER_ART_URI, posterArtUri == null ? null : posterArtUri.toString());
		}

		public T setPosterArtAspectRatio(int ratio) {
			return put(PreviewPrograms.COLUMN_POSTER_ART_ASPECT_RATIO, ratio);
		}

		public T setIntent(Intent intent) {
			return put(PreviewPrograms.COLUMN_INTENT_URI, intent.toUri(Intent.URI_INTENT_SCHEME));
		}

		public T setLive(boolean live) {
			return put(PreviewPrograms.COLUMN_LIVE, live ? 1 : 0);
		}

		public T setStartTimeUtcMillis(long startTime) {
			return put(PreviewPrograms.COLUMN_START_TIME_UTC_MILLIS, startTime);
		}

		public T setEndTimeUtcMillis(long endTime) {
			return put(PreviewPrograms.COLUMN_END_TIME_UTC_MILLIS, endTime);
		}
	}
}
