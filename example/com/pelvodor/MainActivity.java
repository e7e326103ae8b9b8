package com.pelvodor;

import android.app.Activity;

/**
 * The app's launch activity, which the module looks up as <package>.MainActivity and a click on a
 * notification opens. It belongs to the app; this one serves the example and the tests.
 */
public class MainActivity extends Activity {
}
