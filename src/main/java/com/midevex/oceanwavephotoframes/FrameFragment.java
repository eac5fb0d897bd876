/*
 * Shows a two-column grid of twenty frame drawables, with a full-width empty separator after the
 * tenth, and lets the user pick a photo for the tapped frame. Four frames start locked, and their
 * state is stored in SharedPreferences under the keys two, seven, twelve and seventheen. Tapping a
 * locked frame while online loads a rewarded video ad; the reward clears the stored key and the
 * in-memory flag for the position saved in clickedIndex. Tapping an unlocked frame opens a
 * camera-or-gallery dialog; the result is decoded into pickedBitmap, and CropImageActivity starts
 * with the selected SampleData.
 */
package com.midevex.oceanwavephotoframes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.midevex.oceanwavephotoframes.crop.CropImageActivity;
import com.midevex.oceanwavephotoframes.crop.CropSource;
import com.midevex.oceanwavephotoframes.util.ConnectionDetector;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FrameFragment extends Fragment {
    public static int savedSlot;
    /**
     * Read and cleared in onResume; when true, the four lock flags are reread from preferences and
     * pushed into the list.
     */
    public static boolean needsRefresh;
    /**
     * Static, so it outlives this fragment; onActivityResult sets it before starting
     * CropImageActivity.
     */
    public static Bitmap pickedBitmap;
    RecyclerView recyclerView;
    LinearLayout openGalleryButton, openCameraButton;
    /**
     * Mixed list of SampleData for frames and String for separators; the grid, clickedIndex and
     * onResume all index these positions.
     */
    List<Object> frameItems;
    View rootView;
    Context hostActivity;

    boolean isOnline;
    ConnectionDetector connectionDetector;
    AlertDialog dialog;
    AlertDialog.Builder dialogBuilder;

    // camera variable
    public static File capturedFile;
    /**
     * File Uri for capturedFile, set by the camera button before launchCamera, which needs it to
     * be non-null.
     */
    Uri cameraUri;
    int screenWidth, screenHeight, clickedIndex;
    /**
     * The two request codes only need to differ, so onActivityResult can tell camera results from
     * gallery results.
     */
    int cameraRequestCode = 121;
    int galleryRequestCode = 212;
    FrameGridAdapter frameAdapter;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * getFrameObjectList copies these flags into the SampleData items, so they must be loaded from
     * preferences before the list is built.
     */
    boolean twoLocked, sevenLocked, twelveLocked, seventeenLocked;
    SampleData selectedSample;
    private ProgressDialog progressDialog;

    private RewardedVideoAd rewardedVideoAd;

    /**
     * Array order fixes each frame's list position, and so which frames the lock keys refer to.
     */
    int frameResIds[] = {R.drawable.frame1, R.drawable.frame2, R.drawable.frame3,
            R.drawable.frame4, R.drawable.frame5, R.drawable.frame6, R.drawable.frame7,
            R.drawable.frame8, R.drawable.frame9, R.drawable.frame10, R.drawable.frame11,
            R.drawable.frame12, R.drawable.frame13, R.drawable.frame14, R.drawable.frame15,
            R.drawable.frame16, R.drawable.frame17, R.drawable.frame18, R.drawable.frame19,
            R.drawable.frame20};

    /**
     * Builds frameItems from frameResIds: frames 0 to 9 take positions 0 to 9, an empty String
     * takes position 10, and frames 10 to 19 take positions 11 to 20, for 21 items.
     */
    public void getFrameObjectList() {
        frameItems = new ArrayList<>();
        SampleData sampleData;
        for (int i = 0; i < frameResIds.length; i++) {
            // Indices here are frame indices; onRewarded and onResume use list positions 2, 7, 12
            // and 17, which after the separator at position 10 hold frames 11 and 16.
            if (i == 2) {
                sampleData = new SampleData(frameResIds[i], twoLocked);
            } else if (i == 7) {
                sampleData = new SampleData(frameResIds[i], sevenLocked);
            } else if (i == 11) {
                sampleData = new SampleData(frameResIds[i], twelveLocked);
            } else if (i == 16) {
                sampleData = new SampleData(frameResIds[i], seventeenLocked);
            } else {
                sampleData = new SampleData(frameResIds[i], false);
            }
            frameItems.add(sampleData);
            // The bound check stops a separator after the last frame: with 20 frames, (i + 1) % 10
            // is zero at i = 9 and i = 19, but only i = 9 adds one.
            if (i < frameResIds.length - 1) {
                if ((i + 1) % 10 == 0) {
                    frameItems.add("");
                }
            }
        }
    }

    /**
     * Asks the camera app to write a full-size photo to the file behind cameraUri.
     */
    public void launchCamera() {

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // From Android N, passing a file Uri to another app throws FileUriExposedException, so a
        // FileProvider content Uri for the same path is used; the authority must match a provider
        // declared as the package name plus .provider.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        } else {

            File newfile = new File(cameraUri.getPath());
            Uri contentUri = FileProvider.getUriForFile(hostActivity, hostActivity.getPackageName() + ".provider", newfile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        }
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // The activity is started only if some app can handle the capture intent, which avoids
        // ActivityNotFoundException; otherwise the tap does nothing.
        if (takePictureIntent.resolveActivity(hostActivity.getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, cameraRequestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Camera result: the image is read from capturedFile, where EXTRA_OUTPUT pointed the
        // camera, rather than from data. A decode failure is only printed, and the crop screen
        // still starts.
        if (requestCode == cameraRequestCode && resultCode == Activity.RESULT_OK) {
            Uri path = Uri.fromFile(capturedFile);
            Intent intent;
            try {
                pickedBitmap = MediaStore.Images.Media.getBitmap(hostActivity.getContentResolver(), path);
            } catch (Exception e) {
                e.printStackTrace();
            }
            SplashScreen.fromCamera = true;
            CropSource.imageUri = path;
             intent = new Intent(hostActivity, CropImageActivity.class);
            intent.putExtra("data",selectedSample);
            // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing CropImageActivity in
            // the task when it is started again.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (requestCode == galleryRequestCode && resultCode == Activity.RESULT_OK) {
            // Gallery result: the picked Uri comes from data, and any failure stops before the
            // crop screen starts, leaving the user on the grid.
            try {
                SplashScreen.fromCamera = false;
                pickedBitmap = MediaStore.Images.Media.getBitmap(hostActivity.getContentResolver(), data.getData());
                Intent intent = new Intent(hostActivity, CropImageActivity.class);
                intent.putExtra("data",selectedSample);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                CropSource.imageUri = data.getData();
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Image  Error", "****" + e.getMessage());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.framelayout, container, false);
        hostActivity = getActivity();
        connectionDetector = new ConnectionDetector(getActivity());
        // get Internet status
        isOnline = connectionDetector.isConnectingToInternet();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // The preferences file is named after the package, and each lock key defaults to true, so
        // a frame stays locked until onRewarded writes false.
        prefs = this.getActivity().getSharedPreferences(hostActivity.getPackageName(), Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        twoLocked = prefs.getBoolean("two", true);
        sevenLocked = prefs.getBoolean("seven", true);
        twelveLocked = prefs.getBoolean("twelve", true);
        seventeenLocked = prefs.getBoolean("seventheen", true);

        //RecyclerView with grid
        recyclerView = rootView.findViewById(R.id.card_recycler);
        recyclerView.setHasFixedSize(true);
        final GridLayoutManager layoutManager = new GridLayoutManager(hostActivity, 2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        // String separators span both columns, so each fills a full row; frames take one column
        // each.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (frameItems.get(position) instanceof String) {
                    return 2;
                }
                return 1;
            }
        });
        // frameItems must be filled here, before layout, because the span lookup and the cache
        // size both read it.
        getFrameObjectList();
        recyclerView.setLayoutManager(layoutManager);
        // Caches all 21 item views, so scrolling back does not rebind them.
        recyclerView.setItemViewCacheSize(frameItems.size());

        frameAdapter = new FrameGridAdapter(hostActivity, frameItems, screenWidth, screenHeight);
        recyclerView.setAdapter(frameAdapter);
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(hostActivity, recyclerView, new RecyclerItemClickListener.ClickListener() {
                    @Override
                    public void onClick(View view, final int position) {
                        try {
                            // Separator positions hold a String, so this cast throws
                            // ClassCastException, and the empty catch makes those taps do nothing.
                            selectedSample = (SampleData) frameItems.get(position);
                            if (selectedSample.locked) {
                                // isOnline was sampled once in onCreateView, so a change in
                                // connection after that is not seen here.
                                if (isOnline) {
                                    // Saved so that onRewarded knows which position to unlock once
                                    // the ad has been watched.
                                    clickedIndex = position;
                                    progressDialog.show();
                                    rewardedVideoAd.loadAd(getString(R.string.rewarded_video_ad_id),
                                            new AdRequest.Builder().build());

                                } else {
                                    Toast.makeText(getContext(), "Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                openCameraGallery();
                            }
                        } catch (Exception e) {

                        }

                    }

                    @Override
                    public void onLongClick(View view, int position) {

                    }
                }));

        // A single rewarded ad instance; its listener drives the spinner and the unlock, and
        // pause, resume and destroy follow the fragment's lifecycle.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getContext());

        progressDialog=new ProgressDialog(getActivity());
        progressDialog.setMessage("Please Wait .. .");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so only the listener's load, reward or failure callbacks close the
        // spinner.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                // The ad is shown as soon as it loads, so the wait happens only behind the
                // spinner.
                rewardedVideoAd.show();
                progressDialog.dismiss();
            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {

            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                Log.e("click Position", "" + clickedIndex);
                progressDialog.dismiss();
                // clickedIndex is a list position; the locked ones, 2, 7, 12 and 17, have stored
                // keys.
                if (clickedIndex == 2) {
                    prefsEditor.putBoolean("two", false);
                } else if (clickedIndex == 7) {
                    prefsEditor.putBoolean("seven", false);
                } else if (clickedIndex == 12) {
                    prefsEditor.putBoolean("twelve", false);
                } else if (clickedIndex == 17) {
                    prefsEditor.putBoolean("seventheen", false);
                }
                // Only the four locked positions have keys, and commit writes them synchronously
                // before the item is unlocked in memory and the grid redrawn.
                prefsEditor.commit();
                ((SampleData) frameItems.get(clickedIndex)).setLocked(false);
                frameAdapter.notifyDataSetChanged();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                // If loading fails, the spinner closes, the frame stays locked, and it can be
                // tapped again.
                progressDialog.dismiss();
            }

            @Override
            public void onRewardedVideoCompleted() {
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        rewardedVideoAd.destroy(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        rewardedVideoAd.pause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("onResume", "" + needsRefresh);
        // needsRefresh is public and static, so it can be set without a reference to this
        // fragment; clearing it here makes each request reload positions 2, 7, 12 and 17 only
        // once.
        if (needsRefresh) {
            twoLocked = prefs.getBoolean("two", true);
            sevenLocked = prefs.getBoolean("seven", true);
            twelveLocked = prefs.getBoolean("twelve", true);
            seventeenLocked = prefs.getBoolean("seventheen", true);
            Log.e("onResume if", twoLocked + "   " + sevenLocked + "   " + seventeenLocked);
            ((SampleData) frameItems.get(2)).setLocked(twoLocked);
            ((SampleData) frameItems.get(7)).setLocked(sevenLocked);
            ((SampleData) frameItems.get(12)).setLocked(twelveLocked);
            ((SampleData) frameItems.get(17)).setLocked(seventeenLocked);
            frameAdapter.notifyDataSetChanged();
            needsRefresh = false;
        }
        rewardedVideoAd.resume(getActivity());
    }

    /**
     * Builds the camera-or-gallery dialog; each choice dismisses it before handing off to another
     * app.
     */
    public void openCameraGallery() {
        SplashScreen.fromCamera = false;
        dialogBuilder = new AlertDialog.Builder(hostActivity);
        LayoutInflater inflater = (LayoutInflater) hostActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.opencaremagarllerylayout, null);
        dialogBuilder.setView(dialogView);

        // Open camera
        openCameraButton = dialogView.findViewById(R.id.OpenCamera);
        // Both buttons are a third of the screen width tall, so 360 px on a screen 1080 px wide.
        openCameraButton.getLayoutParams().height = (screenWidth / 3);

        // Open gallery
        openGalleryButton = dialogView.findViewById(R.id.OpenGallery);
        openGalleryButton.getLayoutParams().height = (screenWidth / 3);
        ImageView cameraImage = dialogView.findViewById(R.id.cameraimg);
        ImageView galleryImage = dialogView.findViewById(R.id.galleryimg);

        // Cancel button
        ImageView cancelImage = dialogView.findViewById(R.id.cancelimagegall);

        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#141414"));
            }
        });
        dialog.show();
        Window window = dialog.getWindow();
        // The window is sized after show(); on a screen 1080 px wide it becomes 810 by 432 px.
        window.setLayout((screenWidth / 4) * 3, (int) (screenWidth / 2.5));
        openCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Each capture overwrites the same frame.jpg at the root of external storage;
                // capturedFile is static, so onActivityResult can still find it.
                final File capturedFiledir = new File(Environment.getExternalStorageDirectory()
                        + File.separator);
                capturedFile = new File(capturedFiledir, "frame.jpg");
                Log.e("Info", "file Path==>" + capturedFile.getAbsolutePath());
                cameraUri = Uri.fromFile(capturedFile);
                launchCamera();
            }
        });
        openGalleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // ACTION_PICK on the external images collection returns the chosen image's content
                // Uri in the result's data.
                Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickPhoto, galleryRequestCode);
            }
        });
    }
}
