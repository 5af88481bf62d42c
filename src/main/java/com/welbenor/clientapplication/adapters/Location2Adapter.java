/*
 * Lists location names in rows of location2_row_layout. The language from the "CommonPrefs"
 * preferences picks the Roboto or Cairo asset font. The holder constructor applies the font when
 * the row is created, and onBindViewHolder applies it again so recycled rows follow the current
 * setting. The street name is written into its view, but that view is hidden on every bind, so
 * only the name is visible.
 */
package com.welbenor.clientapplication.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welbenor.clientapplication.R;
import com.welbenor.clientapplication.models.Location2Model;

import java.util.List;

public class Location2Adapter extends RecyclerView.Adapter<Location2Adapter.MyViewHolder> {

    /**
     * Held by reference, not copied, so getItemCount and binding follow changes the caller makes
     * to this list.
     */
    List<Location2Model> location2Models = null;
    Typeface typeface_arabic = null;
    Typeface typeface_english = null;
    /**
     * Written by every holder constructor and every bind, so these fields only hold the values
     * from the latest of those calls.
     */
    String language = "";


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public Context context = null;
        public LinearLayout ll_locationView;
        public TextView locationTitleTextView, addressDetalisTextView;

        /**
         * Applies the font once when the holder is created. The same work is repeated on bind, so
         * the font is correct even if the preference changed after creation.
         */
        public MyViewHolder(View view) {
            super(view);

            context = view.getContext();
            ll_locationView = (LinearLayout) view.findViewById(R.id.ll_locationView);
            locationTitleTextView = view.findViewById(R.id.locationTitleTextView);
            addressDetalisTextView = view.findViewById(R.id.addressDetalisTextView);
            //  Find Shared Preference to get Language then apply fonts accordingly
            SharedPreferences preferences = context.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
            // Defaults to "en" when unset and lowercases the value. A value other than "en" or
            // "ar" leaves the views on their layout font.
            language = preferences.getString("Language", "en").toLowerCase();
            System.out.println("language: " + language);
            typeface_english = Typeface.createFromAsset(context.getAssets(), "fonts/roboto_regular.ttf");
            typeface_arabic = Typeface.createFromAsset(context.getAssets(), "fonts/cairo_regular.ttf");
            if (language.equals("en")) {
                locationTitleTextView.setTypeface(typeface_english);
                addressDetalisTextView.setTypeface(typeface_english);
            } else if (language.equals("ar")) {
                locationTitleTextView.setTypeface(typeface_arabic);
                addressDetalisTextView.setTypeface(typeface_arabic);
            }


        }
    }


    public Location2Adapter(List<Location2Model> location2Models) {
        this.location2Models = location2Models;
    }

    @Override
    public Location2Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.location2_row_layout, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(Location2Adapter.MyViewHolder holder, int position) {
        Location2Model location2Model = location2Models.get(position);

        String Name = location2Model.getName();
        String Street_Name = location2Model.getStreet_Name();


        // Reads the preference again on each bind, so rows recycled after a language change pick
        // up the new font.
        SharedPreferences preferences = holder.context.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        language = preferences.getString("Language", "en").toLowerCase();
        System.out.println("language: " + language);
        typeface_english = Typeface.createFromAsset(holder.context.getAssets(), "fonts/roboto_regular.ttf");
        typeface_arabic = Typeface.createFromAsset(holder.context.getAssets(), "fonts/cairo_regular.ttf");

        /**     this is for fonts : Start     **/
        if (language.equals("en")) {
            holder.locationTitleTextView.setTypeface(typeface_english);
            holder.addressDetalisTextView.setTypeface(typeface_english);
        } else if (language.equals("ar")) {
            holder.locationTitleTextView.setTypeface(typeface_arabic);
            holder.addressDetalisTextView.setTypeface(typeface_arabic);
        }

        holder.locationTitleTextView.setText(Name);
        // The text is set even though the view is hidden next, so making the view visible would
        // show the street name without further changes.
        holder.addressDetalisTextView.setText(Street_Name);

        //  address details are always hidden in this list
        holder.addressDetalisTextView.setVisibility(View.GONE);

    }

    @Override
    public int getItemCount() {
        // The count comes straight from the list given to the constructor.
        return  location2Models.size();
    }

}
