/*
 * Sets up shared state when the process starts. onCreate records the instance and plants a debug
 * logging tree. It builds the graph around a ConfigurationManager that reads the bundled
 * configuration, then registers the activity tracker. The static getInstance() and graph() read
 * that instance, so they must not run before onCreate has run.
 */
package com.prinorix.app;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import com.prinorix.app.di.GraphImpl;
import com.prinorix.manager.ConfigurationManager;

import timber.log.Timber;

/**
 * The application: holds the dependency graph and the activity tracker, and gives WorkManager its
 * configuration, so WorkManager starts on first use.
 */
public class App extends Application implements Configuration.Provider {

	private static App instance;

	private GraphImpl graph;
	private AppActivityLifecycleCallback appActivityLifecycleCallback;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Checking the count first keeps out a second tree when one is already planted, so lines
		// are not logged twice.
		if (Timber.treeCount() == 0) {
			Timber.plant(new Timber.DebugTree());
		}
		graph = new GraphImpl(new ConfigurationManager(this));
		appActivityLifecycleCallback = new AppActivityLifecycleCallback();
		registerActivityLifecycleCallbacks(appActivityLifecycleCallback);
	}

	public static App getInstance() {
		return instance;
	}

	public static GraphImpl graph() {
		return instance.graph;
	}

	public GraphImpl getInternalGraph() {
		return graph;
	}

	public AppActivityLifecycleCallback getAppActivityLifecycleCallback() {
		return appActivityLifecycleCallback;
	}

	@NonNull
	@Override
	public Configuration getWorkManagerConfiguration() {
		return new Configuration.Builder().build();
	}
}
