package com.prinorix.ui;

import android.app.Activity;

/**
 * The app's entry screen; launcher programs, recommendations and notifications open it.
 */
public class SplashActivity extends Activity {
}
