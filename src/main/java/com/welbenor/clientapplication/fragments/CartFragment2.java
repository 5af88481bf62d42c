/*
 * Shows the shopping cart: on each resume it reads the cart rows from DatabaseHelper, adds up
 * money totals, item counts and points, and fills two spinners with delivery points and delivery
 * periods parsed from JSON in the "userData" preferences. The place-order handler checks the
 * chosen point, period and minimum total against the fields those spinners set, then runs
 * OkHttpHandler. That task builds the order JSON from the cart rows and the totals computed in
 * onResume, posts it, and on success calls RemoveAllCartItem and opens OrderReceivedActivity.
 * HitSubmitOrderAPI2 builds the same payload and sends it through Volley instead.
 * isTimeBetweenTwoTime decides which delivery periods are still offered at the current clock time.
 */
package com.welbenor.clientapplication.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.welbenor.clientapplication.R;
import com.welbenor.clientapplication.activities.LocationInfoAndDeliveryPointsFromProfileActivity;
import com.welbenor.clientapplication.activities.OrderReceivedActivity;
import com.welbenor.clientapplication.adapters.CartItemAdapter2;
import com.welbenor.clientapplication.database.DatabaseHelper;
import com.welbenor.clientapplication.listeners.RecyclerTouchListener;
import com.welbenor.clientapplication.models.CartItemModel;
import com.welbenor.clientapplication.models.UserDeliveryPeriodsModel;
import com.welbenor.clientapplication.models.UserDeliveryPointsModel;
import com.welbenor.clientapplication.utils.AppController;
import com.welbenor.clientapplication.utils.URL_API;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Much of the cart state is public static, so it is shared by every instance and reachable from
 * other classes; onResume resets and recomputes it from the database each time, and both submit
 * paths read it when they build the order.
 */
public class CartFragment2 extends Fragment {

    TextView textView2, textView3, textView4, textView5, textView6, textView7;
    /**
     * Rebuilt in onResume around the cart list returned by the database helper; being static, it
     * outlives the view it was made for.
     */
    public static CartItemAdapter2 cartItemAdapter;
    RecyclerView recyclerView;
    Button addDeliveryPointButton, placeOrderButton;
    /**
     * Replaced in onResume and again inside each submit path, so the order always sends the cart
     * rows as they are stored at submit time.
     */
    public static List<CartItemModel> cartItemModels;
    View empty_cart_layout, rootView;
    /**
     * Sum of the quantities of all cart rows, point items included; reset to zero before each
     * recount in onResume.
     */
    public static int itemCounts;
    SharedPreferences userDataSharedPreferences;
    ArrayAdapter<String> pointAdapter;
    ArrayAdapter<String> periodAdapter;
    /**
     * Money total of item types "0" and "1" only; point items never add to it, so they cannot help
     * an order reach the minimum of 10.
     */
    public static Double itemTotal = 0.0;
    /**
     * Points spent by type "2" items, summed as point price times quantity; the submit paths count
     * the same points again into UsedPointsCount.
     */
    public static int itemPoints = 0;
    DatabaseHelper databaseHelper;
    public static TextView itemsCountTextView;
    public static TextView earnedPointsTextView, totalTextView;
    /**
     * Each model list is kept index-aligned with its string list, because a spinner position picks
     * the model at the same index to read the selected ID.
     */
    List<UserDeliveryPeriodsModel> userDeliveryPeriodsModels = null;
    List<String> userDeliveryPeriodsString = null;
    List<UserDeliveryPointsModel> userDeliveryPointsModels = null;
    List<String> userDeliveryPointsString = null;
    Spinner pointSpinner, periodSpinner;
    NestedScrollView nestedScrollView;
    /**
     * deliveryPointId stays empty until delivery points are loaded, deliveryPeriodId until delivery
     * periods are. "-1" in either ID means that spinner's placeholder is still selected.
     */
    String deliveryPointId = "", deliveryPeriodId = "";
    Typeface typeface_arabic = null, typeface_english = null;
    /**
     * Lower-cased Language preference, "en" when unset; only "en" and "ar" change period labels
     * and fonts.
     */
    String language = "";
    private KProgressHUD hud;
    /**
     * Derived from itemTotal in onResume as ten points per unit of money, rounded, and sent
     * unchanged as EarnedPoints with the order.
     */
    public static int earnedPoints = 0;

    /**
     * Builds the view and finds the widgets only; spinner contents, cart rows and totals are all
     * filled in onResume, which always runs after this and again on every return to the screen.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_cart, container, false);

        // Created once here; onResume only clears it, so the period spinner listener always reads
        // the same list object.
        userDeliveryPeriodsModels = new ArrayList<>();

        addDeliveryPointButton = (Button) rootView.findViewById(R.id.addDeliveryPointButton);
        // Shown only when no delivery points were parsed, letting the user add one on another
        // screen before ordering.
        addDeliveryPointButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), LocationInfoAndDeliveryPointsFromProfileActivity.class);
                startActivity(i);
            }
        });

        empty_cart_layout = rootView.findViewById(R.id.empty_cart_layout);
        // Hidden until onResume knows whether the cart has rows.
        empty_cart_layout.setVisibility(View.GONE);

        SharedPreferences settings = getActivity().getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        // Lower-cased so that values such as "EN" still match the "en" and "ar" comparisons later.
        language = settings.getString("Language", "en").toLowerCase();

        // Both fonts are loaded up front; onResume applies one of them according to the language.
        typeface_english = Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_regular.ttf");
        typeface_arabic = Typeface.createFromAsset(getActivity().getAssets(), "fonts/cairo_regular.ttf");

        textView2 = (TextView) rootView.findViewById(R.id.textView2);
        textView3 = (TextView) rootView.findViewById(R.id.textView3);
        textView4 = (TextView) rootView.findViewById(R.id.textView4);
        textView5 = (TextView) rootView.findViewById(R.id.textView5);
        textView6 = (TextView) rootView.findViewById(R.id.textView6);
        textView7 = (TextView) rootView.findViewById(R.id.textView7);

        nestedScrollView = (NestedScrollView) rootView.findViewById(R.id.nsv);

        // Built here but separate from the spinners that each submit path creates and shows for
        // its own request.
        hud = KProgressHUD.create(getActivity())
                .setWindowColor(getResources().getColor(R.color.colorPrimary))
                .setAnimationSpeed(2)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f);

        itemsCountTextView = (TextView) rootView.findViewById(R.id.itemsCountTextView);
        earnedPointsTextView = (TextView) rootView.findViewById(R.id.earnedPointsTextView);
        totalTextView = (TextView) rootView.findViewById(R.id.totalTextView);
        placeOrderButton = (Button) rootView.findViewById(R.id.placeOrderButton);

        // Needed so the host calls onPrepareOptionsMenu, which hides the search and cart actions
        // on this screen.
        setHasOptionsMenu(true);

        return rootView;
    }

    /**
     * Repeats all loading on each resume, so values saved to the preferences or the database while
     * another screen was in front show up here.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Reattached on every resume; the handler reads the deliveryPointId and deliveryPeriodId
        // fields as they stand at the time of the tap.
        placeOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Disabled first to block a second tap while the order is checked or sent; every
                // rejected branch and every failed or successful submit enables it again.
                placeOrderButton.setEnabled(false);

                // The checks run in this order: no delivery points loaded at all, point
                // placeholder still selected, period placeholder still selected or no periods
                // loaded at all, then the minimum total.
                if (deliveryPointId.equals("")) {
                    Toast.makeText(getActivity(), R.string.you_need_to_add_delivery_points, Toast.LENGTH_LONG).show();
                    placeOrderButton.setEnabled(true);
                } else if (deliveryPointId.equals("-1")) {
                    // Posting the scroll queues it behind pending layout work, so fullScroll
                    // measures the finished content and brings the lower part of the page into
                    // view with the message.
                    nestedScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            nestedScrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    });

                    Toast.makeText(getActivity(), R.string.select_delivery_point, Toast.LENGTH_LONG).show();
                    placeOrderButton.setEnabled(true);
                } else if (deliveryPeriodId.equals("-1") || deliveryPeriodId.equals("")) {
                    nestedScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            nestedScrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    });

                    Toast.makeText(getActivity(), R.string.select_delivery_period, Toast.LENGTH_LONG).show();
                    placeOrderButton.setEnabled(true);
                } else if (itemTotal < 10) {
                    nestedScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            nestedScrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    });

                    Toast.makeText(getActivity(), R.string.total_min_vaildtion_message, Toast.LENGTH_LONG).show();
                    placeOrderButton.setEnabled(true);
                } else {
                    // The task captures the activity and builds its progress spinner when
                    // constructed here on the main thread, before its network work starts on a
                    // worker thread.
                    new OkHttpHandler().execute();
                }
            }
        });

        // Holds the stored delivery points, delivery periods, client ID, store ID and the saved
        // "response" JSON read below and by the submit paths.
        userDataSharedPreferences = getActivity().getSharedPreferences("userData", Context.MODE_PRIVATE);

        userDeliveryPointsString = new ArrayList<>();
        userDeliveryPointsModels = new ArrayList<>();
        // A non-empty "DeliveryPoints" string is used first; otherwise the points are taken from
        // the "DeliveryPoints" array inside the saved "response" object.
        String userDeliveryPoints = userDataSharedPreferences.getString("DeliveryPoints", "");

        if (!userDeliveryPoints.equals("")) {
            try {
                userDeliveryPointsModels.clear();
                userDeliveryPointsString = new ArrayList<>();
                userDeliveryPointsModels = new ArrayList<>();

                // When the array has any entry, a placeholder model with ID "-1" and the "select"
                // label goes first, so index 0 never names a real point; an empty array leaves
                // both lists empty.
                JSONArray jsonArray = new JSONArray(userDeliveryPoints);
                UserDeliveryPointsModel userDeliveryPointsModel = new UserDeliveryPointsModel();
                if (jsonArray.length() != 0) {
                    userDeliveryPointsModel.setID("-1");
                    userDeliveryPointsModels.add(userDeliveryPointsModel);

                    userDeliveryPointsString.add(getString(R.string.select));
                }
                // Every field must be present; a missing one throws, the catch below keeps
                // whatever was added so far, and the two lists stay aligned because each loop pass
                // adds to both.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    String ID = object.getString("ID");
                    String Name = object.getString("Name");
                    String Area_ID = object.getString("Area_ID");
                    String Area_Name_Ar = object.getString("Area_Name_Ar");
                    String Area_Name_En = object.getString("Area_Name_En");
                    String Street_Name = object.getString("Street_Name");
                    String Building_Number = object.getString("Building_Number");
                    String Landmark = object.getString("Landmark");
                    String Latitude = object.getString("Latitude");
                    String Longitude = object.getString("Longitude");
                    String Related_Client_ID = object.getString("Related_Client_ID");
                    String Deleted = object.getString("Deleted");
                    userDeliveryPointsString.add(Name);

                    UserDeliveryPointsModel userDeliveryPointsModel1 = new UserDeliveryPointsModel();
                    userDeliveryPointsModel1.setID(ID);
                    userDeliveryPointsModel1.setName(Name);
                    userDeliveryPointsModel1.setArea_ID(Area_ID);
                    userDeliveryPointsModel1.setArea_Name_Ar(Area_Name_Ar);
                    userDeliveryPointsModel1.setArea_Name_En(Area_Name_En);
                    userDeliveryPointsModel1.setStreet_Name(Street_Name);
                    userDeliveryPointsModel1.setBuilding_Number(Building_Number);
                    userDeliveryPointsModel1.setLandmark(Landmark);
                    userDeliveryPointsModel1.setLatitude(Latitude);
                    userDeliveryPointsModel1.setLongitude(Longitude);
                    userDeliveryPointsModel1.setRelated_Client_ID(Related_Client_ID);
                    userDeliveryPointsModel1.setDeleted(Deleted);
                    userDeliveryPointsModels.add(userDeliveryPointsModel1);
                }
            } catch (Exception e) {
                // A parse failure leaves the point lists partly or wholly empty; with no models at
                // all, the spinner is hidden and the add-point button shown.
                e.printStackTrace();
            }
        } else {
            userDeliveryPointsModels.clear();

            // An empty or malformed "response" throws here, which leaves the models empty and so
            // shows the add-point button.
            String response = userDataSharedPreferences.getString("response", "");
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsonArrayDeliveryPoints = jsonObject.getJSONArray("DeliveryPoints");
                System.out.println("jsonArrayDeliveryPoints: " + jsonArrayDeliveryPoints);
                UserDeliveryPointsModel userDeliveryPointsModel = new UserDeliveryPointsModel();
                if (jsonArrayDeliveryPoints.length() != 0) {
                    userDeliveryPointsModel.setID("-1");
                    userDeliveryPointsModels.add(userDeliveryPointsModel);

                    userDeliveryPointsString.add(getString(R.string.select));
                }
                for (int i = 0; i < jsonArrayDeliveryPoints.length(); i++) {
                    JSONObject object = jsonArrayDeliveryPoints.getJSONObject(i);
                    String ID = object.getString("ID");
                    String Name = object.getString("Name");
                    String Area_ID = object.getString("Area_ID");
                    String Area_Name_Ar = object.getString("Area_Name_Ar");
                    String Area_Name_En = object.getString("Area_Name_En");
                    String Street_Name = object.getString("Street_Name");
                    String Building_Number = object.getString("Building_Number");
                    String Landmark = object.getString("Landmark");
                    String Latitude = object.getString("Latitude");
                    String Longitude = object.getString("Longitude");
                    String Related_Client_ID = object.getString("Related_Client_ID");
                    String Deleted = object.getString("Deleted");
                    userDeliveryPointsString.add(Name);

                    UserDeliveryPointsModel userDeliveryPointsModel1 = new UserDeliveryPointsModel();
                    userDeliveryPointsModel1.setID(ID);
                    userDeliveryPointsModel1.setName(Name);
                    userDeliveryPointsModel1.setArea_ID(Area_ID);
                    userDeliveryPointsModel1.setArea_Name_Ar(Area_Name_Ar);
                    userDeliveryPointsModel1.setArea_Name_En(Area_Name_En);
                    userDeliveryPointsModel1.setStreet_Name(Street_Name);
                    userDeliveryPointsModel1.setBuilding_Number(Building_Number);
                    userDeliveryPointsModel1.setLandmark(Landmark);
                    userDeliveryPointsModel1.setLatitude(Latitude);
                    userDeliveryPointsModel1.setLongitude(Longitude);
                    userDeliveryPointsModel1.setRelated_Client_ID(Related_Client_ID);
                    userDeliveryPointsModel1.setDeleted(Deleted);
                    userDeliveryPointsModels.add(userDeliveryPointsModel1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Expected to be a JSON array of period objects; an empty string makes the JSONArray
        // constructor throw, and the period lists then keep their previous contents.
        String deliveryPeriods = userDataSharedPreferences.getString("DeliveryPeriods", "");

        System.out.println("deliveryPeriods: " + deliveryPeriods);

        try {
            JSONArray jsonArray = new JSONArray(deliveryPeriods);

            userDeliveryPeriodsString = new ArrayList<>();
            // keep the models in step with the spinner strings on every resume
            userDeliveryPeriodsModels.clear();

            // As with points, a placeholder with ID "-1" takes index 0 whenever at least one
            // period exists.
            if (jsonArray.length() != 0) {
                System.out.println("length() != 0");

                UserDeliveryPeriodsModel userDeliveryPeriodsModel = new UserDeliveryPeriodsModel();
                userDeliveryPeriodsModel.setID("-1");
                userDeliveryPeriodsModels.add(userDeliveryPeriodsModel);

                userDeliveryPeriodsString.add(getString(R.string.select));

                // The clock time is formatted with English digits so it matches the digit-only
                // pattern isTimeBetweenTwoTime requires.
                Date currentTime = new Date();
                SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
                String currentHour = df.format(currentTime);

                System.out.println("currentTime: " + currentHour);

                // Each window includes its start and excludes its end, so at 11:30:00 only
                // condition2 is true; from 23:59:00 to midnight none is true and only the
                // placeholder is listed.
                boolean condition1 = isTimeBetweenTwoTime("00:00:00", "11:30:00", currentHour);

                System.out.println("condition1: " + condition1);

                boolean condition2 = isTimeBetweenTwoTime("11:30:00", "15:30:00", currentHour);

                System.out.println("condition2: " + condition2);

                boolean condition3 = isTimeBetweenTwoTime("15:30:00", "20:30:00", currentHour);

                System.out.println("condition3: " + condition3);

                boolean condition4 = isTimeBetweenTwoTime("20:30:00", "23:59:00", currentHour);

                System.out.println("condition4: " + condition4);

                // Before 11:30 every period is offered; each later window drops one more leading
                // entry of the stored array.
                if (condition1) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String ID = object.getString("ID");
                        String TimeSlot_Name_Ar = object.getString("TimeSlot_Name_Ar");
                        String TimeSlot_Name_En = object.getString("TimeSlot_Name_En");
                        String TimeSlot_Start = object.getString("TimeSlot_Start");
                        String TimeSlot_End = object.getString("TimeSlot_End");
                        String TimeSlot_Frame = object.getString("TimeSlot_Frame");

                        Locale locale1 = new Locale("en");
                        String language1 = locale1.getLanguage();

                        Locale locale2 = new Locale("ar");
                        String language2 = locale2.getLanguage();

                        // The label language follows the Language preference read in
                        // onCreateView, whatever the device's locale.
                        if (language.equals(language1)) {
                            // When language is neither "en" nor "ar" no label is added while the
                            // model still is, so the spinner and model lists lose their index
                            // alignment.
                            userDeliveryPeriodsString.add(TimeSlot_Name_En + "\n" + TimeSlot_Frame);
                        } else if (language.equals(language2)) {
                            userDeliveryPeriodsString.add(TimeSlot_Name_Ar + "\n" + TimeSlot_Frame);
                        }

                        UserDeliveryPeriodsModel userDeliveryPeriodsModel1 = new UserDeliveryPeriodsModel();
                        userDeliveryPeriodsModel1.setID(ID);
                        userDeliveryPeriodsModel1.setTimeSlot_Name_Ar(TimeSlot_Name_Ar);
                        userDeliveryPeriodsModel1.setTimeSlot_Name_En(TimeSlot_Name_En);
                        userDeliveryPeriodsModel1.setTimeSlot_Start(TimeSlot_Start);
                        userDeliveryPeriodsModel1.setTimeSlot_End(TimeSlot_End);
                        userDeliveryPeriodsModel1.setTimeSlot_Frame(TimeSlot_Frame);
                        userDeliveryPeriodsModels.add(userDeliveryPeriodsModel1);
                    }
                } else if (condition2) {
                    // Skips the first stored period by position, not by its TimeSlot_Start, so the
                    // dropping relies on the stored array order.
                    for (int i = 1; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);

                        String ID = object.getString("ID");
                        String TimeSlot_Name_Ar = object.getString("TimeSlot_Name_Ar");
                        String TimeSlot_Name_En = object.getString("TimeSlot_Name_En");
                        String TimeSlot_Start = object.getString("TimeSlot_Start");
                        String TimeSlot_End = object.getString("TimeSlot_End");
                        String TimeSlot_Frame = object.getString("TimeSlot_Frame");

                        Locale locale1 = new Locale("en");
                        String language1 = locale1.getLanguage();

                        Locale locale2 = new Locale("ar");
                        String language2 = locale2.getLanguage();

                        if (language.equals(language1)) {
                            userDeliveryPeriodsString.add(TimeSlot_Name_En + "\n" + TimeSlot_Frame);
                        } else if (language.equals(language2)) {
                            userDeliveryPeriodsString.add(TimeSlot_Name_Ar + "\n" + TimeSlot_Frame);
                        }

                        UserDeliveryPeriodsModel userDeliveryPeriodsModel1 = new UserDeliveryPeriodsModel();
                        userDeliveryPeriodsModel1.setID(ID);
                        userDeliveryPeriodsModel1.setTimeSlot_Name_Ar(TimeSlot_Name_Ar);
                        userDeliveryPeriodsModel1.setTimeSlot_Name_En(TimeSlot_Name_En);
                        userDeliveryPeriodsModel1.setTimeSlot_Start(TimeSlot_Start);
                        userDeliveryPeriodsModel1.setTimeSlot_End(TimeSlot_End);
                        userDeliveryPeriodsModel1.setTimeSlot_Frame(TimeSlot_Frame);
                        userDeliveryPeriodsModels.add(userDeliveryPeriodsModel1);
                    }
                } else if (condition3) {
                    // From 15:30 the first two stored periods are skipped; an array with two or
                    // fewer entries leaves only the placeholder.
                    for (int i = 2; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);

                        String ID = object.getString("ID");
                        String TimeSlot_Name_Ar = object.getString("TimeSlot_Name_Ar");
                        String TimeSlot_Name_En = object.getString("TimeSlot_Name_En");
                        String TimeSlot_Start = object.getString("TimeSlot_Start");
                        String TimeSlot_End = object.getString("TimeSlot_End");
                        String TimeSlot_Frame = object.getString("TimeSlot_Frame");

                        Locale locale1 = new Locale("en");
                        String language1 = locale1.getLanguage();

                        Locale locale2 = new Locale("ar");
                        String language2 = locale2.getLanguage();

                        if (language.equals(language1)) {
                            userDeliveryPeriodsString.add(TimeSlot_Name_En + "\n" + TimeSlot_Frame);
                        } else if (language.equals(language2)) {
                            userDeliveryPeriodsString.add(TimeSlot_Name_Ar + "\n" + TimeSlot_Frame);
                        }

                        UserDeliveryPeriodsModel userDeliveryPeriodsModel1 = new UserDeliveryPeriodsModel();
                        userDeliveryPeriodsModel1.setID(ID);
                        userDeliveryPeriodsModel1.setTimeSlot_Name_Ar(TimeSlot_Name_Ar);
                        userDeliveryPeriodsModel1.setTimeSlot_Name_En(TimeSlot_Name_En);
                        userDeliveryPeriodsModel1.setTimeSlot_Start(TimeSlot_Start);
                        userDeliveryPeriodsModel1.setTimeSlot_End(TimeSlot_End);
                        userDeliveryPeriodsModel1.setTimeSlot_Frame(TimeSlot_Frame);
                        userDeliveryPeriodsModels.add(userDeliveryPeriodsModel1);
                    }
                } else if (condition4) {
                    // From 20:30 the first three stored periods are skipped.
                    for (int i = 3; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);

                        String ID = object.getString("ID");
                        String TimeSlot_Name_Ar = object.getString("TimeSlot_Name_Ar");
                        String TimeSlot_Name_En = object.getString("TimeSlot_Name_En");
                        String TimeSlot_Start = object.getString("TimeSlot_Start");
                        String TimeSlot_End = object.getString("TimeSlot_End");
                        String TimeSlot_Frame = object.getString("TimeSlot_Frame");

                        Locale locale1 = new Locale("en");
                        String language1 = locale1.getLanguage();

                        Locale locale2 = new Locale("ar");
                        String language2 = locale2.getLanguage();

                        if (language.equals(language1)) {
                            userDeliveryPeriodsString.add(TimeSlot_Name_En + "\n" + TimeSlot_Frame);
                        } else if (language.equals(language2)) {
                            userDeliveryPeriodsString.add(TimeSlot_Name_Ar + "\n" + TimeSlot_Frame);
                        }

                        UserDeliveryPeriodsModel userDeliveryPeriodsModel1 = new UserDeliveryPeriodsModel();
                        userDeliveryPeriodsModel1.setID(ID);
                        userDeliveryPeriodsModel1.setTimeSlot_Name_Ar(TimeSlot_Name_Ar);
                        userDeliveryPeriodsModel1.setTimeSlot_Name_En(TimeSlot_Name_En);
                        userDeliveryPeriodsModel1.setTimeSlot_Start(TimeSlot_Start);
                        userDeliveryPeriodsModel1.setTimeSlot_End(TimeSlot_End);
                        userDeliveryPeriodsModel1.setTimeSlot_Frame(TimeSlot_Frame);
                        userDeliveryPeriodsModels.add(userDeliveryPeriodsModel1);
                    }
                }
            }
        } catch (JSONException e) {
            // Only JSON and time parsing failures are caught here; an empty or bad period string
            // leaves the period spinner without entries.
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        pointSpinner = (Spinner) rootView.findViewById(R.id.Spinner);

        // With at least one model, index 0 is the "-1" placeholder, so deliveryPointId starts as
        // "-1" and the order is refused until a real point is chosen.
        if (userDeliveryPointsModels.size() != 0) {
            deliveryPointId = userDeliveryPointsModels.get(0).getID();

            // Passing a zero-length array lets toArray allocate one of the right size.
            String[] deliveryPointNames = userDeliveryPointsString.toArray(new String[0]);

            pointAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, deliveryPointNames);
            pointAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            pointSpinner.setAdapter(pointAdapter);

            pointSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes the model list directly, which depends on that list
                    // matching the adapter strings one for one.
                    UserDeliveryPointsModel userDeliveryPointsModel = userDeliveryPointsModels.get(position);

                    deliveryPointId = userDeliveryPointsModel.getID();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // The spinner replaces the add-point button whenever any point was parsed.
            addDeliveryPointButton.setVisibility(View.GONE);
            pointSpinner.setVisibility(View.VISIBLE);
            pointAdapter.notifyDataSetChanged();
        } else if (userDeliveryPointsModels.size() == 0) {
            addDeliveryPointButton.setVisibility(View.VISIBLE);
            pointSpinner.setVisibility(View.GONE);
        }

        periodSpinner = (Spinner) rootView.findViewById(R.id.Spinner1);

        // When no periods were parsed, the adapter and listener are left as they were and
        // deliveryPeriodId keeps its last value.
        if (userDeliveryPeriodsModels.size() != 0) {
            String[] deliveryPeriodNames = userDeliveryPeriodsString.toArray(new String[userDeliveryPeriodsString.size()]);

            periodAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, deliveryPeriodNames);
            periodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            periodSpinner.setAdapter(periodAdapter);

            periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    UserDeliveryPeriodsModel userDeliveryPeriodsModel = userDeliveryPeriodsModels.get(position);
                    deliveryPeriodId = userDeliveryPeriodsModel.getID();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // Starts on the "-1" placeholder, so the click handler asks for a period until the
            // user picks one.
            deliveryPeriodId = userDeliveryPeriodsModels.get(0).getID();
        }

        databaseHelper = new DatabaseHelper(getActivity());
        // The cart rows are read again on each resume, so quantity changes saved elsewhere appear
        // in the totals below.
        cartItemModels = databaseHelper.GetCartItemList();

        // An empty cart hides the scroll area and the place-order button, so the click checks can
        // only run on a cart with rows.
        if (cartItemModels.size() == 0) {
            nestedScrollView.setVisibility(View.GONE);
            placeOrderButton.setVisibility(View.GONE);
            empty_cart_layout.setVisibility(View.VISIBLE);
        } else if (cartItemModels.size() != 0) {
            nestedScrollView.setVisibility(View.VISIBLE);
            placeOrderButton.setVisibility(View.VISIBLE);
            empty_cart_layout.setVisibility(View.GONE);
        }

        // Reset before summing; without this, the static totals would pile up across resumes.
        itemTotal = 0.0;
        itemCounts = 0;
        itemPoints = 0;
        for (CartItemModel cartItemModel : cartItemModels) {
            String itemType = cartItemModel.getItemType();
            String itemPrice = cartItemModel.getItemPrice();
            String itemNewPrice = cartItemModel.getItemNewPrice();
            String itemDiscount = cartItemModel.getItemDiscount();
            String itemQTY = cartItemModel.getItemQTY();
            String itemWeight = cartItemModel.getItemWeight();

            System.out.println("ItemType: " + itemType);
            System.out.println("ItemPrice: " + itemPrice);
            System.out.println("ItemNewPrice: " + itemNewPrice);
            System.out.println("ItemDiscount: " + itemDiscount);
            System.out.println("ItemQTY: " + itemQTY);
            System.out.println("ItemWeight: " + itemWeight);

            // Every row adds its quantity, whatever its type.
            itemCounts = itemCounts + Integer.parseInt(itemQTY);

            // Type "1" is charged at the new price, type "0" at the base price; for example 2 ×
            // "0" at 3.50 plus 1 × "1" at 4.25 gives 11.25 and a count of 3.
            if (itemType.equals("1")) {
                Double itemNewPriceTotal = Double.valueOf(itemNewPrice) * Integer.parseInt(itemQTY);
                itemTotal = itemTotal + itemNewPriceTotal;
            } else if (itemType.equals("0")) {
                Double itemPriceTotal = Double.valueOf(itemPrice) * Integer.parseInt(itemQTY);
                itemTotal = itemTotal + itemPriceTotal;
            } else if (itemType.equals("2")) {
                // For type "2" the new price is parsed as a whole number of points, so a decimal
                // value there throws NumberFormatException.
                int itemPointsTotal = Integer.valueOf(itemNewPrice) * Integer.parseInt(itemQTY);
                itemPoints = itemPoints + itemPointsTotal;
            }
        }

        // Ten points per unit of money, rounded; a total of 11.25 gives 112.5, which rounds to
        // 113.
        earnedPoints = Math.round((float) (itemTotal * 10));

        earnedPointsTextView.setText(String.valueOf(earnedPoints));
        // Locale.US keeps a dot separator and Western digits whatever the device locale; 11.25 is
        // shown as 11.25 with leading spaces.
        totalTextView.setText(" " + String.format(Locale.US," %.2f", itemTotal));
        itemsCountTextView.setText(" " + String.valueOf(itemCounts));

        recyclerView = rootView.findViewById(R.id.recyclerViewCart);
        // The adapter gets the same list object the totals were computed from.
        cartItemAdapter = new CartItemAdapter2(getActivity(), cartItemModels);

        // A one-column grid lays the cart rows out as a plain vertical list.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(cartItemAdapter);

        // Both click callbacks are empty, so touching a row does nothing through this listener.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
            }

            @Override
            public void onLongClick(View view, final int position) {

            }
        }));

        // Fonts are applied only to the labels, the count and the button; the points and total
        // views keep their layout font.
        if (language.equals("en")) {
            textView2.setTypeface(typeface_english);
            textView3.setTypeface(typeface_english);
            textView4.setTypeface(typeface_english);
            textView5.setTypeface(typeface_english);
            textView6.setTypeface(typeface_english);
            textView7.setTypeface(typeface_english);
            placeOrderButton.setTypeface(typeface_english);
            itemsCountTextView.setTypeface(typeface_english);
        } else if (language.equals("ar")) {
            textView2.setTypeface(typeface_arabic);
            textView3.setTypeface(typeface_arabic);
            textView4.setTypeface(typeface_arabic);
            textView5.setTypeface(typeface_arabic);
            textView6.setTypeface(typeface_arabic);
            textView7.setTypeface(typeface_arabic);
            placeOrderButton.setTypeface(typeface_arabic);
            itemsCountTextView.setTypeface(typeface_arabic);
        }
    }

    /**
     * Each lookup is null-checked because the menu may not contain these actions; when present,
     * they are hidden while this fragment shows.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (menu.findItem(R.id.action_search) != null) {
            menu.findItem(R.id.action_search).setVisible(false);
        }

        if (menu.findItem(R.id.action_cart) != null) {
            menu.findItem(R.id.action_cart).setVisible(false);
        }

        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Builds the same order payload as OkHttpHandler but sends it through the Volley queue; Volley
     * delivers both callbacks on the main thread, so the widgets can be touched directly.
     */
    void HitSubmitOrderAPI2() {
        // US symbols make every formatted amount use a dot and Western digits, for example 12.75,
        // whatever the device locale.
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(Locale.US);
        DecimalFormat df = new DecimalFormat("0.00", decimalFormatSymbols);

        String ClientId = userDataSharedPreferences.getString("ID", "");
        String StoreId = userDataSharedPreferences.getString("Related_Store_ID", "");

        JSONObject jsonObjectUsersApi = new JSONObject();

        // Items come from the database at send time, while TotalPrice and EarnedPoints come from
        // the values onResume last computed.
        cartItemModels = databaseHelper.GetCartItemList();

        JSONArray jsonArrayItem = new JSONArray();

        int usedPointsCount = 0;

        for (CartItemModel cartItemModel : cartItemModels) {
            JSONObject jsonObjectItem = new JSONObject();

            String itemId = cartItemModel.getID();
            String itemType = cartItemModel.getItemType();
            String itemPrice = cartItemModel.getItemPrice();
            String itemNewPrice = cartItemModel.getItemNewPrice();
            String itemQTY = cartItemModel.getItemQTY();

            // The subtotal is unit price times quantity, formatted to two decimals; new price 4.25
            // with quantity 3 gives "12.75".
            if (itemType.equals("1")) {
                double itemPriceCalculated = Double.valueOf(itemNewPrice) * Integer.valueOf(itemQTY);

                try {
                    jsonObjectItem.put("ItemId", itemId);
                    jsonObjectItem.put("Quantity", itemQTY);
                    String subtotal = df.format(itemPriceCalculated);
                    jsonObjectItem.put("Subtotal", subtotal);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (itemType.equals("0")) {
                Double itemPriceCalculated = Double.valueOf(itemPrice) * Integer.valueOf(itemQTY);
                try {
                    jsonObjectItem.put("ItemId", itemId);
                    jsonObjectItem.put("Quantity", itemQTY);
                    String subtotal = df.format(itemPriceCalculated);
                    jsonObjectItem.put("Subtotal", subtotal);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (itemType.equals("2")) {
                // Point items are sent with the subtotal "free", and their point price times the quantity
                // is added to UsedPointsCount.
                usedPointsCount = usedPointsCount + Integer.valueOf(cartItemModel.getItemNewPrice()) * Integer.valueOf(itemQTY);

                try {
                    jsonObjectItem.put("ItemId", itemId);
                    jsonObjectItem.put("Quantity", itemQTY);
                    jsonObjectItem.put("Subtotal", "free");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A row whose type is not "0", "1" or "2" still adds an empty object to Items.
            jsonArrayItem.put(jsonObjectItem);
        }

        JSONObject jsonObjectItems = new JSONObject();

        try {
            jsonObjectItems.put("ClientId", ClientId);
            jsonObjectItems.put("StoreId", StoreId);
            // TotalPrice excludes point items, matching the total shown on screen.
            jsonObjectItems.put("TotalPrice", df.format(itemTotal));
            jsonObjectItems.put("DeliveryPointId", deliveryPointId);
            jsonObjectItems.put("DeliveryPeriodId", deliveryPeriodId);
            jsonObjectItems.put("UsedPointsCount", String.valueOf(usedPointsCount));
            jsonObjectItems.put("EarnedPoints", String.valueOf(earnedPoints));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObjectUsersApi.putOpt("RequestInfo", jsonObjectItems);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObjectUsersApi.putOpt("Items", jsonArrayItem);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This local spinner shadows the fragment's hud field, so the response handlers dismiss
        // the one shown for this request.
        final KProgressHUD hud = KProgressHUD.create(getActivity())
                .setWindowColor(getResources().getColor(R.color.colorPrimary))
                .setAnimationSpeed(2)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f);

        hud.show();

        final JSONObject finalJsonObjectUsersApi = jsonObjectUsersApi;

        // The success branch is the only path here that enables the place-order button again.
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, URL_API.URL_SUBMIT_ORDER2, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("response: " + response);
                hud.dismiss();

                try {
                    JSONObject jsonObjectSubmitOrder = new JSONObject(response);

                    boolean success = jsonObjectSubmitOrder.getBoolean("success");
                    int responseCode = jsonObjectSubmitOrder.getInt("responseCode");
                    String responseMessage = jsonObjectSubmitOrder.getString("responseMessage");

                    System.out.println("responseMessage: " + responseMessage);

                    // With success false no branch runs, so the spinner is dismissed and nothing
                    // else happens.
                    if (success) {
                        String OrderId = jsonObjectSubmitOrder.getString("OrderId");
                        String OrderTotal = jsonObjectSubmitOrder.getString("OrderTotal");
                        JSONObject jsonObjectColorTag = jsonObjectSubmitOrder.getJSONObject("ColorTag");
                        String Color_Value = jsonObjectColorTag.getString("Color_Value");
                        String Color_Name_Ar = jsonObjectColorTag.getString("Color_Name_Ar");
                        String Color_Name_En = jsonObjectColorTag.getString("Color_Name_En");
                        String CurrentPointsCount = jsonObjectSubmitOrder.getString("CurrentPointsCount");

                        Intent intent = new Intent(getActivity(), OrderReceivedActivity.class);
                        intent.putExtra("OrderId", OrderId);
                        intent.putExtra("OrderTotal", OrderTotal);
                        intent.putExtra("Color_Value", Color_Value);
                        intent.putExtra("Color_Name_Ar", Color_Name_Ar);
                        intent.putExtra("Color_Name_En", Color_Name_En);
                        intent.putExtra("CurrentPointsCount", CurrentPointsCount);

                        // RemoveAllCartItem runs before the next screen opens, so this fragment
                        // finds an empty cart when it resumes.
                        databaseHelper.RemoveAllCartItem();

                        placeOrderButton.setEnabled(true);

                        startActivity(intent);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            // A network or server error only logs and dismisses the spinner.
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("error: " + error);
                hud.dismiss();
            }
        }) {
            // Volley form-encodes these parameters, so the whole JSON payload travels as the
            // single field RequestInfoJSON.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("RequestInfoJSON", finalJsonObjectUsersApi.toString());
                System.out.println("params = " + params.toString());
                return params;
            }
        };

        // The request is queued on the shared queue from AppController and runs later.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * This submits the order with a blocking OkHttp call on a worker thread. Its HUD is built when
     * the task is created in the click handler on the main thread, and it shadows the fragment's
     * own hud field. The activity is kept from that moment too, so the answer still reaches it
     * after the user has left this page.
     */
    public class OkHttpHandler extends AsyncTask {
        /**
         * Both fields are set when the task is constructed on the main thread; the stored activity
         * lets doInBackground post UI work and start the next screen without calling getActivity
         * from a worker thread.
         */
        final Activity activity = getActivity();
        final
        KProgressHUD hud = KProgressHUD.create(getActivity())
                .setWindowColor(getResources().getColor(R.color.colorPrimary))
                .setAnimationSpeed(2)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the spinner is visible for the
            // whole request.
            hud.show();
        }

        /**
         * An order that was not placed (no answer, an error or a refusal) ends the wait on the main
         * thread: the HUD goes, the button takes taps again and the user is told.
         */
        void failed() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Dismissing the spinner also ends the disabled state set by the click
                    // handler, because the button is enabled in the same runnable.
                    hud.dismiss();
                    placeOrderButton.setEnabled(true);
                    Toast.makeText(activity, R.string.sorry_error, Toast.LENGTH_LONG).show();
                }
            });
        }

        @Override
        protected String doInBackground(Object[] params) {
            DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(Locale.US);
            DecimalFormat df = new DecimalFormat("0.00", decimalFormatSymbols);

            // Client and store IDs default to "" when missing, and those empty values are sent as
            // they are.
            String ClientId = userDataSharedPreferences.getString("ID", "");
            String StoreId = userDataSharedPreferences.getString("Related_Store_ID", "");

            JSONObject jsonObjectUsersApi = new JSONObject();

            // Reads the cart rows on the worker thread and replaces the shared static list with
            // them.
            cartItemModels = databaseHelper.GetCartItemList();

            JSONArray jsonArrayItem = new JSONArray();

            int usedPointsCount = 0;

            for (CartItemModel cartItemModel : cartItemModels) {
                JSONObject jsonObjectItem = new JSONObject();

                String itemId = cartItemModel.getID();
                String itemType = cartItemModel.getItemType();
                String itemPrice = cartItemModel.getItemPrice();
                String itemNewPrice = cartItemModel.getItemNewPrice();
                String itemQTY = cartItemModel.getItemQTY();

                if (itemType.equals("1")) {
                    double itemPriceCalculated = Double.valueOf(itemNewPrice) * Integer.valueOf(itemQTY);

                    try {
                        jsonObjectItem.put("ItemId", itemId);
                        jsonObjectItem.put("Quantity", itemQTY);
                        String subtotal = df.format(itemPriceCalculated);
                        jsonObjectItem.put("Subtotal", subtotal);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (itemType.equals("0")) {
                    Double itemPriceCalculated = Double.valueOf(itemPrice) * Integer.valueOf(itemQTY);
                    try {
                        jsonObjectItem.put("ItemId", itemId);
                        jsonObjectItem.put("Quantity", itemQTY);
                        String subtotal = df.format(itemPriceCalculated);
                        jsonObjectItem.put("Subtotal", subtotal);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (itemType.equals("2")) {
                    // Point price times quantity; a point price of 50 with quantity 2 adds 100 to
                    // UsedPointsCount.
                    usedPointsCount = usedPointsCount + Integer.valueOf(cartItemModel.getItemNewPrice()) * Integer.valueOf(itemQTY);

                    try {
                        jsonObjectItem.put("ItemId", itemId);
                        jsonObjectItem.put("Quantity", itemQTY);
                        jsonObjectItem.put("Subtotal", "free");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                jsonArrayItem.put(jsonObjectItem);
            }

            JSONObject jsonObjectItems = new JSONObject();

            try {
                jsonObjectItems.put("ClientId", ClientId);
                jsonObjectItems.put("StoreId", StoreId);
                // itemTotal and earnedPoints are the static values from the last onResume, not
                // recomputed from the rows read above.
                jsonObjectItems.put("TotalPrice", df.format(itemTotal));
                // These IDs passed the click handler's checks, so neither is "" or "-1" unless a
                // spinner changed between the tap and this read.
                jsonObjectItems.put("DeliveryPointId", deliveryPointId);
                jsonObjectItems.put("DeliveryPeriodId", deliveryPeriodId);
                jsonObjectItems.put("UsedPointsCount", String.valueOf(usedPointsCount));
                jsonObjectItems.put("EarnedPoints", String.valueOf(earnedPoints));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                jsonObjectUsersApi.putOpt("RequestInfo", jsonObjectItems);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                jsonObjectUsersApi.putOpt("Items", jsonArrayItem);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            OkHttpClient client = new OkHttpClient();

            // The body is the JSON text written straight after the "RequestInfoJSON=" key.
            MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");
            RequestBody body = RequestBody.create(mediaType, "RequestInfoJSON=" + jsonObjectUsersApi.toString());
            Request request = new Request.Builder()
                    .url(URL_API.URL_SUBMIT_ORDER2)
                    .post(body)
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .addHeader("cache-control", "no-cache")
                    .build();

            com.squareup.okhttp.Response response = null;
            try {
                // execute() blocks until the server answers; failure to connect or read surfaces
                // as IOException and goes to failed().
                response = client.newCall(request).execute();

                try {
                    // A body that is not a JSON object, or lacks success, responseCode or
                    // responseMessage, throws JSONException and reaches failed().
                    JSONObject jsonObjectSubmitOrder = new JSONObject(response.body().string());

                    boolean success = jsonObjectSubmitOrder.getBoolean("success");
                    int responseCode = jsonObjectSubmitOrder.getInt("responseCode");
                    String responseMessage = jsonObjectSubmitOrder.getString("responseMessage");

                    System.out.println("responseMessage: " + responseMessage);

                    if (success) {
                        String OrderId = jsonObjectSubmitOrder.getString("OrderId");
                        String OrderTotal = jsonObjectSubmitOrder.getString("OrderTotal");
                        JSONObject jsonObjectColorTag = jsonObjectSubmitOrder.getJSONObject("ColorTag");
                        String Color_Value = jsonObjectColorTag.getString("Color_Value");
                        String Color_Name_Ar = jsonObjectColorTag.getString("Color_Name_Ar");
                        String Color_Name_En = jsonObjectColorTag.getString("Color_Name_En");
                        String CurrentPointsCount = jsonObjectSubmitOrder.getString("CurrentPointsCount");

                        // RemoveAllCartItem runs here on the worker thread, before the UI
                        // runnables are posted.
                        databaseHelper.RemoveAllCartItem();

                        // Views may only be touched on the main thread, so the button change is
                        // posted there.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            placeOrderButton.setEnabled(true);
                            }
                        });

                        // Posted after the button runnable, so it runs second; it uses the stored
                        // activity so the next screen opens even if the fragment has been detached
                        // since the tap.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hud.dismiss();

                                Intent intent = new Intent(activity, OrderReceivedActivity.class);
                                intent.putExtra("OrderId", OrderId);
                                intent.putExtra("OrderTotal", OrderTotal);
                                intent.putExtra("Color_Value", Color_Value);
                                intent.putExtra("Color_Name_Ar", Color_Name_Ar);
                                intent.putExtra("Color_Name_En", Color_Name_En);
                                intent.putExtra("CurrentPointsCount", CurrentPointsCount);

                                activity.startActivity(intent);
                            }
                        });

                    } else {
                        // A refusal from the server goes through the same path as a network or
                        // parse error.
                        failed();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    failed();
                }

            } catch (IOException e1) {
                e1.printStackTrace();
                failed();
            }

            // The result is ignored because the task has no onPostExecute; all UI updates are
            // posted from the branches above.
            return null;
        }

    }

    //this method must test if the current time is in between timeStart and timeEnd
    //where timeStart, timeEnd and timeCurrent are all in the format of "HH:MM:SS"
    //timeCurrent will be on the next day if the value is smaller than timeEnd
    //timeStart will be on the next day if the value is smaller than timeEnd
    public static boolean isTimeBetweenTwoTime(String timeStart, String timeEnd, String timeCurrent) throws ParseException {
        // All three times must be 24-hour HH:mm:ss with two digits per field; anything else, such
        // as "9:00:00", throws IllegalArgumentException.
        String reg = "^([0-1][0-9]|2[0-3]):([0-5][0-9]):([0-5][0-9])$";
        if (timeStart.matches(reg) && timeEnd.matches(reg) && timeCurrent.matches(reg)) {
            boolean valid = false;
            // Start Time
            Date inTime = new SimpleDateFormat("HH:mm:ss").parse(timeStart);
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(inTime);

            // Current Time
            Date checkTime = new SimpleDateFormat("HH:mm:ss").parse(timeCurrent);
            Calendar calendar3 = Calendar.getInstance();
            calendar3.setTime(checkTime);

            // End Time
            Date finalTime = new SimpleDateFormat("HH:mm:ss").parse(timeEnd);
            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTime(finalTime);

            // The current time and the start move to the next day when earlier than the end; for
            // 11:30–15:30 at 12:00, both move and the current time is not before the start.
            if (checkTime.compareTo(finalTime) < 0) {
                calendar3.add(Calendar.DATE, 1);
                checkTime = calendar3.getTime();
            }

            // For a window crossing midnight, such as 22:00–02:00, the start is later than the end
            // and stays on the first day.
            if (inTime.compareTo(finalTime) < 0) {
                calendar1.add(Calendar.DATE, 1);
                inTime = calendar1.getTime();
            }

            // At 16:00 in 11:30–15:30 the current time stays on the first day while the start
            // moved to the second, so the result is false.
            if (checkTime.before(inTime)){
                valid = false;
            } else {
                // The end moves to the next day whenever the current time is past it; then 12:00
                // of day two is before 15:30 of day two, so the result is true.
                if (checkTime.after(finalTime)) {
                    calendar2.add(Calendar.DATE, 1);
                    finalTime = calendar2.getTime();
                }

                // Equal to the end counts as outside, which makes each window exclude its end;
                // 23:00 in 22:00–02:00 ends before the moved 02:00 and is true.
                if (checkTime.before(finalTime)) {
                    valid = true;
                } else {
                    valid = false;
                }
            }

            // The result depends only on the three clock times.
            return valid;

        } else {
            throw new IllegalArgumentException("Not a valid time, expecting HH:MM:SS format");
        }
    }

    /**
     * Replaces each Arabic-Indic digit with the matching Western digit and leaves all other
     * characters as they are; for example "٣٠" becomes "30".
     */
    public String ConvertNum2English(String num) {
        num = num.replace("١", "1");
        num = num.replace("٢", "2");
        num = num.replace("٣", "3");
        num = num.replace("٤", "4");
        num = num.replace("٥", "5");
        num = num.replace("٦", "6");
        num = num.replace("٧", "7");
        num = num.replace("٨", "8");
        num = num.replace("٩", "9");
        num = num.replace("٠", "0");
        return num;
    }

}
