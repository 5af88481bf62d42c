/*
 * Shows search results as rows with an image, name, weight and price. The image is loaded with
 * Glide from URL_ITEMS_IMAGE_PATH plus the item's image name. While it loads, the thumbnail
 * background shows a color taken in turn from the background_image array, and the background is
 * cleared once the image arrives. The name follows the "Language" preference.
 */
package com.welbenor.clientapplication.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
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
import com.welbenor.clientapplication.models.SearchItemModel;
import com.welbenor.clientapplication.utils.URL_API;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.MyViewHolder> {
    /**
     * Colors are read from this array on every bind; it is obtained once in the constructor and
     * kept for the adapter's life.
     */
    TypedArray backgroundColor;
    /**
     * Shared by all binds, so the placeholder color depends on the order rows are bound, not on
     * their position; a rebound row can get a different color.
     */
    int counter = 0;

    private Context mContext;

    private List<SearchItemModel> searchItemModels;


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


    public SearchAdapter(Context mContext, List<SearchItemModel> searchItemModels) {
        this.mContext = mContext;
        this.searchItemModels = searchItemModels;
        backgroundColor = mContext.getResources().obtainTypedArray(R.array.background_image);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_search, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        SearchItemModel searchItemModel = searchItemModels.get(position);
        String _Image = searchItemModel.getImage();
        String _Name_Ar = searchItemModel.getName_Ar();
        String _Name_En = searchItemModel.getName_En();
        String _Weight = searchItemModel.getWeight();
        String _Selling_Price = searchItemModel.getSelling_Price();


        // placeholder background color while the item image loads
        holder.thumbnail.setBackgroundColor(backgroundColor.getColor(counter,0));
        //if statment for not aray error index
        if (counter >= 5) {
            counter = 0;
        } else {
            counter++;
        }
        // loading item image using Glide library
        Glide.with(mContext)
                .load(URL_API.URL_ITEMS_IMAGE_PATH+_Image)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide carry on with its normal failure handling;
                        // the placeholder color stays behind the thumbnail.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Clears the placeholder so it cannot show around the loaded image;
                        // returning false then lets Glide put the drawable into the view.
                        holder.thumbnail.setBackgroundColor(Color.TRANSPARENT);
                        return false;
                    }
                } )
                .into(holder.thumbnail);





        // name in the app's language, whatever the device's
        String language = mContext.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE).getString("Language", "en").toLowerCase();
        // Only "en" and "ar" set the title; for any other value a recycled row keeps its earlier
        // title.
        if (language.equals("en")) {
            holder.title.setText(_Name_En);
        }else if (language.equals("ar")) {
            holder.title.setText(_Name_Ar);
        }

        holder.weight.setText(_Weight);
        // The price is shown as received, with no number formatting or locale handling.
        holder.price.setText(mContext.getString(R.string.jod)+" "+_Selling_Price);
    }

    @Override
    public int getItemCount() {
        return searchItemModels.size();
    }
}
