/*
 * Displays each cart entry as a list row and keeps the database and the cart screen's totals in
 * step with edits made in that row. Binding reads the shared "Language" preference, picks a font
 * and a currency or points layout, and prices the row by item type: "0" is a plain price, "1" a
 * discounted price with the original struck through, and "2" is priced in points and labelled as a
 * gift. A quantity change writes the new count through DatabaseHelper, redraws the row, and then
 * rereads the whole cart from the database to recompute the static totals and text views held by
 * CartFragment. The delete button removes the database row and CartFragment's list entry, then
 * recomputes the same totals.
 */
package com.welbenor.clientapplication.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.welbenor.clientapplication.R;
import com.welbenor.clientapplication.database.DatabaseHelper;
import com.welbenor.clientapplication.fragments.CartFragment;
import com.welbenor.clientapplication.models.CartItemModel;

import java.util.List;
import java.util.Locale;

import me.himanshusoni.quantityview.QuantityView;

/**
 * getItemCount and both row listeners index the list passed to the constructor, using the position
 * tagged on the views at bind time.
 */
public class CartItemAdapter extends RecyclerView.Adapter<CartItemAdapter.MyViewHolder> {
    private Context mContext;
    private List<CartItemModel> cartItemModels;
    /**
     * One helper is created per adapter and shared by the quantity and delete listeners of every
     * row.
     */
    public DatabaseHelper databaseHelper;

    /**
     * Both are rebuilt from the asset files on every bind, and only the pair from the latest bind
     * is kept here.
     */
    Typeface typeface_arabic = null, typeface_english = null;
    /**
     * Refreshed from preferences on every bind. The listeners read this field when they fire, so
     * they use the language of the most recent bind of any row, not necessarily their own.
     */
    String language = "";

    /**
     * Looks up the row's views once per inflated layout so later binds of a recycled row reuse
     * them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView itemNameTextView, oldPriceTextView, newPriceTextView, discountTextView;
        public QuantityView quantityView;
        public LinearLayout ll_discount;
        public ImageView deleteImageView;

        public MyViewHolder(View view) {
            super(view);

            itemNameTextView = view.findViewById(R.id.itemNameTextView);
            oldPriceTextView = view.findViewById(R.id.oldPriceTextView);
            newPriceTextView = view.findViewById(R.id.newPriceTextView);
            discountTextView = view.findViewById(R.id.discountTextView);
            quantityView = view.findViewById(R.id.quantityView);
            ll_discount = view.findViewById(R.id.ll_discount);
            deleteImageView = view.findViewById(R.id.deleteImageView);
        }
    }


    public CartItemAdapter(Context mContext, List<CartItemModel> cartItemModels) {
        this.mContext = mContext;
        this.cartItemModels = cartItemModels;
        this.databaseHelper = new DatabaseHelper(mContext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row to the list itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_cart_item_inside_layout, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        // Defaults to "en" when no language is stored. Lower-casing lets a stored "EN" or "Ar"
        // match the branches below.
        final SharedPreferences common_prefs = mContext.getSharedPreferences("CommonPrefs", android.content.Context.MODE_PRIVATE);
        language = common_prefs.getString("Language", "en").toLowerCase();
        System.out.println("language: " + language);

        typeface_english = Typeface.createFromAsset(mContext.getAssets(), "fonts/roboto_regular.ttf");
        typeface_arabic = Typeface.createFromAsset(mContext.getAssets(), "fonts/cairo_regular.ttf");

        // Only "en" and "ar" set a typeface or text. For any other value neither branch runs, so
        // the views keep what they already held.
        if (language.equals("en")) {
            holder.itemNameTextView.setTypeface(typeface_english);
            holder.oldPriceTextView.setTypeface(typeface_english);
            holder.newPriceTextView.setTypeface(typeface_english);
            holder.discountTextView.setTypeface(typeface_english);
        } else if (language.equals("ar")) {
            holder.itemNameTextView.setTypeface(typeface_arabic);
            holder.oldPriceTextView.setTypeface(typeface_arabic);
            holder.newPriceTextView.setTypeface(typeface_arabic);
            holder.discountTextView.setTypeface(typeface_arabic);
        }

        CartItemModel cartItemModel = cartItemModels.get(position);

        String itemNameEn = cartItemModel.getItemNameEn();
        String itemNameAr = cartItemModel.getItemNameAr();

        if (language.equals("en")) {
            holder.itemNameTextView.setText(itemNameEn);
        } else if (language.equals("ar")) {
            holder.itemNameTextView.setText(itemNameAr);
        }

        // Every field is a string parsed where it is used. The quantity must be an integer string
        // for Integer.valueOf, as must the new price of a type "2" item. A non-numeric value
        // throws NumberFormatException.
        final String itemType = cartItemModel.getItemType();
        final String itemPrice = cartItemModel.getItemPrice();
        final String itemNewPrice = cartItemModel.getItemNewPrice();
        final String itemDiscount = cartItemModel.getItemDiscount();
        final String itemQTY = cartItemModel.getItemQTY();
        final String itemWeight = cartItemModel.getItemWeight();

        System.out.println("ItemType: " + itemType);
        System.out.println("ItemPrice: " + itemPrice);
        System.out.println("ItemNewPrice: " + itemNewPrice);
        System.out.println("ItemDiscount: " + itemDiscount);
        System.out.println("ItemQTY: " + itemQTY);
        System.out.println("ItemWeight: " + itemWeight);

        // The listeners read this tag instead of capturing the position, so each rebind of this
        // holder points them at the row's current position.
        holder.quantityView.setTag(position);
        // A recycled holder still carries the listener of the item it showed before, so it is
        // dropped first: setting this row's quantity must not run that item's update.
        holder.quantityView.setOnQuantityChangeListener(null);
        holder.quantityView.setQuantity(Integer.valueOf(itemQTY));

        holder.quantityView.setOnQuantityChangeListener(new QuantityView.OnQuantityChangeListener() {
            @Override
            public void onQuantityChanged(int oldQuantity, int newQuantity, boolean programmatically) {

                // Shadows the bind-time position and model with the ones from the current tag.
                int position = (int) holder.quantityView.getTag();
                CartItemModel cartItemModel = cartItemModels.get(position);
                String itemID = cartItemModel.getID();

                // The update runs only while the item is still in the database cart. Otherwise
                // only the QuantityView's own count changes.
                boolean isAvailable = databaseHelper.CheckItemInCart(itemID);

                if (isAvailable) {
                    long isDatabaseProcessProceed = databaseHelper.UpdateCartItemByItemID(itemID, String.valueOf(holder.quantityView.getQuantity()));
                    // The row's model follows, so a later rebind shows (and sets) this quantity, not the old one.
                    cartItemModel.setItemQTY(String.valueOf(holder.quantityView.getQuantity()));
                    System.out.println("isDatabaseProcessProceed: " + isDatabaseProcessProceed);

                    // The code treats -1 as a failed update. In that case the row text and the
                    // totals keep their previous values.
                    if (isDatabaseProcessProceed != -1) {

                        // Redraws using newQuantity from the callback. For example, a price of
                        // "10.00" and a new price of "8.00" at quantity 3 show 24.00, with 30.00
                        // struck through.
                        if (itemType.equals("1")) {
                            Double baseprice = Double.valueOf(itemPrice);
                            baseprice = baseprice * newQuantity;

                            Double newprice = Double.valueOf(itemNewPrice);
                            newprice = newprice * newQuantity;

                            // OR-ing keeps the view's other paint flags while adding the
                            // strike-through.
                            holder.oldPriceTextView.setPaintFlags(holder.oldPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                            if (language.equals("en")) {
                                holder.newPriceTextView.setText(mContext.getString(R.string.jod) + " " + String.format(Locale.US, "%.2f", newprice));
                                holder.oldPriceTextView.setText(mContext.getString(R.string.jod) + " " + String.format(Locale.US, "%.2f", baseprice));
                            } else if (language.equals("ar")) {
                                holder.newPriceTextView.setText(String.format(Locale.US, "%.2f", newprice) + " " + mContext.getString(R.string.jod));
                                holder.oldPriceTextView.setText(String.format(Locale.US, "%.2f", baseprice) + " " + mContext.getString(R.string.jod));
                            }

                        } else if (itemType.equals("0")) {
                            Double baseprice = Double.valueOf(itemPrice);
                            baseprice = baseprice * newQuantity;

                            if (language.equals("en")) {
                                holder.newPriceTextView.setText(mContext.getString(R.string.jod) + " " + String.format(Locale.US, "%.2f", baseprice));
                            } else if (language.equals("ar")) {
                                holder.newPriceTextView.setText(String.format(Locale.US, "%.2f", baseprice) + " " + mContext.getString(R.string.jod));
                            }

                        } else if (itemType.equals("2")) {

                            // Points stay integral. A new price of "50" at quantity 2 shows 100
                            // after the points label in English and before it in Arabic.
                            int qtypoint = Integer.valueOf(itemNewPrice);
                            qtypoint = qtypoint * newQuantity;

                            if (language.equals("en")) {
                                holder.newPriceTextView.setText(mContext.getString(R.string.points) + " " + qtypoint);
                            } else if (language.equals("ar")) {
                                holder.newPriceTextView.setText(qtypoint + " " + mContext.getString(R.string.points));
                            }
                        }

                        // Totals are rebuilt from zero from the database's current list. That list
                        // already holds the quantity just written, so the totals match the stored
                        // cart and are not adjusted by a difference.
                        CartFragment.itemTotal = 0.0;
                        CartFragment.itemCounts = 0;
                        CartFragment.itemPoints = 0;

                        // This local list shadows the adapter's list field for the rest of the
                        // handler.
                        List<CartItemModel> cartItemModels = databaseHelper.GetCartItemList();

                        for (CartItemModel cartItemModel1 : cartItemModels) {
                            String itemType1 = cartItemModel1.getItemType();
                            String itemPrice1 = cartItemModel1.getItemPrice();
                            String itemNewPrice1 = cartItemModel1.getItemNewPrice();
                            String itemDiscount1 = cartItemModel1.getItemDiscount();
                            String itemQTY1 = cartItemModel1.getItemQTY();
                            String itemWeight1 = cartItemModel1.getItemWeight();

                            System.out.println("ItemType: " + itemType1);
                            System.out.println("ItemPrice: " + itemPrice1);
                            System.out.println("ItemNewPrice: " + itemNewPrice1);
                            System.out.println("ItemDiscount: " + itemDiscount1);
                            System.out.println("ItemQTY: " + itemQTY1);
                            System.out.println("ItemWeight: " + itemWeight1);

                            // Quantities of every type, gifts included, count toward itemCounts.
                            CartFragment.itemCounts += Integer.parseInt(itemQTY1);

                            // Discounted items add their new price to itemTotal and plain items
                            // add their base price. Gifts add only to itemPoints, so they never
                            // raise itemTotal or the earned points.
                            if (itemType1.equals("1")) {

                                Double newprice = Double.valueOf(itemNewPrice1);
                                newprice = newprice * Integer.parseInt(itemQTY1);

                                CartFragment.itemTotal += newprice;

                            } else if (itemType1.equals("0")) {
                                Double baseprice = Double.valueOf(itemPrice1);
                                baseprice = baseprice * Integer.parseInt(itemQTY1);

                                CartFragment.itemTotal += baseprice;

                            } else if (itemType1.equals("2")) {

                                int qtypoint = Integer.valueOf(itemNewPrice1);
                                qtypoint = qtypoint * Integer.parseInt(itemQTY1);

                                CartFragment.itemPoints += qtypoint;
                            }
                        }

                        // Earned points are half the cart total
                        Double earnedpoint = CartFragment.itemTotal * 0.5;
                        // For example, a total of 24.50 gives 12.25, which rounds to 12.
                        int earnedpoints = Math.round(earnedpoint.floatValue());

                        CartFragment.earnedPointsTextView.setText(String.valueOf(earnedpoints));
                        // This uses the default locale for the number format, while the row prices
                        // force Locale.US.
                        CartFragment.totalTextView.setText(String.format(" %.2f", CartFragment.itemTotal));

                        // The leading space matches the spacing used in the total text.
                        CartFragment.itemsCountTextView.setText(" " + String.valueOf(CartFragment.itemCounts));
                    }
                }
            }

            // Nothing happens when the QuantityView hits its limit.
            @Override
            public void onLimitReached() {

            }
        });

        // Worked example: a price of "10.00", a new price of "8.00" and a quantity of "3" show
        // 24.00 as the current price, with 30.00 struck through.
        if (itemType.equals("1")) {

            // A recycled holder may have hidden these for a regular or gift item.
            holder.oldPriceTextView.setVisibility(View.VISIBLE);
            holder.discountTextView.setVisibility(View.VISIBLE);
            holder.ll_discount.setVisibility(View.VISIBLE);
            // The discount is shown as given, followed by "% " and the "off" string, for example
            // "20% " plus that string.
            holder.discountTextView.setText(itemDiscount + "% " + mContext.getString(R.string.off));
            Double baseprice = Double.valueOf(itemPrice);
            baseprice = baseprice * Integer.valueOf(itemQTY);

            Double newprice = Double.valueOf(itemNewPrice);
            newprice = newprice * Integer.valueOf(itemQTY);

            // The old price view is hidden for types "0" and "2", so the strike-through is visible
            // only on discounted rows.
            holder.oldPriceTextView.setPaintFlags(holder.oldPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            if (language.equals("en")) {
                holder.newPriceTextView.setText(mContext.getString(R.string.jod) + " " + String.format(Locale.US, "%.2f", newprice));
                holder.oldPriceTextView.setText(mContext.getString(R.string.jod) + " " + String.format(Locale.US, "%.2f", baseprice));
            } else if (language.equals("ar")) {
                holder.newPriceTextView.setText(String.format(Locale.US, "%.2f", newprice) + " " + mContext.getString(R.string.jod));
                holder.oldPriceTextView.setText(String.format(Locale.US, "%.2f", baseprice) + " " + mContext.getString(R.string.jod));
            }

        } else if (itemType.equals("0")) {
            Double baseprice = Double.valueOf(itemPrice);
            baseprice = baseprice * Integer.valueOf(itemQTY);

            if (language.equals("en")) {
                holder.newPriceTextView.setText(mContext.getString(R.string.jod) + " " + String.format(Locale.US, "%.2f", baseprice));
            } else if (language.equals("ar")) {
                holder.newPriceTextView.setText(String.format(Locale.US, "%.2f", baseprice) + " " + mContext.getString(R.string.jod));
            }
            // Plain items hide the old price and the whole discount area.
            holder.oldPriceTextView.setVisibility(View.GONE);
            holder.discountTextView.setVisibility(View.GONE);
            holder.ll_discount.setVisibility(View.GONE);

        } else if (itemType.equals("2")) {

            // Gifts hide the old price but reuse the discount area to show the gift label in place
            // of a percentage.
            holder.oldPriceTextView.setVisibility(View.GONE);

            int qtypoint = Integer.valueOf(itemNewPrice);
            qtypoint = qtypoint * Integer.valueOf(itemQTY);

            if (language.equals("en")) {
                holder.newPriceTextView.setText(mContext.getString(R.string.points) + " " + qtypoint);
            } else if (language.equals("ar")) {
                holder.newPriceTextView.setText(qtypoint + " " + mContext.getString(R.string.points));
            }

            holder.discountTextView.setVisibility(View.VISIBLE);
            holder.ll_discount.setVisibility(View.VISIBLE);
            holder.discountTextView.setText(R.string.gift);
        }


        // This tag is refreshed on every bind for the same reason as the quantity view's tag.
        holder.deleteImageView.setTag(position);

        holder.deleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the position from the tag set at the last bind, which can differ from the
                // one in effect when this listener was created.
                final int position = (int) v.getTag();

                CartItemModel cartItemModel = cartItemModels.get(position);

                String cartID = cartItemModel.getCartID();

                // Deletion is keyed by the cart row ID, while the quantity update is keyed by the
                // item ID.
                long isItemDeleted = databaseHelper.RemoveCartItem(cartID);

                // -1 shows the delete_from_cart message and any other result shows item_deleted.
                // In both cases the entry is still removed from the list below.
                if (isItemDeleted == -1) {
                    Toast.makeText(mContext, R.string.delete_from_cart, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mContext, R.string.item_deleted, Toast.LENGTH_LONG).show();
                }

                // Works through CartFragment's static list and adapter. notifyDataSetChanged
                // rebinds every visible row, which also rewrites the position tags shifted by the
                // removal.
                CartFragment.cartItemModels.remove(position);
                CartFragment.cartItemAdapter.notifyDataSetChanged();

                CartFragment.itemTotal = 0.0;
                CartFragment.itemCounts = 0;
                CartFragment.itemPoints = 0;

                // Recomputes the totals from the database exactly as the quantity handler does, so
                // the total and count reflect the cart after the deletion.
                List<CartItemModel> cartItemModels = databaseHelper.GetCartItemList();

                for (CartItemModel cartItemModel1 : cartItemModels) {
                    String itemType1 = cartItemModel1.getItemType();
                    String itemPrice1 = cartItemModel1.getItemPrice();
                    String itemNewPrice1 = cartItemModel1.getItemNewPrice();
                    String itemDiscount1 = cartItemModel1.getItemDiscount();
                    String itemQTY1 = cartItemModel1.getItemQTY();
                    String itemWeight1 = cartItemModel1.getItemWeight();

                    System.out.println("ItemType: " + itemType1);
                    System.out.println("ItemPrice: " + itemPrice1);
                    System.out.println("ItemNewPrice: " + itemNewPrice1);
                    System.out.println("ItemDiscount: " + itemDiscount1);
                    System.out.println("ItemQTY: " + itemQTY1);
                    System.out.println("ItemWeight: " + itemWeight1);

                    CartFragment.itemCounts += Integer.parseInt(itemQTY1);

                    if (itemType1.equals("1")) {

                        Double newprice = Double.valueOf(itemNewPrice1);
                        newprice = newprice * Integer.parseInt(itemQTY1);

                        CartFragment.itemTotal += newprice;

                    } else if (itemType1.equals("0")) {
                        Double baseprice = Double.valueOf(itemPrice1);
                        baseprice = baseprice * Integer.parseInt(itemQTY1);

                        CartFragment.itemTotal += baseprice;

                    } else if (itemType1.equals("2")) {

                        int qtypoint = Integer.valueOf(itemNewPrice1);
                        qtypoint = qtypoint * Integer.parseInt(itemQTY1);

                        CartFragment.itemPoints += qtypoint;
                    }
                }

                // Here the earned points are shown unrounded with two decimals, so a total of
                // 24.50 shows " 12.25", whereas the quantity handler rounds the same figure to 12.
                Double earnedpoint = CartFragment.itemTotal * 0.5;

                CartFragment.earnedPointsTextView.setText(String.format(" %.2f", earnedpoint));
                CartFragment.totalTextView.setText(String.format(" %.2f", CartFragment.itemTotal));

                CartFragment.itemsCountTextView.setText(" " + String.valueOf(CartFragment.itemCounts));
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count always follows the size of the list passed in, so it changes as soon as
        // that list changes.
        return cartItemModels.size();
    }
}
