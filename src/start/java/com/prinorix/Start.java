package com.prinorix;

import android.content.ContentValues;
import android.content.Intent;
import android.media.tv.TvContract;
import android.net.Uri;

import androidx.work.WorkInfo;

import com.prinorix.app.App;
import com.prinorix.stubs.ContentServerStub;
import com.prinorix.stubs.TvProviderStub;
import com.prinorix.tvchannels.TVChannelWorker;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/**
 * The start: runs the app in Robolectric with the content server stand-in on the data folder of
 * -Ddata (default stubs/data) and the TV provider stand-in, sends BOOT_COMPLETED, waits for the
 * work and prints the channel and its programs as the provider holds them.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		HttpServer server = ContentServerStub.start(new File(System.getProperty("data", "stubs/data")));
		try {
			Robolectric.setupContentProvider(TvProviderStub.class, TvContract.AUTHORITY);
			App app = (App) RuntimeEnvironment.getApplication();
			app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
			List<WorkInfo> work = TestSupport.awaitWork(app, TVChannelWorker.class.getName());
			System.out.println("Work: " + work.get(0).getState());
			print(app, TvContract.Channels.CONTENT_URI);
			print(app, TvContract.PreviewPrograms.CONTENT_URI);
		} finally {
			server.stop(0);
		}
	}

	private static void print(App app, Uri uri) {
		for (ContentValues row : TestSupport.rows(app, uri)) {
			System.out.println(uri.getLastPathSegment() + " " + row);
		}
	}
}
