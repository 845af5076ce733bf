// Stand-in for androidx.tvprovider (not served): a preview channel row of TvContract.Channels,
// and its logo.
package androidx.tvprovider.media.tv;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.tv.TvContract.Channels;
import android.provider.BaseColumns;

public final class PreviewChannel {
	final ContentValues values;
	final Bitmap logo;

	PreviewChannel(ContentValues values, Bitmap logo) {
		this.values = values;
		this.logo = logo;
	}

	static PreviewChannel fromCursor(Cursor cursor) {
		return new PreviewChannel(BasePreviewProgram.rowOf(cursor), null);
	}

	public long getId() {
		return BasePreviewProgram.longOf(values, BaseColumns._ID);
	}

	public String getInternalProviderId() {
		return values.getAsString(Channels.COLUMN_INTERNAL_PROVIDER_ID);
	}

	public static final class Builder {
		private final ContentValues values = new ContentValues();
		private Bitmap logo;

		public Builder() {
			values.put(Channels.COLUMN_TYPE, Channels.TYPE_PREVIEW);
		}

		public Builder setInternalProviderId(String internalProviderId) {
			values.put(Channels.COLUMN_INTERNAL_PROVIDER_ID, internalProviderId);
			return this;
		}

		public Builder setDisplayName(String displayName) {
			values.put(Channels.COLUMN_DISPLAY_NAME, displayName);
			return this;
		}

		public Builder setDescription(String description) {
			values.put(Channels.COLUMN_DESCRIPTION, description);
			return this;
		}

		public Builder setAppLinkIntent(Intent intent) {
			values.put(Channels.COLUMN_APP_LINK_INTENT_URI, intent.toUri(Intent.URI_INTENT_SCHEME));
			return this;
		}

		public Builder setLogo(Bitmap logo) {
			this.logo = logo;
			return this;
		}

		/**
		 * Builds without checks, unlike the library's build, which throws IllegalStateException
		 * when the display name is empty or no app link intent is set.
		 */
		public PreviewChannel build() {
			return new PreviewChannel(new ContentValues(values), logo);
		}
	}
}
