/*
 * Binds a list of image path strings into row_card items held by PhotoViewHolder, one item per
 * path. Glide loads each image, showing ic_stub while loading and ic_launcher on error.
 */
package com.midevex.oceanwavephotoframes;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midevex.oceanwavephotoframes.viewholder.PhotoViewHolder;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Random;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoViewHolder> {

    ArrayList<String> photoPaths;
    private final Random random;
    Context context;

    public PhotoAdapter(Context context, ArrayList<String> photoPaths, int largeCount, int smallCount) {
        this.photoPaths = photoPaths;
        this.random = new Random();
        this.context = context;
    }


    @Override
    public int getItemCount() {
        return photoPaths.size();
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        // Each image is sized from the whole screen, not from the parent: on a 1080 by 1920 screen
        // it is 514 wide and 768 tall, so two fit side by side.
        ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
        params.height =
                (int) (context.getResources().getDisplayMetrics().heightPixels/2.5);
        params.width =
                (int) (context.getResources().getDisplayMetrics().widthPixels/2.1);
        Glide.with(context).load(photoPaths.get(position)).placeholder(R.drawable.ic_stub)
                .error(R.drawable.ic_launcher).into(holder.imageView);
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent but with attachToRoot false, so the parent's layout params
        // apply and RecyclerView adds the view itself.
        LayoutInflater inflator = LayoutInflater.from(parent.getContext());
        View itemView = inflator.inflate(R.layout.row_card, parent, false);
        return new PhotoViewHolder(itemView);
    }

    private static final SparseArray<Double> ratioCache = new SparseArray<>();

}
