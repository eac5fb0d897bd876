/*
 * Checks the frame and photo adapters and the 3x3 convolution under Robolectric with native
 * graphics. Adapter tests attach the adapter to a two-column grid in a bare activity and wait
 * until every item is laid out and each image holds a Glide-loaded drawable. They then read sizes
 * and overlay visibility from the bound holders. The convolution test builds a tiny bitmap and
 * traces chosen pixels through the kernel.
 */
package com.midevex.oceanwavephotoframes;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.midevex.oceanwavephotoframes.viewholder.PhotoViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdaptersAndKernelTest {
    /**
     * JUnit makes a fresh instance per test, so each test gets its own activity.
     */
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Shows the adapter in a RecyclerView, as a caller's screen would, and waits for Glide. */
    RecyclerView show(RecyclerView.Adapter<?> adapter) throws InterruptedException {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new GridLayoutManager(activity, 2));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Waiting on the child count too means every position has a holder before a test looks one
        // up.
        Launch.runUntil(() -> list.getChildCount() == adapter.getItemCount() && allLoaded(list), 10000);
        return list;
    }

    static boolean allLoaded(ViewGroup list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View cell = list.getChildAt(i);
            // A cell is either the image itself or a layout whose first child is the image.
            ImageView image = cell instanceof ImageView ? (ImageView) cell : (ImageView) ((ViewGroup) cell).getChildAt(0);
            if (!Launch.loadedByGlide(image)) {
                return false;
            }
        }
        return true;
    }

    static View image(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.frame_img_adapter);
    }

    static View overlay(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.frame_img_adapter22);
    }

    @Test
    public void frameAdapterByIdsShowsSquareThirdCellsWithoutOverlay() throws Exception {
        int[] ids = {R.drawable.frame1, R.drawable.frame2};
        RecyclerView list = show(new FrameAdapter(activity, ids, null, 150, 0, true));
        for (int position = 0; position < 2; position++) {
            // With ids and a width of 150, cells are 150 / 3 = 50 on both sides, and no overlay is
            // shown.
            assertEquals(50, image(list, position).getLayoutParams().width);
            assertEquals(50, image(list, position).getLayoutParams().height);
            assertEquals(View.GONE, overlay(list, position).getVisibility());
        }
    }

    @Test
    public void frameAdapterBySamplesCoversLockedOnlyAndResetsOnRebind() throws Exception {
        ArrayList<SampleData> samples = new ArrayList<>(Arrays.asList(
                new SampleData(R.drawable.frame3, true), new SampleData(R.drawable.frame4, false)));
        FrameAdapter adapter = new FrameAdapter(activity, null, samples, 0, 400, false);
        RecyclerView list = show(adapter);
        // Sample mode with 400 gives cells 400 / 4 = 100 wide and 160 high, 1.6 times the width;
        // the overlay takes the same height.
        assertEquals(100, image(list, 0).getLayoutParams().width);
        assertEquals(160, image(list, 0).getLayoutParams().height);
        assertEquals(160, overlay(list, 0).getLayoutParams().height);
        assertEquals(View.VISIBLE, overlay(list, 0).getVisibility());
        assertEquals(View.GONE, overlay(list, 1).getVisibility());
        samples.get(0).setLocked(false);
        adapter.notifyItemChanged(0);
        shadowOf(getMainLooper()).idle();
        // After unlocking, a rebind must hide the overlay again, so binding has to set visibility
        // both ways.
        assertEquals(View.GONE, overlay(list, 0).getVisibility());
    }

    @Test
    public void photoAdapterShowsFilesInCellsSizedFromTheDisplay() throws Exception {
        File photo = FrameFragmentTest.jpeg(File.createTempFile("photo", ".jpg"), FrameFragmentTest.solid(20, 20, Color.RED));
        RecyclerView list = show(new PhotoAdapter(activity, new ArrayList<>(Arrays.asList(photo.getPath(), photo.getPath())), 0, 0));
        assertEquals(2, list.getAdapter().getItemCount());
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        ImageView image = ((PhotoViewHolder) list.findViewHolderForAdapterPosition(1)).imageView;
        // Cells are sized from the display, not the grid: height / 2.5 and width / 2.1, truncated.
        assertEquals((int) (metrics.heightPixels / 2.5), image.getLayoutParams().height);
        assertEquals((int) (metrics.widthPixels / 2.1), image.getLayoutParams().width);
    }

    @Test
    public void convolutionWeighsEachChannelThenClampsAndKeepsAlpha() {
        Bitmap source = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLACK);
        source.setPixel(1, 1, Color.rgb(200, 10, 50));
        source.setPixel(2, 0, Color.rgb(100, 100, 20));
        source.setPixel(0, 2, Color.rgb(60, 0, 81));
        source.setPixel(2, 1, Color.argb(100, 0, 0, 0));
        // In a 4x3 source only (1,1) and (2,1) have all eight neighbours; the border pixels
        // checked below must stay zero.
        ConvolutionKernel kernel = new ConvolutionKernel(3);
        // weights[x offset][y offset]; divisor 1 and offset 1 are the kernel's defaults.
        kernel.applyConfig(new double[][]{{0, 0, 0.5}, {0, 2, 0}, {-1, 0, 0}});
        // At (1,1), weights[0][2] takes (0,2), weights[1][1] the centre and weights[2][0] takes
        // (2,0); offset 1 lifts blue 120.5 to 121.5 before truncation.
        Bitmap result = ConvolutionKernel.computeConvolution3x3(source, kernel);
        // red 400 - 100 + 30 clamps at 255; green 20 - 100 clamps at 0; blue 100 - 20 + 40.5 truncates.
        assertEquals(Color.rgb(255, 0, 121), result.getPixel(1, 1));
        // Alpha is copied from the source pixel, not convolved.
        assertEquals(100, Color.alpha(result.getPixel(2, 1)));
        assertEquals(0, result.getPixel(0, 0));
        assertEquals(0, result.getPixel(3, 2));

        kernel.setAll(1);
        result = ConvolutionKernel.computeConvolution3x3(source, kernel);
        // With all nine weights 1, the sums at (1,1) are red 360, green 110 and blue 151, plus
        // offset 1; the neighbour (2,1) adds alpha only, no colour.
        assertEquals(Color.rgb(255, 111, 152), result.getPixel(1, 1));
    }
}
