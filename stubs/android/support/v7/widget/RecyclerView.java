package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Stand-in for the Android support library's RecyclerView: the framework's internal copy does
 * the work; Adapter, ViewHolder and the item lookups are inherited.
 */
public class RecyclerView extends com.android.internal.widget.RecyclerView {

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Takes this class in place of the internal one, which is what the framework calls with.
     */
    public interface OnItemTouchListener extends com.android.internal.widget.RecyclerView.OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        void onTouchEvent(RecyclerView rv, MotionEvent e);

        /**
         * A listener on a plain internal RecyclerView throws ClassCastException here.
         */
        @Override
        default boolean onInterceptTouchEvent(com.android.internal.widget.RecyclerView rv, MotionEvent e) {
            return onInterceptTouchEvent((RecyclerView) rv, e);
        }

        @Override
        default void onTouchEvent(com.android.internal.widget.RecyclerView rv, MotionEvent e) {
            onTouchEvent((RecyclerView) rv, e);
        }
    }
}
