/*
 * Shows a list of AdvertApp entries as dialog rows, each holding the app's name and a logo that
 * Glide loads into the row's image view. RecyclerView calls onCreateViewHolder to inflate
 * app_list_row_dialog and cache its two views in the holder. It then calls onBindViewHolder to
 * fill them for a position, and getItemCount bounds the positions by the list's size.
 */
package com.ralmevia.unique.wallpaper.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralmevia.unique.wallpaper.R;
import com.ralmevia.unique.wallpaper.model.AdvertApp;

import java.util.List;

public class AppDialogAdapter extends RecyclerView.Adapter<AppDialogAdapter.AppDialogViewHolder> {

    private List<AdvertApp> apps;
    private Context context;

    public class AppDialogViewHolder extends RecyclerView.ViewHolder {
        public ImageView logo;
        public TextView name;

        public AppDialogViewHolder(View itemView) {
            super(itemView);
            this.name = (TextView) itemView.findViewById(R.id.txt_name);
            this.logo = (ImageView) itemView.findViewById(R.id.img_logo);
        }
    }

    public AppDialogAdapter(Context context, List<AdvertApp> apps) {
        // The caller's list is kept by reference, so later changes to it reach the screen only
        // after a notify call on this adapter.
        this.apps = apps;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return this.apps.size();
    }

    @Override
    public void onBindViewHolder(AppDialogViewHolder holder, int position) {
        holder.name.setText(this.apps.get(position).getName());
        holder.name.setSelected(true);
        Glide.with(this.context).load(this.apps.get(position).getLogo()).into(holder.logo);
    }

    @Override
    public AppDialogViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new AppDialogViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.app_list_row_dialog, parent, false));
    }
}
