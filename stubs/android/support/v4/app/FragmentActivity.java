package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the Android support library's FragmentActivity. Glide 3.7.0 tests
 * `context instanceof FragmentActivity`, so the class must exist; no activity extends it.
 */
public class FragmentActivity extends Activity {
}
