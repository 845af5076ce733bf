/*
 * Runs as WorkManager work: posts the free-to-play notification through NotificationUtils and
 * reports success once that call returns, so WorkManager does not retry it.
 */
package com.prinorix.utils.notifications;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * Posts the free-to-play reminder once its wait is over.
 */
public class NotificationWorker extends Worker {

    public NotificationWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        NotificationUtils.createFreeToPlay(getApplicationContext());
        return Result.success();
    }
}
