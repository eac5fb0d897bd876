package android.support.v7.app;

import android.app.Activity;

/**
 * Stand-in for the Android support library's AppCompatActivity, which is not served here: the
 * framework's Activity, with the framework's action bar.
 */
public class AppCompatActivity extends Activity {
}
