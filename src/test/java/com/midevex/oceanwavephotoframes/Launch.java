/*
 * Runs the app from its launcher entry under Robolectric and leaves a picture of the resulting
 * screen. startFromLauncher resolves the MAIN/LAUNCHER activity, and start builds any activity
 * through setup. next waits for one activity to start another and builds that one. runUntil steps
 * the main looper in real time so background image loads can finish, and gridLoaded checks the
 * frame grid with loadedByGlide. The other test classes reuse these helpers.
 */
package com.midevex.oceanwavephotoframes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The start: does the host's part of starting the app, as Android's launcher would, inside
 * Robolectric. Run it with `mvn -q test -Dtest=Launch`; plain test runs skip it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    /** Creates the activity that the manifest names for MAIN/LAUNCHER. */
    static Activity startFromLauncher() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // Only the first match is used; with no launcher activity, get(0) throws.
        ActivityInfo info = context.getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo;
        return start(launch.setClassName(info.packageName, info.name));
    }

    static Activity start(Intent intent) {
        try {
            // The intent must carry an explicit component; its class name picks the activity type
            // built.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup takes the activity through create, start, resume and becoming visible.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper, its clock keeping pace with real time, until done or the timeout. */
    static void runUntil(BooleanSupplier done, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        // done is checked first, so a condition already true returns without idling.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Advancing the looper clock and sleeping the same 20 ms lets work on other threads,
            // such as Glide's decoding, keep up with posted delays.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Waits until `from` starts another activity, and creates that one. */
    static Activity next(Activity from, long timeoutMillis) throws InterruptedException {
        Intent[] started = new Intent[1];
        // The array lets the lambda hand out the intent it took from the queue.
        runUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null, timeoutMillis);
        return start(started[0]);
    }

    /** True once Glide has put its own image in place of the placeholder. */
    static boolean loadedByGlide(ImageView view) {
        // Any non-null drawable that is not a BitmapDrawable counts as Glide's.
        return view.getDrawable() != null && !(view.getDrawable() instanceof BitmapDrawable);
    }

    static boolean gridLoaded(Activity screen) {
        ViewGroup grid = screen.findViewById(R.id.card_recycler);
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView image = grid.getChildAt(i).findViewById(R.id.frame_img_adapter);
            // Cells without a frame image are skipped.
            if (image != null && !loadedByGlide(image)) {
                return false;
            }
        }
        // An empty grid does not count as loaded, so the wait continues until cells exist.
        return grid.getChildCount() > 0;
    }

    @Test
    public void start() throws Exception {
        Activity splash = startFromLauncher();
        System.out.println("Showing " + splash.getClass().getSimpleName());
        Activity screen = next(splash, 20000);
        runUntil(() -> gridLoaded(screen), 10000);
        FrameFragment fragment = (FrameFragment) screen.getFragmentManager().findFragmentById(R.id.frame_fragment);
        int locked = 0;
        for (Object item : fragment.frameItems) {
            if (item instanceof SampleData && ((SampleData) item).locked) {
                locked++;
            }
        }
        System.out.println("Showing " + screen.getClass().getSimpleName() + ": frame grid of "
                + fragment.frameAdapter.getItemCount() + " items, " + locked + " locked");
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Glide cross-fades from the placeholder: the fade starts at the first draw.
        root.draw(new Canvas(bitmap));
        // A second draw after one second of looper time captures the finished fade.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/screen.png");
    }
}
