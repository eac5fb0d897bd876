/*
 * Builds the framed picture once on creation and saves it on request. The picture comes from
 * FrameFragment.pickedBitmap, or else is decoded from CropSource.imageUri; with neither, the
 * screen toasts and closes. The frame drawable named by the SampleData extra sets the output size,
 * and the picture is scaled and centred beneath it. The result is kept in framedBitmap, which is
 * both shown and later written by saveFramedPicture.
 */
package com.midevex.oceanwavephotoframes.crop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.midevex.oceanwavephotoframes.FrameFragment;
import com.midevex.oceanwavephotoframes.R;
import com.midevex.oceanwavephotoframes.SampleData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The crop screen: the picked picture, scaled to cover the frame and centred, with the frame drawn
 * over it. Save writes it as a JPEG into a folder named after the app on external storage.
 */
public class CropImageActivity extends AppCompatActivity {
    Bitmap framedBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SampleData sampleData = (SampleData) getIntent().getSerializableExtra("data");
        Bitmap picture = FrameFragment.pickedBitmap;
        if (picture == null && CropSource.imageUri != null) {
            try {
                // A failed decode is only logged; picture stays null and the check below closes
                // the screen.
                picture = MediaStore.Images.Media.getBitmap(getContentResolver(), CropSource.imageUri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (picture == null) {
            Toast.makeText(this, "No picture could be read.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        Bitmap frame = BitmapFactory.decodeResource(getResources(), sampleData.getDrawableId());
        framedBitmap = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        // The larger ratio makes the picture cover the whole frame, cropping the overflow: a
        // 300x200 picture under a 600x800 frame gives ratios 2 and 4, so scale 4, a 1200x800 image
        // shifted by (600 - 1200) / 2 = -300 in x and 0 in y.
        float scale = Math.max((float) frame.getWidth() / picture.getWidth(),
                (float) frame.getHeight() / picture.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((frame.getWidth() - picture.getWidth() * scale) / 2,
                (frame.getHeight() - picture.getHeight() * scale) / 2);
        Canvas canvas = new Canvas(framedBitmap);
        canvas.drawBitmap(picture, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        // The frame is drawn last, over the picture, so the picture shows only where the frame is
        // transparent.
        canvas.drawBitmap(frame, 0, 0, null);

        setContentView(R.layout.activity_crop);
        ((ImageView) findViewById(R.id.crop_image)).setImageBitmap(framedBitmap);
        findViewById(R.id.crop_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveFramedPicture();
            }
        });
    }

    private void saveFramedPicture() {
        File folder = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
        // The result of mkdirs is not checked; a folder that could not be made shows up as the
        // IOException below.
        folder.mkdirs();
        // The millisecond timestamp gives each save its own file name.
        File file = new File(folder, "frame_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            framedBitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            Toast.makeText(this, "Could not save the picture.", Toast.LENGTH_SHORT).show();
            // On failure the screen stays open; only a successful save finishes it.
            return;
        }
        Toast.makeText(this, "Saved to " + file.getPath(), Toast.LENGTH_LONG).show();
        finish();
    }
}
