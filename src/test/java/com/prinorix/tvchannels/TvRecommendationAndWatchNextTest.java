/*
 * Robolectric tests for two things: recommendation notifications built from a served catalogue,
 * and the Watch Next row that TvWatchNextUtilsImpl keeps in the TV provider. Before each test,
 * TvProviderStub is registered as the provider for the TV contract authority, so TvChannelUtils
 * and watchNext read and write its in-memory tables. The recommendation test writes a catalogue
 * into a temporary folder and serves it through ContentServerStub. It then runs updateVideos on a
 * separate thread and inspects the notifications that were posted. The Watch Next tests pass
 * videos from TestSupport.video to updateWatchNext and read each row back by its id.
 */
package com.prinorix.tvchannels;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.tv.TvContract;

import androidx.tvprovider.media.tv.TvContractCompat;
import androidx.tvprovider.media.tv.WatchNextProgram;

import com.prinorix.TestSupport;
import com.prinorix.entity.Video;
import com.prinorix.stubs.ContentServerStub;
import com.prinorix.stubs.TvProviderStub;
import com.prinorix.tvchannels.managers.TvChannelUtils;
import com.prinorix.tvchannels.managers.TvRecommendationManagerImpl;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Executors;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TvRecommendationAndWatchNextTest {
	/**
	 * Each test gets a fresh directory, deleted afterwards, which serves as the content server's
	 * data folder.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final Context app = RuntimeEnvironment.getApplication();
	private final TvWatchNextUtilsImpl watchNext = new TvWatchNextUtilsImpl(app);

	@Before
	public void setUp() {
		// Routes every resolver call on android.media.tv URIs to a new TvProviderStub, so the
		// tables start empty in each test.
		Robolectric.setupContentProvider(TvProviderStub.class, TvContract.AUTHORITY);
	}

	/**
	 * nameField is spliced in just before the description, so "" gives an object with no name, and
	 * a non-empty value must end in ", " to keep the JSON valid. For example, video("b",
	 * "\"name\": \"B\", ") yields {"type": "video", "id": "b", "name": "B", "description": "About
	 * b", ...}.
	 */
	private static String video(String id, String nameField) {
		return "{\"type\": \"video\", \"id\": \"" + id + "\", " + nameField + "\"description\": \"About " + id
				+ "\", \"thumbnail\": \"http://localhost:8080/thumb.png\"}";
	}

	@Test
	public void recommendsTheFirstThreeVideosWithNameAndImage() throws Exception {
		// The catalogue's thumbnail URL points at localhost:8080, the stub server's port, so the
		// thumb.png copied here is what gets fetched for the large icon; both source paths are
		// relative to the working directory.
		Files.copy(new File("stubs/data/thumb.png").toPath(), folder.getRoot().toPath().resolve("thumb.png"));
		Files.copy(new File("stubs/data/configuration.json").toPath(), folder.getRoot().toPath().resolve("configuration.json"));
		// Of the first three entries only b and c have a name, so the test expects exactly those
		// two notifications; d has a name but is fourth, and a has none.
		Files.write(folder.getRoot().toPath().resolve("catalogue.json"), ("{\"objects\": [" + video("a", "") + ","
				+ video("b", "\"name\": \"B\", ") + "," + video("c", "\"name\": \"C\", ") + "," + video("d", "\"name\": \"D\", ") + "]}").getBytes());
		// The server must be stopped in the finally block even if updateVideos fails; otherwise
		// port 8080 stays bound for the next test.
		HttpServer server = ContentServerStub.start(folder.getRoot());
		TvRecommendationManagerImpl manager = new TvRecommendationManagerImpl(app);
		try {
			// get() blocks until updateVideos has finished on the worker thread and rethrows any
			// failure wrapped in an ExecutionException.
			Executors.newSingleThreadExecutor().submit(manager::updateVideos).get();
		} finally {
			server.stop(0);
		}
		ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		assertEquals(2, notifications.size());
		// Recommendations are looked up under the String.hashCode() of the video id, so
		// "b".hashCode(), which is 98, finds b's notification.
		Notification b = notifications.getNotification("b".hashCode());
		assertEquals("B", b.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(0xFFE65100, b.color);
		// A large icon is only there if the thumbnail was served and decoded.
		assertNotNull(b.getLargeIcon());
		assertEquals("prinorix://video/b", shadowOf(b.contentIntent).getSavedIntent().getDataString());
		assertNotNull(notifications.getNotification("c".hashCode()));

		// Removing a video must cancel the notification posted under the same hashCode id.
		manager.removeVideo("b");
		assertNull(notifications.getNotification("b".hashCode()));
	}

	/**
	 * Looks up the Watch Next program for this id among every row the provider currently returns.
	 */
	private WatchNextProgram row(String id) {
		return TvChannelUtils.findProgram(id, TvChannelUtils.getWatchNextPrograms(app));
	}

	/**
	 * Builds a distinct id from the two numbers, so each call adds its own row instead of updating
	 * an earlier one. For example, watchType(600, 300) uses "t600_300". The method returns that
	 * row's stored watch-next type.
	 */
	private Integer watchType(long durationSeconds, long positionSeconds) throws Exception {
		String id = "t" + durationSeconds + "_" + positionSeconds;
		watchNext.updateWatchNext(app, TestSupport.video("{\"id\": \"" + id + "\", \"duration\": " + durationSeconds
				+ ", \"position\": " + positionSeconds + ", \"thumbnail\": \"t.png\"}"));
		return row(id).toContentValues().getAsInteger(TvContract.WatchNextPrograms.COLUMN_WATCH_NEXT_TYPE);
	}

	@Test
	public void watchNextRowIsAddedUpdatedInPlaceAndRemoved() throws Exception {
		Video started = TestSupport.video("{\"id\": \"w1\", \"name\": \"W\", \"duration\": 600, \"position\": 300, \"thumbnail\": \"t.png\"}");
		watchNext.updateWatchNext(app, started);
		// Keeps the provider's _ID so the next call can be checked to update this row rather than
		// insert a second one.
		long id = row("w1").getId();
		// Same id with a new name and no position; the test expects one row, the same _ID and the
		// new title.
		watchNext.updateWatchNext(app, TestSupport.video("{\"id\": \"w1\", \"name\": \"W2\", \"duration\": 600, \"thumbnail\": \"t.png\"}"));
		assertEquals(1, TvChannelUtils.getWatchNextPrograms(app).size());
		assertEquals(id, row("w1").getId());
		assertEquals("W2", row("w1").toContentValues().getAsString(TvContract.WatchNextPrograms.COLUMN_TITLE));

		// Neither a linear video nor null may add a row, so the count stays at 1.
		watchNext.updateWatchNext(app, TestSupport.video("{\"id\": \"l1\", \"video_type\": \"linear\", \"thumbnail\": \"t.png\"}"));
		watchNext.updateWatchNext(app, null);
		assertEquals(1, TvChannelUtils.getWatchNextPrograms(app).size());

		// The second removal finds no row and must not fail; the table ends empty.
		watchNext.removeFromWatchNext(app, started);
		watchNext.removeFromWatchNext(app, started);
		assertTrue(TvChannelUtils.getWatchNextPrograms(app).isEmpty());
	}

	@Test
	public void watchTypeFollowsTheStartPoint() throws Exception {
		int next = TvContractCompat.WatchNextPrograms.WATCH_NEXT_TYPE_NEXT;
		int resume = TvContractCompat.WatchNextPrograms.WATCH_NEXT_TYPE_CONTINUE;
		// The expected cut-off is the smaller of 3% of the duration and 120 s: positions up to it
		// give NEXT, later ones CONTINUE. For 600 s the cut-off is 18 s, so 300 resumes. For 7200
		// s it is min(216, 120) = 120, so 110 is next and 121 resumes. For 100 s it is 3 s, so 3
		// is next and 4 resumes.
		assertEquals(resume, (int) watchType(600, 300));
		assertEquals(next, (int) watchType(7200, 110));  // 2 min cap, under 3%
		assertEquals(resume, (int) watchType(7200, 121));
		assertEquals(next, (int) watchType(100, 3));      // 3% of 100 s
		assertEquals(resume, (int) watchType(100, 4));
		// With zero duration there is no percentage to compare, and the test expects NEXT.
		assertEquals(next, (int) watchType(0, 10));
		// A negative position is expected to leave -1 in the type column.
		assertEquals(-1, (int) watchType(600, -5));
	}
}
