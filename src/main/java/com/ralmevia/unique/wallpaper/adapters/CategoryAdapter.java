/*
 * Shows a list of rounded image tiles, one per ImageItem, and turns a tap on a tile into opening
 * NameDesignFragment for that position. The click handler first asks the AdManager2 singleton to
 * show an ad. Only when the ad's onClosed callback runs does it build the fragment and swap it
 * into the host activity through openFragment. The context given to the constructor must be a
 * Main2Activity, because openFragment casts it to reach the fragment manager.
 */
package com.ralmevia.unique.wallpaper.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.ralmevia.unique.wallpaper.AdManager;
import com.ralmevia.unique.wallpaper.AdManager2;
import com.ralmevia.unique.wallpaper.R;
import com.ralmevia.unique.wallpaper.activity.Main2Activity;
import com.ralmevia.unique.wallpaper.activity.NameDesignFragment;
import com.ralmevia.unique.wallpaper.model.ImageItem;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    List<ImageItem> items;
    Context context;

    class CategoryViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public CategoryViewHolder(View view) {
            super(view);
            this.image = (ImageView) view.findViewById(R.id.imagview_view);
        }
    }

    public CategoryAdapter(List<ImageItem> items, Context context) {
        this.items = items;
        this.context = context;

        new AdManager(context);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, final int position) {
        Resources res = this.context.getResources();
        // The bitmap is decoded from drawableRes on each bind, and its corners are then rounded by
        // 10 pixels, since setCornerRadius takes pixels rather than dp.
        RoundedBitmapDrawable src = RoundedBitmapDrawableFactory.create(res, BitmapFactory.decodeResource(res, this.items.get(position).drawableRes));
        src.setCornerRadius(10.0f);
        holder.image.setImageDrawable(src);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdManager2.getInstance().showAd(new AdManager2.AdCallback() {
                    @Override
                    public void onClosed() {
                        Bundle bundle = new Bundle();
                        // The fragment gets the tapped index under key "p", which is the position
                        // captured when this row was bound.
                        bundle.putInt("p", position);
                        Fragment fragment = new NameDesignFragment();
                        fragment.setArguments(bundle);
                        CategoryAdapter.this.openFragment(fragment);
                    }
                });
            }
        });
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new CategoryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.itemview, viewGroup, false));
    }

    public void openFragment(Fragment fragment) {
        String backStateName = fragment.getClass().getSimpleName();
        // This cast throws ClassCastException when the adapter was built with any other kind of
        // context.
        FragmentTransaction ft = ((Main2Activity) this.context).getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container, fragment, backStateName);
        // Adding to the back stack lets Back undo the replace and return to this list; the entry
        // has no name, but the fragment can still be found by its class-name tag.
        ft.addToBackStack(null);
        ft.commit();
    }
}
