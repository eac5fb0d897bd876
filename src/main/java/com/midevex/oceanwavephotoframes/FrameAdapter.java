/*
 * Shows frame thumbnails in a RecyclerView in one of two modes, fixed by useFrameIds at
 * construction: a plain array of drawable ids, or a list of SampleData whose locked flag controls
 * an overlay card. Item count and binding both follow that flag, so the source for the other mode
 * is never read. Each row is inflated from adapter_frame_layout, and Glide loads its image,
 * showing ic_stub while loading and ic_launcher on error.
 */
package com.midevex.oceanwavephotoframes;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {
    int[] frameIds;
    ArrayList<SampleData> samples;
    private Context context;
    LayoutInflater inflater;
    int columnWidth;
    int cardWidth;
    boolean useFrameIds;

    public FrameAdapter(Context context, int[] frameIds, ArrayList<SampleData> samples, int columnWidth, int cardWidth, boolean useFrameIds) {
        this.context = context;
        this.frameIds = frameIds;
        this.columnWidth = columnWidth;
        this.cardWidth = cardWidth;
        this.useFrameIds = useFrameIds;
        this.samples = samples;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getItemCount() {
        if (useFrameIds)
            return frameIds.length;
        else
            return samples.size();
    }

    @Override
    public void onBindViewHolder(FrameViewHolder holder, int position) {

        if (useFrameIds) {
            // Id mode draws square thumbnails a third of columnWidth wide, so 900 gives 300 by
            // 300, and it always hides the overlay card.
            holder.frameImage.getLayoutParams().height = columnWidth / 3;
            holder.frameImage.getLayoutParams().width = columnWidth / 3;
            holder.frameCard.setVisibility(View.GONE);
            holder.frameImage.setPadding(0, 0, 0, 0);
            Glide.with(context).load(frameIds[position])
                    .placeholder(R.drawable.ic_stub).error(R.drawable.ic_launcher).into(holder.frameImage);
        } else {
            // Sample mode gives the image and the card the same tall, narrow size: a cardWidth of
            // 1000 gives 250 wide by 400 tall.
            holder.frameImage.getLayoutParams().height = (int) (cardWidth / 2.5);
            holder.frameImage.getLayoutParams().width = cardWidth / 4;
            holder.frameCard.getLayoutParams().height = (int) (cardWidth / 2.5);
            holder.frameCard.getLayoutParams().width = cardWidth / 4;
            SampleData sampleData = samples.get(position);
            // Visibility is set in both branches because holders are recycled and would otherwise
            // keep the overlay state of an earlier item.
            if (sampleData.locked) {
                holder.frameCard.setVisibility(View.VISIBLE);
            } else {
                holder.frameCard.setVisibility(View.GONE);
            }
            holder.frameImage.setPadding(0, 0, 0, 0);
            Glide.with(context).load(sampleData.getDrawableId())
                    .placeholder(R.drawable.ic_stub).error(R.drawable.ic_launcher).into(holder.frameImage);
        }

    }

    @Override
    public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.adapter_frame_layout, parent, false);
        return new FrameViewHolder(itemView);
    }

    public class FrameViewHolder extends RecyclerView.ViewHolder {
        ImageView frameImage;
        RelativeLayout frameCard;

        public FrameViewHolder(View itemView) {
            super(itemView);
            frameImage = itemView.findViewById(R.id.frame_img_adapter);
            frameCard = itemView.findViewById(R.id.frame_img_adapter22);
            // Sets the overlay's background to 160 of 255 alpha once per holder, so the card is
            // drawn translucent.
            frameCard.getBackground().setAlpha(160);

        }
    }
}
