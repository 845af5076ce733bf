/*
 * Runs TV home-screen updates as a background job: the constructor picks a channel manager by API
 * level, and doWork dispatches on the action string in the input data. API 26 and up gets the
 * preview-channel manager, and older devices get the recommendation-notification manager.
 */
package com.prinorix.tvchannels;

import android.content.Context;
import android.os.Build;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.prinorix.notifications.TvChannelManager;
import com.prinorix.tvchannels.managers.TvChannelManagerImpl;
import com.prinorix.tvchannels.managers.TvRecommendationManagerImpl;

public class TVChannelWorker extends Worker {
    public static final String KEY_ACTION = "action";
    public static final String ACTION_UPDATE_VIDEO = "action_update_video";
    public static final String ACTION_REMOVE_VIDEO = "action_remove_video";

    private static final String KEY_VIDEO_ID = "video_id";

    TvChannelManager manager;

    public TVChannelWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager = new TvChannelManagerImpl(getApplicationContext());
        } else {
            manager = new TvRecommendationManagerImpl(getApplicationContext());
        }
    }

    @Override
    public Result doWork() {
        String action = getInputData().getString(KEY_ACTION);
        // Any other or missing action does nothing, and the job still reports success. doWork runs
        // off the main thread, so updateVideos loads inline instead of starting its own thread.
        if (ACTION_UPDATE_VIDEO.equals(action)) {
            manager.updateVideos();
        } else if (ACTION_REMOVE_VIDEO.equals(action)) {
            String videoId = getInputData().getString(KEY_VIDEO_ID);
            manager.removeVideo(videoId);
        }
        return Result.success();
    }
}
