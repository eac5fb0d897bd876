package com.midevex.oceanwavephotoframes.crop;

import android.net.Uri;

/**
 * Where the picture for the crop screen came from, set by FrameFragment.
 */
public class CropSource {
    /**
     * Static, so it outlives the screens that set and read it. CropImageActivity uses it only when
     * FrameFragment.pickedBitmap is null.
     */
    public static Uri imageUri;
}
