/*
 * Shows the details of one client order. onCreate binds the views, hides the scrolling content,
 * wires the back and QR buttons and picks a font from the stored language preference. Each
 * onResume reads the OrderModel passed in the launching Intent and POSTs its ID to the
 * order-details endpoint through Volley. The response listener parses the JSON and fills the
 * order, status, colour tag, delivery point, period, driver and item views. It also stores the
 * order and client IDs that the QR button needs, then reveals the content. The QR button builds a
 * chart URL from those two stored IDs and opens ShowQRCodeActivity with it.
 */
package com.welbenor.clientapplication.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.welbenor.clientapplication.R;
import com.welbenor.clientapplication.adapters.MyOrderItemsAdapter;
import com.welbenor.clientapplication.models.OrderItemModel;
import com.welbenor.clientapplication.models.OrderModel;
import com.welbenor.clientapplication.utils.AppController;
import com.welbenor.clientapplication.utils.URL_API;
import com.welbenor.clientapplication.views.CircleView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are read and written only from onCreate, onResume, click listeners and Volley's
 * listeners, which Volley delivers on the main thread, so no locking is used.
 */
public class OrderDetalisActivity extends AppCompatActivity
{
    /**
     * Order ID taken from the Intent's OrderModel and sent as the request's OrderId parameter. It
     * is a separate field from orderID on the next line, which comes from the server.
     */
    String orderId = "";
    /**
     * Filled from OrderInfo.ID and ClientInfo.ID of a successful response. Both stay empty until
     * then, and the QR click listener reads them only when the button is tapped, not when the
     * listener is created.
     */
    String orderID = "", clientID = "";
    /**
     * Both are loaded in onCreate whatever the language. Only one of them is applied, chosen by
     * the stored preference.
     */
    Typeface typeface_arabic = null, typeface_english = null;
    /**
     * Label views. The only change made to them at runtime is their typeface.
     */
    TextView headerTextView, colorTagTextView, deliveryPeriodViewTextView, delivery_point_infoTextView, deliveryNameViewTextView,
            deliveryAreaNameViewTextView, deliveryStreetNameViewTextView, deliveryBuildingNumberViewTextView, deliveryLandmarkViewTextView,
            driverInfoViewTextView, itemsTextView;
    /**
     * Hidden in onCreate and made visible only after a successful response has been fully parsed.
     */
    NestedScrollView nsvContainer;
    /**
     * Shown or hidden on each response, depending on whether DriverInfo parses.
     */
    CardView driverCardView;
    CircleView colorTagCircleView, colorTagBackgroundCircleView;
    /**
     * Value views that the response handler fills with order, delivery and driver data.
     */
    TextView dateTextView, orderNumberTextView, orderStatusTextView, deliveryNameTextView, deliveryAreaNameTextView, deliveryStreetNameTextView,
            deliveryBuildingNumberTextView, deliveryLandmarkTextView, nameTextView, idTextView, deliveryPeriodTextView, total_bill_amountTextView,
            totalViewTextView;

    ImageView backImageView;
    CircularImageView imageViewProfile;
    Button showQRButton;

    RecyclerView recycleView;
    MyOrderItemsAdapter myOrderItemsAdapter;
    /**
     * The list passed to the adapter in onCreate. The response handler refills this same list
     * object and then calls notifyDataSetChanged, rather than creating a new list.
     */
    List<OrderItemModel> orderItemModels;

    /**
     * Lower-cased language code from shared preferences. It defaults to "en" when no preference is
     * stored.
     */
    String language = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run before any findViewById call, or each lookup returns null.
        setContentView(R.layout.activity_order_detalis);

        headerTextView = (TextView) findViewById(R.id.headerTextView);
        colorTagTextView = (TextView) findViewById(R.id.colorTagTextView);
        deliveryPeriodViewTextView = (TextView) findViewById(R.id.deliveryPeriodViewTextView);
        delivery_point_infoTextView = (TextView) findViewById(R.id.delivery_point_infoTextView);
        deliveryNameViewTextView = (TextView) findViewById(R.id.deliveryNameViewTextView);
        deliveryAreaNameViewTextView = (TextView) findViewById(R.id.deliveryAreaNameViewTextView);
        deliveryStreetNameViewTextView = (TextView) findViewById(R.id.deliveryStreetNameViewTextView);
        deliveryBuildingNumberViewTextView = (TextView) findViewById(R.id.deliveryBuildingNumberViewTextView);
        deliveryLandmarkViewTextView = (TextView) findViewById(R.id.deliveryLandmarkViewTextView);
        driverInfoViewTextView = (TextView) findViewById(R.id.driverInfoViewTextView);
        itemsTextView = (TextView) findViewById(R.id.itemsTextView);

        nsvContainer = (NestedScrollView) findViewById(R.id.nsvContainer);
        // Keeps the content out of view until the details request succeeds, so empty placeholder
        // views are never shown.
        nsvContainer.setVisibility(View.GONE);
        driverCardView = (CardView) findViewById(R.id.driverCardView);
        colorTagCircleView = (CircleView) findViewById(R.id.colorTagCircleView);
        deliveryPeriodTextView = (TextView) findViewById(R.id.deliveryPeriodTextView);
        totalViewTextView = (TextView) findViewById(R.id.totalViewTextView);
        total_bill_amountTextView = (TextView) findViewById(R.id.total_bill_amountTextView);
        dateTextView = (TextView) findViewById(R.id.dateTextView);
        orderNumberTextView = (TextView) findViewById(R.id.orderNumberTextView);
        orderStatusTextView = (TextView) findViewById(R.id.orderStatusTextView);
        deliveryNameTextView = (TextView) findViewById(R.id.deliveryNameTextView);
        deliveryAreaNameTextView = (TextView) findViewById(R.id.deliveryAreaNameTextView);
        deliveryStreetNameTextView = (TextView) findViewById(R.id.deliveryStreetNameTextView);
        deliveryBuildingNumberTextView = (TextView) findViewById(R.id.deliveryBuildingNumberTextView);
        deliveryLandmarkTextView = (TextView) findViewById(R.id.deliveryLandmarkTextView);

        imageViewProfile = (CircularImageView) findViewById(R.id.imageViewProfile);
        colorTagBackgroundCircleView = (CircleView) findViewById(R.id.colorTagBackgroundCircleView);
        // The background ring always uses this fixed grey. Only colorTagCircleView takes its
        // colour from the response.
        colorTagBackgroundCircleView.setCircleColor(Color.parseColor("#9E9E9E"));
        nameTextView = (TextView) findViewById(R.id.nameTextView);
        idTextView = (TextView) findViewById(R.id.idTextView);

        backImageView = (ImageView) findViewById(R.id.backImageView);
        backImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Closes this screen and returns to whatever activity started it.
                finish();
            }
        });
        showQRButton = (Button) findViewById(R.id.showQRButton);
        showQRButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Charset passed to URLEncoder. The chl value is encoded with it, and choe in the
                // query names the same charset.
                String charset = "UTF-8";
                String url = "";
                try
                {
                    // The value encoded is orderID, an underscore and clientID; for example 15 and
                    // 7 give "15_7", which URLEncoder leaves unchanged. "%7C" is already
                    // percent-encoded, so chld is appended as written, not encoded again. Before a
                    // successful response both IDs are empty, so the value would be just "_".
                    url = URL_API.URL_QR_CHART + "?cht=qr&chl=" +
                            URLEncoder.encode(orderID + "_" + clientID, charset) + "&chs=200x200&choe=UTF-8&chld=L%7C2";

                    // The finished URL is handed over under the "_url" extra key. The receiving
                    // activity must read that same key.
                    Intent intent = new Intent(OrderDetalisActivity.this, ShowQRCodeActivity.class);
                    intent.putExtra("_url", url);
                    startActivity(intent);
                }
                catch (UnsupportedEncodingException e)
                {
                    // If encoding fails, the stack trace is printed and no screen is opened.
                    e.printStackTrace();
                }
            }
        });

        // The adapter is attached here while the list is still empty. Rows only appear after the
        // response handler fills orderItemModels and notifies the adapter.
        recycleView = (RecyclerView) findViewById(R.id.recycleView);
        orderItemModels = new ArrayList<>();
        OrderItemModel orderItemModel = new OrderItemModel();
        myOrderItemsAdapter = new MyOrderItemsAdapter(OrderDetalisActivity.this, orderItemModels);
        // A span count of 1 gives a single column, so items stack vertically like a list.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(OrderDetalisActivity.this, 1);
        recycleView.setLayoutManager(mLayoutManager);
        recycleView.setItemAnimator(new DefaultItemAnimator());
        recycleView.setAdapter(myOrderItemsAdapter);
        /*
         *   Setting typefaces for arabic or english on the basis of language selected
         * */
        SharedPreferences prefs = getSharedPreferences("CommonPrefs", MODE_PRIVATE);
        // Lower-casing means a stored "EN" or "AR" still matches the checks below.
        language = prefs.getString("Language", "en").toLowerCase();
        System.out.println("language: " + language);
        typeface_english = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");
        typeface_arabic = Typeface.createFromAsset(getAssets(), "fonts/cairo_regular.ttf");
        // Any language other than "en" or "ar" skips both branches, so every view keeps the font
        // set in the layout.
        if (language.equals("en"))
        {
            dateTextView.setTypeface(typeface_english);
            orderNumberTextView.setTypeface(typeface_english);
            orderStatusTextView.setTypeface(typeface_english);
            deliveryNameTextView.setTypeface(typeface_english);
            deliveryAreaNameTextView.setTypeface(typeface_english);
            deliveryStreetNameTextView.setTypeface(typeface_english);
            deliveryBuildingNumberTextView.setTypeface(typeface_english);
            deliveryLandmarkTextView.setTypeface(typeface_english);
            nameTextView.setTypeface(typeface_english);
            idTextView.setTypeface(typeface_english);
            deliveryPeriodTextView.setTypeface(typeface_english);
            // Only the total amount gets the bold style of the chosen face. The same holds in the
            // Arabic branch.
            total_bill_amountTextView.setTypeface(typeface_english, Typeface.BOLD);
            totalViewTextView.setTypeface(typeface_english);
            headerTextView.setTypeface(typeface_english);
            colorTagTextView.setTypeface(typeface_english);
            deliveryPeriodViewTextView.setTypeface(typeface_english);
            delivery_point_infoTextView.setTypeface(typeface_english);
            deliveryNameViewTextView.setTypeface(typeface_english);
            deliveryAreaNameViewTextView.setTypeface(typeface_english);
            deliveryBuildingNumberViewTextView.setTypeface(typeface_english);
            deliveryLandmarkViewTextView.setTypeface(typeface_english);
            driverInfoViewTextView.setTypeface(typeface_english);
            itemsTextView.setTypeface(typeface_english);
            showQRButton.setTypeface(typeface_english);

            deliveryStreetNameViewTextView.setTypeface(typeface_english);
        }
        else if (language.equals("ar"))
        {
            dateTextView.setTypeface(typeface_arabic);
            orderNumberTextView.setTypeface(typeface_arabic);
            orderStatusTextView.setTypeface(typeface_arabic);
            deliveryNameTextView.setTypeface(typeface_arabic);
            deliveryAreaNameTextView.setTypeface(typeface_arabic);
            deliveryStreetNameTextView.setTypeface(typeface_arabic);
            deliveryBuildingNumberTextView.setTypeface(typeface_arabic);
            deliveryLandmarkTextView.setTypeface(typeface_arabic);
            nameTextView.setTypeface(typeface_arabic);
            idTextView.setTypeface(typeface_arabic);
            deliveryPeriodTextView.setTypeface(typeface_arabic);
            total_bill_amountTextView.setTypeface(typeface_arabic, Typeface.BOLD);
            totalViewTextView.setTypeface(typeface_arabic);
            headerTextView.setTypeface(typeface_arabic);
            colorTagTextView.setTypeface(typeface_arabic);
            deliveryPeriodViewTextView.setTypeface(typeface_arabic);
            delivery_point_infoTextView.setTypeface(typeface_arabic);
            deliveryNameViewTextView.setTypeface(typeface_arabic);
            deliveryAreaNameViewTextView.setTypeface(typeface_arabic);
            deliveryBuildingNumberViewTextView.setTypeface(typeface_arabic);
            deliveryLandmarkViewTextView.setTypeface(typeface_arabic);
            driverInfoViewTextView.setTypeface(typeface_arabic);
            itemsTextView.setTypeface(typeface_arabic);
            showQRButton.setTypeface(typeface_arabic);

            deliveryStreetNameViewTextView.setTypeface(typeface_arabic);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Precondition: the launching Intent must carry an OrderModel under "orderModel1". It is
        // read on every resume, not once in onCreate.
        OrderModel orderModel = (OrderModel) getIntent().getSerializableExtra("orderModel1");
        orderId = orderModel.getID();
        // Running in onResume means the details load again each time the screen comes back into
        // view, for example after returning from the QR screen.
        HitOrdersDetailsAPI(orderId);
    }

    /**
     * Shows a progress indicator and POSTs orderID_ as "OrderId". The outcome arrives
     * asynchronously in one of the two listeners below, and each of them dismisses the indicator.
     */
    void HitOrdersDetailsAPI(final String orderID_)
    {
        // A new indicator is created on every call. It is captured by both listeners so that each
        // can dismiss it.
        KProgressHUD hud = KProgressHUD.create(OrderDetalisActivity.this).
                setWindowColor(getResources().getColor(R.color.colorPrimary)).
                setAnimationSpeed(2).
                setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).
                setDimAmount(0.5f);
        hud.show();
        // With POST, Volley sends the map from getParams as a form-encoded body.
        StringRequest postRequest = new StringRequest(Request.Method.POST, URL_API.URL_CLIENT_ORDER_DETAILS,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        System.out.println("response: " + response);
                        // Dismissed before parsing begins, so a JSONException or a false success
                        // flag still clears the indicator.
                        hud.dismiss();
                        try
                        {
                            // A body that is not a JSON object throws here and goes to the catch
                            // below, which shows the error toast.
                            JSONObject jsonObject = new JSONObject(response);
                            // success, responseCode and responseMessage must all be present. A
                            // missing key throws before the success check and only the error is shown.
                            boolean success = jsonObject.getBoolean("success");
                            int responseCode = jsonObject.getInt("responseCode");
                            String responseMessage = jsonObject.getString("responseMessage");
                            System.out.println("responseMessage: " + responseMessage);

                            // When success is false, responseCode and responseMessage are read but
                            // nothing changes on screen except the toast.
                            if (success)
                            {
                                // All five OrderInfo keys must be present. Any missing key throws,
                                // and the remaining views stay as they were.
                                JSONObject orderInfo = jsonObject.getJSONObject("OrderInfo");
                                String ID = orderInfo.getString("ID");
                                String Store_ID = orderInfo.getString("Store_ID");
                                String Total_Price = orderInfo.getString("Total_Price");
                                String Log_Date = orderInfo.getString("Log_Date");
                                String Service_Date = orderInfo.getString("Service_Date");

                                // Total_Price is parsed as a double and printed with two decimals
                                // and a leading space; for example "12.5" becomes " 12.50".
                                // Locale.US keeps the decimal separator a dot whatever the device
                                // locale.
                                total_bill_amountTextView.setText(String.format(Locale.US, " %.2f", Double.valueOf(Total_Price)));

                                // Stored for the QR button. This ID comes from the server, not
                                // from the Intent.
                                orderID = ID;
                                // Only the text before the first space is shown; for example "X Y"
                                // shows "X". A value with no space is shown whole, and an empty
                                // value gives one empty part, so index 0 always exists.
                                String serviceDateParts[] = Service_Date.split(" ");
                                dateTextView.setText(serviceDateParts[0]);
                                // The order number is the localized label, a space and the ID.
                                orderNumberTextView.setText(getString(R.string.order_no) + " " + ID);

                                // All three StatusInfo keys are required, even though only the two
                                // names are displayed.
                                JSONObject StatusInfo = jsonObject.getJSONObject("StatusInfo");
                                String ID_ = StatusInfo.getString("ID");
                                String Status_Ar = StatusInfo.getString("Status_Ar");
                                String Status_En = StatusInfo.getString("Status_En");

                                // Status text follows the device's default locale, not the stored
                                // language preference. With any other locale the view keeps its
                                // earlier text.
                                if (Locale.getDefault().getLanguage().equals(new Locale("en").getLanguage()))
                                {
                                    orderStatusTextView.setText(Status_En);
                                }
                                else if (Locale.getDefault().getLanguage().equals(new Locale("ar").getLanguage()))
                                {
                                    orderStatusTextView.setText(Status_Ar);
                                }

                                // All three ColorInfo keys are required, but only Color_Value is
                                // used.
                                JSONObject ColorInfo = jsonObject.getJSONObject("ColorInfo");
                                String Color_Value = ColorInfo.getString("Color_Value");
                                String Color_Name_En = ColorInfo.getString("Color_Name_En");
                                String Color_Name_Ar = ColorInfo.getString("Color_Name_Ar");

                                // Color.parseColor accepts hex strings such as "#FF0000" (red) or
                                // "#80FF0000" (with alpha). Other formats throw
                                // IllegalArgumentException, which this method's JSONException
                                // catch does not handle.
                                colorTagCircleView.setCircleColor(Color.parseColor(Color_Value));

                                // Every DeliveryPointInfo key must be present. The area name is
                                // picked by device locale, in the same way as the status.
                                JSONObject DeliveryPointInfo = jsonObject.getJSONObject("DeliveryPointInfo");
                                String Name = DeliveryPointInfo.getString("Name");
                                String Area_Name_Ar = DeliveryPointInfo.getString("Area_Name_Ar");
                                String Area_Name_En = DeliveryPointInfo.getString("Area_Name_En");
                                String Street_Name = DeliveryPointInfo.getString("Street_Name");
                                String Building_Number = DeliveryPointInfo.getString("Building_Number");
                                String Landmark = DeliveryPointInfo.getString("Landmark");

                                // Each delivery value is prefixed with a single space before being
                                // set.
                                deliveryNameTextView.setText(" " + Name);

                                if (Locale.getDefault().getLanguage().equals(new Locale("en").getLanguage()))
                                {
                                    deliveryAreaNameTextView.setText(" " + Area_Name_En);
                                }
                                else if (Locale.getDefault().getLanguage().equals(new Locale("ar").getLanguage()))
                                {
                                    deliveryAreaNameTextView.setText(" " + Area_Name_Ar);
                                }

                                deliveryStreetNameTextView.setText(" " + Street_Name);
                                deliveryBuildingNumberTextView.setText(" " + Building_Number);
                                deliveryLandmarkTextView.setText(" " + Landmark);

                                // Both time-slot names must be present. The one shown depends on
                                // the device locale.
                                JSONObject DeliveryPeriodInfo = jsonObject.getJSONObject("DeliveryPeriodInfo");
                                String TimeSlot_Name_Ar = DeliveryPeriodInfo.getString("TimeSlot_Name_Ar");
                                String TimeSlot_Name_En = DeliveryPeriodInfo.getString("TimeSlot_Name_En");

                                if (Locale.getDefault().getLanguage().equals(new Locale("en").getLanguage()))
                                {
                                    deliveryPeriodTextView.setText(" " + TimeSlot_Name_En);
                                }
                                else if (Locale.getDefault().getLanguage().equals(new Locale("ar").getLanguage()))
                                {
                                    deliveryPeriodTextView.setText(" " + TimeSlot_Name_Ar);
                                }

                                // Every ClientInfo key listed here must exist, or the outer catch
                                // shows the error toast. The ID is stored in clientID for the QR
                                // value.
                                JSONObject ClientInfo = jsonObject.getJSONObject("ClientInfo");
                                String ID1 = ClientInfo.getString("ID");
                                String Name1 = ClientInfo.getString("Name");
                                String Phone1 = ClientInfo.getString("Phone");
                                String Email1 = ClientInfo.getString("Email");
                                String Image1 = ClientInfo.getString("Image");
                                String FCMToken1 = ClientInfo.getString("FCM_Token");
                                String DeviceId1 = ClientInfo.getString("Device_ID");
                                clientID = ID1;

                                try
                                {
                                    // Parsed inside its own try, so a missing or non-object
                                    // DriverInfo, or any missing driver key, only hides the driver
                                    // card. Parsing then continues with the order items.
                                    JSONObject DriverInfo = jsonObject.getJSONObject("DriverInfo");

                                    String ID2 = DriverInfo.getString("ID");
                                    String Name_Ar = DriverInfo.getString("Name_Ar");
                                    String Name_En = DriverInfo.getString("Name_En");
                                    String Phone2 = DriverInfo.getString("Phone");
                                    String Email2 = DriverInfo.getString("Email");
                                    String Image2 = DriverInfo.getString("Image");
                                    String Latitude2 = DriverInfo.getString("Latitude");
                                    String Longitude2 = DriverInfo.getString("Longitude");

                                    // The ID is appended directly to the localized label string,
                                    // with no separator added here.
                                    idTextView.setText(getString(R.string.id_) + ID2);
                                    // A driver assigned since an earlier load shows the card again.
                                    driverCardView.setVisibility(View.VISIBLE);

                                    if (Locale.getDefault().getLanguage().equals(new Locale("en").getLanguage()))
                                    {
                                        nameTextView.setText(Name_En);
                                    }
                                    else if (Locale.getDefault().getLanguage().equals(new Locale("ar").getLanguage()))
                                    {
                                        nameTextView.setText(Name_Ar);
                                    }

                                    // The image path is the driver image base URL followed by the
                                    // Image value. The image loads asynchronously into the profile
                                    // view.
                                    Glide.with(OrderDetalisActivity.this).
                                            load(URL_API.URL_DRIVER_IMAGE_PATH + Image2).
                                            listener(new RequestListener<Drawable>()
                                            {
                                                @Override
                                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource)
                                                {
                                                    // Returning false from both callbacks leaves Glide
                                                    // to handle the target in its normal way: it sets
                                                    // the image on success and any error drawable on
                                                    // failure.
                                                    return false;
                                                }

                                                @Override
                                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
                                                {
                                                    return false;
                                                }
                                            }).
                                            into(imageViewProfile);

                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();

                                    // No driver assigned: hide the driver card
                                    driverCardView.setVisibility(View.GONE);
                                }

                                // OrderItems must be present as an array, or the outer catch fires
                                // and the content stays hidden.
                                JSONArray orderItemsJSONArray = jsonObject.getJSONArray("OrderItems");
                                // Only a non-empty array replaces the list. With an empty array
                                // the adapter keeps whatever rows it already holds.
                                if (orderItemsJSONArray.length() != 0)
                                {
                                    // Cleared before refilling, so reloading on resume does not
                                    // add the same items twice.
                                    orderItemModels.clear();
                                    for (int index = 0; index < orderItemsJSONArray.length(); index++)
                                    {
                                        String Item_Name_Ar = orderItemsJSONArray.getJSONObject(index).getString("Item_Name_Ar");
                                        String Item_Name_En = orderItemsJSONArray.getJSONObject(index).getString("Item_Name_En");
                                        String Item_Quantity = orderItemsJSONArray.getJSONObject(index).getString("Item_Quantity");
                                        String Item_SubTotal = orderItemsJSONArray.getJSONObject(index).getString("Item_SubTotal");

                                        OrderItemModel orderItemModel = new OrderItemModel();
                                        orderItemModel.setItem_Name_Ar(Item_Name_Ar);
                                        orderItemModel.setItem_Name_En(Item_Name_En);
                                        orderItemModel.setItem_Quantity(Item_Quantity);
                                        orderItemModel.setItem_SubTotal(Item_SubTotal);

                                        orderItemModels.add(orderItemModel);
                                    }
                                    // One full refresh after all items are added, not one per
                                    // item.
                                    myOrderItemsAdapter.notifyDataSetChanged();
                                }
                                // This is reached only when success is true and every required key
                                // above was present. Any JSONException, a false success flag or a
                                // network error leaves the content hidden, as set in onCreate, and
                                // tells the user.
                                nsvContainer.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                // Shown when the server answers with success false. The content
                                // stays hidden.
                                Toast.makeText(OrderDetalisActivity.this, R.string.sorry_error, Toast.LENGTH_LONG).show();
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            // Shown for malformed JSON or any missing required key outside
                            // DriverInfo. Views already set before the failing key keep their new
                            // values.
                            Toast.makeText(OrderDetalisActivity.this, R.string.sorry_error, Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // On a network or server error the indicator is dismissed and the user is
                        // told. The content remains hidden and no retry is made.
                        System.out.println("error: " + error);
                        // Dismissed here as well, because the success listener is not called when
                        // the request fails.
                        hud.dismiss();
                        Toast.makeText(OrderDetalisActivity.this, R.string.sorry_error, Toast.LENGTH_LONG).show();
                    }
                })
        {
            @Override
            protected Map<String, String> getParams()
            {
                // Volley calls this when it builds the request body. The map holds only the order
                // ID.
                Map<String, String> params = new HashMap<String, String>();

                // orderID_ is captured from the enclosing method's final parameter, so the value
                // comes from the call that created this request.
                params.put("OrderId", orderID_);

                System.out.print("params: " + params);
                return params;
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(postRequest);
    }
}
