/*
 * Binds MainTagsModel entries into row_tag_layout2 rows that hold a background thumbnail, an icon
 * and a title. Each bind starts two Glide loads: the icon from the category image path, and the
 * thumbnail from one of two background paths chosen by the stored language. Both slots are painted
 * from R.array.background_image until their pictures arrive. The colour array and the counter are
 * static and shared by every instance of this class. Language and fonts are read again from
 * CommonPrefs on each bind.
 */
package com.welbenor.clientapplication.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.welbenor.clientapplication.R;
import com.welbenor.clientapplication.models.MainTagsModel;
import com.welbenor.clientapplication.utils.URL_API;

import java.util.List;

public class MainTagsAdapter2 extends RecyclerView.Adapter<MainTagsAdapter2.MyViewHolder> {

    private Context mContext;
    private List<MainTagsModel> mainTagsModels;
    /**
     * Static and shared by all MainTagsAdapter2 instances; the constructor releases the array held
     * before and stores the new one.
     */
    public static TypedArray backgroundColor;
    /**
     * Static, so the colour cycle carries on across instances and across both lists using this
     * class.
     */
    public static int counter = 0;

    Typeface typeface_arabic = null;
    Typeface typeface_english = null;
    String language = "";

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail, imageViewItemIcon;
        public TextView textViewItemTitle;

        public MyViewHolder(View view) {
            super(view);
            // The thumbnail view receives the background image, while imageViewItemIcon receives
            // the category icon.
            thumbnail = view.findViewById(R.id.thumbnail);
            imageViewItemIcon = view.findViewById(R.id.imageViewItemIcon);
            textViewItemTitle = view.findViewById(R.id.textViewItemTitle);
        }
    }


    public MainTagsAdapter2(Context mContext, List<MainTagsModel> mainTagsModels) {
        this.mContext = mContext;
        this.mainTagsModels = mainTagsModels;
        // The array the previous adapter obtained is released: every adapter reads the latest one.
        if (backgroundColor != null) {
            backgroundColor.recycle();
        }
        // Obtained after releasing the old array, so the static field always points at a live one.
        backgroundColor = mContext.getResources().obtainTypedArray(R.array.background_image);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_tag_layout2, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        SharedPreferences sharedPreferences = mContext.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        // Read per bind with "en" as the default; lowercasing lets stored values in any case
        // match.
        language = sharedPreferences.getString("Language", "en").toLowerCase();

        typeface_english = Typeface.createFromAsset(mContext.getAssets(), "fonts/roboto_regular.ttf");
        typeface_arabic = Typeface.createFromAsset(mContext.getAssets(), "fonts/cairo_regular.ttf");

        if (language.equals("en")) {
            holder.textViewItemTitle.setTypeface(typeface_english);
        } else if (language.equals("ar")) {
            holder.textViewItemTitle.setTypeface(typeface_arabic);
        }

        final MainTagsModel mainTagsModel = mainTagsModels.get(position);

        String Image = mainTagsModel.getImage();

        // Example: counter 3 paints the icon with index 3 and moves to 4; counter 5 paints index 5
        // and wraps to 0.
        holder.imageViewItemIcon.setBackgroundColor(backgroundColor.getColor(counter, 0));
        if (counter >= 5) {
            counter = 0;
        } else {
            counter++;
        }

        Glide.with(mContext)
                .load(URL_API.URL_CATEGORY_IMAGE_PATH + Image)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // "#00000000" parses to alpha 0, so the loading colour disappears behind
                        // the icon; false lets Glide still set it.
                        holder.imageViewItemIcon.setBackgroundColor(Color.parseColor("#00000000"));
                        return false;
                    }
                })
                .into(holder.imageViewItemIcon);

        //backgroud
        String backgroud = mainTagsModel.getBackgroud();
        // counter has already advanced, so the thumbnail takes the next index after the icon's. An
        // icon at 2 gives a thumbnail at 3, and an icon at 5 gives a thumbnail at 0.
        holder.thumbnail.setBackgroundColor(backgroundColor.getColor(counter, 0));

        // Stays empty when the language is neither en nor ar, because neither branch then assigns
        // a path.
        String backgroundUrl = "";

        // English uses URL_CATEGORY_BACKGROUND_IMAGE_PATH and Arabic uses
        // URL_CATEGORY_BACKGROUND_IMAGE_PATH2, each followed by the model's backgroud value.
        if (language.equals("en")) {
            backgroundUrl = URL_API.URL_CATEGORY_BACKGROUND_IMAGE_PATH + backgroud;
        } else if (language.equals("ar")) {
            backgroundUrl = URL_API.URL_CATEGORY_BACKGROUND_IMAGE_PATH2 + backgroud;
        }

        Glide.with(mContext)
                .load(backgroundUrl)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // A ready thumbnail drops its placeholder colour the same way as the icon;
                        // false lets Glide set it.
                        holder.thumbnail.setBackgroundColor(Color.parseColor("#00000000"));
                        return false;
                    }
                })
                .into(holder.thumbnail);

        String Name_Ar = mainTagsModel.getName_Ar();
        String Name_En = mainTagsModel.getName_En();

        // For languages other than en or ar no title is written, so a recycled holder keeps its
        // old one.
        if (language.equals("en")) {
            holder.textViewItemTitle.setText(Name_En);
        } else if (language.equals("ar")) {
            holder.textViewItemTitle.setText(Name_Ar);
        }
    }

    @Override
    public int getItemCount() {
        // Returns the size of the list passed to the constructor, which is kept by reference.
        return mainTagsModels.size();
    }
}
