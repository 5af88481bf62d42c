/*
 * Shows one offer from the MainOffersModel passed in the intent and lets the user add it to the
 * local cart or change its quantity there. onCreate copies the model's fields and builds a
 * one-image slider. It then restores any quantity already saved through DatabaseHelper and writes
 * the prices and a subtotal formatted for the saved language. The quantity listener recomputes the
 * subtotal, and the add button either updates the existing cart row or inserts a new CartItemModel
 * before closing the screen. Tapping the image opens ImagesViewPagerActivity with the same image
 * list.
 */
package com.welbenor.clientapplication.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Typeface;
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
import com.welbenor.clientapplication.models.MainOffersModel;
import com.welbenor.clientapplication.utils.URL_API;

import java.util.ArrayList;
import java.util.Locale;

import me.himanshusoni.quantityview.QuantityView;

public class OfferItemDetailsActivity extends AppCompatActivity implements BaseSliderView.OnSliderClickListener,
        ViewPagerEx.OnPageChangeListener {

    /**
     * Read from the "mainOffersModel" extra; if the extra is missing, onCreate fails with a
     * NullPointerException on the first getter call.
     */
    MainOffersModel mainOffersModel;
    /**
     * Plain strings copied from the model. Selling_Price and New_Selling_Price must parse as
     * numbers, because Double.valueOf is applied to them for every price and subtotal shown.
     */
    String ID , Name_Ar , Name_En , Description_Ar , Description_En , Weight , Selling_Price,New_Selling_Price,
            Discount_Value , Related_Store_ID , Image;
    SliderLayout sliderLayout;
    /**
     * Shared by the slider and onSliderClick; it is passed on as a parcelable list, so ImageModel
     * has to be Parcelable.
     */
    public ArrayList<ImageModel> _imagePaths;

    ImageView backImageView;
    QuantityView quantityView;
    TextView textView1 , subTotaltTextView , subTotalViewTextView , itemNameTextView , oldPriceTextView , newPriceTextView , discountTextView;
    Button add_to_cart_button , cancel_button;
    String language = "";
    Typeface typeface_arabic = null , typeface_english = null;
    DatabaseHelper databaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_offer_item_details);

        // Language defaults to "en" and is lowercased; values other than "en" or "ar" leave the
        // texts and fonts as the layout defines them.
        SharedPreferences  sharedPreferencesCommon = getSharedPreferences("CommonPrefs", MODE_PRIVATE);
        language = sharedPreferencesCommon.getString("Language" , "en" ).toLowerCase();
        typeface_english = Typeface.createFromAsset(getAssets(),"fonts/roboto_regular.ttf");
        typeface_arabic = Typeface.createFromAsset(getAssets(),"fonts/cairo_regular.ttf");

        databaseHelper = new DatabaseHelper(this);

        mainOffersModel = (MainOffersModel) getIntent().getSerializableExtra("mainOffersModel");
        ID = mainOffersModel.getID();
        Name_Ar = mainOffersModel.getName_Ar();
        Name_En = mainOffersModel.getName_En();
        Description_Ar = mainOffersModel.getDescription_Ar();
        Description_En = mainOffersModel.getDescription_En();
        Weight = mainOffersModel.getWeight();
        Selling_Price = mainOffersModel.getSelling_Price();
        New_Selling_Price = mainOffersModel.getNew_Selling_Price();
        Discount_Value = mainOffersModel.getDiscount_Value();
        Related_Store_ID = mainOffersModel.getRelated_Store_ID();
        Image = mainOffersModel.getImage();

        sliderLayout = (SliderLayout) findViewById(R.id.slider);
        // This preset is replaced below, because the slider ends up with a single image.
        sliderLayout.setPresetTransformer(SliderLayout.Transformer.Accordion);
        sliderLayout.addOnPageChangeListener(this);

        backImageView = (ImageView) findViewById(R.id.backImageView);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        quantityView = (QuantityView)findViewById(R.id.quantityView);
        textView1 = (TextView)findViewById(R.id.textView1);
        subTotalViewTextView = (TextView)findViewById(R.id.subTotalViewTextView);
        itemNameTextView = (TextView)findViewById(R.id.itemNameTextView);
        oldPriceTextView = (TextView)findViewById(R.id.oldPriceTextView);
        newPriceTextView = (TextView)findViewById(R.id.newPriceTextView);
        discountTextView = (TextView)findViewById(R.id.discountTextView);
        subTotaltTextView = (TextView)findViewById(R.id.subTotaltTextView);


        _imagePaths = new ArrayList<ImageModel>();
        ImageModel imageModel = new ImageModel();
        // Spaces become %20 so the slider can load the URL, for example "my pic.jpg" becomes
        // "my%20pic.jpg"; the cart row built on add uses the unencoded name.
        String SpaceImage = Image.replace(" ","%20");
        imageModel.setURL(URL_API.URL_ITEMS_IMAGE_PATH+SpaceImage);
        _imagePaths.add(imageModel);

        for(ImageModel imageModel1 : _imagePaths) {
            DefaultSliderView sliderView = new DefaultSliderView(this);
            sliderView
                    .image(imageModel1.getURL())
                    .setScaleType(BaseSliderView.ScaleType.CenterInside)
                    .setOnSliderClickListener(this);

            sliderLayout.addSlider(sliderView);
        }


        // The list built above has exactly one entry, so the else branch runs: it stops
        // auto-cycling and installs a transformer that does nothing, so the single slide does not
        // animate.
        if(_imagePaths.size() != 1)
            sliderLayout.startAutoCycle();
        else {
            sliderLayout.stopAutoCycle();
            sliderLayout.setPagerTransformer(false, new BaseTransformer() {
                @Override
                protected void onTransform(View view, float position) {

                }
            });
        }

        // OR-ing keeps the view's existing paint flags and adds strike-through to the pre-discount
        // price.
        oldPriceTextView.setPaintFlags(oldPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // An empty string leaves the view at its default; otherwise the saved count is shown, so a
        // stored "3" reopens at 3. Integer.valueOf throws if the stored text is not a number.
        String savedQuantity = databaseHelper.GetCartItem(ID).getItemQTY();
        if(!savedQuantity.equals(""))
            quantityView.setQuantity(Integer.valueOf(savedQuantity));
        quantityView.setOnQuantityChangeListener(new QuantityView.OnQuantityChangeListener() {
            @Override
            public void onQuantityChanged(int oldQuantity, int newQuantity, boolean programmatically) {
                 // newQuantity is used as the quantity. For example, a New_Selling_Price of "1.50"
                 // times 3 gives 4.50.
                 Double subTotal = Double.valueOf(New_Selling_Price) * newQuantity;

                // Uses the same layout as the initial prices: the currency label comes first in
                // English and last in Arabic, and Locale.US keeps a dot as the decimal mark.
                if(language.equals("en"))
                    subTotaltTextView.setText(getString(R.string.jod) + String.format(Locale.US," %.2f",subTotal));
                else if(language.equals("ar"))
                    subTotaltTextView.setText(String.format(Locale.US,"%.2f", subTotal) + " " + getString(R.string.jod));

            }

            @Override
            public void onLimitReached() {

            }
        });

        // The initial subtotal is for the quantity shown (1, or the one restored from the cart) at
        // the offer price, for example "1.50" × 3 gives 4.50.
        Double subTotal = Double.valueOf(New_Selling_Price) * quantityView.getQuantity();

        add_to_cart_button = (Button) findViewById(R.id.add_to_cart_button);
        add_to_cart_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An item already in the cart only gets its quantity changed; otherwise a new row
                // is built from the offer fields. In both cases a result of -1 from the database
                // call counts as failure, and the screen closes afterwards whatever the result.
                boolean isItemAddedToCart = databaseHelper.CheckItemInCart(ID);
                if(isItemAddedToCart) {
                    long isDatabaseProcessProceed = databaseHelper.UpdateCartItemByItemID(ID , String.valueOf(quantityView.getQuantity()));
                    System.out.println("isDatabaseProcessProceed: " + isDatabaseProcessProceed);
                    if(isDatabaseProcessProceed == -1) {
                        Toast.makeText(OfferItemDetailsActivity.this , R.string.update_in_cart_failed,Toast.LENGTH_LONG).show();
                    }
                    else {
                        Toast.makeText(OfferItemDetailsActivity.this , R.string.update_in_cart_success,Toast.LENGTH_LONG).show();

                    }
                }
                else if(!isItemAddedToCart) {

                    // Selling_Price is stored as the old price and New_Selling_Price as the offer
                    // price; the image is stored as a full URL without %20 encoding.
                    CartItemModel cartItemModel = new CartItemModel();
                    cartItemModel.setID(ID);
                    cartItemModel.setItemNameEn(Name_En);
                    cartItemModel.setItemNameAr(Name_Ar);
                    cartItemModel.setItemQTY(String.valueOf(quantityView.getQuantity()));
                    cartItemModel.setItemPrice(Selling_Price);
                    cartItemModel.setItemNewPrice(New_Selling_Price);
                    cartItemModel.setItemWeight(Weight);
                    cartItemModel.setItemDiscount(Discount_Value);
                    cartItemModel.setItemImage(URL_API.URL_ITEMS_IMAGE_PATH + Image);
                    cartItemModel.setItemType("1");



                    long isDatabaseProcessProceed = databaseHelper.AddToCart(cartItemModel);
                    System.out.println("isDatabaseProcessProceed: " + isDatabaseProcessProceed);
                    if(isDatabaseProcessProceed == -1) {
                        Toast.makeText(OfferItemDetailsActivity.this , R.string.add_to_cart_failed,Toast.LENGTH_LONG).show();
                    }
                    else {
                        Toast.makeText(OfferItemDetailsActivity.this , R.string.added_to_cart_success,Toast.LENGTH_LONG).show();
                    }
                }

                finish();

            }
        });

        cancel_button = (Button) findViewById(R.id.cancel_button);
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Text order follows the language: English puts R.string.jod before each amount and the
        // percent before R.string.off, so a Discount_Value of "10" gives "10% " followed by that
        // string; Arabic reverses both orders.
        if(language.equals("en")) {
            itemNameTextView.setText(Name_En);
            oldPriceTextView.setText(getString(R.string.jod) + String.format(Locale.US," %.2f",Double.valueOf(Selling_Price)));
            newPriceTextView.setText(getString(R.string.jod) + String.format(Locale.US," %.2f",Double.valueOf(New_Selling_Price)));
            subTotaltTextView.setText(getString(R.string.jod) + String.format(Locale.US," %.2f",subTotal));
            discountTextView.setText(Discount_Value + "% " + getString(R.string.off));

            oldPriceTextView.setTypeface(typeface_english);
            // Only the new price and the discount are bold.
            newPriceTextView.setTypeface(typeface_english , Typeface.BOLD);
            discountTextView.setTypeface(typeface_english , Typeface.BOLD);
            itemNameTextView.setTypeface(typeface_english);
            subTotaltTextView.setTypeface(typeface_english);
            add_to_cart_button.setTypeface(typeface_english);
            cancel_button.setTypeface(typeface_english);
            subTotalViewTextView.setTypeface(typeface_english);
            textView1.setTypeface(typeface_english);

        }
        else if(language.equals("ar")) {
            itemNameTextView.setText(Name_Ar);
            oldPriceTextView.setText(String.format(Locale.US,"%.2f", Double.valueOf(Selling_Price)) + " " + getString(R.string.jod));
            newPriceTextView.setText(String.format(Locale.US,"%.2f", Double.valueOf(New_Selling_Price)) + " " + getString(R.string.jod));
            subTotaltTextView.setText(String.format(Locale.US," %.2f", subTotal) + " " + getString(R.string.jod));
            discountTextView.setText(getString(R.string.off) + " " + Discount_Value + "%");

            oldPriceTextView.setTypeface(typeface_arabic);
            newPriceTextView.setTypeface(typeface_arabic , Typeface.BOLD);
            discountTextView.setTypeface(typeface_arabic , Typeface.BOLD);
            itemNameTextView.setTypeface(typeface_arabic);
            subTotaltTextView.setTypeface(typeface_arabic);
            add_to_cart_button.setTypeface(typeface_arabic);
            cancel_button.setTypeface(typeface_arabic);
            subTotalViewTextView.setTypeface(typeface_arabic);
            textView1.setTypeface(typeface_arabic);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        Intent intent  =  new Intent(this , ImagesViewPagerActivity.class);
        intent.putParcelableArrayListExtra("images" , _imagePaths);
        startActivity(intent);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * The page callbacks only log; nothing on screen depends on them.
     */
    @Override
    public void onPageSelected(int position) {
        Log.d("Slider ", "Page Changed: " + position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        Log.d("Slider ", "state: " + state);
    }
}
