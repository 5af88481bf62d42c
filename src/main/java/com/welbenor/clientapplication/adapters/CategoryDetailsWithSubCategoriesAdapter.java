/*
 * Lists subcategories as cards, each holding a title, a "more" link and a nested RecyclerView of
 * its items. onBindViewHolder builds a fresh CategoryDetailsInsideWithSubCategoriesAdapter from
 * the card's item list, subcategory ID, main category ID and names, and attaches a
 * RecyclerTouchListener to the nested list. A tap on an inner row reads the values that row's
 * holder wrote into its text views and starts RegularItemDetailsActivity2 with them. A tap on
 * "more" starts CategoryDetailsWithoutSubCategoriesActivity2 for the card's subcategory. The
 * display language is reread from shared preferences on every bind to pick the title text and
 * font.
 */
package com.welbenor.clientapplication.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.welbenor.clientapplication.R;
import com.welbenor.clientapplication.activities.CategoryDetailsWithoutSubCategoriesActivity2;
import com.welbenor.clientapplication.activities.RegularItemDetailsActivity2;
import com.welbenor.clientapplication.listeners.RecyclerTouchListener;
import com.welbenor.clientapplication.models.CategoryDetailsWithSubCategoriesModel;

import java.util.List;

public class CategoryDetailsWithSubCategoriesAdapter extends RecyclerView.Adapter<CategoryDetailsWithSubCategoriesAdapter.MyViewHolder> {

    private Context mContext;
    private List<CategoryDetailsWithSubCategoriesModel> categoryDetailsWithSubCategoriesModels;

    Typeface typeface_arabic = null;
    Typeface typeface_english = null;
    String language = "";

    /**
     * Holds one card's views; rowTouchListener keeps the listener attached at the last bind so the
     * next bind can remove it.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, more;
        public RecyclerView row_recycleView;
        public CardView card_view;
        public RecyclerTouchListener rowTouchListener;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            more = (TextView) view.findViewById(R.id.more);
            row_recycleView = (RecyclerView) view.findViewById(R.id.row_recycleView);
            card_view = (CardView) view.findViewById(R.id.card_view);
        }
    }

    /**
     * The list is kept as given; positions passed to onBindViewHolder and stored in the "more" tag
     * index into it.
     */
    public CategoryDetailsWithSubCategoriesAdapter(Context mContext, List<CategoryDetailsWithSubCategoriesModel> categoryDetailsWithSubCategoriesModels) {
        this.mContext = mContext;
        this.categoryDetailsWithSubCategoriesModels = categoryDetailsWithSubCategoriesModels;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every position uses the same card layout; viewType is not consulted.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_category_details_with_sub_categories, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        CategoryDetailsWithSubCategoriesModel categoryDetailsWithSubCategoriesModel = categoryDetailsWithSubCategoriesModels.get(position);
        String NameArChange = categoryDetailsWithSubCategoriesModel.getSubCategory_NameAr(),
                NameEnChange = categoryDetailsWithSubCategoriesModel.getSubCategory_NameEn(), NameEn, NameAr;

        // The main category ID comes from the model's nested main bean and the subcategory ID from
        // the model itself; both go to the inner adapter and so to its "more" tile.
        final String MainCategory_ID = categoryDetailsWithSubCategoriesModel.getMainBean().getMainCategory_ID(),
                SubCategory_ID = categoryDetailsWithSubCategoriesModel.getSubCategory_ID();
        NameArChange = categoryDetailsWithSubCategoriesModel.getSubCategory_NameAr();
        NameEnChange = categoryDetailsWithSubCategoriesModel.getSubCategory_NameEn();
        NameEn = NameEnChange;
        NameAr = NameArChange;


        // A new inner adapter is created on each bind, which also resets the static state that
        // every inner adapter shares.
        CategoryDetailsInsideWithSubCategoriesAdapter categoryDetailsInsideWithSubCategoriesAdapter = new CategoryDetailsInsideWithSubCategoriesAdapter(mContext, categoryDetailsWithSubCategoriesModel.getItemBean(), SubCategory_ID, MainCategory_ID, NameAr, NameEn);
        holder.row_recycleView.setAdapter(categoryDetailsInsideWithSubCategoriesAdapter);
        holder.row_recycleView.setTag(position);
        // Click position indexes the inner list, not this adapter's list. A recycled card drops the
        // listener of its earlier bind, so one tap opens one details screen.
        holder.row_recycleView.removeOnItemTouchListener(holder.rowTouchListener);
        // The new listener is stored on the holder before being added, so the
        // removeOnItemTouchListener call above finds it on the next bind.
        holder.row_recycleView.addOnItemTouchListener(holder.rowTouchListener = new RecyclerTouchListener(mContext, holder.row_recycleView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                String id = "", imageURLTextView = "", titleEN = "", titleAR = "", priceValue = "";
                // The values come from the text views that RowTagHolder.bindData filled for the
                // inner row at the tapped position, not from the model list.
                id = ((TextView) holder.row_recycleView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.id)).getText().toString();
                imageURLTextView = ((TextView) holder.row_recycleView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageURLTextView)).getText().toString();
                titleEN = ((TextView) holder.row_recycleView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.title)).getText().toString();
                priceValue = ((TextView) holder.row_recycleView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.priceValue)).getText().toString();
                // This read from R.id.titleEN replaces the one from R.id.title above, so the extra
                // carries the English name whatever the display language.
                titleEN = ((TextView) holder.row_recycleView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.titleEN)).getText().toString();
                titleAR = ((TextView) holder.row_recycleView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.titleAR)).getText().toString();

                // The details screen receives every value as a string extra; price is the bare
                // selling price, without the currency text.
                Intent intent = new Intent(mContext, RegularItemDetailsActivity2.class);
                intent.putExtra("id", id);
                intent.putExtra("imageURLTextView", imageURLTextView);
                intent.putExtra("titleEN", titleEN);
                intent.putExtra("titleAR", titleAR);
                intent.putExtra("price", priceValue);
                mContext.startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // The tag records the bind position, and the click handler reads it back to choose the
        // model, so a tap uses the card's latest bind position.
        holder.more.setTag(position);
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                CategoryDetailsWithSubCategoriesModel categoryDetailsWithSubCategoriesModel = categoryDetailsWithSubCategoriesModels.get(pos);
                String MainCategory_ID, SubCategory_ID, NameAr, NameEn;
                MainCategory_ID = categoryDetailsWithSubCategoriesModel.getMainBean().getMainCategory_ID();
                SubCategory_ID = categoryDetailsWithSubCategoriesModel.getSubCategory_ID();
                NameAr = categoryDetailsWithSubCategoriesModel.getSubCategory_NameAr();
                NameEn = categoryDetailsWithSubCategoriesModel.getSubCategory_NameEn();

                Intent intent = new Intent(mContext, CategoryDetailsWithoutSubCategoriesActivity2.class);
                intent.putExtra("SubCategory_ID", SubCategory_ID);
                intent.putExtra("MainCategory_ID", MainCategory_ID);
                intent.putExtra("NameAr", NameAr);
                intent.putExtra("NameEn", NameEn);
                mContext.startActivity(intent);
            }
        });

        // Language and typefaces are reloaded on every bind. A language other than "en" or "ar"
        // leaves the title text and fonts from the view's earlier bind.
        language = mContext.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE)
                .getString("Language", "en").toLowerCase();
        System.out.println("language: " + language);

        typeface_english = Typeface.createFromAsset(mContext.getAssets(), "fonts/roboto_regular.ttf");
        typeface_arabic = Typeface.createFromAsset(mContext.getAssets(), "fonts/cairo_regular.ttf");

        if (language.equals("en")) {
            holder.title.setText(NameEnChange);
            holder.title.setTypeface(typeface_english, Typeface.BOLD);
            holder.more.setTypeface(typeface_english);
        } else if (language.equals("ar")) {
            holder.title.setText(NameArChange);
            holder.title.setTypeface(typeface_arabic, Typeface.BOLD);
            holder.more.setTypeface(typeface_arabic);
        }
        holder.card_view.setTag(position);

    }

    @Override
    public int getItemCount() {
        return categoryDetailsWithSubCategoriesModels.size();
    }

    /**
     * True only for 0 up to size minus one: with three entries, 2 gives true while 3 and -1 give
     * false.
     */
    public boolean indexExists(List<?> list, int index) {
        return index >= 0 && index < list.size();
    }


}
