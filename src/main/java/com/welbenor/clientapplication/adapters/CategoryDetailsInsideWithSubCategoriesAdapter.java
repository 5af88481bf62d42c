/*
 * Fills the nested list inside one subcategory card with item rows and, where an item's row type
 * isn't "row", a "more" tile. getItemViewType picks the holder type from each item's getRowType,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder hands the item to that
 * holder's bindData. The holders are static nested classes, so the context, language, typefaces,
 * colour array and colour counter they need live in static fields that each constructor
 * overwrites. Every instance therefore renders with the values of the most recently built adapter.
 * Item rows write raw IDs, names, price and image URL into text views that
 * CategoryDetailsWithSubCategoriesAdapter reads back on a tap, and the "more" tile starts
 * CategoryDetailsWithoutSubCategoriesActivity2 for the subcategory passed to the constructor.
 */
package com.welbenor.clientapplication.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.welbenor.clientapplication.R;
import com.welbenor.clientapplication.activities.CategoryDetailsWithoutSubCategoriesActivity2;
import com.welbenor.clientapplication.models.CategoryDetailsWithSubCategoriesModel;
import com.welbenor.clientapplication.utils.URL_API;

import java.util.List;

public class CategoryDetailsInsideWithSubCategoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and tested in onCreateViewHolder and
     * onBindViewHolder; any value other than TYPE_ROW gets the "more" layout.
     */
    final public int TYPE_ROW = 0;
    final public int TYPE_ROW_MORE = 1;

    /**
     * Backing list, kept as passed; each position maps to one item, and that item's row type
     * decides which holder binds it.
     */
    List<CategoryDetailsWithSubCategoriesModel.ItemBean> itemBeans = null;

    /**
     * The subcategory IDs and names are used only by the "more" tiles, never by item rows.
     */
    public CategoryDetailsInsideWithSubCategoriesAdapter(Context context,
                                                         List<CategoryDetailsWithSubCategoriesModel.ItemBean> itemBeans,
                                                         String SubCategory_ID,
                                                         String MainCategory_ID,
                                                         String NameAr,
                                                         String NameEn) {

        this.context = context;
        this.itemBeans = itemBeans;
        this.SubCategory_ID = SubCategory_ID;
        this.MainCategory_ID = MainCategory_ID;
        this.NameAr = NameAr;
        this.NameEn = NameEn;

        // The holder reads this array at indexes 0 to 5 through the shared counter.
        // The array the previous adapter obtained is released: every adapter reads the latest one.
        if (backgroundColor != null) {
            backgroundColor.recycle();
        }
        this.backgroundColor = context.getResources().obtainTypedArray(R.array.background_image);

        // The stored code is lowercased, so "EN" still matches the "en" branch in bindData; a
        // missing preference gives "en".
        language = context.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE)
                .getString("Language", "en").toLowerCase();
        System.out.println("language: " + language);

        // Both typefaces are loaded from assets on each construction and replace the static ones
        // read by every RowTagHolder.
        this.typeface_english = Typeface.createFromAsset(context.getAssets(), "fonts/roboto_regular.ttf");
        this.typeface_arabic = Typeface.createFromAsset(context.getAssets(), "fonts/cairo_regular.ttf");

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Only TYPE_ROW gets the item layout; every other view type falls through to the "more"
        // layout.
        if (viewType == TYPE_ROW) {
            return new RowTagHolder(layoutInflater.inflate(R.layout.row_inside_category_details_with_sub_categories1, parent, false));
        }

        return new RowMoreTagHolder(layoutInflater.inflate(R.layout.row_more_layout, parent, false));

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast matches the holder built in onCreateViewHolder because both use getItemViewType
        // for the same position; exactly one of the two branches runs.
        if (getItemViewType(position) == TYPE_ROW) {
            RowTagHolder rowTagHolder = (RowTagHolder) holder;
            rowTagHolder.bindData(itemBeans.get(position));
        }

        if (getItemViewType(position) == TYPE_ROW_MORE) {
            RowMoreTagHolder rowMoreTagHolder = (RowMoreTagHolder) holder;
            rowMoreTagHolder.bindData(itemBeans.get(position), SubCategory_ID, MainCategory_ID, NameAr, NameEn);
        }

    }

    @Override
    public int getItemViewType(int position) {

        // Any row type other than exactly "row" becomes a "more" tile, because the comparison is
        // case-sensitive: "more" and "Row" both give TYPE_ROW_MORE.
        if (itemBeans.get(position).getRowType().equals("row")) {
            return TYPE_ROW;
        } else {
            return TYPE_ROW_MORE;
        }
    }

    @Override
    public int getItemCount() {
        return itemBeans.size();
    }

    /**
     * Binds one item row; being static, it reads context, language, typefaces and colours from the
     * adapter's static fields.
     */
    static class RowTagHolder extends RecyclerView.ViewHolder {

        public TextView title, price, id, imageURLTextView, titleEN, titleAR, priceValue;
        public ImageView thumbnail;

        public RowTagHolder(View view) {
            super(view);

            id = (TextView) view.findViewById(R.id.id);
            imageURLTextView = (TextView) view.findViewById(R.id.imageURLTextView);
            title = (TextView) view.findViewById(R.id.title);
            price = (TextView) view.findViewById(R.id.price);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            priceValue = (TextView) view.findViewById(R.id.priceValue);
            titleEN = (TextView) view.findViewById(R.id.titleEN);
            titleAR = (TextView) view.findViewById(R.id.titleAR);
        }

        void bindData(CategoryDetailsWithSubCategoriesModel.ItemBean itemBean) {
            String imageURL = itemBean.getImage();
            // Placeholder background colour, cycling through the first six entries
            thumbnail.setBackgroundColor(backgroundColor.getColor(counter, 0));
            // The counter runs 0, 1, 2, 3, 4, 5 and wraps: at 5 the sixth colour is drawn and the
            // next row starts again at 0. Being static, the sequence carries on across all inner
            // lists.
            if (counter >= 5) {
                counter = 0;
            } else {
                counter++;
            }

            // Returning false from both callbacks lets Glide still put the result into the view. A
            // successful load clears the placeholder colour so it does not show behind the image,
            // while a failed load leaves it in place.
            Glide.with(context).load(URL_API.URL_ITEMS_IMAGE_PATH + imageURL)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            thumbnail.setBackgroundColor(Color.TRANSPARENT);
                            return false;
                        }
                    })
                    .into(thumbnail);

            // These text views keep the full image URL, ID, both names and the bare price so that
            // a tap handler can read them back from the row's views.
            imageURLTextView.setText(URL_API.URL_ITEMS_IMAGE_PATH + imageURL);

            String titleARValue = itemBean.getName_Ar(), titleENValue = itemBean.getName_En(),
                    priceValueString = itemBean.getSelling_Price();

            titleEN.setText(titleENValue);
            titleAR.setText(titleARValue);
            priceValue.setText(priceValueString);
            this.id.setText(itemBean.getID());

            // For "en" the currency string comes before the price, for "ar" after it. Any other
            // language leaves the title and price text as they were, which on a recycled view is
            // the previous item's.
            if (language.equals("en")) {
                title.setText(titleENValue);
                this.price.setText(context.getString(R.string.jod) + " " + priceValueString);
                title.setTypeface(typeface_english);
                price.setTypeface(typeface_english);
            } else if (language.equals("ar")) {
                title.setText(titleARValue);
                this.price.setText(priceValueString + " " + context.getString(R.string.jod));
                title.setTypeface(typeface_arabic);
                price.setTypeface(typeface_arabic, Typeface.BOLD);
            }

        }
    }

    /**
     * Static state shared by all instances and holders; each constructor overwrites it, so it
     * holds the latest adapter's context and settings.
     */
    public static Context context = null;
    public static String language = "";
    public static int counter = 0;
    public static TypedArray backgroundColor;
    public static Typeface typeface_english = null;
    public static Typeface typeface_arabic = null;
    /**
     * Per-adapter destination of the "more" tile, passed unchanged to every
     * RowMoreTagHolder.bindData call.
     */
    public String SubCategory_ID, MainCategory_ID, NameAr, NameEn;

    /**
     * Binds the "more" tile that opens the full item list of the current subcategory.
     */
    static class RowMoreTagHolder extends RecyclerView.ViewHolder {
        TextView subCategoryTextView;
        CardView card_view;
        LinearLayout ll_more;

        public RowMoreTagHolder(@NonNull View view) {
            super(view);
            this.card_view = (CardView) view.findViewById(R.id.card_view);
            this.subCategoryTextView = (TextView) view.findViewById(R.id.subCategoryTextView);
            this.ll_more = (LinearLayout) view.findViewById(R.id.ll_more);
        }

        void bindData(CategoryDetailsWithSubCategoriesModel.ItemBean itemBean,
                      String SubCategory_ID,
                      String MainCategory_ID,
                      String NameAr,
                      String NameEn) {

            // The tile shows the item's related subcategory ID as its text.
            subCategoryTextView.setText(itemBean.getRelated_SubCategory_ID());

            card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the activity with the static context, which is the one given to the
                    // latest adapter constructor; the extras come from the constructor arguments,
                    // not from the item.
                    Intent intent = new Intent(context, CategoryDetailsWithoutSubCategoriesActivity2.class);
                    intent.putExtra("SubCategory_ID", SubCategory_ID);
                    intent.putExtra("MainCategory_ID", MainCategory_ID);
                    intent.putExtra("NameAr", NameAr);
                    intent.putExtra("NameEn", NameEn);
                    context.startActivity(intent);
                }
            });
        }
    }
}
