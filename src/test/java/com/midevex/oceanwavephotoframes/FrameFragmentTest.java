/*
 * Drives the real main screen: MainActivity is started, its FrameFragment found by id, and grid
 * cells are tapped with synthetic down and up events so the item click listener reacts as it would
 * to a finger. Tests cover the grid layout, locked frames offline and with or without a reward
 * fill, lock state reloaded from shared preferences, the camera and gallery dialog, and the crop
 * screen reading and saving. Static fields carry state between screens, so tests set them before
 * acting, and the ad fill flag and picked bitmap are reset after each test.
 */
package com.midevex.oceanwavephotoframes;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.ads.MobileAds;
import com.midevex.oceanwavephotoframes.crop.CropImageActivity;
import com.midevex.oceanwavephotoframes.crop.CropSource;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/** A display tall enough to lay out the whole grid at once. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h2800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameFragmentTest {
    /**
     * Grid positions of the four locked frames; KEYS are their preference keys in the same order.
     */
    static final List<Integer> LOCKED = Arrays.asList(2, 7, 12, 17);
    static final String[] KEYS = {"two", "seven", "twelve", "seventheen"};

    Activity main;
    FrameFragment fragment;
    RecyclerView grid;

    @After
    public void noFill() {
        // Both are static and would otherwise leak into the next test.
        MobileAds.fillForTests = false;
        FrameFragment.pickedBitmap = null;
    }

    void openMain() {
        main = Launch.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        fragment = (FrameFragment) main.getFragmentManager().findFragmentById(R.id.frame_fragment);
        grid = main.findViewById(R.id.card_recycler);
    }

    View cell(int position) {
        // Returns null for any position not currently laid out.
        return grid.getLayoutManager().findViewByPosition(position);
    }

    boolean overlayShown(int position) {
        return cell(position).findViewById(R.id.frame_img_adapter22).getVisibility() == View.VISIBLE;
    }

    void tap(int position) {
        View cell = cell(position);
        // Cell bounds are relative to the grid, which is where the events are dispatched.
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart form a single tap for the GestureDetector,
        // well short of a long press.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    static File jpeg(File file, Bitmap bitmap) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    @Test
    public void gridShowsTwentyFramesInTwoColumnsWithFourLocked() {
        openMain();
        // Twenty frames plus one separator; position 10 is the separator, spanning both columns at
        // full width.
        assertEquals(21, grid.getAdapter().getItemCount());
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) grid.getLayoutManager()).getSpanSizeLookup();
        for (int position = 0; position < 21; position++) {
            if (position == 10) {
                assertEquals(2, spans.getSpanSize(position));
                assertEquals(grid.getWidth(), cell(position).getWidth());
            } else {
                assertEquals(1, spans.getSpanSize(position));
                assertEquals(grid.getWidth() / 2, cell(position).getWidth());
                assertEquals("overlay at " + position, LOCKED.contains(position), overlayShown(position));
            }
        }
    }

    @Test
    public void lockedFrameOfflineShowsNetworkError() {
        SplashScreenTest.goOffline();
        openMain();
        tap(2);
        assertEquals("Network Error Please Try Again.", ShadowToast.getTextOfLatestToast());
        // The offline check comes before any dialog is shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void lockedFrameWithoutFillStaysLocked() {
        openMain();
        tap(7);
        Dialog wait = ShadowDialog.getLatestDialog();
        // The progress dialog shows while the reward is requested; idling the looper lets the
        // request end without a fill and closes it.
        assertTrue(wait instanceof ProgressDialog && wait.isShowing());
        shadowOf(getMainLooper()).idle();
        assertFalse(wait.isShowing());
        assertTrue(((SampleData) fragment.frameItems.get(7)).locked);
        assertTrue(overlayShown(7));
    }

    @Test
    public void rewardUnlocksEachLockedFrameAndStoresIt() {
        // With a fill, each locked tap ends with the frame unlocked and its overlay hidden.
        MobileAds.fillForTests = true;
        openMain();
        for (int position : LOCKED) {
            tap(position);
            Dialog wait = ShadowDialog.getLatestDialog();
            assertTrue(wait.isShowing());
            shadowOf(getMainLooper()).idle();
            assertFalse(wait.isShowing());
            assertFalse(((SampleData) fragment.frameItems.get(position)).locked);
            assertFalse("overlay at " + position, overlayShown(position));
        }
        SharedPreferences prefs = main.getSharedPreferences(main.getPackageName(), Context.MODE_PRIVATE);
        for (String key : KEYS) {
            // The default true means a missing key would fail too, so each key must have been
            // written as false.
            assertFalse(key, prefs.getBoolean(key, true));
        }
        // Reopening the screen shows the unlocks came from storage, not just from the in-memory
        // items.
        openMain();
        for (int position : LOCKED) {
            assertFalse(overlayShown(position));
        }
    }

    @Test
    public void needsRefreshReloadsLockStatesOnResume() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        fragment = (FrameFragment) main.getFragmentManager().findFragmentById(R.id.frame_fragment);
        main.getSharedPreferences(main.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("twelve", false).commit();
        controller.pause().resume();
        // A pause and resume alone keeps the in-memory lock state even though the preference
        // changed.
        assertTrue("no reload without the flag", ((SampleData) fragment.frameItems.get(12)).locked);
        FrameFragment.needsRefresh = true;
        controller.pause().resume();
        // With the flag set, only frame 12 unlocks, as only its key was written, and the reload
        // clears the flag.
        assertFalse(((SampleData) fragment.frameItems.get(12)).locked);
        assertTrue(((SampleData) fragment.frameItems.get(17)).locked);
        assertFalse(FrameFragment.needsRefresh);
    }

    @Test
    public void separatorTapDoesNothing() {
        openMain();
        // Position 10 is the separator, so neither a dialog nor a toast may follow.
        tap(10);
        shadowOf(getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void unlockedFrameOpensCameraGalleryDialogThatCancelCloses() {
        openMain();
        tap(0);
        shadowOf(getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.cancelimagegall).performClick();
        assertFalse(dialog.isShowing());
    }

    /** Taps frame 1, presses a button of the dialog and answers the started activity. */
    ShadowActivity.IntentForResult pick(int button) {
        // Frame 1 at position 0 is unlocked, so the tap opens the picker dialog.
        openMain();
        tap(0);
        shadowOf(getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        // Clearing the started activities leaves the crop intent, started after the result, as the
        // next one read.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).clearNextStartedActivities();
        return started;
    }

    void assertCropScreenOpens(Bitmap picture) {
        Intent crop = shadowOf(main).getNextStartedActivity();
        // The crop intent must carry the tapped frame's SampleData, and the fragment keeps the
        // decoded picture in a static field, compared by size because JPEG alters pixels.
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(R.drawable.frame1, ((SampleData) crop.getSerializableExtra("data")).getDrawableId());
        assertEquals(picture.getWidth(), FrameFragment.pickedBitmap.getWidth());
        assertEquals(picture.getHeight(), FrameFragment.pickedBitmap.getHeight());
    }

    @Test
    public void cameraPictureOpensTheCropScreen() throws IOException {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "a.camera";
        camera.activityInfo.name = "a.camera.Capture";
        // Registering a camera activity lets the capture intent resolve in Robolectric's package
        // manager.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        ShadowActivity.IntentForResult capture = pick(R.id.OpenCamera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(Uri.parse("content://com.midevex.oceanwavephotoframes.provider/external_files/frame.jpg"),
                capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        Bitmap picture = solid(64, 48, Color.GREEN);
        // The picture is written as frame.jpg at the external storage root before the result is
        // delivered; its 64x48 size identifies it later.
        jpeg(new File(Environment.getExternalStorageDirectory(), "frame.jpg"), picture);
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertCropScreenOpens(picture);
        // A camera pick must also set SplashScreen.fromCamera.
        assertTrue(SplashScreen.fromCamera);
    }

    @Test
    public void galleryPictureOpensTheCropScreen() throws IOException {
        ShadowActivity.IntentForResult gallery = pick(R.id.OpenGallery);
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        Bitmap picture = solid(30, 50, Color.BLUE);
        Uri picked = Uri.fromFile(jpeg(File.createTempFile("picked", ".jpg"), picture));
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertCropScreenOpens(picture);
        // A gallery pick also leaves its URI in CropSource, where the crop screen can decode it
        // again.
        assertEquals(picked, CropSource.imageUri);
    }

    @Test
    public void unreadablePictureStaysOnGridOrClosesTheCropScreen() {
        ShadowActivity.IntentForResult gallery = pick(R.id.OpenGallery);
        Uri missing = Uri.fromFile(new File("/nonexistent/picture.jpg"));
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(missing));
        // An unreadable file keeps the user on the grid: no crop screen starts.
        assertNull(shadowOf(main).getNextStartedActivity());

        // Opening the crop screen directly with the same URI and no picked bitmap exercises its
        // own fallback, which toasts and finishes.
        CropSource.imageUri = missing;
        Activity crop = Launch.start(new Intent(main, CropImageActivity.class).putExtra("data", new SampleData(R.drawable.frame1, false)));
        assertTrue(crop.isFinishing());
        assertEquals("No picture could be read.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveWritesThePictureInsideTheFrameAsJpeg() {
        // A 400x300 solid blue picture: after cover scaling, the frame's centre must be blue.
        FrameFragment.pickedBitmap = solid(400, 300, Color.BLUE);
        Activity crop = Launch.start(new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class)
                .putExtra("data", new SampleData(R.drawable.frame5, false)));
        crop.findViewById(R.id.crop_save).performClick();
        assertTrue(crop.isFinishing());
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("Saved to "));
        File saved = new File(toast.substring("Saved to ".length()));
        // The folder name is the app_name string.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Ocean Wave Photo Frames"), saved.getParentFile());
        Bitmap result = BitmapFactory.decodeFile(saved.getPath());
        Bitmap frame = BitmapFactory.decodeResource(crop.getResources(), R.drawable.frame5);
        assertEquals(frame.getWidth(), result.getWidth());
        assertEquals(frame.getHeight(), result.getHeight());
        // The centre shows the picture through the frame, while pixel (4,4) shows the frame drawn
        // on top.
        assertNear(Color.BLUE, result.getPixel(result.getWidth() / 2, result.getHeight() / 2));
        assertNear(frame.getPixel(4, 4), result.getPixel(4, 4));
    }

    static void assertNear(int expected, int actual) {
        int difference = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        // JPEG is lossy, so colours count as equal when their summed channel differences stay
        // under 24; alpha is ignored.
        assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual), difference < 24);
    }
}
