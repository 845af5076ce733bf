// Stand-in for androidx.tvprovider (not served): the constants and URIs that the project uses,
// taken from android.media.tv.TvContract.
package androidx.tvprovider.media.tv;

import android.media.tv.TvContract;
import android.net.Uri;

/**
 * Unlike the library, which defines its own values, this stub copies each constant and URI from
 * the framework TvContract.
 */
public final class TvContractCompat {
	public static final String ACTION_INITIALIZE_PROGRAMS = TvContract.ACTION_INITIALIZE_PROGRAMS;

	public static Uri buildWatchNextProgramUri(long watchNextProgramId) {
		return TvContract.buildWatchNextProgramUri(watchNextProgramId);
	}

	public static final class PreviewPrograms {
		public static final Uri CONTENT_URI = TvContract.PreviewPrograms.CONTENT_URI;
		public static final int TYPE_MOVIE = TvContract.PreviewPrograms.TYPE_MOVIE;
		public static final int ASPECT_RATIO_16_9 = TvContract.PreviewPrograms.ASPECT_RATIO_16_9;
		public static final int ASPECT_RATIO_4_3 = TvContract.PreviewPrograms.ASPECT_RATIO_4_3;
		public static final int ASPECT_RATIO_1_1 = TvContract.PreviewPrograms.ASPECT_RATIO_1_1;
		/** Not in the framework's TvContract: the library adds this ratio (27:40). */
		public static final int ASPECT_RATIO_MOVIE_POSTER = 5;
	}

	public static final class WatchNextPrograms {
		public static final Uri CONTENT_URI = TvContract.WatchNextPrograms.CONTENT_URI;
		public static final int WATCH_NEXT_TYPE_CONTINUE = TvContract.WatchNextPrograms.WATCH_NEXT_TYPE_CONTINUE;
		public static final int WATCH_NEXT_TYPE_NEXT = TvContract.WatchNextPrograms.WATCH_NEXT_TYPE_NEXT;
	}
}
