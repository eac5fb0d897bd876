package android.support.v4.app;

/**
 * Stand-in for the Android support library's Fragment, which is not served here: the framework's
 * own android.app.Fragment does the work.
 */
public class Fragment extends android.app.Fragment {
}
