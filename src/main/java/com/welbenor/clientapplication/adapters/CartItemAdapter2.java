/*
 * Shows the cart rows that the local database holds in a RecyclerView. Each row gets its image, a
 * name in the stored language, and a line total that depends on the item type: "1" shows a
 * struck-through price next to a new price, "0" shows a single price, and "2" shows a gift priced
 * in points. Quantity changes and deletions write to DatabaseHelper first. They then re-read the
 * whole cart from the database to rebuild the static totals on CartFragment2 and refresh its text
 * views. Row positions reach the listeners through view tags that are set on every bind.
 */
package com.welbenor.clientapplication.adapters;

import android.app.Activity;
import android.app.Dialog;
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
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.welbenor.clientapplication.R;
import com.welbenor.clientapplication.database.DatabaseHelper;
import com.welbenor.clientapplication.fragments.CartFragment2;
import com.welbenor.clientapplication.models.CartItemModel;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

import me.himanshusoni.quantityview.QuantityView;

/**
 * Keeps the list passed to the constructor by reference and reads it by adapter position, both for
 * binding and inside the quantity listener.
 */
public class CartItemAdapter2 extends RecyclerView.Adapter<CartItemAdapter2.MyViewHolder>{

    private Context mContext;
    private List<CartItemModel> cartItemModels;
    /**
     * Created once per adapter and used by every listener made in onBindViewHolder, and by
     * getClientPointsUsedInCart.
     */
    public DatabaseHelper databaseHelper;
    /**
     * Both typefaces are loaded again from assets on every bind and stored here.
     */
    Typeface typeface_arabic = null;
    Typeface typeface_english = null;
    /**
     * Read again from CommonPrefs on each bind. The quantity listeners read this field when they
     * fire, so they follow the language of the most recent bind.
     */
    String language = "";
    /**
     * Placeholder colors indexed by counter. The array is obtained in the constructor and kept for
     * the adapter's lifetime.
     */
    TypedArray backgroundColor;
    /**
     * Goes 0,1,2,3,4,5,0,... in bind order, not by position, so a row can get a different
     * placeholder color when it is rebound.
     */
    int counter = 0;

    /**
     * Finds each row view once, so later binds reuse the references.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView itemNameTextView,oldPriceTextView,newPriceTextView,discountTextView;
        public ImageView image,deleteImageView;
        public QuantityView quantityView;

        public MyViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.image);
            itemNameTextView = (TextView) view.findViewById(R.id.itemNameTextView);
            oldPriceTextView = (TextView) view.findViewById(R.id.oldPriceTextView);
            newPriceTextView = (TextView) view.findViewById(R.id.newPriceTextView);
            discountTextView = (TextView) view.findViewById(R.id.discountTextView);
            quantityView = (QuantityView) view.findViewById(R.id.quantityView);
            deleteImageView = (ImageView) view.findViewById(R.id.deleteImageView);
        }
    }

    public CartItemAdapter2(Context mContext, List<CartItemModel> cartItemModels) {
        this.mContext = mContext;
        this.cartItemModels = cartItemModels;
        databaseHelper = new DatabaseHelper(mContext);
        backgroundColor = mContext.getResources().obtainTypedArray(R.array.background_image);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_cart_item_inside_layout2, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Defaults to "en" when nothing is stored. Lower-casing lets a stored "EN" or "AR" match
        // the checks below.
        language = mContext.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE).getString("Language","en").toLowerCase();
        System.out.println("language: "+language);

        //Set Font
        typeface_english = Typeface.createFromAsset(mContext.getAssets(), "fonts/roboto_regular.ttf");
        typeface_arabic = Typeface.createFromAsset(mContext.getAssets(), "fonts/cairo_regular.ttf");

        // Only "en" and "ar" set fonts. Any other value leaves the fonts the recycled holder
        // already had.
        if (language.equals("en")){
            holder.itemNameTextView.setTypeface(typeface_english);
            holder.oldPriceTextView.setTypeface(typeface_english);
            holder.newPriceTextView.setTypeface(typeface_english);
            holder.discountTextView.setTypeface(typeface_english);
        }else if (language.equals("ar")){
            holder.itemNameTextView.setTypeface(typeface_arabic);
            holder.oldPriceTextView.setTypeface(typeface_arabic);
            holder.newPriceTextView.setTypeface(typeface_arabic);
            holder.discountTextView.setTypeface(typeface_arabic);
        }

        // The model for this bind. The listeners below re-read models by tag instead of capturing
        // this one.
        final CartItemModel cartItemModel = cartItemModels.get(position);

        // getColor falls back to 0 when the entry is not a color. For example, binds 1 to 7 use
        // entries 0,1,2,3,4,5,0.
        holder.image.setBackgroundColor(backgroundColor.getColor(counter,0));
        if (counter>=5){
            counter = 0;
        }else {
            counter ++;
        }

        String image = cartItemModel.getItemImage();

        // Both callbacks return false, so Glide still puts the loaded image or the error drawable
        // into the view. Success also clears the placeholder color; failure leaves it showing.
        Glide.with(mContext).load(image)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.image.setBackgroundColor(Color.TRANSPARENT);
                        return false;
                    }
                })
                .into(holder.image);


        String itemNameEn = cartItemModel.getItemNameEn();
        String itemNameAr = cartItemModel.getItemNameAr();

        // For a language other than "en" or "ar", the name is left as the recycled holder had it.
        if (language.equals("en")){
            holder.itemNameTextView.setText(itemNameEn);
        }else if (language.equals("ar")){
            holder.itemNameTextView.setText(itemNameAr);
        }

        // These values are captured by the quantity listener. Its type check and unit prices
        // therefore come from the model seen at bind time.
        final String ItemType = cartItemModel.getItemType();
        final String ItemPrice = cartItemModel.getItemPrice();
        final String ItemNewPrice = cartItemModel.getItemNewPrice();
        String itemDiscount = cartItemModel.getItemDiscount();
        String itemQTY = cartItemModel.getItemQTY();
        String itemWeight = cartItemModel.getItemWeight();

        // The listener reads the position back from this tag when it fires.
        holder.quantityView.setTag(position);
        // A recycled holder still carries the listener of the item it showed before, so it is
        // dropped first: setting this row's quantity must not run that item's checks.
        holder.quantityView.setOnQuantityChangeListener(null);
        // The quantity is stored as text. Integer.valueOf throws NumberFormatException if it is
        // not an integer.
        holder.quantityView.setQuantity(Integer.valueOf(itemQTY));
        holder.quantityView.setOnQuantityChangeListener(new QuantityView.OnQuantityChangeListener() {

            @Override
            public void onQuantityChanged(int oldQuantity, int newQuantity, boolean programmatically) {

                // US symbols keep a dot as the decimal separator whatever the device locale. The
                // "0.00" pattern turns 7.0 into "7.00".
                DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
                DecimalFormat decimalFormat = new DecimalFormat("0.00",otherSymbols);

                // Uses the position as of the last bind, which is needed to find the model's ID in
                // the list.
                int postion = (Integer) holder.quantityView.getTag();
                //update cart item in database
                String itemID = cartItemModels.get(postion).getID();

                // Only an item still present in the cart table is updated. Otherwise the row and
                // the totals stay as they were.
                if (databaseHelper.CheckItemInCart(itemID)){
                    long isDatabaseProcessProceed = databaseHelper.UpdateCartItemByItemID(itemID,String.valueOf(holder.quantityView.getQuantity()));
                    // The row's model follows, so a later rebind shows (and sets) this quantity, not the old one.
                    cartItemModels.get(postion).setItemQTY(String.valueOf(holder.quantityView.getQuantity()));
                    System.out.println("isDatabaseProcessProceed: "+isDatabaseProcessProceed);

                    // Both totals use newQuantity. For example, a price of 4.50 and a new price of
                    // 3.60 at quantity 3 give an old total of 13.50 and a new total of 10.80.
                    if (ItemType.equals("1")){
                        Double temp2 = Double.valueOf(ItemPrice);
                        Double oldPriceTemp = temp2 * newQuantity;

                        Double temp5 = Double.valueOf(ItemNewPrice);
                        Double newPriceTemp = temp5 * newQuantity;

                        // The strike-through flag is OR-ed onto the existing flags, so the old
                        // price keeps its other paint settings.
                        holder.oldPriceTextView.setPaintFlags(holder.oldPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        // English puts the currency string before the amount; Arabic puts it
                        // after.
                        if (language.equals("en")){
                            holder.newPriceTextView.setText(mContext.getString(R.string.jod) +" "+decimalFormat.format(newPriceTemp));
                            holder.oldPriceTextView.setText(mContext.getString(R.string.jod) +" "+decimalFormat.format(oldPriceTemp));
                        }else if (language.equals("ar")){
                            holder.newPriceTextView.setText(decimalFormat.format(newPriceTemp) + " " + mContext.getString(R.string.jod));
                            holder.oldPriceTextView.setText(decimalFormat.format(oldPriceTemp) + " " + mContext.getString(R.string.jod));
                        }

                    }else if (ItemType.equals("0")){
                        // Only ItemPrice counts for this type, for example 2.25 × 4 = 9.00. The
                        // old price and discount views are not touched here.
                        Double temp6 = Double.valueOf(ItemPrice);
                        Double nomralPriceTemp = temp6 * newQuantity;

                        if (language.equals("en")){
                            holder.newPriceTextView.setText(mContext.getString(R.string.jod) +" "+decimalFormat.format(nomralPriceTemp));
                        }else if (language.equals("ar")){
                            holder.newPriceTextView.setText(decimalFormat.format(nomralPriceTemp) + " " + mContext.getString(R.string.jod));
                        }

                    }else if (ItemType.equals("2")){
                        //Points Prices
                        SharedPreferences pointsData = mContext.getSharedPreferences("pointsData",Context.MODE_PRIVATE);
                        // When no balance is stored this defaults to "0", so any gift with a
                        // positive point price fails the check below.
                        String ClientPoints = pointsData.getString("ClientPoints","0");

                        // ItemNewPrice holds points per unit for gifts, for example 50 × 3 = 150
                        // points.
                        int giftTempPrice = Integer.valueOf(ItemNewPrice) * newQuantity;

                        // The sum is read from the database after the update above, so it already
                        // includes newQuantity. For example, at 50 points each with a balance of
                        // 120, going from 2 to 3 gives 150 > 120.
                        if(getClientPointsUsedInCart()  > Double.valueOf(ClientPoints)){
                            // Writes back one unit less, which in the example stores 2 again.
                            databaseHelper.UpdateCartItemByItemID(itemID,String.valueOf(holder.quantityView.getQuantity()-1));
                            System.out.println("isDatabaseProcessProceed: "+isDatabaseProcessProceed);
                            //decrease the quantity
                            holder.quantityView.setQuantity(holder.quantityView.getQuantity()-1);

                            ShowDialogMessage showDialogMessage = new ShowDialogMessage();
                            showDialogMessage.ShowDialogMessage(mContext, mContext.getString(R.string.invaild_client_points));

                            // Leaves before the totals block, so CartFragment2 keeps the totals it
                            // had before this change.
                            return;
                        }else {
                            if (language.equals("en")){
                                holder.newPriceTextView.setText(mContext.getString(R.string.points)+" "+giftTempPrice);
                            }else if (language.equals("ar")){
                                holder.newPriceTextView.setText(giftTempPrice + " " + mContext.getString(R.string.points));
                            }

                        }

                    }

                    //Calculations:
                    CartFragment2.itemTotal = 0.0;
                    // The totals are cleared and then rebuilt from every database row rather than
                    // this adapter's list. In that rebuild, itemCounts adds each row's quantity
                    // whatever its type, gift rows included.
                    CartFragment2.itemCounts =0;
                    CartFragment2.itemPoints=0;
                    // Each call reads a fresh list from DatabaseHelper, which includes the update
                    // just written.
                    List<CartItemModel> cartItemModels1 = databaseHelper.GetCartItemList();
                    for (CartItemModel cartItemModel : cartItemModels1) {
                        final String ItemType = cartItemModel.getItemType();
                        final String ItemPrice = cartItemModel.getItemPrice();
                        final String ItemNewPrice = cartItemModel.getItemNewPrice();
                        final String ItemDiscount = cartItemModel.getItemDiscount();
                        final String ItemQTY = cartItemModel.getItemQTY();
                        final String ItemWeight = cartItemModel.getItemWeight();

                        //Count Items (Points and Prices)
                        CartFragment2.itemCounts = CartFragment2.itemCounts + Integer.parseInt(ItemQTY);

                        //Normal Item
                        if (ItemType.equals("1")){
                            //Calculate total balnce
                            Double tempTotal2 = Double.valueOf(ItemNewPrice);
                            // Discounted rows add ItemNewPrice × quantity to the money total.
                            int tempQTY2 = Integer.parseInt(ItemQTY);
                            Double tempTotal22 = tempTotal2 * tempQTY2;
                            CartFragment2.itemTotal = CartFragment2.itemTotal + tempTotal22;
                        }
                        //Fixed type
                        else if (ItemType.equals("0")){
                            //Calculate total balnce
                            Double tempTotal3 = Double.valueOf(ItemPrice);
                            // Fixed rows add ItemPrice × quantity.
                            int tempQTY3 = Integer.parseInt(ItemQTY);
                            Double tempTotal33 = tempTotal3 * tempQTY3;
                            CartFragment2.itemTotal = CartFragment2.itemTotal + tempTotal33;
                        }
                        //Gift Type (Points)
                        else if (ItemType.equals("2")){
                            //Calculate total
                            int tempTotalPoint = Integer.valueOf(ItemNewPrice) * Integer.parseInt(ItemQTY);
                            // Gift rows add only to itemPoints, never to the money total.
                            CartFragment2.itemPoints = CartFragment2.itemPoints + tempTotalPoint;
                        }

                    }//for loop


                    //Earned Points
                    CartFragment2.earnedPoints = Math.round((float) (CartFragment2.itemTotal * 10));

                    // Ten earned points per unit of the money total, rounded. For example, an
                    // itemTotal of 12.5 gives 125. Gift points earn nothing.
                    CartFragment2.earnedPointsTextView.setText(String.valueOf(CartFragment2.earnedPoints));
                    // The format string includes a leading space, so 12.5 shows as " 12.50".
                    CartFragment2.totalTextView.setText(String.format(Locale.US," %.2f",CartFragment2.itemTotal));
                    CartFragment2.itemsCountTextView.setText(" "+String.valueOf(CartFragment2.itemCounts));

                }

            }

            @Override
            public void onLimitReached() {}
        });



        // The same US-symbol "0.00" formatter as in the listener, used for the initial display.
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
        DecimalFormat decimalFormat = new DecimalFormat("0.00",otherSymbols);

        // Each branch sets the visibility of the old price and discount views again, because a
        // holder may have been hidden by a row of another type.
        if (ItemType.equals("1")){
            // A recycled holder may have hidden these for a fixed-price or gift item.
            holder.oldPriceTextView.setVisibility(View.VISIBLE);
            holder.discountTextView.setVisibility(View.VISIBLE);
            // Shows, for example, "15% " followed by the localized off string.
            holder.discountTextView.setText(itemDiscount+"% "+mContext.getString(R.string.off));

            Double temp2 = Double.valueOf(ItemPrice);
            // Totals use the stored quantity. For example, 2 × 4.50 = 9.00 for the old price.
            Double temp2qty = Integer.valueOf(itemQTY) * temp2;

            Double temp5 = Double.valueOf(ItemNewPrice);
            Double temp5qty = Integer.valueOf(itemQTY) * temp5;

            // This is the only branch that shows the old price, so the strike-through it adds is
            // only ever visible here.
            holder.oldPriceTextView.setPaintFlags(holder.oldPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            if (language.equals("en")){
                holder.newPriceTextView.setText(mContext.getString(R.string.jod) +" "+decimalFormat.format(temp5qty));
                holder.oldPriceTextView.setText(mContext.getString(R.string.jod) +" "+decimalFormat.format(temp2qty));
            }else if (language.equals("ar")){
                holder.newPriceTextView.setText(decimalFormat.format(temp5qty) + " " + mContext.getString(R.string.jod));
                holder.oldPriceTextView.setText(decimalFormat.format(temp2qty) + " " + mContext.getString(R.string.jod));
            }

        }else if (ItemType.equals("0")){
            // Shows only ItemPrice × quantity. Both extra views are hidden below.
            Double temp5 = Double.valueOf(ItemPrice);
            Double temp6qty = Integer.valueOf(itemQTY) * temp5;

            if (language.equals("en")){
                holder.newPriceTextView.setText(mContext.getString(R.string.jod) +" "+decimalFormat.format(temp6qty));
            }else if (language.equals("ar")){
                holder.newPriceTextView.setText(decimalFormat.format(temp6qty) + " " + mContext.getString(R.string.jod));
            }

            holder.oldPriceTextView.setVisibility(View.GONE);
            holder.discountTextView.setVisibility(View.GONE);
        }


        else if (ItemType.equals("2")){

            // Gifts have no money price to strike through, so only the points total and the gift
            // label show.
            holder.oldPriceTextView.setVisibility(View.GONE);

            //Points Prices
            int temp7 = Integer.valueOf(ItemNewPrice) * Integer.valueOf(itemQTY);

            // Shows the points total with no decimals, for example "150".
            if (language.equals("en")){
                holder.newPriceTextView.setText(mContext.getString(R.string.points)+" "+temp7);
            }else if (language.equals("ar")){
                holder.newPriceTextView.setText(temp7 + " " + mContext.getString(R.string.points));
            }

            // The discount view is reused to show the gift label instead of a percentage.
            holder.discountTextView.setVisibility(View.VISIBLE);
            holder.discountTextView.setText(R.string.gift);


        }

        //delete item
        holder.deleteImageView.setTag(position);
        // Deletion is keyed by cart ID, not item ID, and the position again comes from the tag.
        holder.deleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int postion = (Integer) view.getTag();

                //delete the item
                String tempCartID = cartItemModels.get(postion).getCartID();

                // A result of -1 shows the delete_from_cart message; any other result shows
                // item_deleted.
                long isItemDeleted = databaseHelper.RemoveCartItem(tempCartID);
                if (isItemDeleted == -1){
                    Toast.makeText(mContext,R.string.delete_from_cart,Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(mContext,R.string.item_deleted,Toast.LENGTH_LONG).show();
                }

                // Removes the row from the fragment's static list and tells its adapter to rebind
                // everything. That rebind rewrites each row's tag to its new position.
                CartFragment2.cartItemModels.remove(postion);
                CartFragment2.cartItemAdapter.notifyDataSetChanged();


                //Calculations:
                CartFragment2.itemTotal = 0.0;
                // Rebuilds the summary from the database in the same way as the quantity listener,
                // with each row's fields printed first.
                CartFragment2.itemCounts =0;
                CartFragment2.itemPoints=0;
                List<CartItemModel> cartItemModels = databaseHelper.GetCartItemList();
                for (CartItemModel cartItemModel : cartItemModels) {
                    final String ItemType = cartItemModel.getItemType();
                    final String ItemPrice = cartItemModel.getItemPrice();
                    final String ItemNewPrice = cartItemModel.getItemNewPrice();
                    final String ItemDiscount = cartItemModel.getItemDiscount();
                    final String ItemQTY = cartItemModel.getItemQTY();
                    final String ItemWeight = cartItemModel.getItemWeight();

                    // Writes each row's raw stored fields to standard output during the rebuild.
                    System.out.println("ItemType: "+ItemType);
                    System.out.println("ItemPrice: "+ItemPrice);
                    System.out.println("ItemNewPrice: "+ItemNewPrice);
                    System.out.println("ItemDiscount: "+ItemDiscount);
                    System.out.println("ItemQTY: "+ItemQTY);
                    System.out.println("ItemWeight: "+ItemWeight);

                    //Count Items (Points and Prices)
                    CartFragment2.itemCounts = CartFragment2.itemCounts + Integer.parseInt(ItemQTY);

                    //Normal Item
                    if (ItemType.equals("1")){
                        //Calculate total balnce
                        Double tempTotal2 = Double.valueOf(ItemNewPrice);
                        int tempQTY2 = Integer.parseInt(ItemQTY);
                        Double tempTotal22 = tempTotal2 * tempQTY2;
                        CartFragment2.itemTotal = CartFragment2.itemTotal + tempTotal22;
                    }
                    //Fixed type
                    else if (ItemType.equals("0")){
                        //Calculate total balnce
                        Double tempTotal3 = Double.valueOf(ItemPrice);
                        int tempQTY3 = Integer.parseInt(ItemQTY);
                        Double tempTotal33 = tempTotal3 * tempQTY3;
                        CartFragment2.itemTotal = CartFragment2.itemTotal + tempTotal33;
                    }
                    //Gift Type (Points)
                    else if (ItemType.equals("2")){
                        //Calculate total
                        int tempTotalPoint = Integer.valueOf(ItemNewPrice) * Integer.parseInt(ItemQTY);
                        CartFragment2.itemPoints = CartFragment2.itemPoints + tempTotalPoint;
                    }

                }//for loop

                //Earned Points
                CartFragment2.earnedPoints = Math.round((float) (CartFragment2.itemTotal * 10));
                // Applies the same ten-per-unit rule, rounded, as the quantity listener.
                CartFragment2.earnedPointsTextView.setText(String.valueOf(CartFragment2.earnedPoints));

                //Initialize Text Views
                CartFragment2.totalTextView.setText(String.format(Locale.US," %.2f",CartFragment2.itemTotal));
                // The count covers every row's quantity, gift rows included, after a leading
                // space.
                CartFragment2.itemsCountTextView.setText(" "+String.valueOf(CartFragment2.itemCounts));
            }
        });




    }

    @Override
    public int getItemCount() {
        // Counts the list passed to the constructor, not the database rows.
        return cartItemModels.size();
    }

    //Client Points used
    public int getClientPointsUsedInCart(){

        // Adds ItemNewPrice × quantity for each gift row in the database; other types add nothing.
        // An empty cart gives 0.
        int tempTotalPoint = 0;
        List<CartItemModel> cartItemModels = databaseHelper.GetCartItemList();
        for (CartItemModel cartItemModel : cartItemModels) {
            final String ItemType = cartItemModel.getItemType();
            final String ItemNewPrice = cartItemModel.getItemNewPrice();
            final String ItemQTY = cartItemModel.getItemQTY();
            //Gift Type (Points)
            if (ItemType.equals("2")) {
                //Calculate total
                tempTotalPoint = tempTotalPoint + (Integer.valueOf(ItemNewPrice) * Integer.parseInt(ItemQTY));
            }
        }

        // An int sum of points, which the quantity listener compares against the stored balance.
        return tempTotalPoint;
    }

    /**
     * Builds a fresh message dialog on each call and keeps the last one so it can be dismissed
     * later.
     */
    class ShowDialogMessage {

        /**
         * The dialog that this instance showed last, or null if it has shown none.
         */
        Dialog dialog = null;

        public void ShowDialogMessage(Context context ,String message) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key can also close it.
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.dialog_message_layout);

            TextView msgTV = (TextView) dialog.findViewById(R.id.messageTextView);
            msgTV.setText(message);

            final Button okButton = (Button) dialog.findViewById(R.id.okButton);
            // The OK button dismisses the same dialog that this call shows.
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }

        public void HideDialogMessage(Activity activity) {
            // Has no effect if ShowDialogMessage has never been called on this instance.
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

}
