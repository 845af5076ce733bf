/*
 * Turns system broadcasts into background work: onReceive reads the action of the incoming intent.
 * For device boot or the launcher's program-initialization request, it enqueues a one-time
 * TVChannelWorker job whose input data asks for a video update. A null intent or null action is
 * dropped quietly, and other actions are only logged.
 */
package com.prinorix.tvchannels;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.tvprovider.media.tv.TvContractCompat;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java8.util.Optional;

import timber.log.Timber;

public class TVLauncherReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.i("onReceive %s", intent);
        Optional.ofNullable(intent)
                .map(Intent::getAction)
                .ifPresent(action -> handleAction(context, action));
    }

    private void handleAction(Context context, String action) {
        Timber.d("handleAction %s", action);
        switch (action) {
            case Intent.ACTION_BOOT_COMPLETED:
            // Both actions share one path, and the update runs in TVChannelWorker rather than in
            // this receiver.
            case TvContractCompat.ACTION_INITIALIZE_PROGRAMS:
                WorkManager.getInstance(context)
                        .enqueue(new OneTimeWorkRequest.Builder(TVChannelWorker.class)
                                .setInputData(getUpdateVideoData())
                                .build());
                break;
            default:
                Timber.w("Unsupported action %s", action);
        }
    }

    /**
     * Get input data which will instruct background worker to update video content
     *
     * @return input data
     */
    private Data getUpdateVideoData() {
        // Only the action key is set; the update path reads no video id.
        return new Data.Builder()
                .putString(TVChannelWorker.KEY_ACTION, TVChannelWorker.ACTION_UPDATE_VIDEO)
                .build();
    }
}
