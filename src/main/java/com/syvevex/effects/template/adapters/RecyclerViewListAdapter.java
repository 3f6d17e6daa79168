package com.syvevex.effects.template.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syvevex.effects.template.R;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * This is an adapter class that defines a subclass of the
 * abstract class RecyclerView.Adapter.
 *
 * Creates previews for all filters, either by applying every filter to the current picture
 * or by loading a prepared drawable for every filter.
 * Listens to clicks on these filters, reports the clicked View and its position,
 * and shows a frame around the selected item.
 */
public class RecyclerViewListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    Bitmap bitmap;
    ArrayList<GPUImageFilter> filtersGroup;
    LayoutInflater inflater;
    /** Held per adapter, so clicks reach the listener this adapter was built with. */
    private ListViewClickListener itemClickListener;
    /**
     * 0 renders each preview by applying the filter to the bitmap; any other value loads a
     * drawable named "filter_" plus the position.
     */
    int mode;
    /**
     * Position that shows the frame; starts at 0, so the first item is framed before any click.
     */
    int selected;

    // constructor
    public RecyclerViewListAdapter(Context context, ListViewClickListener listener, ArrayList<GPUImageFilter> filtersGroup, Bitmap bitmap, int mode) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemClickListener = listener;
        this.filtersGroup = filtersGroup;
        this.bitmap = bitmap;
        this.mode = mode;
        selected = 0;
    }

    // change current bitmap and redraw all previews
    public void changeBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Every item is rebound, which in mode 0 reruns each filter on the new bitmap.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ViewHolder viewHolder = (ViewHolder) holder;
        // send Bitmaps to create FULL COPY of this Bitmap WITH FILTER on it
        if (mode == 0) {
            // A new GPUImage per bind, so every visible row filters a full copy of the bitmap on
            // the UI thread.
            GPUImage gpuImage = new GPUImage(context);
            gpuImage.setFilter(filtersGroup.get(position));
            viewHolder.picture.setImageBitmap(gpuImage.getBitmapWithFilterApplied(bitmap));
        }
        else {
            // Resources must hold filter_0 through filter_(n-1) for the n filters in filtersGroup;
            // getIdentifier returns 0 when the name is not found.
            int resId = context.getResources().getIdentifier("filter_" + position, "drawable", context.getPackageName());
            Glide.with(context)
                    .asDrawable()
                    .load(context.getResources().getDrawable(resId))
                    .into(viewHolder.picture);
        }
        // Must be set on every bind because recycled holders keep the visibility from their
        // previous position.
        if (position == selected) {
            viewHolder.frame.setVisibility(View.VISIBLE);
        } else {
            viewHolder.frame.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return filtersGroup.size();
    }

    public void changeSelected(int pos) {
        // Old position is refreshed before reassignment so its frame is hidden, then the new one
        // is refreshed to show it.
        notifyItemChanged(selected);
        selected = pos;
        notifyItemChanged(selected);
    }


    // Provide a reference to the views
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView frame;
        ImageView picture;

        public ViewHolder(View itemView) {
            super(itemView);
            frame = itemView.findViewById(R.id.item_frame);
            picture = itemView.findViewById(R.id.item_image);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the item is being
            // removed or relaid out.
            itemClickListener.listViewClickListener(v, getAdapterPosition());
        }
    }

    public interface ListViewClickListener {
        void listViewClickListener(View v, int position);
    }
}
