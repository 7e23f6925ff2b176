package com.ralmevia.unique.wallpaper.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralmevia.unique.wallpaper.R;
import com.ralmevia.unique.wallpaper.adapters.CategoryAdapter;
import com.ralmevia.unique.wallpaper.model.ImageItem;

import java.util.Arrays;

/**
 * The name-art categories in a grid; a chosen one opens NameDesignFragment in @id/container.
 */
public class Main2Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        // Position n is category n, whose letters are the drawables "<letter>n".
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(new CategoryAdapter(Arrays.asList(
                new ImageItem(R.drawable.category_0),
                new ImageItem(R.drawable.category_1)), this));
    }
}
