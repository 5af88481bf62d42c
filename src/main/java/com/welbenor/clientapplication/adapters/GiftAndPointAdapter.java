/*
 * Binds a list of gift models into rows of the row_gifts_and_point layout, each showing an image,
 * a title and a points label. The constructor loads a typed array of placeholder colors from
 * resources. onBindViewHolder paints the thumbnail with the next color from that array and starts
 * a Glide load from URL_API.URL_ITEMS_IMAGE_PATH plus the model's image name. A listener clears
 * the color once the image is ready. The language is read from the "CommonPrefs" preferences on
 * every bind, so a changed preference shows on rows bound after the change.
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
import com.welbenor.clientapplication.models.GiftAndPointModel;
import com.welbenor.clientapplication.utils.URL_API;

import java.util.List;

public class GiftAndPointAdapter extends RecyclerView.Adapter<GiftAndPointAdapter.MyViewHolder> {

    private Context mContext;
    private List<GiftAndPointModel> giftAndPointModels;
    /**
     * Static, so every instance of this adapter advances the same index, including two lists shown
     * at once. The value stays between 0 and 5 and moves in bind order rather than by position, so
     * a rebound row can get a different color than before.
     */
    public static int counter = 0;
    /**
     * Each instance reads its own array, obtained when it is built.
     */
    public TypedArray backgroundColor;
    /**
     * These fields and language are overwritten on each bind and only hold the values from the
     * most recent bind.
     */
    Typeface typeface_arabic = null;
    Typeface typeface_english = null;
    String language = "";

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView giftTextView, title, points;
        public ImageView thumbnail;

        /**
         * Looks up the four views once per holder, so each id must exist in row_gifts_and_point or
         * the matching field is null when binding.
         */
        public MyViewHolder(View view) {
            super(view);
            giftTextView = (TextView) view.findViewById(R.id.giftTextView);
            title = (TextView) view.findViewById(R.id.title);
            points = (TextView) view.findViewById(R.id.points);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
        }
    }


    public GiftAndPointAdapter(Context mContext, List<GiftAndPointModel> giftAndPointModels) {
        this.mContext = mContext;
        this.giftAndPointModels = giftAndPointModels;
        backgroundColor = mContext.getResources().obtainTypedArray(R.array.background_image);  //  placeholder colors shown while images load

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_gifts_and_point, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        //  get object according to position
        GiftAndPointModel giftAndPointModel = giftAndPointModels.get(position);

        //  get values from object
        String Image = giftAndPointModel.getImage();
        String Name_Ar = giftAndPointModel.getName_Ar();
        String Name_En = giftAndPointModel.getName_En();
        String Points_Price = giftAndPointModel.getPoints_Price();


        //  placeholder background color, cycled across rows
        holder.thumbnail.setBackgroundColor(backgroundColor.getColor(counter, 0));

        //  advance to the next background color, wrapping after the sixth
        if (counter >= 5) {
            // Wrapping after index 5 means six colors are used in turn: binds one to seven read
            // indices 0, 1, 2, 3, 4, 5, 0. Entries past the sixth in the array are never read.
            counter = 0;
        } else {
            counter = counter + 1;
        }

        // loading item image using Glide library
        Glide.with(mContext)
                .load(URL_API.URL_ITEMS_IMAGE_PATH + Image)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Clears the placeholder only on success, so a failed load keeps the
                        // colored background. Returning false lets Glide still put the drawable
                        // into the view itself.
                        holder.thumbnail.setBackgroundColor(Color.TRANSPARENT);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false leaves failure handling to Glide; the thumbnail keeps
                        // its placeholder color.
                        return false;
                    }
                }).into(holder.thumbnail);


        // For example, a Points_Price of "150" gives "150" followed by a space and the points_
        // string.
        holder.points.setText(Points_Price + " " + mContext.getString(R.string.points_));


        /**     this is for fonts : Start     **/
        SharedPreferences preferences = mContext.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        // Falls back to "en" when no language is stored, and lowercases the value so "EN" or "Ar"
        // still match. Any other value matches neither branch, so on this bind the title text and
        // typefaces are left as the recycled holder had them.
        language = preferences.getString("Language", "en").toLowerCase();
        System.out.println("language: " + language);
        // Both typefaces are created from assets on every bind, whichever language is chosen.
        typeface_english = Typeface.createFromAsset(mContext.getAssets(), "fonts/roboto_regular.ttf");
        typeface_arabic = Typeface.createFromAsset(mContext.getAssets(), "fonts/cairo_regular.ttf");
        if (language.equals("en")) {
            holder.title.setText(Name_En);
            holder.title.setTypeface(typeface_english);
            holder.points.setTypeface(typeface_english, Typeface.BOLD);
            holder.giftTextView.setTypeface(typeface_english, Typeface.BOLD);
        } else if (language.equals("ar")) {
            holder.title.setText(Name_Ar);
            holder.title.setTypeface(typeface_arabic);
            holder.points.setTypeface(typeface_arabic, Typeface.BOLD);
            holder.giftTextView.setTypeface(typeface_arabic, Typeface.BOLD);
        }
        /**     this is for fonts : END     **/

    }

    @Override
    public int getItemCount() {
        // The count follows the list reference passed to the constructor, so changes made to that
        // list show after the caller notifies the adapter.
        return giftAndPointModels.size();
    }

}
