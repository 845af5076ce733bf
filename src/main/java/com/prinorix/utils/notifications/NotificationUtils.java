/*
 * Builds, shows and removes the app's notifications on two channels, a general one and a
 * foreground one. The general channel carries a free-to-play reminder and the foreground channel
 * carries a media-playback notification. The reminder is scheduled as unique WorkManager work
 * whose delay comes from VideoServiceLiveData, and createFreeToPlay builds it when it is shown.
 * The playback notification is rebuilt under one fixed ID on each call. Its buttons are broadcast
 * PendingIntents to NotificationBroadcastReceiver, and its body tap opens either the main activity
 * or the splash screen. On Android O and later, a channel is created lazily before each
 * notification is built.
 */
package com.prinorix.utils.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.prinorix.R;
import com.prinorix.app.App;
import com.prinorix.app.AppActivityLifecycleCallback;
import com.prinorix.entity.Video;
import com.prinorix.livedata.VideoServiceLiveData;
import com.prinorix.manager.configuration.FreeToPlay;
import com.prinorix.manager.configuration.LocalNotification;
import com.prinorix.manager.routing.RoutingManager;
import com.prinorix.radio.NotificationBroadcastReceiver;
import com.prinorix.ui.CODESMainActivity;
import com.prinorix.ui.SplashActivity;

import java.util.concurrent.TimeUnit;

import java8.util.Optional;

import timber.log.Timber;

public class NotificationUtils {
    private static final String FREE_TO_PLAY_NAME = "free_to_play";
    /**
     * Fixed IDs let a later notify with the same ID replace the earlier notification and let clear
     * or cancel reach it without keeping any handle.
     */
    private static final int FREE_TO_PLAY_NOTIFICATION_ID = 323123;
    public static final int VIDEO_FOREGROUND_NOTIFICATION_ID = 7556756;

    public static final String NOTIFICATION_CHANNEL_ID = "com.dmr.retrocrush.tv";
    /**
     * The foreground channel is a separate channel so it can be registered without sound while the
     * general channel keeps the default sound.
     */
    private static final String NOTIFICATION_FOREGROUND_CHANNEL_ID = NOTIFICATION_CHANNEL_ID + "_foreground";

    /**
     * NotificationChannel exists only from Android O, and every caller in this class checks that
     * version before calling here.
     */
    public static void checkNotificationChannel(Context context) {
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            Timber.e("Error at creating channel. NotificationManager is null");
            return;
        }

        final NotificationChannel channel = createNotificationChannel(context, notificationManager, NOTIFICATION_CHANNEL_ID);
        if (channel != null) {
            notificationManager.createNotificationChannel(channel);
            Timber.d("created notification channel: %s", NOTIFICATION_CHANNEL_ID);
        }
    }

    private static void checkForegroundNotificationChannel(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            Timber.e("Error at creating channel. NotificationManager is null");
            return;
        }

        final NotificationChannel channel = createNotificationChannel(context, notificationManager, NOTIFICATION_FOREGROUND_CHANNEL_ID);
        if (channel != null) {
            // The sound is cleared before registration because an app can't change a channel's
            // sound once the channel exists.
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
            Timber.d("created foreground notification channel: %s", NOTIFICATION_FOREGROUND_CHANNEL_ID);
        }
    }

    private static NotificationChannel createNotificationChannel(Context context, NotificationManager notificationManager, String channelId) {
        // Returns null when the channel is already registered, so callers skip registration and
        // any existing channel settings are left as they are.
        if (notificationManager.getNotificationChannel(channelId) == null) {
            final String name = context.getString(R.string.app_name);

            final NotificationChannel channel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(name);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            return channel;
        }

        return null;
    }

    /***
     * Clear notification for specific id
     */
    public static void clear(Context context, int notificationId) {
        // A null context is logged with the ID and ignored rather than passed to
        // NotificationManagerCompat.
        if(context == null) {
            Timber.e("Can't clear notification %1$s because context is null", notificationId);
            return;
        }

        NotificationManagerCompat.from(context).cancel(notificationId);
    }

    public static void clearAll(Context context) {
        if(context == null) {
            Timber.e("Can't clear notifications because context is null");
            return;
        }

        NotificationManagerCompat.from(context).cancelAll();
    }

    public static void setUpFreeToPlayNotification(Context context) {
        // A null wait means no delay is known, and then nothing is scheduled.
        Long secondsToWait = VideoServiceLiveData.instance().getFreeToPlaySecondsToWait();

        if (secondsToWait != null) {
            // Create job request.
            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(NotificationWorker.class)
                    .setInitialDelay(secondsToWait, TimeUnit.SECONDS)
                    .build();
            // REPLACE keeps at most one pending reminder. For example, a call with 300 seconds
            // followed by one with 600 seconds leaves only the 600-second request.
            WorkManager.getInstance(context).enqueueUniqueWork(FREE_TO_PLAY_NAME, ExistingWorkPolicy.REPLACE,request);
        }
    }

    public static void cancelFreeToPlayNotification(Context context) {
        Timber.d("Notification cancel");
        // This removes both the pending work and any reminder already on screen, so the cancel
        // takes effect before and after the reminder fires.
        WorkManager.getInstance(context).cancelUniqueWork(FREE_TO_PLAY_NAME);
        clear(context, FREE_TO_PLAY_NOTIFICATION_ID);
    }

    static void createFreeToPlay(Context context) {
        Timber.d("Notification createFreeToPlay");
        // The chain yields null when there is no free-to-play configuration or it has no local
        // notification.
        LocalNotification localNotification = VideoServiceLiveData.instance().freeToPlayOptional()
            .map(FreeToPlay::getLocalNotification)
            .orElse(null);

        // The reminder is shown only when the config is enabled and its message is non-empty.
        if (context == null || localNotification == null || !localNotification.isEnabled() || TextUtils.isEmpty(localNotification.getMessage())) {
            Timber.e("Error at creating notification");
            return;
        }

        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            checkNotificationChannel(context);
        }

        // The reminder auto-cancels on tap, and tapping it routes through getPendingIntent.
        final Notification notification = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
            .setColor(Color.WHITE)
            .setSmallIcon(R.drawable.app_icon)
            .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(localNotification.getMessage())
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setStyle(new NotificationCompat.BigTextStyle().bigText(localNotification.getMessage()))
            .setAutoCancel(true)
            .setContentIntent(getPendingIntent(context)).build();

        NotificationManagerCompat.from(context).notify(FREE_TO_PLAY_NOTIFICATION_ID, notification);
    }

    /**
     * Creates a pending intent for the main activity, or for the splash screen when no activity is on top.
     */
    public static PendingIntent getPendingIntent(Context context) {
        // A top activity is found only when the context is the App instance itself. An activity or
        // service context yields null and leads to the splash path.
        final ComponentName topActivity = Optional.ofNullable(context)
            .filter(c -> c instanceof App)
            .map(c -> (App) c)
            .map(App::getAppActivityLifecycleCallback)
            .map(AppActivityLifecycleCallback::getTopActivity)
            .orElse(null);

        Intent intent = new Intent(context, CODESMainActivity.class);
        if (topActivity == null) {
            intent = new Intent(context, SplashActivity.class);
            // Without a top activity, the splash screen is opened with a "noredirect" navigation
            // link as its data.
            intent.setData(Uri.parse(RoutingManager.generateNavLink("noredirect")));
        }

        // Request code 0 with FLAG_UPDATE_CURRENT updates a matching existing PendingIntent in
        // place. The main and splash intents differ by component, so each keeps its own.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static Notification createForegroundServiceNotification(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            checkForegroundNotificationChannel(context);
        }
        // The foreground channel is ensured first. The notification itself has an empty title and
        // text.
        return new NotificationCompat.Builder(context, NOTIFICATION_FOREGROUND_CHANNEL_ID)
            .setContentTitle("")
            .setContentText("").build();
    }

    public static void closeForegroundNotification(Context context) {
        // This cancels the same ID that showBackgroundPlaybackNotification posts under, which
        // removes the playback notification.
        getNotificationManager(context).ifPresent(manager -> manager.cancel(VIDEO_FOREGROUND_NOTIFICATION_ID));
    }

    public static void showBackgroundPlaybackNotification(Context context, Video video, MediaSessionCompat mediaSession,
                                                          boolean isPlaying, boolean isStopAllowed) {
        // Reusing the fixed ID replaces the previous playback notification, so a change from
        // playing to paused swaps the button in place.
        getNotificationManager(context).ifPresent(manager -> manager.notify(VIDEO_FOREGROUND_NOTIFICATION_ID,
            createPlayControlNotification(context, video, mediaSession, isPlaying, isStopAllowed)));
    }

    private static Optional<NotificationManager> getNotificationManager(Context context) {
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the general channel is ensured here, and only when a manager was obtained on
        // Android O or later.
        if (manager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            checkNotificationChannel(context);
        }
        return Optional.ofNullable(manager);
    }

    private static Notification createPlayControlNotification(Context context, Video video, MediaSessionCompat mediaSession, boolean isPlaying, boolean isStopAllowed) {
        // Skipping is disabled for live videos and for "linear" videos while the linear player is
        // enabled. For example, a non-live "linear" video with the linear player off can still
        // skip.
        final boolean canSkip = (!video.isLive() && !(video.checkVideoType("linear") && VideoServiceLiveData.instance().isLinearPlayerEnabled()));

        // An ongoing notification can't be swiped away by the user. Its content tap goes through
        // getPendingIntent.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_FOREGROUND_CHANNEL_ID)
            .setOngoing(true)
            .setShowWhen(false)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setSmallIcon(android.R.drawable.ic_media_play)
            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon))
            .setContentTitle(video.getName())
            .setContentText(video.getBriefOrDescription())
            .setContentIntent(getPendingIntent(context))
            .setColor(Color.BLACK);


        //conditionally add rewind / fast forward
        if (canSkip) {
            // The order in which actions are added fixes their indexes, and the compact view below
            // selects them by index.
            builder.addAction(generateAction(
                context, android.R.drawable.ic_media_rew, R.string.notification_title_rewind,
                "com.prinorix.playback.fast_backward"));
        }

        //this button is always active
        if (isPlaying) {
            builder.addAction(
                generateAction(context, android.R.drawable.ic_media_pause, R.string.notification_title_pause,
                    "com.prinorix.playback.pause"));
        } else {
            builder.addAction(
                generateAction(context, android.R.drawable.ic_media_play, R.string.notification_title_play,
                    "com.prinorix.playback.play"));
        }

        if (canSkip) {
            builder.addAction(generateAction(context, android.R.drawable.ic_media_ff,
                R.string.notification_title_fast_forward, "com.prinorix.playback.fast_forward"));
        }

        if (!isStopAllowed) {
            builder.addAction(
                generateAction(context, R.drawable.ic_action_stop, R.string.notification_title_stop,
                    "com.prinorix.playback.stop"));
        }


        // The index arrays follow the order of the added actions. With canSkip and stop shown, the
        // actions are rewind 0, play/pause 1, forward 2 and stop 3, giving {1,3}. Without canSkip,
        // they are play/pause 0 and stop 1, giving {0,1}. When isStopAllowed is true, only the
        // play/pause index is used.
        final int[] compactViewPositions;
        if (isStopAllowed) {
            compactViewPositions = new int[] {canSkip ? 1 : 0};
        } else {
            compactViewPositions = new int[] {canSkip ? 1 : 0, canSkip ? 3 : 1};
        }


        // MediaStyle ties the notification to the session token, which lets the system show it as
        // media controls.
        builder.setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
            .setMediaSession(mediaSession.getSessionToken())
            .setShowActionsInCompactView(compactViewPositions));

        return builder.build();
    }

    private static NotificationCompat.Action generateAction(Context context, int icon, int title, String intentAction) {
        final Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        intent.setAction(intentAction);
        // Every action shares request code 1, but each PendingIntent stays distinct because intent
        // equality compares the action string.
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent, 0);
        return new NotificationCompat.Action.Builder(icon, context.getString(title), pendingIntent).build();
    }
}
