/*
 * Binds a list of AdvertApp entries to app_list_row rows, putting each app's name in a text view
 * and loading its logo with Glide. The holder finds both views once when a row is inflated, so
 * binding only sets their content, and the row count is the list's size.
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

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppListViewHolder> {

    private List<AdvertApp> apps;
    private Context context;

    public class AppListViewHolder extends RecyclerView.ViewHolder {
        public ImageView logo;
        public TextView name;

        public AppListViewHolder(View itemView) {
            super(itemView);
            this.name = (TextView) itemView.findViewById(R.id.txt_name);
            this.logo = (ImageView) itemView.findViewById(R.id.img_logo);
        }
    }

    public AppListAdapter(Context context, List<AdvertApp> apps) {
        this.apps = apps;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return this.apps.size();
    }

    @Override
    public void onBindViewHolder(AppListViewHolder holder, int position) {
        holder.name.setText(this.apps.get(position).getName());
        // A TextView only runs a marquee scroll while it is selected, so this lets a long name
        // scroll if the row layout asks for a marquee.
        holder.name.setSelected(true);
        Glide.with(this.context).load(this.apps.get(position).getLogo()).into(holder.logo);
    }

    @Override
    public AppListViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Passing false keeps the row out of the parent so RecyclerView can attach it itself,
        // while the parent still supplies layout params.
        return new AppListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.app_list_row, parent, false));
    }
}
