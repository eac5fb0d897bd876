package android.support.v7.widget;

import android.content.Context;

/**
 * Stand-in for the Android support library's GridLayoutManager: the framework's internal copy
 * does the work; SpanSizeLookup, VERTICAL and setOrientation are inherited.
 */
public class GridLayoutManager extends com.android.internal.widget.GridLayoutManager {

    public GridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
