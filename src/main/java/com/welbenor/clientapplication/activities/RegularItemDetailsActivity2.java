/*
 * Shows one catalogue item with an image slider, a localized name and price, and a quantity picker
 * whose changes redraw a subtotal. The add button then writes that quantity into the local cart
 * through DatabaseHelper and closes the screen. Item data arrives through intent extras, either as
 * separate strings or as a serialized model whose values replace them. The picker starts from the
 * quantity already stored for the same ID, if any. HitSelected_RegularItemAPI can reload the item
 * from the server by ID, rebuilding the slide, price, name and subtotal listener from the
 * response.
 */
package com.welbenor.clientapplication.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Transformers.BaseTransformer;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.welbenor.clientapplication.R;
import com.welbenor.clientapplication.database.DatabaseHelper;
import com.welbenor.clientapplication.models.CartItemModel;
import com.welbenor.clientapplication.models.CategoryDetailsWithoutSubCategoriesModel;
import com.welbenor.clientapplication.models.ImageModel;
import com.welbenor.clientapplication.utils.AppController;
import com.welbenor.clientapplication.utils.URL_API;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import me.himanshusoni.quantityview.QuantityView;

import org.json.JSONException;
import org.json.JSONObject;

public class RegularItemDetailsActivity2 extends AppCompatActivity implements BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {

    /**
     * Both fonts are loaded once in onCreate, and every styled view gets one of them according to
     * the saved language.
     */
    Typeface typeface_arabic = null;
    Typeface typeface_english = null;
    String language = "";

    /**
     * One ImageModel per slide, also handed whole to the full-screen viewer when a slide is
     * tapped.
     */
    public ArrayList<ImageModel> _imagePaths;
    SliderLayout sliderLayout;

    TextView itemNameTextView, itemPriceTextView, giftTextView, subTotalTextView, subTotalViewTextView, textView1;
    Button add_to_cart_button, cancel_button;

    ImageView backImageView;

    /**
     * Filled from intent extras or the serialized model; price must parse as a double, because
     * every price and subtotal line runs it through Double.valueOf.
     */
    String titleEN, titleAR, price, imageURL;

    DatabaseHelper databaseHelper;
    private KProgressHUD hud;

    QuantityView quantityView;

    /**
     * Only the server response fills most of these; Weight is also taken from the serialized
     * model, and ID also from the intent.
     */
    String ID, Name_Ar, Name_En, Description_Ar, Description_En, Weight, Cost_Price, Selling_Price, Image, Related_Store_ID, Related_MainCategory_ID, Related_SubCategory_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regular_item_details);

        giftTextView = (TextView) findViewById(R.id.giftTextView);
        giftTextView.setVisibility(View.GONE);

        SharedPreferences settings = this.getSharedPreferences(
                "CommonPrefs", Context.MODE_PRIVATE);
        // Lowercasing lets a stored "EN" or "AR" match the exact "en"/"ar" checks below; any other
        // value leaves fonts at their defaults and skips the language-specific text setters.
        language = settings.getString("Language", "en").toLowerCase();

        typeface_english = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");
        typeface_arabic = Typeface.createFromAsset(getAssets(), "fonts/cairo_regular.ttf");

        backImageView = (ImageView) findViewById(R.id.backImageView);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Only configured here; it is shown and dismissed around the server request in
        // HitSelected_RegularItemAPI.
        hud = KProgressHUD.create(RegularItemDetailsActivity2.this)
                .setWindowColor(getResources().getColor(R.color.colorPrimary))
                .setAnimationSpeed(2)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f);

        databaseHelper = new DatabaseHelper(this);

        // The cart is keyed by this ID, so it must be set before the add button, the quantity
        // lookup and the request parameters use it.
        ID = getIntent().getStringExtra("id");

        imageURL = getIntent().getStringExtra("imageURLTextView");
        titleEN = getIntent().getStringExtra("titleEN");
        titleAR = getIntent().getStringExtra("titleAR");
        price = getIntent().getStringExtra("price");
        // Item lists pass the whole model instead of the five strings; it also carries the weight.
        CategoryDetailsWithoutSubCategoriesModel model = (CategoryDetailsWithoutSubCategoriesModel) getIntent().getSerializableExtra("categoryDetailsWithoutSubCategoriesModel");
        if (model != null) {
            ID = model.getID();
            // The model holds only a file name, so the base image path is prepended; the string
            // extra is used as a full URL.
            imageURL = URL_API.URL_ITEMS_IMAGE_PATH + model.getImage();
            titleEN = model.getName_En();
            titleAR = model.getName_Ar();
            price = model.getSelling_Price();
            Weight = model.getWeight();
        }

        sliderLayout = (SliderLayout) findViewById(R.id.slider);
        // Accordion is the default page effect; initSlider replaces it with a no-op transformer
        // when there is only one image.
        sliderLayout.setPresetTransformer(SliderLayout.Transformer.Accordion);
        sliderLayout.addOnPageChangeListener(this);

        subTotalViewTextView = (TextView) findViewById(R.id.subTotalViewTextView);
        textView1 = (TextView) findViewById(R.id.textView1);
        quantityView = (QuantityView) findViewById(R.id.quantityView);
        itemNameTextView = (TextView) findViewById(R.id.itemNameTextView);
        itemPriceTextView = (TextView) findViewById(R.id.itemPriceTextView);
        subTotalTextView = (TextView) findViewById(R.id.subTotalTextView);
        add_to_cart_button = (Button) findViewById(R.id.add_to_cart_button);
        add_to_cart_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checking first keeps one cart row per item ID: an existing row only gets its
                // quantity replaced, otherwise a full row is inserted.
                boolean isAvailable = databaseHelper.CheckItemInCart(ID);
                if (isAvailable == true) {
                    // update item
                    long isDatabaseProcessProceed = databaseHelper.UpdateCartItemByItemID(ID, String.valueOf(quantityView.getQuantity()));
                    System.out.println("isDatabaseProcessProceed: " + isDatabaseProcessProceed);
                    // A result of -1 is treated as a failed write; any other value counts as
                    // success.
                    if (isDatabaseProcessProceed == -1) {
                        Toast.makeText(RegularItemDetailsActivity2.this, getText(R.string.update_in_cart_failed), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(RegularItemDetailsActivity2.this, getText(R.string.update_in_cart_success), Toast.LENGTH_LONG).show();
                    }
                } else if (isAvailable == false) {
                    // add item
                    CartItemModel cartItemModel = new CartItemModel();
                    cartItemModel.setID(ID);
                    cartItemModel.setItemNameEn(titleEN);
                    cartItemModel.setItemNameAr(titleAR);
                    // The picker's current value is stored as text, for example "3", matching the
                    // string quantity read back in onCreate.
                    cartItemModel.setItemQTY(String.valueOf(quantityView.getQuantity()));
                    cartItemModel.setItemPrice(price);
                    cartItemModel.setItemNewPrice("");
                    cartItemModel.setItemWeight(Weight);
                    cartItemModel.setItemDiscount("");
                    cartItemModel.setItemImage(imageURL);
                    cartItemModel.setItemType("0");
                    long isDatabaseProcessProceed = databaseHelper.AddToCart(cartItemModel);
                    System.out.println("isDatabaseProcessProceed: " + isDatabaseProcessProceed);
                    if (isDatabaseProcessProceed == -1) {
                        Toast.makeText(RegularItemDetailsActivity2.this, getText(R.string.add_to_cart_failed), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(RegularItemDetailsActivity2.this, getText(R.string.added_to_cart_success), Toast.LENGTH_LONG).show();
                    }
                }
                // Closes the screen whichever branch ran and whether or not the write succeeded;
                // the toast is the only feedback.
                finish();
            }
        });
        cancel_button = (Button) findViewById(R.id.cancel_button);
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        if (language.equals("en")) {
            itemPriceTextView.setTypeface(typeface_english, Typeface.BOLD);
            itemNameTextView.setTypeface(typeface_english);
            subTotalTextView.setTypeface(typeface_english);
            add_to_cart_button.setTypeface(typeface_english);
            cancel_button.setTypeface(typeface_english);
            textView1.setTypeface(typeface_english);
            subTotalViewTextView.setTypeface(typeface_english);
        } else if (language.equals("ar")) {
            itemPriceTextView.setTypeface(typeface_arabic, Typeface.BOLD);
            itemNameTextView.setTypeface(typeface_arabic);
            subTotalTextView.setTypeface(typeface_arabic);
            add_to_cart_button.setTypeface(typeface_arabic);
            cancel_button.setTypeface(typeface_arabic);
            textView1.setTypeface(typeface_arabic);
            subTotalViewTextView.setTypeface(typeface_arabic);
        }

        _imagePaths = new ArrayList<>();

        ImageModel imageModel = new ImageModel();
        // Spaces become %20 so the URL loads as a single path; imageURL must not be null here or
        // this call throws.
        imageModel.setURL(imageURL.replace(" ", "%20"));
        _imagePaths.add(imageModel);

        // Must run after _imagePaths is filled, since initSlider builds one slide per list entry
        // and decides on auto cycling from its size.
        initSlider();

        // In English the currency label comes first and in Arabic it comes after the amount,
        // always with two decimals in US digits, e.g. price "2.5" gives "2.50".
        if (language.equals("en")) {
            // Name_En and Name_Ar are only filled by the server response; the name set here is
            // replaced at the end of onCreate with titleEN or titleAR.
            itemNameTextView.setText(Name_En);
            itemPriceTextView.setText(getString(R.string.jod) + " " + String.format(Locale.US, "%.2f", Double.valueOf(price)));
        } else if (language.equals("ar")) {
            itemNameTextView.setText(Name_Ar);
            itemPriceTextView.setText(String.format(Locale.US, "%.2f", Double.valueOf(price)) + " " + getString(R.string.jod));
        }

        // An empty stored quantity is taken to mean the item is not in the cart, and the picker
        // keeps its default; a non-empty value must be an integer string or Integer.valueOf
        // throws.
        String cartQuantity = databaseHelper.GetCartItem(ID).getItemQTY();
        if (!cartQuantity.equals("")) {
            quantityView.setQuantity(Integer.valueOf(cartQuantity));
        }

        // Registered after the stored quantity is restored, so the initial subtotal is computed
        // once below instead of through this callback.
        quantityView.setOnQuantityChangeListener(new QuantityView.OnQuantityChangeListener() {
            @Override
            public void onQuantityChanged(int oldQuantity, int newQuantity, boolean programmatically) {
                // Recomputes from the unit price on each change rather than adding to the last
                // total, e.g. price "1.25" and new quantity 4 give "5.00".
                Double calculatedSubTotal = Double.valueOf(price) * newQuantity;

                if (language.equals("en")) {
                    subTotalTextView.setText(getString(R.string.jod) + " " + String.format(Locale.US, "%.2f", calculatedSubTotal));
                } else if (language.equals("ar")) {
                    subTotalTextView.setText(String.format(Locale.US, "%.2f", calculatedSubTotal) + " " + getString(R.string.jod));
                }
            }

            @Override
            public void onLimitReached() {
            }
        });

        // Starts the subtotal at the quantity shown (1, or the one restored from the cart), e.g.
        // "7.50" for a price of 2.5 and 3 in the cart.
        final Double subTotal = Double.valueOf(price) * quantityView.getQuantity();

        // Runs last in onCreate, so the visible name comes from titleEN/titleAR and the subtotal
        // reflects the restored quantity.
        if (language.equals("en")) {
            itemNameTextView.setText(titleEN);
            subTotalTextView.setText(getString(R.string.jod) + " " + String.format(Locale.US, "%.2f", subTotal));
        } else if (language.equals("ar")) {
            itemNameTextView.setText(titleAR);
            subTotalTextView.setText(String.format(Locale.US, "%.2f", subTotal) + " " + getString(R.string.jod));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // The viewer receives every image in _imagePaths, not only the tapped one; this works
        // because ImageModel is Parcelable.
        Intent intent = new Intent(RegularItemDetailsActivity2.this, ImagesViewPagerActivity.class);
        intent.putParcelableArrayListExtra("images", _imagePaths);
        startActivity(intent);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Log.d("Slider ", "Page Changed: " + position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        Log.d("Slider ", "state: " + state);
    }

    /**
     * Posts ItemId with the current ID, then on a successful response overwrites the item fields
     * and redraws price, name, slide and subtotal from them.
     */
    void HitSelected_RegularItemAPI() {
        hud.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_API.URL_SELECTED_REGULAR_ITEM, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("response: " + response);

                // Dismissed before parsing, so the progress overlay also disappears when the JSON
                // is malformed; the error listener dismisses it for network failures.
                hud.dismiss();

                try {
                    JSONObject jsonObject1 = new JSONObject(response);
                    // getBoolean, getInt and getString throw JSONException when a key is missing;
                    // the catch then leaves the fields assigned before the failure in place.
                    boolean success = jsonObject1.getBoolean("success");
                    int responseCode = jsonObject1.getInt("responseCode");
                    String responseMessage = jsonObject1.getString("responseMessage");
                    System.out.println("responseMessage: " + responseMessage);
                    // When success is false nothing on screen changes; responseCode and
                    // responseMessage are only read and printed.
                    if (success) {
                        JSONObject jsonObject2 = jsonObject1.getJSONObject("ItemInfo");
                        ID = jsonObject2.getString("ID");
                        Name_Ar = jsonObject2.getString("Name_Ar");
                        Name_En = jsonObject2.getString("Name_En");
                        Description_Ar = jsonObject2.getString("Description_Ar");
                        Description_En = jsonObject2.getString("Description_En");
                        Weight = jsonObject2.getString("Weight");
                        Cost_Price = jsonObject2.getString("Cost_Price");
                        Selling_Price = jsonObject2.getString("Selling_Price");
                        Image = jsonObject2.getString("Image");
                        Related_Store_ID = jsonObject2.getString("Related_Store_ID");
                        Related_MainCategory_ID = jsonObject2.getString("Related_MainCategory_ID");
                        Related_SubCategory_ID = jsonObject2.getString("Related_SubCategory_ID");

                        // A new list replaces the one built in onCreate, so a later slide tap
                        // opens only the server image.
                        _imagePaths = new ArrayList<>();

                        ImageModel imageModel = new ImageModel();
                        imageModel.setURL(URL_API.URL_ITEMS_IMAGE_PATH + Image);
                        _imagePaths.add(imageModel);

                        initSlider();

                        if (language.equals("en")) {
                            itemNameTextView.setText(Name_En);
                            itemPriceTextView.setText(getString(R.string.jod) + " " + String.format(Locale.US, "%.2f", Double.valueOf(Selling_Price)));
                        } else if (language.equals("ar")) {
                            itemNameTextView.setText(Name_Ar);
                            itemPriceTextView.setText(String.format(Locale.US, "%.2f", Double.valueOf(Selling_Price)) + " " + getString(R.string.jod));
                        }

                        // Replaces the listener set in onCreate so later quantity changes multiply
                        // by Selling_Price instead of the price from the intent.
                        quantityView.setOnQuantityChangeListener(new QuantityView.OnQuantityChangeListener() {
                            @Override
                            public void onQuantityChanged(int oldQuantity, int newQuantity, boolean programmatically) {
                                Double calculatedSubTotal = Double.valueOf(Selling_Price) * newQuantity;

                                if (language.equals("en")) {
                                    subTotalTextView.setText(getString(R.string.jod) + " " + String.format(Locale.US, "%.2f", calculatedSubTotal));
                                } else if (language.equals("ar")) {
                                    subTotalTextView.setText(String.format(Locale.US, "%.2f", calculatedSubTotal) + " " + getString(R.string.jod));
                                }
                            }

                            @Override
                            public void onLimitReached() {
                            }
                        });

                        // Resets the subtotal to one unit regardless of the picker, e.g.
                        // Selling_Price "3" shows "3.00".
                        final Double subTotal = Double.valueOf(Selling_Price) * Double.valueOf(1);

                        if (language.equals("en")) {
                            subTotalTextView.setText(getString(R.string.jod) + " " + String.format(Locale.US, "%.2f", subTotal));
                        } else if (language.equals("ar")) {
                            subTotalTextView.setText(String.format(Locale.US, "%.2f", subTotal) + " " + getString(R.string.jod));
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("error: " + error);
                hud.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Read when Volley builds the request body, so it uses whatever ID holds at that
                // moment.
                params.put("ItemId", ID);

                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Adds slides to those already in the layout without removing any; the single-image check
     * below looks at the list size, not the slide count.
     */
    public void initSlider() {
        for (ImageModel imageModel : _imagePaths) {
            DefaultSliderView sliderView = new DefaultSliderView(RegularItemDetailsActivity2.this);
            sliderView
                    .image(imageModel.getURL())
                    .setScaleType(BaseSliderView.ScaleType.CenterInside)
                    .setOnSliderClickListener(RegularItemDetailsActivity2.this);

            sliderLayout.addSlider(sliderView);
        }

        // With one image there is nothing to cycle to, so auto cycling stops and an empty
        // transformer replaces the Accordion effect; with two or more, cycling starts.
        if (_imagePaths.size() == 1) {
            // a single image: no auto cycling and no page transition effect
            sliderLayout.stopAutoCycle();

            sliderLayout.setPagerTransformer(false, new BaseTransformer() {
                @Override
                protected void onTransform(View view, float position) {
                }
            });
        } else {
            sliderLayout.startAutoCycle();
        }
    }
}
