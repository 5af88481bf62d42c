/*
 * Shows category tags in a RecyclerView, with a name chosen by the language stored in shared
 * preferences. Each image is loaded by Glide from the category image base URL followed by the
 * model's image name. Until an image arrives, the thumbnail shows a color from a resource array.
 * The color is chosen by a static counter that all instances share and that moves one step per
 * bind. The color array is static too, so building a new adapter recycles the array and replaces
 * it for every instance.
 */
package com.welbenor.clientapplication.adapters;

import android.content.Context;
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

public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Static, so the color sequence carries on across adapter instances. It takes the values 0 to
     * 5 and moves one step per bind.
     */
    public static int counter =0;
    private List<MainTagsModel> mainTagsModels;
    Typeface typeface_arabic = null;
    Typeface typeface_english = null;
    String language = "";
    /**
     * Static and shared by all instances. It is replaced each time the constructor runs.
     */
    public static TypedArray backgroundColor;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView thumbnail;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
        }
    }


    public CategoriesAdapter(Context mContext, List<MainTagsModel> mainTagsModels) {
        this.mContext = mContext;
        this.mainTagsModels = mainTagsModels;
        // The array the previous adapter obtained is released: every adapter reads the latest one.
        if (backgroundColor != null) {
            backgroundColor.recycle();
        }
        // A new TypedArray is obtained here, after any earlier one was recycled above. The null
        // check skips the recycle on the first construction.
        backgroundColor = mContext.getResources().obtainTypedArray(R.array.background_image);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_categories, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Defaults to "en" when nothing is stored, and is lower-cased so stored capitals still
        // match.
        language = mContext.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE).getString("Language","en").toLowerCase();
        System.out.println("language: "+language);

        //Set Font
        typeface_english = Typeface.createFromAsset(mContext.getAssets(), "fonts/roboto_regular.ttf");
        typeface_arabic = Typeface.createFromAsset(mContext.getAssets(), "fonts/cairo_regular.ttf");

        // Only "en" and "ar" set a font. Other values leave the font the recycled holder had.
        if (language.equals("en")){
            holder.title.setTypeface(typeface_english);
        }else if (language.equals("ar")){
            holder.title.setTypeface(typeface_arabic);
        }

        MainTagsModel mainTagsModel = mainTagsModels.get(position);
        String Image = mainTagsModel.getImage();
        String nameAr = mainTagsModel.getName_Ar();
        String nameEn = mainTagsModel.getName_En();

        // getColor falls back to 0 for an entry that is not a color. For example, binds 1 to 7 use
        // entries 0,1,2,3,4,5,0.
        holder.thumbnail.setBackgroundColor(backgroundColor.getColor(counter,0));
        if (counter>=5){
            counter = 0;
        }else {
            counter ++;
        }

        // The URL is the base path plus the model's image name. Both callbacks return false so
        // Glide still sets the image, and success clears the placeholder color.
        Glide.with(mContext).load(URL_API.URL_CATEGORY_IMAGE_PATH+Image)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.thumbnail.setBackgroundColor(Color.TRANSPARENT);
                        return false;
                    }
                })
                .into(holder.thumbnail);

        //get selected language
        if (language.equals("en")){
            // Chooses the English or Arabic name. Any other language keeps the title text from the
            // recycled holder.
            holder.title.setText(nameEn);
        }else if (language.equals("ar")){
            holder.title.setText(nameAr);
        }

    }

    @Override
    public int getItemCount() {
        // Counts the list passed to the constructor.
        return mainTagsModels.size();
    }
}
