/*
 * Turns the line items of one order into rows showing item name, quantity and subtotal. Each bind
 * reads the "Language" preference to choose the font and the Arabic or English name. It also
 * places the currency label before the number in English and after it in Arabic. A subtotal of
 * "free" shows a string resource instead of a price.
 */
package com.welbenor.clientapplication.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welbenor.clientapplication.R;
import com.welbenor.clientapplication.models.OrderItemModel;

import java.util.List;
import java.util.Locale;

public class MyOrderItemsAdapter extends RecyclerView.Adapter<MyOrderItemsAdapter.MyViewHolder>{

    private Context mContext;

    private List<OrderItemModel>orderItemModels;


    //arabic and english font
    Typeface typeface_arabic = null;
    Typeface typeface_english = null;

    String language = "";

    /**
     * Finds the three text views once per inflated row so they can be reused when the row is
     * recycled.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView itemNameTextView;
        public TextView itemQTYTextView;
        public TextView itemPriceTextView;


        public MyViewHolder(View view) {
            super(view);

            itemNameTextView = (TextView) view.findViewById(R.id.itemNameTextView);
            itemQTYTextView = (TextView) view.findViewById(R.id.itemQTYTextView);
            itemPriceTextView = (TextView) view.findViewById(R.id.itemPriceTextView);
        }
    }


    public MyOrderItemsAdapter(Context mContext, List<OrderItemModel> orderItemModels) {
        this.mContext = mContext;
        this.orderItemModels = orderItemModels;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_my_order_item_inside_layout, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        OrderItemModel orderItemModel = orderItemModels.get(position);
        String item_Name_Ar = orderItemModel.getItem_Name_Ar();
        String item_Name_En = orderItemModel.getItem_Name_En();
        String item_Quantity = orderItemModel.getItem_Quantity();
        String item_SubTotal = orderItemModel.getItem_SubTotal();



        // The language is read again for each row, so rows bound after a preference change use the
        // new value.
        SharedPreferences prefs3 = mContext.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        language = prefs3.getString("Language", "en").toLowerCase();
        System.out.println("language: " + language);

        //arabic and english font
        typeface_english = Typeface.createFromAsset(mContext.getAssets(), "fonts/roboto_regular.ttf");
        typeface_arabic = Typeface.createFromAsset(mContext.getAssets(), "fonts/cairo_regular.ttf");

        // Only "en" and "ar" set the font, name and price; for other values those views keep their
        // earlier content and only the quantity is set.
        if (language.equals("en")) {
            holder.itemNameTextView.setTypeface(typeface_english);
            holder.itemQTYTextView.setTypeface(typeface_english);
            holder.itemPriceTextView.setTypeface(typeface_english);

            holder.itemNameTextView.setText(item_Name_En);

            // The match is exact and case-sensitive, so any other subtotal must parse as a number;
            // for example "3" becomes "<jod> 3.00".
            if(!item_SubTotal.equals("free")){
                holder.itemPriceTextView.setText(mContext.getString(R.string.jod)+
                        " "+String.format(Locale.US,"%.2f", Double.valueOf(item_SubTotal)));
            }else {
                // The int overload of setText resolves the string resource itself, so the word
                // shown follows the device resources.
                holder.itemPriceTextView.setText(R.string.free_);
            }
        }
        else if (language.equals("ar")) {
            holder.itemNameTextView.setTypeface(typeface_arabic);
            holder.itemQTYTextView.setTypeface(typeface_arabic);
            holder.itemPriceTextView.setTypeface(typeface_arabic);

            holder.itemNameTextView.setText(item_Name_Ar);

            if(!item_SubTotal.equals("free")){
                // The same formatting as in English, but the label comes after the number: "3"
                // becomes "3.00 <jod>".
                holder.itemPriceTextView.setText(String.format(Locale.US,"%.2f", Double.valueOf(item_SubTotal))+
                        " "+mContext.getString(R.string.jod));
            }else {
                holder.itemPriceTextView.setText(R.string.free_);
            }
        }
        // The quantity is shown exactly as received for every language, with no number formatting.
        holder.itemQTYTextView.setText(item_Quantity);
    }

    @Override
    public int getItemCount() {
        return orderItemModels.size();
    }
}
