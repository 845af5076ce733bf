// Stand-in for androidx.recommendation (not served): the builder members that the project calls,
// turned into a real recommendation Notification.
package androidx.recommendation.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

public final class ContentRecommendation {
	public static final int CONTENT_INTENT_TYPE_ACTIVITY = 1;

	private final Builder values;

	private ContentRecommendation(Builder values) {
		this.values = values;
	}

	public Notification getNotificationObject(Context context) {
		Bundle extras = new Bundle();
		extras.putString("idTag", values.idTag);
		return new NotificationCompat.Builder(context, "")
				.setCategory(NotificationCompat.CATEGORY_RECOMMENDATION)
				.setSmallIcon(values.badgeIcon)
				.setLargeIcon(values.contentImage)
				.setContentTitle(values.title)
				.setContentText(values.text)
				.setColor(values.color)
				.setContentIntent(PendingIntent.getActivity(context, values.requestCode, values.intent, 0, values.options))
				.addExtras(extras)
				.build();
	}

	public static final class Builder implements Cloneable {
		private int badgeIcon;
		private String idTag;
		private String title;
		private String text;
		private int color;
		private Intent intent;
		private int requestCode;
		private Bundle options;
		private Bitmap contentImage;

		public Builder setBadgeIcon(int iconResourceId) {
			badgeIcon = iconResourceId;
			return this;
		}

		public Builder setIdTag(String idTag) {
			this.idTag = idTag;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setText(String text) {
			this.text = text;
			return this;
		}

		public Builder setColor(int color) {
			this.color = color;
			return this;
		}

		/** Only activity intents are built here, the type the project uses. */
		public Builder setContentIntentData(int intentType, Intent intent, int requestCode, Bundle options) {
			// intentType is not stored, so every content intent becomes an activity PendingIntent;
			// the library builds broadcast or service PendingIntents for its other intent types.
			this.intent = intent;
			this.requestCode = requestCode;
			this.options = options;
			return this;
		}

		public Builder setContentImage(Bitmap image) {
			contentImage = image;
			return this;
		}

		/** The recommendation keeps a copy, so later changes to this builder do not reach it. */
		public ContentRecommendation build() {
			try {
				return new ContentRecommendation((Builder) clone());
			} catch (CloneNotSupportedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
