/*
 * Binds offer models into rows of row_offer_layout, showing an image, a name, a struck-through old
 * price, a new price and a discount label. Each bind first reads the language from the
 * "CommonPrefs" preferences and sets the Roboto or Cairo asset font on all four text views. It
 * then paints a placeholder color from a resource array and starts a Glide load that clears the
 * color on success. Finally it writes the texts, with the currency and discount wording ordered by
 * language.
 */
package com.welbenor.clientapplication.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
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
import com.welbenor.clientapplication.models.MainOffersModel;
import com.welbenor.clientapplication.utils.URL_API;

import java.util.List;

public class MainOffersAdapter extends RecyclerView.Adapter<MainOffersAdapter.MyViewHolder> {
    private Context mContext;
    private List<MainOffersModel> mainOffersModels;
    /**
     * Belongs to this instance and cycles from 0 to 5 in bind order, so lists built from separate
     * adapters count independently.
     */
    int counter =0;
    /**
     * Loaded once in the constructor from R.array.background_image and read by index on every
     * bind.
     */
    TypedArray backgroundColor;
    Typeface typeface_arabic = null;
    Typeface typeface_english = null;
    String language = "";

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView offerNameTextView, oldPriceTextView, newPriceTextView,discountTextView;
        public ImageView image ;
        public MyViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.image);
            offerNameTextView = (TextView) view.findViewById(R.id.offerNameTextView);
            oldPriceTextView = (TextView) view.findViewById(R.id.oldPriceTextView);
            newPriceTextView = (TextView) view.findViewById(R.id.newPriceTextView);
            discountTextView = (TextView) view.findViewById(R.id.discountTextView);
        }
    }


    public MainOffersAdapter(Context mContext, List<MainOffersModel> mainOffersModels) {
        this.mContext = mContext;
        this.mainOffersModels = mainOffersModels;
        backgroundColor = mContext.getResources().obtainTypedArray(R.array.background_image);  //  placeholder colors shown while images load
    }

    @Override
    public MainOffersAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent  , int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_offer_layout, parent, false);

        return new MainOffersAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MainOffersAdapter.MyViewHolder holder, int position) {

        /**     this is for fonts Start    **/
        SharedPreferences preferences = mContext.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        // Falls back to "en" and lowercases the value. If neither "en" nor "ar" matches, both the
        // font block and the text block below are skipped, so the row's texts are not set on this
        // bind.
        language = preferences.getString("Language", "en").toLowerCase();
        System.out.println("language: " + language);
        typeface_english = Typeface.createFromAsset(mContext.getAssets(), "fonts/roboto_regular.ttf");
        typeface_arabic = Typeface.createFromAsset(mContext.getAssets(), "fonts/cairo_regular.ttf");
        if (language.equals("en")) {
            holder.offerNameTextView.setTypeface(typeface_english);
            holder.oldPriceTextView.setTypeface(typeface_english);
            holder.newPriceTextView.setTypeface(typeface_english);
            holder.discountTextView.setTypeface(typeface_english);
        } else if (language.equals("ar")) {
            holder.offerNameTextView.setTypeface(typeface_arabic);
            holder.oldPriceTextView.setTypeface(typeface_arabic);
            holder.newPriceTextView.setTypeface(typeface_arabic);
            holder.discountTextView.setTypeface(typeface_arabic);
        }
        /**     this is for fonts End    **/
        holder.image.setBackgroundColor(backgroundColor.getColor(counter, 0));
        // Resets after index 5, so binds one to seven read colors 0, 1, 2, 3, 4, 5, 0.
        if (counter >= 5){
            counter = 0;
        }else {
            counter++;
        }

        //get object according to position
        MainOffersModel mainOffersModel = mainOffersModels.get(position);

        mainOffersModel.getID();
        String Name_Ar = mainOffersModel.getName_Ar();
        String Name_En = mainOffersModel.getName_En();
        mainOffersModel.getDescription_Ar();
        mainOffersModel.getDescription_En();
        mainOffersModel.getWeight();
        // The prices and discount are kept as strings and joined into labels as they are, without
        // number formatting.
        String Selling_Price = mainOffersModel.getSelling_Price();
        String New_Selling_Price = mainOffersModel.getNew_Selling_Price();
        String Discount_Value = mainOffersModel.getDiscount_Value();
        String Image = mainOffersModel.getImage();
        mainOffersModel.getRelated_Store_ID();


            //Get the image and set to ImageView
            Glide.with(mContext)
                    .load(URL_API.URL_ITEMS_IMAGE_PATH + Image)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Removes the placeholder only once the image is ready. A failed load
                            // leaves the color, and returning false lets Glide set the drawable.
                            holder.image.setBackgroundColor(Color.TRANSPARENT);
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }
                    }).into(holder.image);

            //Apply paintFlag to cross the old price
            holder.oldPriceTextView.setPaintFlags(holder.oldPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            /**     texts according to language : Start     **/
            if (language.equals("en")) {
                // English puts the currency string first, giving the jod string, a space, then
                // "12.50" for a Selling_Price of "12.50".
                holder.offerNameTextView.setText(Name_En);
                holder.oldPriceTextView.setText(mContext.getString(R.string.jod) + " " + Selling_Price);
                holder.newPriceTextView.setText(mContext.getString(R.string.jod) + " " + New_Selling_Price);
                // A Discount_Value of "25" gives "25% " followed by the off string.
                holder.discountTextView.setText(Discount_Value + "% " + mContext.getString(R.string.off));

            } else if (language.equals("ar")) {
                holder.offerNameTextView.setText(Name_Ar);
                // Arabic puts the amount first and the currency string after it.
                holder.oldPriceTextView.setText(Selling_Price + " " + mContext.getString(R.string.jod));
                holder.newPriceTextView.setText(New_Selling_Price + " " + mContext.getString(R.string.jod));
                // Arabic puts the off string first, then a space and "25%" for a Discount_Value of
                // "25".
                holder.discountTextView.setText(mContext.getString(R.string.off) + " " + Discount_Value + "%");
            }
            /**     texts according to language : END     **/

    }

    @Override
    public int getItemCount() {
        // The count comes from the list passed to the constructor, held by reference.
        return mainOffersModels.size();
    }

}
