/*
 * Binds a list of StateItem rows into a RecyclerView, with each row showing a state name and a
 * thumbnail fetched from the server. Tapping a thumbnail first asks AdManager2 to show an ad. Only
 * when that ad reports closed does it start State_Discription, passing the name, the description
 * and the thumbnail URL as extras. The list given to the constructor is read directly on each
 * bind.
 */
package com.ralmevia.unique.wallpaper.State_List;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralmevia.unique.wallpaper.AdManager2;
import com.ralmevia.unique.wallpaper.R;
import com.ralmevia.unique.wallpaper.Splash;
import com.ralmevia.unique.wallpaper.State_Discription.State_Discription;

import java.util.List;

public class StateAdapter extends RecyclerView.Adapter<StateAdapter.StateViewHolder>
{
    private Context context;
    private List<StateItem> items;

    public StateAdapter(Context context, List<StateItem> list)
    {
        this.context = context;
        this.items = list;
    }

    @Override
    public int getItemCount()
    {
        return this.items.size();
    }

    @Override
    @SuppressLint({"ResourceAsColor"})
    public void onBindViewHolder( StateAdapter.StateViewHolder stateViewHolder, final int i)
    {
        final StateItem item = this.items.get(i);

        // The thumbnail URL is the server base, then a fixed image folder, then the item's file
        // name. For example, a thumb "x.png" gives baseUrl +
        // "stateinfoofindia/images/app_icon/x.png", and the detail screen later uses the same
        // string as its header image.
        final String thumbUrl = Splash.baseUrl + "stateinfoofindia/images/app_icon/"+ item.getThumb();
        stateViewHolder.title.setText(item.getStateName());
        Glide.with(this.context).load(thumbUrl).into(stateViewHolder.image);

        // Only the image carries a click listener, so tapping the name text does nothing.
        stateViewHolder.image.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // Navigation waits for onClosed; nothing opens until AdManager2 calls back.
                AdManager2.getInstance().showAd(new AdManager2.AdCallback() {
                    @Override
                    public void onClosed() {
                        Intent intent = new Intent(StateAdapter.this.context, State_Discription.class);
                        // Starting an activity from a non-Activity context needs NEW_TASK, and
                        // State_List builds this adapter with the application context.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("tital", item.getStateName());
                        intent.putExtra("dis", item.getDescription());
                        intent.putExtra("url", thumbUrl);
                        StateAdapter.this.context.startActivity(intent);
                    }
                });
            }
        });
    }

    @Override
    public StateAdapter.StateViewHolder onCreateViewHolder( ViewGroup viewGroup, int i)
    {
        // attachToRoot is false because RecyclerView adds the row itself. The parent is still
        // passed so the row's layout params resolve against it.
        View inflate = LayoutInflater.from(this.context).inflate( R.layout.single_item, viewGroup, false);
        return new StateViewHolder(inflate);
    }

    public class StateViewHolder extends RecyclerView.ViewHolder
    {
        public TextView title;
        ImageView image;

        public StateViewHolder(View view)
        {
            super(view);
            this.title = (TextView) view.findViewById(R.id.txt_name);
            this.image = (ImageView) view.findViewById(R.id.img_image);
        }
    }
}
