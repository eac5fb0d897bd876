package com.midevex.oceanwavephotoframes;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * Host part: Robolectric's own shadow answers MediaStore.Images.Media.getBitmap with a blank bitmap
 * for any URI; this one decodes the picture as the device does (robolectric.properties installs it).
 */
@Implements(MediaStore.Images.Media.class)
public class DecodingMediaStore {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        // try-with-resources closes the stream. A missing file makes openInputStream throw, which
        // the crop screen catches.
        try (InputStream input = resolver.openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            // decodeStream gives null for data it cannot read. Throwing keeps callers on their
            // failure path instead of handing them a null bitmap.
            if (bitmap == null) {
                throw new IOException("not a picture: " + uri);
            }
            return bitmap;
        }
    }
}
