/*
 * Shows the images passed in the "images" extra in a full-screen ViewPager, with a back arrow that
 * finishes the activity. onCreate only binds the views; onResume reads the list and installs a new
 * adapter each time. The starting page comes from an optional "position" extra on the first
 * resume, and on later resumes it is the page the user was on.
 */
package com.welbenor.clientapplication.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.welbenor.clientapplication.R;
import com.welbenor.clientapplication.adapters.ItemImagesViewPagerAdapter;
import com.welbenor.clientapplication.models.ImageModel;

import java.util.ArrayList;

public class ImagesViewPagerActivity extends AppCompatActivity {
    ViewPager viewPager;
    ItemImagesViewPagerAdapter itemImagesViewPagerAdapter;
    public ArrayList < ImageModel > _imagePaths;
    ImageView backImageView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_images_view_pager);
        viewPager = (ViewPager) findViewById(R.id.pager);
        backImageView = (ImageView) findViewById(R.id.backImageView);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The caller must supply this extra, because the list's size is read on the next line.
        _imagePaths = getIntent().getParcelableArrayListExtra("images");
        System.out.println("_imagePaths: " + _imagePaths.size());
        // Optional start page, 0 when absent; on a later resume, the page the user was on.
        int defaultPosition = itemImagesViewPagerAdapter == null ? getIntent().getIntExtra("position", 0) : viewPager.getCurrentItem();
        // A new adapter is created on every resume, and it is built from the intent's list, not
        // from any state kept between resumes.
        itemImagesViewPagerAdapter = new ItemImagesViewPagerAdapter(this, _imagePaths);
        viewPager.setAdapter(itemImagesViewPagerAdapter);
        // ViewPager clamps a position past the last page to the last page, so an oversized
        // "position" extra still shows an image.
        viewPager.setCurrentItem(defaultPosition);
    }
}
