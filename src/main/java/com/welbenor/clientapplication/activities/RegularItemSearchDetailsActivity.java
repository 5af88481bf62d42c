/*
 * Shows one search result passed in the launching intent, lets the user pick a quantity, and saves
 * that quantity to the local cart. onCreate copies the SearchItemModel extra into fields and
 * builds a one-image slider. It then sets the name according to the app's language preference,
 * shows the price, restores any quantity already in the cart, and keeps the subtotal in step with
 * the quantity view. The add button updates the existing cart row or inserts a new one through
 * DatabaseHelper, shows a toast for the -1 failure code or for success, and then closes the
 * screen. Tapping the slide opens ImagesViewPagerActivity with the image list.
 */
package com.welbenor.clientapplication.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Transformers.BaseTransformer;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.welbenor.clientapplication.R;
import com.welbenor.clientapplication.database.DatabaseHelper;
import com.welbenor.clientapplication.models.CartItemModel;
import com.welbenor.clientapplication.models.ImageModel;
import com.welbenor.clientapplication.models.SearchItemModel;
import com.welbenor.clientapplication.utils.URL_API;

import java.util.ArrayList;
import java.util.Locale;

import me.himanshusoni.quantityview.QuantityView;

public class RegularItemSearchDetailsActivity extends AppCompatActivity implements BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {

    DatabaseHelper databaseHelper;
    SliderLayout sliderLayout;
    ImageView backImageView;
    TextView body;
    TextView itemPriceTextView;
    QuantityView quantityView;
    TextView itemNameTextView;
    TextView giftTextView;

    SearchItemModel searchItemModel;
    /**
     * Copies of the SearchItemModel fields, filled once in onCreate and read later by the quantity
     * listener and the add-to-cart handler.
     */
    String ID;
    String Name_Ar;
    String Name_En;
    String Description_Ar;
    String Description_En;
    String Weight;
    String Cost_Price;
    String Selling_Price;
    String Related_Store_ID;
    String Related_MainCategory_ID;
    String Related_SubCategory_ID;
    String Image;
    /**
     * Image URLs for the slider, built in onCreate with a single entry and handed to
     * ImagesViewPagerActivity as a parcelable list in onSliderClick.
     */
    public ArrayList<ImageModel> _imagePaths;

    Button add_to_cart_button;
    Button cancel_button;

    TextView subTotalTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regular_item_details);

        giftTextView = findViewById(R.id.giftTextView);
        giftTextView.setVisibility(View.GONE);

        backImageView = findViewById(R.id.backImageView);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        databaseHelper = new DatabaseHelper(this);

        Intent intent = getIntent();
        // SearchActivity puts the item under this key. If the extra is missing,
        // getSerializableExtra returns null and the getter calls below throw.
        searchItemModel = (SearchItemModel) intent.getSerializableExtra("searchItemModel");

        ID = searchItemModel.getID();
        Name_Ar = searchItemModel.getName_Ar();
        Name_En = searchItemModel.getName_En();
        Description_Ar = searchItemModel.getDescription_Ar();
        Description_En = searchItemModel.getDescription_En();
        Weight = searchItemModel.getWeight();
        Cost_Price = searchItemModel.getCost_Price();
        Selling_Price = searchItemModel.getSelling_Price();
        Related_Store_ID = searchItemModel.getRelated_Store_ID();
        Related_MainCategory_ID = searchItemModel.getRelated_MainCategory_ID();
        Related_SubCategory_ID = searchItemModel.getRelated_SubCategory_ID();
        Image = searchItemModel.getImage();

        /**************** CONNECT SLIDER HERE *********************/

        sliderLayout = findViewById(R.id.slider);
        // Accordion is only the starting transformer; further down it is replaced with a no-op
        // when the list holds one image.
        sliderLayout.setPresetTransformer(SliderLayout.Transformer.Accordion);
        sliderLayout.addOnPageChangeListener(this);

        /**************** CONNECT SLIDER ENDS HERE *********************/

        body = findViewById(R.id.body);

        itemPriceTextView = findViewById(R.id.itemPriceTextView);

        quantityView = findViewById(R.id.quantityView);

        itemNameTextView = findViewById(R.id.itemNameTextView);

        itemPriceTextView = findViewById(R.id.itemPriceTextView);

        subTotalTextView = findViewById(R.id.subTotalTextView);

        /*For Slider*/

        _imagePaths = new ArrayList<>();

        ImageModel imageModel = new ImageModel();
        String imageFile = Image;
        // Only spaces in the file name are encoded before it is appended to the base path, so "a
        // b.jpg" becomes the base path plus "a%20b.jpg"; other characters are left as they are.
        imageModel.setURL(URL_API.URL_ITEMS_IMAGE_PATH + imageFile.replace(" ", "%20"));
        _imagePaths.add(imageModel);

        // Adds one slider view per URL, scaled CenterInside, with taps routed to this activity's
        // onSliderClick.
        for (ImageModel imageModel1 : _imagePaths) {
            //create a Slider View
            DefaultSliderView defaultSliderView = new DefaultSliderView(RegularItemSearchDetailsActivity.this);

            //set scale type
            defaultSliderView
                    .image(imageModel1.getURL())
                    .setScaleType(BaseSliderView.ScaleType.CenterInside)
                    .setOnSliderClickListener(this);

            sliderLayout.addSlider(defaultSliderView);
        }

        // The list built above holds exactly one URL, so this takes the else branch: auto-cycling
        // is stopped and the transformer does nothing, so the single slide stays still.
        if (_imagePaths.size() != 1) {
            sliderLayout.startAutoCycle();
        } else {
            sliderLayout.stopAutoCycle();
            sliderLayout.setPagerTransformer(false, new BaseTransformer() {
                @Override
                protected void onTransform(View view, float position) {

                }
            });
        }


        // The name follows the app's language, whatever the device's.
        String language = getSharedPreferences("CommonPrefs", MODE_PRIVATE).getString("Language", "en").toLowerCase();
        // If the stored language is neither "en" nor "ar", the name view keeps whatever text the
        // layout gives it.
        if (language.equals("en")) {
            itemNameTextView.setText(Name_En);
        } else if (language.equals("ar")) {
            itemNameTextView.setText(Name_Ar);
        }

        if (language.equals("en")) {
            itemNameTextView.setText(Name_En);
        } else if (language.equals("ar")) {
            itemNameTextView.setText(Name_Ar);
        }

        // Selling_Price must parse as a double, or Double.valueOf throws NumberFormatException.
        // Locale.US keeps the decimal point as '.' whatever the device locale, so "3.5" is shown
        // as the jod string followed by " 3.50".
        itemPriceTextView.setText(getString(R.string.jod) + " " + String.format(Locale.US, "%.2f", Double.valueOf(Selling_Price)));

        // The returned model is used directly, and an empty quantity string is read as "not in the
        // cart".
        CartItemModel cartItemModelById = databaseHelper.GetCartItem(ID);

        String cartItemQTY = cartItemModelById.getItemQTY();

        if (!cartItemQTY.equals("")) {
            // This runs before the change listener is attached, so restoring a quantity such as
            // "3" does not trigger the listener; the subtotal for it is set further down instead.
            quantityView.setQuantity(Integer.valueOf(cartItemQTY));
        }

        quantityView.setOnQuantityChangeListener(new QuantityView.OnQuantityChangeListener() {
            @Override
            public void onQuantityChanged(int oldQuantity, int newQuantity, boolean programmatically) {
                // Recomputes from the stored price on every change; for example, Selling_Price
                // "2.5" with newQuantity 4 shows 10.00.
                Double _subTotal = Double.valueOf(Selling_Price) * newQuantity;
                subTotalTextView.setText(RegularItemSearchDetailsActivity.this.getString(R.string.jod) + " " + String.format(Locale.US, "%.2f", _subTotal));
            }

            @Override
            public void onLimitReached() {

            }
        });

        // The first subtotal shown is for the quantity shown (1, or the one restored from the cart).
        Double _subTotal = Double.valueOf(Selling_Price) * quantityView.getQuantity();

        subTotalTextView.setText(RegularItemSearchDetailsActivity.this.getString(R.string.jod) + " " + String.format(Locale.US, "%.2f", _subTotal));

        add_to_cart_button = findViewById(R.id.add_to_cart_button);
        add_to_cart_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The cart check decides between update and insert, so the item gets a single cart
                // row keyed by ID. Both paths send the whole quantity now shown, not a change from
                // the old one.
                boolean checkItemInCart = databaseHelper.CheckItemInCart(ID);

                if (checkItemInCart) {

                    long isDatabaseProcessProceed = databaseHelper.UpdateCartItemByItemID(ID, String.valueOf(quantityView.getQuantity()));

                    System.out.println("isDatabaseProcessProceed: " + isDatabaseProcessProceed);

                    // The database helper's -1 result is treated as failure; any other value is
                    // reported as success.
                    if (isDatabaseProcessProceed == -1) {
                        Toast.makeText(RegularItemSearchDetailsActivity.this, getString(R.string.update_in_cart_failed), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(RegularItemSearchDetailsActivity.this, getString(R.string.update_in_cart_success), Toast.LENGTH_LONG).show();
                    }


                } else {

                    // A new cart row stores the raw selling price, empty new-price and discount
                    // values, and item type "0". Its image is stored as the base path plus the
                    // file name, without the %20 encoding used for the slider.
                    if (!checkItemInCart) {
                        CartItemModel cartItemModel = new CartItemModel();

                        cartItemModel.setID(ID);
                        cartItemModel.setItemNameEn(Name_En);
                        cartItemModel.setItemNameAr(Name_Ar);
                        cartItemModel.setItemQTY(String.valueOf(quantityView.getQuantity()));
                        cartItemModel.setItemPrice(Selling_Price);
                        cartItemModel.setItemNewPrice("");
                        cartItemModel.setItemWeight(Weight);
                        cartItemModel.setItemDiscount("");
                        cartItemModel.setItemImage(URL_API.URL_ITEMS_IMAGE_PATH + Image);
                        cartItemModel.setItemType("0");
                        long isDatabaseProcessProceed = databaseHelper.AddToCart(cartItemModel);
                        System.out.println("isDatabaseProcessProceed: " + isDatabaseProcessProceed);
                        if (isDatabaseProcessProceed == -1) {
                            Toast.makeText(RegularItemSearchDetailsActivity.this, getString(R.string.add_to_cart_failed), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(RegularItemSearchDetailsActivity.this, getString(R.string.added_to_cart_success), Toast.LENGTH_LONG).show();
                        }
                    }

                }

                // Runs after either branch, so the screen closes whether the save succeeded or
                // failed.
                finish();
            }
        });

        cancel_button = findViewById(R.id.cancel_button);
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes the screen without touching the cart.
                finish();
            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // Sends the same list the slider was built from, under the "images" key.
        Intent intent = new Intent(RegularItemSearchDetailsActivity.this, ImagesViewPagerActivity.class);
        intent.putParcelableArrayListExtra("images", _imagePaths);
        startActivity(intent);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page changes are only logged; no state depends on them.
        Log.d("Slider ", "Page Changed: " + position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        Log.d("Slider ", "state: " + state);
    }

}
