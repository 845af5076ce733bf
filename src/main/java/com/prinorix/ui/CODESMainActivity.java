package com.prinorix.ui;

import android.app.Activity;

/**
 * The app's main screen.
 */
public class CODESMainActivity extends Activity {
}
