/*
 * Drives TVChannelWorker end to end in Robolectric. Each test resets WorkManager and installs
 * TvProviderStub under the TV provider authority. It then broadcasts a system intent or enqueues
 * the worker directly, waits for work tagged with the worker's class name to finish, and reads
 * back the channel and preview program rows. Tests that need content start ContentServerStub on a
 * data folder, and tearDown stops it. Two tests check RequestExecutor caching and the placeholder
 * modifiers on their own.
 */
package com.prinorix.tvchannels;

import android.content.ContentValues;
import android.content.Intent;
import android.media.tv.TvContract.PreviewPrograms;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import androidx.tvprovider.media.tv.TvContractCompat;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.prinorix.TestSupport;
import com.prinorix.app.App;
import com.prinorix.device.DeviceInfo;
import com.prinorix.network.ApiClient;
import com.prinorix.network.ContentResponseContainer;
import com.prinorix.network.RequestExecutor;
import com.prinorix.network.request.modifier.RequestModifier;
import com.prinorix.network.request.modifier.RequestModifierFactory;
import com.prinorix.stubs.ContentServerStub;
import com.prinorix.stubs.TvProviderStub;
import com.prinorix.utils.SharedPreffUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

import static android.media.tv.TvContract.AUTHORITY;
import static android.media.tv.TvContract.Channels;
import static com.prinorix.tvchannels.TVChannelWorker.ACTION_UPDATE_VIDEO;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TvChannelTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final App app = (App) RuntimeEnvironment.getApplication();
	private final String TAG = TVChannelWorker.class.getName();
	private HttpServer server;

	@Before
	public void setUp() {
		// Resetting first gives each test a new WorkManager, so work from an earlier test does not
		// appear in the tag query.
		TestSupport.resetWorkManager();
		Robolectric.setupContentProvider(TvProviderStub.class, AUTHORITY);
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop(0);
		}
	}

	private void runWorker(String action, String videoId) throws Exception {
		Data input = new Data.Builder().putString(TVChannelWorker.KEY_ACTION, action).putString("video_id", videoId).build();
		WorkManager.getInstance(app).enqueue(new OneTimeWorkRequest.Builder(TVChannelWorker.class).setInputData(input).build());
		TestSupport.awaitWork(app, TAG);
	}

	/** Rows by content id, or by row id. */
	private Map<String, ContentValues> rows(Uri uri) {
		Map<String, ContentValues> rows = new TreeMap<>();
		for (ContentValues row : TestSupport.rows(app, uri)) {
			// Programs are keyed by content id and sorted in the TreeMap, which gives a stable
			// order such as [v100, v200, v300]; rows without a content id are keyed by _id.
			rows.put(row.containsKey("content_id") ? row.getAsString("content_id") : row.getAsString("_id"), row);
		}
		return rows;
	}

	@Test
	public void bootAndInitializeProgramsPublishOneProgramPerVideoThenUpdateInPlace() throws Exception {
		server = ContentServerStub.start(new File("stubs/data"));
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(1, TestSupport.awaitWork(app, TAG).size());
		Map<String, ContentValues> programs = rows(PreviewPrograms.CONTENT_URI);
		assertEquals("[v100, v200, v300]", programs.keySet().toString());
		assertEquals("Robot Harbor", programs.get("v100").getAsString(PreviewPrograms.COLUMN_TITLE));
		// Start and end are compared as the provider's strings of epoch milliseconds.
		assertEquals("1797000000000", programs.get("v200").getAsString(PreviewPrograms.COLUMN_START_TIME_UTC_MILLIS));
		assertEquals("1797007200000", programs.get("v200").getAsString(PreviewPrograms.COLUMN_END_TIME_UTC_MILLIS));
		// A successful run records the update time, and the failed-load test expects none.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).contains(SharedPreffUtils.TV_CHANNEL_UPDATE_TIME));

		app.sendBroadcast(new Intent(TvContractCompat.ACTION_INITIALIZE_PROGRAMS));
		// The boot run is still listed under the tag, so the count is cumulative: 1 after boot, 2
		// after the initialize broadcast.
		assertEquals(2, TestSupport.awaitWork(app, TAG).size());
		assertEquals(1, rows(Channels.CONTENT_URI).size());
		// Equal map text shows that the second run changed each program in place, with the same
		// row ids and values, rather than adding rows.
		assertEquals(programs.toString(), rows(PreviewPrograms.CONTENT_URI).toString());
	}

	@Test
	public void otherActionsEnqueueNothing() throws Exception {
		// setPackage limits the broadcast to the app's own receivers; the receiver is then called
		// directly with a null intent, which must not throw.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON).setPackage(app.getPackageName()));
		new TVLauncherReceiver().onReceive(app, null);
		// Idling the main looper lets any enqueue caused by the broadcasts settle before the tag
		// query.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(WorkManager.getInstance(app).getWorkInfosByTag(TAG).get().isEmpty());
	}

	@Test
	public void removeDeletesThatProgram() throws Exception {
		server = ContentServerStub.start(new File("stubs/data"));
		runWorker(ACTION_UPDATE_VIDEO, null);
		runWorker(TVChannelWorker.ACTION_REMOVE_VIDEO, "v200");
		assertEquals("[v100, v300]", rows(PreviewPrograms.CONTENT_URI).keySet().toString());
	}

	@Test
	public void failedLoadsPublishNothing() throws Exception {
		// The empty temporary folder holds no data, so the first run has nothing to load.
		server = ContentServerStub.start(folder.getRoot());
		runWorker(ACTION_UPDATE_VIDEO, null);
		// The second run then gets "<html>" as its body, which ContentResponseContainer.getData()
		// rejects as unreadable.
		App.graph().setApiClient(new ApiClient() {
			@Override
			public void searchNonEpisode(java8.util.function.Consumer<ContentResponseContainer> consumer) {
				consumer.accept(new ContentResponseContainer("<html>", null));
			}

			@Override
			public void registerRequestModifier(RequestModifier modifier) {
			}
		});
		runWorker(ACTION_UPDATE_VIDEO, null);
		assertTrue(rows(Channels.CONTENT_URI).isEmpty());
		assertTrue(rows(PreviewPrograms.CONTENT_URI).isEmpty());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains(SharedPreffUtils.TV_CHANNEL_UPDATE_TIME));
	}

	@Test
	public void answersAreCachedForTheRefreshInterval() throws Exception {
		server = ContentServerStub.start(folder.getRoot());
		File file = folder.newFile("a.txt");
		String url = "http://localhost:8080/a.txt";
		// A null Network skips the timeouts, and 300 seconds of reuse is far longer than the test
		// takes.
		RequestExecutor cached = new RequestExecutor(app, null, 300);
		Files.write(file.toPath(), "one".getBytes());
		assertEquals("one", cached.get(url).get());
		Files.write(file.toPath(), "two".getBytes());
		// The file changed, but the cached answer is still within its 300 s, so the old body comes
		// back.
		assertEquals("one", cached.get(url).get());
		// An interval of 0 caches nothing, so a second executor reads the new content.
		assertEquals("two", new RequestExecutor(app, null, 0).get(url).get());
		cached.clearNetworkCache();
		assertEquals("two", cached.get(url).get());
	}

	@Test
	public void modifiersFillTheDevicePlaceholders() {
		// The space in the ID exercises the URL encoding; the expected model and version are what
		// the test environment reports.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "tv 1");
		String url = "/s?d={device_id}&m={device_model}&v={app_version}";
		for (RequestModifier modifier : RequestModifierFactory.createKnownRequestModifiers()) {
			url = modifier.modify(url, new DeviceInfo(app));
		}
		assertEquals("/s?d=tv%201&m=robolectric&v=1.0", url);
	}
}
