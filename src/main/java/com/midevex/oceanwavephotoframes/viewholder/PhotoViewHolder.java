/*
 * Holds the image view of a photo cell, looked up once per holder so binding need not search the
 * view tree again.
 */
package com.midevex.oceanwavephotoframes.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.midevex.oceanwavephotoframes.R;

/**
 * Holds the ImageView of a row_card cell.
 */
public class PhotoViewHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;

    public PhotoViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.card_image);
    }
}
