package com.midevex.oceanwavephotoframes;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * FrameFragment's grid: a SampleData item is a frame cell, bound by a FrameAdapter in its sample
 * mode; a String item is a separator row that spans both columns.
 */
public class FrameGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The view type numbers are passed to FrameAdapter.onCreateViewHolder as they are for frame
     * cells.
     */
    private static final int TYPE_FRAME = 0;
    private static final int TYPE_SEPARATOR = 1;
    private final List<Object> items;
    /**
     * Only the SampleData items of items, in the same order. FrameAdapter indexes this list, not
     * the grid's positions.
     */
    private final ArrayList<SampleData> samples = new ArrayList<>();
    private final FrameAdapter frameCells;
    private final LayoutInflater inflater;

    /**
     * items is kept, but samples is filled once here. SampleData added to items later has no index
     * in samples. Changes to the locked flag of existing items do show, as both lists hold the
     * same objects.
     */
    public FrameGridAdapter(Context context, List<Object> items, int screenWidth, int screenHeight) {
        this.items = items;
        for (Object item : items) {
            if (item instanceof SampleData) {
                samples.add((SampleData) item);
            }
        }
        // Sample cells are cardWidth / 4 wide, so twice the screen width gives two columns.
        frameCells = new FrameAdapter(context, null, samples, 0, screenWidth * 2, false);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a String counts as a frame cell.
        return items.get(position) instanceof String ? TYPE_SEPARATOR : TYPE_FRAME;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SEPARATOR) {
            // RecyclerView.ViewHolder is abstract, so the separator gets an empty anonymous
            // subclass.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.adapter_separator_layout, parent, false)) {
            };
        }
        return frameCells.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Separator rows have a fixed layout and need no binding.
        if (holder instanceof FrameAdapter.FrameViewHolder) {
            // This maps the grid position to its index in samples, which skips separators. With
            // the separator at position 10, position 11 binds sample 10.
            frameCells.onBindViewHolder((FrameAdapter.FrameViewHolder) holder, samples.indexOf(items.get(position)));
        }
    }
}
