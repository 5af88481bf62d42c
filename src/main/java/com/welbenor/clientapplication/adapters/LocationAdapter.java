/*
 * Shows locations in rows of location_row_layout, each with a name and, when present, a street
 * line. Font and text alignment follow the language in the "CommonPrefs" preferences, but they are
 * applied only in the holder constructor. A holder therefore keeps the language that was set when
 * it was created, even after it is recycled. Binding only sets the text and decides whether the
 * street line is shown.
 */
package com.welbenor.clientapplication.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welbenor.clientapplication.R;
import com.welbenor.clientapplication.models.LocationModel;

import java.util.List;

public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.MyViewHolder> {

    List<LocationModel> locationModels = null;
    /**
     * Public and overwritten by each new holder, so they reflect the holder created most recently,
     * not any single row.
     */
    public Typeface typeface_arabic = null;
    public Typeface typeface_english = null;
    public String language = "";

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public Context context = null;
        public LinearLayout ll_locationView;
        public TextView locationTitleTextView, addressDetalisTextView;

        public MyViewHolder(View view) {
            super(view);

            context = view.getContext();
            ll_locationView = (LinearLayout) view.findViewById(R.id.ll_locationView);
            locationTitleTextView = view.findViewById(R.id.locationTitleTextView);
            addressDetalisTextView = view.findViewById(R.id.addressDetalisTextView);
            //  Find Shared Preference to get Language then apply fonts accordingly
            SharedPreferences preferences = context.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
            // Defaults to "en" when unset and lowercases the value before the comparisons below.
            language = preferences.getString("Language", "en").toLowerCase();
            System.out.println("language: " + language);
            typeface_english = Typeface.createFromAsset(context.getAssets(), "fonts/roboto_regular.ttf");
            typeface_arabic = Typeface.createFromAsset(context.getAssets(), "fonts/cairo_regular.ttf");
            // English aligns both lines left and Arabic aligns them right. Any other value leaves
            // the layout's font and gravity unchanged.
            if (language.equals("en")) {
                locationTitleTextView.setTypeface(typeface_english);
                addressDetalisTextView.setTypeface(typeface_english);
                locationTitleTextView.setGravity(Gravity.LEFT);
                addressDetalisTextView.setGravity(Gravity.LEFT);

            } else if (language.equals("ar")) {
                locationTitleTextView.setTypeface(typeface_arabic);
                addressDetalisTextView.setTypeface(typeface_arabic);
                locationTitleTextView.setGravity(Gravity.RIGHT);
                addressDetalisTextView.setGravity(Gravity.RIGHT);
            }


        }
    }


    public LocationAdapter(List<LocationModel> locationModels) {
        this.locationModels = locationModels;
    }

    @Override
    public LocationAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.location_row_layout, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(LocationAdapter.MyViewHolder holder, int position) {
        // The position must be a valid index into locationModels, which RecyclerView keeps within
        // getItemCount.
        LocationModel locationModel = locationModels.get(position);

        String Name = locationModel.getName();
        String Street_Name = locationModel.getStreet_Name();


        holder.locationTitleTextView.setText(Name);
        holder.addressDetalisTextView.setText(Street_Name);

        //  if street name blank, dont show
        if (!Street_Name.equals("")){
            holder.addressDetalisTextView.setVisibility(View.VISIBLE);
        }else {
            holder.addressDetalisTextView.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        // The count comes from the list held by reference since construction.
        return  locationModels.size();
    }

}
