package com.prinorix;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.prinorix.entity.Video;

import org.json.JSONObject;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: a fresh WorkManager for each test's app, waiting for work to end, reading provider rows. */
public final class TestSupport {

	public static void resetWorkManager() {
		ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
		ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
	}

	public static Video video(String json) throws Exception {
		return new Video(new JSONObject(json));
	}

	/** Every row of the provider table at uri. */
	public static List<ContentValues> rows(Context context, Uri uri) {
		List<ContentValues> rows = new ArrayList<>();
		try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
			while (cursor.moveToNext()) {
				ContentValues row = new ContentValues();
				DatabaseUtils.cursorRowToContentValues(cursor, row);
				rows.add(row);
			}
		}
		return rows;
	}

	/** Runs the main looper until every work of the tag has ended; the works. */
	public static List<WorkInfo> awaitWork(Context context, String tag) throws Exception {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
			List<WorkInfo> work = WorkManager.getInstance(context).getWorkInfosByTag(tag).get();
			if (!work.isEmpty() && work.stream().allMatch(info -> info.getState().isFinished())) {
				return work;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("Work " + tag + " did not end");
	}
}
