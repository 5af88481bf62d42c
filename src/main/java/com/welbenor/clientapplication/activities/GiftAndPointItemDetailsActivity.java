/*
 * Shows one gift item bought with client points and lets the user put a quantity of it in the
 * local cart. onCreate reads the point balance from the "pointsData" preferences, sets up the
 * slider and views, and wires add-to-cart. onResume reads the GiftAndPointModel from the intent,
 * restores any quantity already in the cart, loads the single-image slider, and computes price and
 * subtotal. The quantity listener keeps the points for the chosen amount, plus the points of other
 * type "2" cart rows from getClientPointsUsedInCart, within that balance. giftAndPointModel is
 * assigned only in onResume, and both add-to-cart and the listener depend on it.
 */
package com.welbenor.clientapplication.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Transformers.BaseTransformer;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.welbenor.clientapplication.R;
import com.welbenor.clientapplication.database.DatabaseHelper;
import com.welbenor.clientapplication.models.CartItemModel;
import com.welbenor.clientapplication.models.GiftAndPointModel;
import com.welbenor.clientapplication.models.ImageModel;
import com.welbenor.clientapplication.utils.URL_API;

import java.util.ArrayList;
import java.util.List;

import me.himanshusoni.quantityview.QuantityView;

/**
 * Registers itself as the slide click listener and the page change listener, so a tap on the image
 * opens the full-screen viewer.
 */
public class GiftAndPointItemDetailsActivity extends AppCompatActivity implements BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {
    SliderLayout sliderLayout;
    TextView textView1;
    SharedPreferences pointsSharedPreferences;
    ImageView backImageView;
    TextView itemNameTextView, subTotalTextView, itemPriceTextView, subTotalViewTextView;
    QuantityView quantityView;
    GiftAndPointModel giftAndPointModel;
    Typeface typeface_arabic = null, typeface_english = null;
    Button add_to_cart_button;
    DatabaseHelper databaseHelper;
    String language = "";
    /**
     * The balance is kept as text and parsed with Double.valueOf on each quantity change. With the
     * "0" default, any positive subtotal exceeds it.
     */
    String ClientPoints = "0";
    /**
     * Rebuilt in every onResume with exactly one entry, then passed as a parcelable list to
     * ImagesViewPagerActivity when the slide is clicked.
     */
    public ArrayList < ImageModel > _imagePaths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the shared activity_regular_item_details layout, so the view IDs below must exist
        // in it.
        setContentView(R.layout.activity_regular_item_details);
        pointsSharedPreferences = getSharedPreferences("pointsData", Context.MODE_PRIVATE);
        // Read only here, so a balance changed elsewhere is not seen until the activity is created
        // again.
        ClientPoints = pointsSharedPreferences.getString("ClientPoints", "0");
        backImageView = (ImageView) findViewById(R.id.backImageView);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        databaseHelper = new DatabaseHelper(GiftAndPointItemDetailsActivity.this);
        textView1 = (TextView) findViewById(R.id.textView1);
        sliderLayout = (SliderLayout) findViewById(R.id.slider);
        sliderLayout.setPresetTransformer(SliderLayout.Transformer.Accordion);
        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        sliderLayout.setCustomAnimation(new DescriptionAnimation());
        // Sets the auto-cycle interval to 2100 ms; this only matters when more than one slide is
        // shown.
        sliderLayout.setDuration(2100);
        sliderLayout.addOnPageChangeListener(this);
        quantityView = (QuantityView) findViewById(R.id.quantityView);
        itemNameTextView = (TextView) findViewById(R.id.itemNameTextView);
        itemPriceTextView = (TextView) findViewById(R.id.itemPriceTextView);
        subTotalTextView = (TextView) findViewById(R.id.subTotalTextView);
        subTotalViewTextView = (TextView) findViewById(R.id.subTotalViewTextView);
        add_to_cart_button = (Button) findViewById(R.id.add_to_cart_button);
        add_to_cart_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the item's ID is already in the cart, its stored quantity is replaced by the
                // current one. Otherwise a new row is inserted.
                boolean isCartItemExists = databaseHelper.CheckItemInCart(giftAndPointModel.getID());
                if (isCartItemExists == true) {
                    long isDatabaseProcessProceed = databaseHelper.UpdateCartItemByItemID(giftAndPointModel.getID(), String.valueOf(quantityView.getQuantity()));
                    System.out.println("isDatabaseProcessProceed: " + isDatabaseProcessProceed);
                    // A result of -1 is treated as failure; any other value counts as success.
                    if (isDatabaseProcessProceed == -1) {
                        Toast.makeText(GiftAndPointItemDetailsActivity.this, getString(R.string.update_in_cart_failed), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(GiftAndPointItemDetailsActivity.this, getString(R.string.update_in_cart_success), Toast.LENGTH_LONG).show();
                    }
                } else if (isCartItemExists == false) {
                    CartItemModel cartItemModel = new CartItemModel();
                    cartItemModel.setID(giftAndPointModel.getID());
                    cartItemModel.setItemNameEn(giftAndPointModel.getName_En());
                    cartItemModel.setItemNameAr(giftAndPointModel.getName_Ar());
                    cartItemModel.setItemQTY(String.valueOf(quantityView.getQuantity()));
                    // Points items store no money price, weight or discount. The points cost goes
                    // in ItemNewPrice, which getClientPointsUsedInCart reads back.
                    cartItemModel.setItemPrice("");
                    cartItemModel.setItemNewPrice(giftAndPointModel.getPoints_Price());
                    cartItemModel.setItemWeight("");
                    cartItemModel.setItemDiscount("");
                    // The image name is appended as is here, while the slider in onResume uses the
                    // form with spaces encoded as %20.
                    String image_path = URL_API.URL_ITEMS_IMAGE_PATH + giftAndPointModel.getImage();
                    cartItemModel.setItemImage(image_path);
                    // "2" marks an item paid with points
                    cartItemModel.setItemType("2");
                    long isDatabaseProcessProceed = databaseHelper.AddToCart(cartItemModel);
                    System.out.println("isDatabaseProcessProceed: " + isDatabaseProcessProceed);
                    if (isDatabaseProcessProceed == -1) {
                        Toast.makeText(GiftAndPointItemDetailsActivity.this, getString(R.string.add_to_cart_failed), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(GiftAndPointItemDetailsActivity.this, getString(R.string.added_to_cart_success), Toast.LENGTH_LONG).show();
                    }
                }
                // The screen finishes in every branch, whatever the outcome. The toast is already
                // queued and still appears afterwards.
                finish();
            }
        });
        // The language and fonts are loaded here for styling and loaded again in onResume for the
        // item name and price text.
        language = getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE).getString("Language", "en").toLowerCase();
        typeface_english = Typeface.createFromAsset(this.getAssets(), "fonts/roboto_regular.ttf");
        typeface_arabic = Typeface.createFromAsset(this.getAssets(), "fonts/cairo_regular.ttf");
        if (language.equals("en")) {
            itemPriceTextView.setTypeface(typeface_english, Typeface.BOLD);
            itemNameTextView.setTypeface(typeface_english);
            subTotalTextView.setTypeface(typeface_english);
            add_to_cart_button.setTypeface(typeface_english);
            textView1.setTypeface(typeface_english);
            subTotalViewTextView.setTypeface(typeface_english);
        } else if (language.equals("ar")) {
            itemPriceTextView.setTypeface(typeface_arabic, Typeface.BOLD);
            itemNameTextView.setTypeface(typeface_arabic);
            subTotalTextView.setTypeface(typeface_arabic);
            add_to_cart_button.setTypeface(typeface_arabic);
            textView1.setTypeface(typeface_arabic);
            subTotalViewTextView.setTypeface(typeface_arabic);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read from the same launching intent on every resume.
        giftAndPointModel = (GiftAndPointModel) getIntent().getSerializableExtra("giftAndPointModel");
        // An empty quantity string is taken to mean the item is not in the cart, and the view then
        // keeps its own quantity. A non-numeric string would make Integer.valueOf throw.
        String itemQTY = databaseHelper.GetCartItem(giftAndPointModel.getID()).getItemQTY();
        if (!itemQTY.equals("")) {
            quantityView.setQuantity(Integer.valueOf(itemQTY));
        }
        _imagePaths = new ArrayList < > ();
        ImageModel imageModel = new ImageModel();
        // Only spaces are encoded; other characters go into the URL unchanged.
        String image_url = giftAndPointModel.getImage().replace(" ", "%20");
        imageModel.setURL(URL_API.URL_ITEMS_IMAGE_PATH + image_url);
        _imagePaths.add(imageModel);
        // The slides of an earlier resume are dropped, so the image shows once.
        sliderLayout.removeAllSliders();
        for (ImageModel imagePath : _imagePaths) {
            DefaultSliderView defaultSliderView = new DefaultSliderView(this);
            defaultSliderView.image(imagePath.getURL()).setScaleType(BaseSliderView.ScaleType.CenterInside).setOnSliderClickListener(this);
            sliderLayout.addSlider(defaultSliderView);
        }
        // _imagePaths holds a single image here, so the else branch is the one that runs.
        if (_imagePaths.size() != 1) {
            sliderLayout.startAutoCycle();
        } else {
            // A single image: no cycling and no page transition
            sliderLayout.stopAutoCycle();
            sliderLayout.setPagerTransformer(false, new BaseTransformer() {
                @Override
                protected void onTransform(View view, float position) {
                }
            });
        }
        language = getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE).getString("Language", "en").toLowerCase();
        typeface_english = Typeface.createFromAsset(this.getAssets(), "fonts/roboto_regular.ttf");
        typeface_arabic = Typeface.createFromAsset(this.getAssets(), "fonts/cairo_regular.ttf");
        if (language.equals("en")) {
            itemNameTextView.setText(giftAndPointModel.getName_En());
        } else if (language.equals("ar")) {
            itemNameTextView.setText(giftAndPointModel.getName_Ar());
        }
        // The listener is replaced on each resume, so it always closes over the current
        // giftAndPointModel.
        quantityView.setOnQuantityChangeListener(new QuantityView.OnQuantityChangeListener() {
            @Override
            public void onQuantityChanged(int oldQuantity, int newQuantity, boolean programmatically) {
                // The points price is parsed as a double. Text that is not numeric throws
                // NumberFormatException here.
                Double perItemPrice = Double.valueOf(giftAndPointModel.getPoints_Price());
                Double subTotal = perItemPrice * newQuantity;
                Double clientPointsUsedInCart = Double.valueOf(getClientPointsUsedInCart());
                // Points already taken by the other type "2" rows in the cart are added on top. For
                // example, 150 plus 100 in the cart gives 250, which exceeds a balance of 200.
                Double allTotalClientPoints = subTotal + clientPointsUsedInCart;
                // Not enough points: step the quantity back and tell the user
                if (allTotalClientPoints > Double.valueOf(ClientPoints)) {
                    // Steps back by one from the view's current quantity. The subtotal text is
                    // left as it was, and the user gets the not-enough-points message.
                    quantityView.setQuantity(quantityView.getQuantity() - 1);
                    new ShowDialogMessage().ShowDialogMessage(GiftAndPointItemDetailsActivity.this, getString(R.string.invaild_client_points));
                } else {
                    // English puts the points label before the number and Arabic after it. For a
                    // price of 25 and a quantity of 3, the English text ends in "75.0", because a
                    // Double prints with a decimal part.
                    if (language.equals("en")) {
                        subTotalTextView.setText(getString(R.string.points) + " " + subTotal);
                    } else if (language.equals("ar")) {
                        subTotalTextView.setText(subTotal + " " + getString(R.string.points));
                    }
                }
            }
            @Override
            public void onLimitReached() {
            }
        });
        // The initial price shows one unit; the subtotal, the quantity restored from the cart above.
        Double priceOfOneItem = Double.valueOf(giftAndPointModel.getPoints_Price());
        // With a price of "25" and a restored quantity of 3, the price shows 25.0 and the subtotal
        // shows 75.0. For an item not yet in the cart, the subtotal is the price times the view's
        // starting quantity.
        Double subTotal = priceOfOneItem * quantityView.getQuantity();
        if (language.equals("en")) {
            itemPriceTextView.setText(getString(R.string.points) + " " + priceOfOneItem);
            subTotalTextView.setText(getString(R.string.points) + " " + subTotal);
        } else if (language.equals("ar")) {
            itemPriceTextView.setText(priceOfOneItem + " " + getString(R.string.points));
            subTotalTextView.setText(subTotal + " " + getString(R.string.points));
        }
    }

    /**
     * Adds one slide per path and sets cycling the same way as onResume. Unlike onResume, it does
     * not clear existing slides first.
     */
    public void initSlider() {
        for (ImageModel imagePath: _imagePaths) {
            DefaultSliderView defaultSliderView = new DefaultSliderView(this);
            defaultSliderView.image(imagePath.getURL())
                    .setScaleType(BaseSliderView.ScaleType.CenterInside)
                    .setOnSliderClickListener(this);
            sliderLayout.addSlider(defaultSliderView);
        }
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
    }

    @Override
    protected void onStop() {
        // Stops cycling before the activity is hidden. onResume restarts cycling only when there
        // is more than one image.
        sliderLayout.stopAutoCycle();
        super.onStop();
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // Opens the full-screen viewer with the same list and no "position" extra, so it starts on
        // page 0.
        Intent i = new Intent(GiftAndPointItemDetailsActivity.this, ImagesViewPagerActivity.class);
        i.putParcelableArrayListExtra("images", _imagePaths);
        startActivity(i);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only logs the page change; there is no other side effect.
        Log.d("Slider ", "Page Changed: " + position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        Log.d("Slider ", "state: " + state);
    }

    /**
     * Each call replaces the stored dialog with a new one, so HideDialogMessage only reaches the
     * dialog from this same instance.
     */
    class ShowDialogMessage {
        Dialog dialog = null;

        /**
         * Although it shares the class name, this is a void method and not a constructor. The
         * dialog has no title, can be cancelled, and closes on OK.
         */
        public void ShowDialogMessage(final Activity context, String message) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.dialog_message_layout);
            TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
            messageTextView.setText(message);
            Button okButton = (Button) dialog.findViewById(R.id.okButton);
            okButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        public void HideDialogMessage(Activity context) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Sums price times quantity over cart rows of type "2" other than this item's own row (Add
     * replaces its quantity), e.g. 50 × 2 plus 30 × 1 gives 130. A
     * price or quantity that is not a whole number throws NumberFormatException.
     */
    public int getClientPointsUsedInCart() {
        List < CartItemModel > cartItemList = databaseHelper.GetCartItemList();
        int ClientPointsUsedInCart = 0;
        for (CartItemModel cartItemModel: cartItemList) {
            String ItemType = cartItemModel.getItemType();
            String ItemNewPrice = cartItemModel.getItemNewPrice();
            String ItemQTY = cartItemModel.getItemQTY();
            // Rows of other types are skipped, and this item's own row is left out because adding
            // to the cart replaces its quantity rather than adding to it.
            if (ItemType.equals("2") && !cartItemModel.getID().equals(giftAndPointModel.getID())) {
                ClientPointsUsedInCart = ClientPointsUsedInCart + (Integer.valueOf(ItemNewPrice) * Integer.parseInt(ItemQTY));
            }
        }
        return ClientPointsUsedInCart;
    }
}
