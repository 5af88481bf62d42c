/*
 * Binds a list of MainOffersModel entries into row_offer_layout2 rows. Each row shows the offer
 * name, a struck-through old price, the new price, a discount label and an image fetched with
 * Glide. Every bind reads the stored language from the CommonPrefs preferences, and that choice
 * decides both the font and the order of each text. So a language change shows on the next bind
 * without building a new adapter. A counter kept by this adapter steps through the colours of
 * R.array.background_image and paints each image slot until its picture arrives.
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

public class MainOffersAdapter2 extends RecyclerView.Adapter<MainOffersAdapter2.MyViewHolder> {

    private Context mContext;
    private List<MainOffersModel> mainOffersModels;
    /**
     * Colour list obtained once in the constructor; counter keeps its reads within indices 0 to 5.
     */
    TypedArray backgroundColor;
    /**
     * Next colour index. It moves on every bind, not per position, so a row bound again after
     * scrolling can get a different colour than before.
     */
    int counter = 0;

    /**
     * Both font fields are reassigned from assets at the start of each bind, before any view uses
     * them.
     */
    Typeface typeface_arabic = null;
    Typeface typeface_english = null;
    /**
     * Lowercased language of the latest bind; only "en" and "ar" lead to any font or text being
     * set.
     */
    String language = "";

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView offerNameTextView, oldPriceTextView, newPriceTextView, discountTextView;
        public ImageView image;

        public MyViewHolder(View view) {
            super(view);

            image = view.findViewById(R.id.image);
            offerNameTextView = view.findViewById(R.id.offerNameTextView);
            oldPriceTextView = view.findViewById(R.id.oldPriceTextView);
            newPriceTextView = view.findViewById(R.id.newPriceTextView);
            discountTextView = view.findViewById(R.id.discountTextView);
        }
    }


    public MainOffersAdapter2(Context mContext, List<MainOffersModel> mainOffersModels) {
        this.mContext = mContext;
        this.mainOffersModels = mainOffersModels;
        backgroundColor = mContext.getResources().obtainTypedArray(R.array.background_image);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView adds the row to the parent itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_offer_layout2, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        // Read on every bind. With no stored value the default "en" applies, and toLowerCase lets
        // "EN" or "Ar" match as well.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        language = sharedPreferences.getString("Language", "en").toLowerCase();
        System.out.println("language: " + language);

        typeface_english = Typeface.createFromAsset(mContext.getAssets(), "fonts/roboto_regular.ttf");
        typeface_arabic = Typeface.createFromAsset(mContext.getAssets(), "fonts/cairo_regular.ttf");

        // A language other than en or ar sets no font here and no text below, so a recycled holder
        // keeps what its previous bind gave it.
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

        // Trace: counter 2 paints index 2 and becomes 3, while counter 5 paints index 5 and wraps
        // to 0, so six indices repeat. An undefined entry falls back to colour 0.
        holder.image.setBackgroundColor(backgroundColor.getColor(counter, 0));
        if (counter >= 5) {
            counter = 0;
        } else {
            counter++;
        }

        // position comes from RecyclerView and stays below getItemCount, which is the list size.
        MainOffersModel mainOffersModel = mainOffersModels.get(position);

        String ID = mainOffersModel.getID();
        String Name_Ar = mainOffersModel.getName_Ar();
        String Name_En = mainOffersModel.getName_En();
        String Description_Ar = mainOffersModel.getDescription_Ar();
        String Description_En = mainOffersModel.getDescription_En();
        String Weight = mainOffersModel.getWeight();
        String Selling_Price = mainOffersModel.getSelling_Price();
        String New_Selling_Price = mainOffersModel.getNew_Selling_Price();
        String Discount_Value = mainOffersModel.getDiscount_Value();
        String Image = mainOffersModel.getImage();
        String Related_Store_ID = mainOffersModel.getRelated_Store_ID();

        Glide.with(mContext)
                .load(URL_API.URL_ITEMS_IMAGE_PATH + Image)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false leaves failure handling to Glide, and the cycled colour
                        // stays as the background.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The colour only fills the slot while loading, so it is cleared once the
                        // picture is ready. Returning false still lets Glide place the drawable
                        // into the view.
                        holder.image.setBackgroundColor(Color.TRANSPARENT);
                        return false;
                    }
                })
                .into(holder.image);

        // OR-ing the flag keeps the view's other paint flags, and repeating it on a recycled
        // holder changes nothing.
        holder.oldPriceTextView.setPaintFlags(holder.oldPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // English puts the R.string.jod text before the amount and the percent sign before the
        // R.string.off text: Selling_Price "10" and Discount_Value "20" give "<jod> 10" and "20%
        // <off>".
        if (language.equals("en")) {
            holder.offerNameTextView.setText(Name_En);
            holder.oldPriceTextView.setText(mContext.getString(R.string.jod) + " " + Selling_Price);
            holder.newPriceTextView.setText(mContext.getString(R.string.jod) + " " + New_Selling_Price);
            holder.discountTextView.setText(Discount_Value + "% " + mContext.getString(R.string.off));

        } else if (language.equals("ar")) {
            // Arabic reverses both orders, giving "10 <jod>" and "<off> 20%", and shows Name_Ar
            // instead of Name_En.
            holder.offerNameTextView.setText(Name_Ar);
            holder.oldPriceTextView.setText(Selling_Price + " " + mContext.getString(R.string.jod));
            holder.newPriceTextView.setText(New_Selling_Price + " " + mContext.getString(R.string.jod));
            holder.discountTextView.setText(mContext.getString(R.string.off) + " " + Discount_Value + "%");
        }


    }

    @Override
    public int getItemCount() {
        // The list is kept by reference, not copied, so the caller has to notify the adapter after
        // changing it.
        return mainOffersModels.size();
    }
}
