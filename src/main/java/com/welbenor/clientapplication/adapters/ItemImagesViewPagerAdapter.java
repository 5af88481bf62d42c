/*
 * Supplies ViewPager pages, one per ImageModel, each inflated from row_item_images_view_pager with
 * the model's URL loaded by Glide into a zoomable PhotoView. instantiateItem adds the page to the
 * container and returns the page's root view as its key. isViewFromObject and destroyItem both
 * rely on that key being the same view, cast to LinearLayout.
 */
package com.welbenor.clientapplication.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.welbenor.clientapplication.R;
import com.welbenor.clientapplication.models.ImageModel;

import java.util.ArrayList;

public class ItemImagesViewPagerAdapter extends PagerAdapter {

    private Activity _activity;
    private ArrayList<ImageModel> _imagePaths;
    private LayoutInflater inflater;

    public ItemImagesViewPagerAdapter(Activity activity, ArrayList<ImageModel> imagePaths) {
        this._activity = activity;
        this._imagePaths = imagePaths;
    }

    @Override
    public int getCount() {
        return this._imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so an identity check is
        // enough. The cast needs the layout's root to be a LinearLayout.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        inflater = (LayoutInflater) _activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.row_item_images_view_pager, container,
                false);

        PhotoView imgDisplay = (PhotoView) viewLayout.findViewById(R.id.photo_view);

        //  downloading & loading product images using Glide library
        String image;
        // The URL is passed to Glide as stored in the model, with no base path prepended.
        image = _imagePaths.get(position).getURL();
        // thumbnail(0.5f) shows a half-size version of the same image first, then replaces it with
        // the full image.
        Glide
                .with(_activity)
                .load(image)
                .thumbnail(0.5f)
                .into(imgDisplay);

        ((ViewPager) container).addView(viewLayout);

        return viewLayout;
    }

    /**
     * Removes the same view that instantiateItem added and returned for this position.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((LinearLayout) object);

    }
}
