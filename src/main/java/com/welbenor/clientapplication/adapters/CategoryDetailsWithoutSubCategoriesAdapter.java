/*
 * Shows a flat list of items, each with an image, localized name, weight and price.
 * onBindViewHolder takes the model at the position, paints a placeholder colour from the
 * background_image array, starts a Glide load of the item image, and then fills the text views for
 * the language stored in shared preferences. Unlike the nested item adapter, this adapter keeps
 * the colour counter, colour array, language and typefaces in instance fields, so each adapter has
 * its own colour sequence.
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
import com.welbenor.clientapplication.models.CategoryDetailsWithoutSubCategoriesModel;
import com.welbenor.clientapplication.utils.URL_API;

import java.util.List;

public class CategoryDetailsWithoutSubCategoriesAdapter extends RecyclerView.Adapter<CategoryDetailsWithoutSubCategoriesAdapter.MyViewHolder> {

    private Context mContext;
    private List<CategoryDetailsWithoutSubCategoriesModel> categoryDetailsWithoutSubCategoriesModels;
    /**
     * Colour array obtained once in the constructor and read at indexes 0 to 5 through counter.
     */
    TypedArray backgroundColor;
    /**
     * Next colour index, kept per adapter. It advances once per bind rather than per position, so
     * a row scrolled back into view may get a different colour.
     */
    int counter = 0;

    Typeface typeface_arabic = null;
    Typeface typeface_english = null;
    String language = "";

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, weight, price;
        public ImageView thumbnail;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            weight = (TextView) view.findViewById(R.id.weight);
            price = (TextView) view.findViewById(R.id.price);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
        }
    }

    public CategoryDetailsWithoutSubCategoriesAdapter(Context mContext, List<CategoryDetailsWithoutSubCategoriesModel> categoryDetailsWithoutSubCategoriesModels) {
        this.mContext = mContext;
        this.categoryDetailsWithoutSubCategoriesModels = categoryDetailsWithoutSubCategoriesModels;

        // The array is obtained once here and then read on every bind.
        backgroundColor = mContext.getResources().obtainTypedArray(R.array.background_image);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Single view type: every row uses the same layout.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_category_details_without_sub_categories, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final CategoryDetailsWithoutSubCategoriesModel categoryDetailsWithoutSubCategoriesModel = categoryDetailsWithoutSubCategoriesModels.get(position);
        final String image = categoryDetailsWithoutSubCategoriesModel.getImage(),
                NameAr = categoryDetailsWithoutSubCategoriesModel.getName_Ar(),
                NameEn = categoryDetailsWithoutSubCategoriesModel.getName_En(),
                weight = categoryDetailsWithoutSubCategoriesModel.getWeight(),
                price = categoryDetailsWithoutSubCategoriesModel.getSelling_Price();

        // Placeholder background colour, cycling through the first six entries
        holder.thumbnail.setBackgroundColor(backgroundColor.getColor(counter, 0));
        // A counter of 5 uses the sixth colour and wraps to 0 for the next bind; lower values just
        // step up by one.
        if (counter >= 5) {
            counter = 0;
        } else {
            counter++;
        }
        // Both callbacks return false so Glide still sets the result on the view; only a
        // successful load clears the placeholder colour.
        Glide.with(mContext).load(URL_API.URL_ITEMS_IMAGE_PATH + image)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.thumbnail.setBackgroundColor(Color.TRANSPARENT);
                        return false;
                    }
                }).into(holder.thumbnail);

        // A missing preference falls back to "en", and lowercasing lets "AR" match too.
        language = mContext.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE)
                .getString("Language", "en").toLowerCase();
        System.out.println("language: " + language);

        typeface_english = Typeface.createFromAsset(mContext.getAssets(), "fonts/roboto_regular.ttf");
        typeface_arabic = Typeface.createFromAsset(mContext.getAssets(), "fonts/cairo_regular.ttf");

        //This is required to change text according to language
        if (language.equals("en")) {
            holder.title.setText(NameEn);
            holder.title.setTypeface(typeface_english);
            holder.weight.setTypeface(typeface_english);
            holder.price.setTypeface(typeface_english, Typeface.BOLD);
            // English puts the currency string before the price, Arabic after it.
            holder.price.setText(mContext.getString(R.string.jod) + " " + price);
        } else if (language.equals("ar")) {
            holder.title.setText(NameAr);
            holder.title.setTypeface(typeface_arabic);
            holder.weight.setTypeface(typeface_arabic);
            holder.price.setTypeface(typeface_arabic, Typeface.BOLD);
            holder.price.setText(price + " " + mContext.getString(R.string.jod));
        }
        // Weight is set for every language, while title and price change only for "en" or "ar".
        holder.weight.setText(weight);
    }

    @Override
    public int getItemCount() {
        return categoryDetailsWithoutSubCategoriesModels.size();
    }
}
