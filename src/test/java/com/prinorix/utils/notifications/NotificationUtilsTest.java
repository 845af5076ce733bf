/*
 * Robolectric tests for NotificationUtils, covering four areas. The first is the free-to-play
 * reminder, scheduled as unique WorkManager work and posted later by NotificationWorker. The
 * second is the background playback notification, whose buttons depend on the video and must reach
 * the media session as media keys. The third is the notification channels and clearing of posted
 * notifications. The last is the pending intent used to open the app. Each test starts from a
 * reset WorkManager and from the shared VideoServiceLiveData singleton with the linear player off
 * and no free-to-play settings.
 */
package com.prinorix.utils.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;

import androidx.work.WorkManager;

import com.prinorix.TestSupport;
import com.prinorix.app.App;
import com.prinorix.livedata.VideoServiceLiveData;
import com.prinorix.manager.configuration.FreeToPlay;
import com.prinorix.manager.configuration.LocalNotification;
import com.prinorix.ui.CODESMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationUtilsTest {
	private final App app = (App) RuntimeEnvironment.getApplication();
	private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	private final ShadowNotificationManager notifications = shadowOf(manager);
	/**
	 * The id under which the tests expect the free-to-play reminder to be posted.
	 */
	private static final int FREE_TO_PLAY_ID = 323123;

	@Before
	public void setUp() {
		TestSupport.resetWorkManager();
		// The singleton keeps its state between calls, so both values are put back to a known
		// state before each test.
		VideoServiceLiveData.instance().setLinearPlayerEnabled(false);
		VideoServiceLiveData.instance().setFreeToPlay(null);
	}

	/**
	 * Stores the free-to-play settings that setUpFreeToPlayNotification and createFreeToPlay read;
	 * the tests vary only the enabled flag and the message.
	 */
	private static void freeToPlay(boolean enabled, String message) {
		VideoServiceLiveData.instance().setFreeToPlay(new FreeToPlay(1L, new LocalNotification(enabled, message)));
	}

	@Test
	public void freeToPlayReminderIsPostedAfterTheWaitAndCancelled() throws Exception {
		freeToPlay(true, "Free to play now");
		NotificationUtils.setUpFreeToPlayNotification(app);
		// Setting up only schedules work, so nothing may be posted yet.
		assertNull(notifications.getNotification(FREE_TO_PLAY_ID));
		// Runs the work queued under NotificationWorker's class name; only after it finishes
		// should the reminder be posted, with the message as text and on the default channel.
		TestSupport.awaitWork(app, NotificationWorker.class.getName());
		Notification posted = notifications.getNotification(FREE_TO_PLAY_ID);
		assertEquals("Free to play now", posted.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(NotificationUtils.NOTIFICATION_CHANNEL_ID, posted.getChannelId());

		// Schedules again and then cancels. The reminder posted above must be gone, and the unique
		// "free_to_play" work must be in a finished state, which includes cancelled.
		NotificationUtils.setUpFreeToPlayNotification(app);
		NotificationUtils.cancelFreeToPlayNotification(app);
		assertNull(notifications.getNotification(FREE_TO_PLAY_ID));
		assertTrue(WorkManager.getInstance(app).getWorkInfosForUniqueWork("free_to_play").get().get(0).getState().isFinished());
	}

	@Test
	public void freeToPlayGuards() throws Exception {
		// With no free-to-play settings, nothing may be enqueued under "free_to_play".
		NotificationUtils.setUpFreeToPlayNotification(app);
		assertTrue(WorkManager.getInstance(app).getWorkInfosForUniqueWork("free_to_play").get().isEmpty());
		// A disabled reminder and an empty message must each post nothing; the single size check
		// covers both calls.
		freeToPlay(false, "Off");
		NotificationUtils.createFreeToPlay(app);
		freeToPlay(true, "");
		NotificationUtils.createFreeToPlay(app);
		assertEquals(0, notifications.size());
	}

	/**
	 * Posts the playback notification with a fresh media session and returns whatever sits under
	 * VIDEO_FOREGROUND_NOTIFICATION_ID; each call replaces the previous one because the id is
	 * fixed.
	 */
	private Notification play(String json, boolean playing, boolean stopAllowed) throws Exception {
		NotificationUtils.showBackgroundPlaybackNotification(app, TestSupport.video(json), new MediaSessionCompat(app, "t"), playing, stopAllowed);
		return notifications.getNotification(NotificationUtils.VIDEO_FOREGROUND_NOTIFICATION_ID);
	}

	private static List<String> titles(Notification notification) {
		// Button titles in the order the actions were added, which is the order the compact
		// indices refer to.
		return Arrays.stream(notification.actions).map(action -> action.title.toString()).collect(Collectors.toList());
	}

	@Test
	public void playbackButtonsFollowTheVideoAndReachTheMediaSession() throws Exception {
		// A playing video that is neither live nor linear gets four buttons; the compact view
		// shows indices 1 and 3, Pause and Stop.
		Notification vod = play("{\"name\": \"V\"}", true, false);
		assertEquals(Arrays.asList("Rewind", "Pause", "Fast forward", "Stop"), titles(vod));
		assertArrayEquals(new int[]{1, 3}, vod.extras.getIntArray(Notification.EXTRA_COMPACT_ACTIONS));
		// A paused live video gets only Play, shown at compact index 0.
		Notification live = play("{\"live\": true}", false, true);
		assertEquals(Arrays.asList("Play"), titles(live));
		assertArrayEquals(new int[]{0}, live.extras.getIntArray(Notification.EXTRA_COMPACT_ACTIONS));
		// With the linear player enabled, a linear video gets Pause and Stop, both in the compact
		// view.
		VideoServiceLiveData.instance().setLinearPlayerEnabled(true);
		Notification linear = play("{\"video_type\": \"linear\"}", true, false);
		assertEquals(Arrays.asList("Pause", "Stop"), titles(linear));
		assertArrayEquals(new int[]{0, 1}, linear.extras.getIntArray(Notification.EXTRA_COMPACT_ACTIONS));

		for (Notification.Action action : vod.actions) {
			// Sends each VOD button's intent; the main looper must then be idled so the intents
			// are delivered before the dispatched key events are read.
			action.actionIntent.send();
		}
		shadowOf(Looper.getMainLooper()).idle();
		// Only key-down events are compared, so each button counts once, and the test expects them
		// in button order.
		List<Integer> keys = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getDispatchedMediaKeyEvents()
				.stream().filter(event -> event.getAction() == KeyEvent.ACTION_DOWN).map(KeyEvent::getKeyCode).collect(Collectors.toList());
		assertEquals(Arrays.asList(KeyEvent.KEYCODE_MEDIA_REWIND, KeyEvent.KEYCODE_MEDIA_PAUSE, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD,
				KeyEvent.KEYCODE_MEDIA_STOP), keys);

		// Closing must remove the playback notification posted above.
		NotificationUtils.closeForegroundNotification(app);
		assertNull(notifications.getNotification(NotificationUtils.VIDEO_FOREGROUND_NOTIFICATION_ID));
	}

	@Test
	public void channelsAndClearing() {
		// The foreground-service notification's channel must already exist and have no sound.
		Notification foreground = NotificationUtils.createForegroundServiceNotification(app);
		assertNull(manager.getNotificationChannel(foreground.getChannelId()).getSound());
		NotificationUtils.checkNotificationChannel(app);
		assertNotNull(manager.getNotificationChannel(NotificationUtils.NOTIFICATION_CHANNEL_ID));
		// Posts the same notification under ids 1 and 2. clear removes only the given id, and
		// clearAll removes the rest.
		manager.notify(1, foreground);
		manager.notify(2, foreground);
		NotificationUtils.clear(app, 1);
		assertEquals(1, notifications.size());
		NotificationUtils.clearAll(app);
		assertEquals(0, notifications.size());
	}

	@Test
	public void pendingIntentOpensMainWhileAnActivityIsOnTop() {
		// setup() drives the activity to resumed; while it is in front, the pending intent is
		// expected to target CODESMainActivity.
		ActivityController<CODESMainActivity> activity = Robolectric.buildActivity(CODESMainActivity.class).setup();
		assertEquals(CODESMainActivity.class.getName(), shadowOf(NotificationUtils.getPendingIntent(app)).getSavedIntent().getComponent().getClassName());
		activity.pause();
		assertEquals("prinorix://noredirect", shadowOf(NotificationUtils.getPendingIntent(app)).getSavedIntent().getDataString());
	}
}
