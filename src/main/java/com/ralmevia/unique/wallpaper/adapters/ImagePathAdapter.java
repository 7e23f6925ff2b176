/*
 * Shows a list of image locations, one per row, by handing each string to Glide, which loads it
 * into the row's img_shoe view. Rows are inflated from list_row, and the row count follows the
 * list's size.
 */
package com.ralmevia.unique.wallpaper.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralmevia.unique.wallpaper.R;

import java.util.List;

public class ImagePathAdapter extends RecyclerView.Adapter<ImagePathAdapter.ImagePathViewHolder> {

    private List<String> imagePaths;
    private Context context;

    public class ImagePathViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public ImagePathViewHolder(View itemView) {
            super(itemView);
            this.image = (ImageView) itemView.findViewById(R.id.img_shoe);
        }
    }

    public ImagePathAdapter(Context context, List<String> paths) {
        this.imagePaths = paths;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return this.imagePaths.size();
    }

    @Override
    public void onBindViewHolder(ImagePathViewHolder holder, int position) {

        // Glide takes file paths and URLs as strings, and it drops any earlier load on a recycled
        // view before starting this one.
        Glide.with(this.context).load(this.imagePaths.get(position)).into(holder.image);
    }

    @Override
    public ImagePathViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new ImagePathViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row, parent, false));
    }
}
