/*
 * Shows the shopping cart stored in the local database, sums its prices, quantities and points,
 * and lets the user pick a delivery point and a delivery period before sending the order to the
 * server. onCreateView only inflates the layout and binds views, while onResume rebuilds
 * everything else on each return: it reads the saved delivery points and periods from shared
 * preferences into two spinners, reloads the cart, recomputes the totals and wires the place-order
 * button. Spinner selections are written into deliveryPointId and deliveryPeriodId, which the
 * button checks before calling HitSubmitOrderAPI2. That method posts the cart as a JSON payload
 * and, on success, empties the cart table and opens the order confirmation screen.
 */
package com.welbenor.clientapplication.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.welbenor.clientapplication.R;
import com.welbenor.clientapplication.activities.LocationInfoAndDeliveryPointsFromProfileActivity;
import com.welbenor.clientapplication.activities.OrderReceivedActivity;
import com.welbenor.clientapplication.adapters.CartItemAdapter;
import com.welbenor.clientapplication.database.DatabaseHelper;
import com.welbenor.clientapplication.listeners.RecyclerTouchListener;
import com.welbenor.clientapplication.models.CartItemModel;
import com.welbenor.clientapplication.models.UserDeliveryPeriodsModel;
import com.welbenor.clientapplication.models.UserDeliveryPointsModel;
import com.welbenor.clientapplication.utils.AppController;
import com.welbenor.clientapplication.utils.URL_API;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartFragment extends Fragment {

    /**
     * Kept as a field because onResume looks up further views through it after onCreateView has
     * returned.
     */
    View rootView;

    /**
     * These labels are only given the English or Arabic typeface at the end of onResume; nothing
     * else in this class reads or changes them.
     */
    TextView textView1;
    TextView textView2;
    TextView textView3;
    TextView textView4;
    TextView textView5;
    TextView textView6;
    TextView textView7;

    RecyclerView recyclerView;
    /**
     * Public static, so other classes can reach the current cart list and its adapter without a
     * reference to this fragment; both are replaced with new objects on every onResume.
     */
    public static List<CartItemModel> cartItemModels;
    public static CartItemAdapter cartItemAdapter;
    DatabaseHelper databaseHelper;
    SharedPreferences userDataSharedPreferences;

    private KProgressHUD hud;

    /**
     * Cart totals shared through static fields; onResume resets them to zero and sums them again
     * each time, and itemTotal is later sent as TotalPrice with the order.
     */
    public static int itemCounts;
    public static Double itemTotal = 0.00;
    public static int itemPoints = 0;
    /**
     * Static references to the summary labels, assigned in onCreateView and written in onResume.
     */
    public static TextView itemsCountTextView;
    public static TextView earnedPointsTextView;
    public static TextView totalTextView;

    Button addDeliveryPointButton;
    Button placeOrderButton;
    NestedScrollView nestedScrollView;
    View empty_cart_layout;

    Spinner spinner;
    ArrayAdapter<String> adapter;

    Spinner spinner1;
    ArrayAdapter<String> adapter1;

    /**
     * Each models list runs parallel to its strings list: index 0 of both is the "select"
     * placeholder, and index n holds the same entry, so a spinner position can be used directly as
     * an index into the models list.
     */
    List<UserDeliveryPeriodsModel> userDeliveryPeriodsModels = null;
    List<String> userDeliveryPeriodsString = null;
    List<UserDeliveryPointsModel> userDeliveryPointsModels = null;
    List<String> userDeliveryPointsString = null;

    /**
     * Holds "" until a list has been loaded, "-1" while the placeholder row is selected, and
     * otherwise the ID of the chosen entry; the place-order button tells these three states apart.
     */
    String deliveryPointId = "";
    String deliveryPeriodId = "";


    Typeface typeface_arabic = null;
    Typeface typeface_english = null;
    /**
     * Lower-cased value of the stored "Language" preference; only "en" and "ar" change the fonts,
     * and any other value leaves the layout defaults.
     */
    String language = "";

    /**
     * Reward points for this order, computed in onResume from itemTotal and sent as EarnedPoints.
     */
    int earnedPoints = 0;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_cart, container, false);

        // Created once here and only cleared in onResume, so the period spinner's listener keeps
        // reading the same list object across resumes.
        userDeliveryPeriodsModels = new ArrayList<>();

        addDeliveryPointButton = rootView.findViewById(R.id.addDeliveryPointButton);
        // Shown only when no delivery points were loaded; when the user returns from the screen it
        // opens, onResume runs again and rereads the delivery points from preferences.
        addDeliveryPointButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LocationInfoAndDeliveryPointsFromProfileActivity.class);
                startActivity(intent);
            }
        });
        placeOrderButton = rootView.findViewById(R.id.placeOrderButton);
        empty_cart_layout = rootView.findViewById(R.id.empty_cart_layout);
        // Hidden until onResume knows whether the cart is empty.
        empty_cart_layout.setVisibility(View.GONE);

        // The "Language" preference falls back to "en" when it has never been saved.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("CommonPrefs", getActivity().MODE_PRIVATE);
        language = sharedPreferences.getString("Language", "en").toLowerCase();
        System.out.println("language: " + language);

        // Both fonts are loaded up front from the app's assets; onResume picks one of them by
        // language.
        typeface_english = Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_regular.ttf");
        typeface_arabic = Typeface.createFromAsset(getActivity().getAssets(), "fonts/cairo_regular.ttf");

        textView1 = rootView.findViewById(R.id.textView1);
        textView2 = rootView.findViewById(R.id.textView2);
        textView3 = rootView.findViewById(R.id.textView3);
        textView4 = rootView.findViewById(R.id.textView4);
        textView5 = rootView.findViewById(R.id.textView5);
        textView6 = rootView.findViewById(R.id.textView6);
        textView7 = rootView.findViewById(R.id.textView7);

        nestedScrollView = rootView.findViewById(R.id.nsv);

        // Built once with a spinning indicator and a dimmed background; it is shown while an order
        // request is in flight and dismissed in both response callbacks.
        hud = KProgressHUD.create(getActivity())
                .setWindowColor(getResources().getColor(R.color.colorPrimary))
                .setAnimationSpeed(2)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f);

        itemsCountTextView = (TextView) rootView.findViewById(R.id.itemsCountTextView);
        earnedPointsTextView = rootView.findViewById(R.id.earnedPointsTextView);
        totalTextView = (TextView) rootView.findViewById(R.id.totalTextView);

        // Needed for onPrepareOptionsMenu below to be called for this fragment.
        setHasOptionsMenu(true);//to set optionMenu

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Client data saved by other screens: the delivery points, delivery periods, the user ID
        // and the related store ID are read from it here and when the order is built.
        userDataSharedPreferences = getActivity().getSharedPreferences("userData", Context.MODE_PRIVATE);

        userDeliveryPointsString = new ArrayList<>();
        userDeliveryPointsModels = new ArrayList<>();

        // A saved "DeliveryPoints" JSON array takes priority; when it is absent or empty, the else
        // branch reads the array from the stored "response" object instead.
        String deliveryPoints = userDataSharedPreferences.getString("DeliveryPoints","");
        if (!deliveryPoints.equals("")) {
            try {
                userDeliveryPointsModels.clear();
                userDeliveryPointsString = new ArrayList<>();
                userDeliveryPointsModels = new ArrayList<>();
                // A string that is not a JSON array throws here; the catch only prints the trace,
                // leaving the lists empty so the add-delivery-point button is shown.
                JSONArray jsonArrayDeliveryPoints = new JSONArray(deliveryPoints);
                if (jsonArrayDeliveryPoints.length()!=0) {

                    // Placeholder row with ID "-1" so the spinner starts on "select" and the
                    // button can tell that no real point was picked; it is added only when the
                    // array has entries, so an empty array leaves both lists empty.
                    UserDeliveryPointsModel userDeliveryPointsModel3 = new UserDeliveryPointsModel();
                    userDeliveryPointsModel3.setID("-1");
                    userDeliveryPointsModels.add(userDeliveryPointsModel3);
                    userDeliveryPointsString.add(getString(R.string.select));

                    for (int i = 0; i < jsonArrayDeliveryPoints.length(); i++) {
                        JSONObject jsonObject = jsonArrayDeliveryPoints.getJSONObject(i);

                        // getString throws when a key is missing, which ends the loop; points
                        // parsed before that entry stay in both lists.
                        String ID = jsonObject.getString("ID");
                        String Name = jsonObject.getString("Name");
                        String Area_ID = jsonObject.getString("Area_ID");
                        String Area_Name_Ar = jsonObject.getString("Area_Name_Ar");
                        String Area_Name_En = jsonObject.getString("Area_Name_En");
                        String Street_Name = jsonObject.getString("Street_Name");
                        String Building_Number = jsonObject.getString("Building_Number");
                        String Landmark = jsonObject.getString("Landmark");
                        String Latitude = jsonObject.getString("Latitude");
                        String Longitude = jsonObject.getString("Longitude");
                        String Related_Client_ID = jsonObject.getString("Related_Client_ID");
                        String Deleted = jsonObject.getString("Deleted");


                        // The name and the model are appended in the same pass, so spinner
                        // position i+1 always matches model i+1 in the list.
                        userDeliveryPointsString.add(Name);

                        UserDeliveryPointsModel userDeliveryPointsModel = new UserDeliveryPointsModel();
                        userDeliveryPointsModel.setID(ID);
                        userDeliveryPointsModel.setName(Name);
                        userDeliveryPointsModel.setArea_ID(Area_ID);
                        userDeliveryPointsModel.setArea_Name_Ar(Area_Name_Ar);
                        userDeliveryPointsModel.setArea_Name_En(Area_Name_En);
                        userDeliveryPointsModel.setStreet_Name(Street_Name);
                        userDeliveryPointsModel.setBuilding_Number(Building_Number);
                        userDeliveryPointsModel.setLandmark(Landmark);
                        userDeliveryPointsModel.setLatitude(Latitude);
                        userDeliveryPointsModel.setLongitude(Longitude);
                        userDeliveryPointsModel.setRelated_Client_ID(Related_Client_ID);
                        userDeliveryPointsModel.setDeleted(Deleted);

                        userDeliveryPointsModels.add(userDeliveryPointsModel);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Fallback source: the "DeliveryPoints" array inside the stored "response" object,
            // parsed with the same placeholder-first layout as the branch above.
            userDeliveryPointsModels.clear();
            String  response = userDataSharedPreferences.getString("response","");
            try {
                // An empty or missing "response" string throws here, which the catch below
                // swallows and leaves both lists empty.
                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsonArrayDeliveryPoints = jsonObject.getJSONArray("DeliveryPoints");
                System.out.println("jsonArrayDeliveryPoints: " + jsonArrayDeliveryPoints);
                if (jsonArrayDeliveryPoints.length()!=0) {

                    UserDeliveryPointsModel userDeliveryPointsModel3 = new UserDeliveryPointsModel();
                    userDeliveryPointsModel3.setID("-1");
                    userDeliveryPointsModels.add(userDeliveryPointsModel3);
                    userDeliveryPointsString.add(getString(R.string.select));

                    for (int i = 0; i < jsonArrayDeliveryPoints.length(); i++) {
                        JSONObject jsonObject1 = jsonArrayDeliveryPoints.getJSONObject(i);

                        String ID = jsonObject1.getString("ID");
                        String Name = jsonObject1.getString("Name");
                        String Area_ID = jsonObject1.getString("Area_ID");
                        String Area_Name_Ar = jsonObject1.getString("Area_Name_Ar");
                        String Area_Name_En = jsonObject1.getString("Area_Name_En");
                        String Street_Name = jsonObject1.getString("Street_Name");
                        String Building_Number = jsonObject1.getString("Building_Number");
                        String Landmark = jsonObject1.getString("Landmark");
                        String Latitude = jsonObject1.getString("Latitude");
                        String Longitude = jsonObject1.getString("Longitude");
                        String Related_Client_ID = jsonObject1.getString("Related_Client_ID");
                        String Deleted = jsonObject1.getString("Deleted");


                        userDeliveryPointsString.add(Name);

                        UserDeliveryPointsModel userDeliveryPointsModel = new UserDeliveryPointsModel();
                        userDeliveryPointsModel.setID(ID);
                        userDeliveryPointsModel.setName(Name);
                        userDeliveryPointsModel.setArea_ID(Area_ID);
                        userDeliveryPointsModel.setArea_Name_Ar(Area_Name_Ar);
                        userDeliveryPointsModel.setArea_Name_En(Area_Name_En);
                        userDeliveryPointsModel.setStreet_Name(Street_Name);
                        userDeliveryPointsModel.setBuilding_Number(Building_Number);
                        userDeliveryPointsModel.setLandmark(Landmark);
                        userDeliveryPointsModel.setLatitude(Latitude);
                        userDeliveryPointsModel.setLongitude(Longitude);
                        userDeliveryPointsModel.setRelated_Client_ID(Related_Client_ID);
                        userDeliveryPointsModel.setDeleted(Deleted);

                        userDeliveryPointsModels.add(userDeliveryPointsModel);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // An empty preference makes the JSONArray constructor throw before the lists are touched,
        // so the period lists keep their previous contents; on the first resume the models list is
        // still empty and the period spinner is not set up.
        String deliveryPeriods = userDataSharedPreferences.getString("DeliveryPeriods","");
        System.out.println("deliveryPeriods: " + deliveryPeriods);
        try {
            JSONArray jsonArrayDeliveryPeriods = new JSONArray(deliveryPeriods);
            userDeliveryPeriodsString = new ArrayList<>();
            // keep the models in step with the spinner strings on every resume
            userDeliveryPeriodsModels.clear();
            if (jsonArrayDeliveryPeriods.length() != 0) {
                System.out.println("length() != 0");

                UserDeliveryPeriodsModel userDeliveryPeriodsModel3 = new UserDeliveryPeriodsModel();
                // Same "-1" placeholder as the delivery points, so the place-order button can
                // reject an unpicked period.
                userDeliveryPeriodsModel3.setID("-1");
                userDeliveryPeriodsModels.add(userDeliveryPeriodsModel3);
                userDeliveryPeriodsString.add(getString(R.string.select));

                for (int i = 0; i < jsonArrayDeliveryPeriods.length(); i++) {
                    JSONObject jsonObject = jsonArrayDeliveryPeriods.getJSONObject(i);

                    String ID = jsonObject.getString("ID");
                    String TimeSlot_Name_Ar = jsonObject.getString("TimeSlot_Name_Ar");
                    String TimeSlot_Name_En = jsonObject.getString("TimeSlot_Name_En");
                    String TimeSlot_Start = jsonObject.getString("TimeSlot_Start");
                    String TimeSlot_End = jsonObject.getString("TimeSlot_End");
                    String TimeSlot_Frame = jsonObject.getString("TimeSlot_Frame");

                    // The label language follows the device locale, not the saved "Language"
                    // preference; an English label looks like "Morning" followed by a new line and
                    // the time frame, for example "8-12".
                    if (Locale.getDefault().getLanguage().equals(new Locale("en").getLanguage())) {
                        userDeliveryPeriodsString.add(TimeSlot_Name_En + "\n" +TimeSlot_Frame);
                    } else if (Locale.getDefault().getLanguage().equals(new Locale("ar").getLanguage())) {
                        userDeliveryPeriodsString.add(TimeSlot_Name_Ar + "\n" +TimeSlot_Frame);
                    }

                    UserDeliveryPeriodsModel userDeliveryPeriodsModel = new UserDeliveryPeriodsModel();
                    userDeliveryPeriodsModel.setID(ID);
                    userDeliveryPeriodsModel.setTimeSlot_Name_Ar(TimeSlot_Name_Ar);
                    userDeliveryPeriodsModel.setTimeSlot_Name_En(TimeSlot_Name_En);
                    userDeliveryPeriodsModel.setTimeSlot_Start(TimeSlot_Start);
                    userDeliveryPeriodsModel.setTimeSlot_End(TimeSlot_End);
                    userDeliveryPeriodsModel.setTimeSlot_Frame(TimeSlot_Frame);

                    userDeliveryPeriodsModels.add(userDeliveryPeriodsModel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Delivery point spinner: filled when at least the placeholder row exists, otherwise
        // replaced by the add-delivery-point button.
        spinner = rootView.findViewById(R.id.Spinner);

        if (userDeliveryPointsModels.size()!=0) {

            // Index 0 is the placeholder, so this sets the ID to "-1" until the user picks a real
            // point.
            deliveryPointId = userDeliveryPointsModels.get(0).getID();

            String[] strings = userDeliveryPointsString.toArray(new String[userDeliveryPointsString.size()]);
            adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, strings);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // Works because the adapter's strings and the models list were filled in the
                    // same order; position 0 sets the ID back to "-1".
                    UserDeliveryPointsModel userDeliveryPointsModel = userDeliveryPointsModels.get(position);
                    deliveryPointId = userDeliveryPointsModel.getID();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Points exist, so the spinner replaces the button that leads to adding one.
            addDeliveryPointButton.setVisibility(View.GONE);
            spinner.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();

        } else if (userDeliveryPointsModels.size()==0) {
            addDeliveryPointButton.setVisibility(View.VISIBLE);
            spinner.setVisibility(View.GONE);
        }

        spinner1 = rootView.findViewById(R.id.Spinner1);

        // Skipped when no periods were loaded, which leaves deliveryPeriodId at its previous
        // value, or "" on the first resume, and the place-order button then asks for a period.
        if (userDeliveryPeriodsModels.size()!=0) {
            String[] strings1 = userDeliveryPeriodsString.toArray(new String[userDeliveryPeriodsString.size()]);
            adapter1 = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, strings1);
            adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner1.setAdapter(adapter1);
            spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    UserDeliveryPeriodsModel userDeliveryPeriodsModel = userDeliveryPeriodsModels.get(position);
                    deliveryPeriodId = userDeliveryPeriodsModel.getID();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Starts on the placeholder's "-1", like the delivery point.
            deliveryPeriodId = userDeliveryPeriodsModels.get(0).getID();
        }

        databaseHelper = new DatabaseHelper(getActivity());

        // The cart is reread from the database on every resume, so items added on other screens
        // appear here.
        cartItemModels = databaseHelper.GetCartItemList();

        // An empty cart hides the scroll view and the order button and shows the empty-cart layout
        // instead.
        if (cartItemModels.size() == 0) {
            nestedScrollView.setVisibility(View.GONE);
            placeOrderButton.setVisibility(View.GONE);
            empty_cart_layout.setVisibility(View.VISIBLE);
        } else if (cartItemModels.size() != 0 ) {
            nestedScrollView.setVisibility(View.VISIBLE);
            placeOrderButton.setVisibility(View.VISIBLE);
            empty_cart_layout.setVisibility(View.GONE);
        }

        // Reset before summing; without it the totals from the previous resume would be added
        // again, because the fields are static.
        itemTotal = 0.00;
        itemCounts = 0;
        itemPoints = 0;

        //to calulate and display price of cart items
        for (CartItemModel item : cartItemModels) {

            String itemType = item.getItemType();
            String itemPrice = item.getItemPrice();
            String itemNewPrice = item.getItemNewPrice();
            String itemDiscount = item.getItemDiscount();
            String itemQTY = item.getItemQTY();
            String itemWeight = item.getItemWeight();

            System.out.println("ItemType: " + itemType);
            System.out.println("ItemPrice: " + itemPrice);
            System.out.println("ItemNewPrice: " + itemNewPrice);
            System.out.println("ItemDiscount: " + itemDiscount);
            System.out.println("ItemQTY: " + itemQTY);
            System.out.println("ItemWeight: " + itemWeight);

            // Quantities of every item type count, points items included; parseInt throws on a
            // non-numeric quantity.
            itemCounts += (Integer.parseInt(itemQTY));

            // Type "1" is charged at the new price, type "0" at the regular price; for example a
            // type "1" item at new price 4.5 with quantity 3 adds 13.5 to itemTotal.
            if (itemType.equals("1")) {
                Double itemNewPriceDouble = Double.valueOf(itemNewPrice);
                Double makeTotal = itemNewPriceDouble * (double) Integer.parseInt(itemQTY);
                itemTotal+=makeTotal;
            } else if (itemType.equals("0")) {
                Double itemPriceDouble = Double.valueOf(itemPrice);
                Double makeTotal = itemPriceDouble * (double) Integer.parseInt(itemQTY);
                itemTotal+=makeTotal;
            } else if (itemType.equals("2")) {
                int makeTotal = Integer.valueOf(itemNewPrice) * Integer.parseInt(itemQTY);
                itemPoints += makeTotal;
            }
        }

        // Half of the money total, rounded to the nearest whole point: a total of 25.5 gives
        // 12.75, which rounds to 13.
        earnedPoints = Math.round((float) (itemTotal * 0.50D));

        earnedPointsTextView.setText(String.valueOf(earnedPoints));
        // Always shown with two decimals, for example 13.5 becomes "13.50".
        totalTextView.setText(" " + String.format(" %.2f", itemTotal));
        itemsCountTextView.setText( " " + String.valueOf(itemCounts));

        //set cart list to recylerView and bind items with this list
        recyclerView = rootView.findViewById(R.id.recyclerViewCart);
        // A new adapter over the freshly loaded list is created on each resume.
        cartItemAdapter = new CartItemAdapter(getActivity(), cartItemModels);

        // A grid with one column, so the cart shows as a single vertical list.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(cartItemAdapter);
        //adding recylerview Touch Listener
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        // The checks run in this order, and the first one that matches shows its message and
        // stops: no point loaded, placeholder point, no period chosen, then the minimum total.
        // Only when all pass is the order sent.
        placeOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty id means no delivery point or period was loaded at all.
                if (deliveryPointId.equals("")) {
                    Toast.makeText(getActivity(), R.string.you_need_to_add_delivery_points, Toast.LENGTH_LONG).show();
                } else if (deliveryPointId.equals("-1")) {
                    Toast.makeText(getActivity(), R.string.select_delivery_point, Toast.LENGTH_LONG).show();
                } else if (deliveryPeriodId.equals("-1") || deliveryPeriodId.equals("")) {
                    Toast.makeText(getActivity(), R.string.select_delivery_period, Toast.LENGTH_LONG).show();
                } else if (itemTotal < 10) {
                    Toast.makeText(getActivity(), R.string.total_min_vaildtion_message, Toast.LENGTH_LONG).show();
                } else {
                    HitSubmitOrderAPI2();
                }
            }
        });

        // Only "en" and "ar" are handled; the total and earned-points labels keep their layout
        // font in both cases.
        if (language.equals("en")) {

            textView1.setTypeface(typeface_english);
            textView2.setTypeface(typeface_english);
            textView3.setTypeface(typeface_english);
            textView4.setTypeface(typeface_english);
            textView5.setTypeface(typeface_english);
            textView6.setTypeface(typeface_english);
            textView7.setTypeface(typeface_english);

            placeOrderButton.setTypeface(typeface_english);
            itemsCountTextView.setTypeface(typeface_english);

        } else if (language.equals("ar")) {

            textView1.setTypeface(typeface_arabic);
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

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The search and cart menu entries are hidden while this fragment is shown; the null
        // checks cover menus that lack those entries.
        MenuItem menuItemSearch = menu.findItem(R.id.action_search);
        if (menuItemSearch != null) {
            menuItemSearch.setVisible(false);
        }
        MenuItem menuItemCart = menu.findItem(R.id.action_cart);
        if (menuItemCart != null) {
            menuItemCart.setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Form-encoded variant of the order request: each item is flattened into one delimited string
     * instead of the JSON payload that HitSubmitOrderAPI2 sends.
     */
    void HitSubmitOrderAPI() {
        hud.show();
        StringRequest databaseRequest = new StringRequest(Request.Method.POST, URL_API.URL_SUBMIT_ORDER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        System.out.println("response: " + response);

                        // Dismissed before parsing, so the overlay goes away even when the body is
                        // not valid JSON.
                        hud.dismiss();

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getBoolean and the other getters throw when a key is missing; the
                            // catch only prints the trace, so the user stays on the cart with no
                            // message.
                            boolean isSuccess = jsonObject.getBoolean("success");
                            int responseCode = jsonObject.getInt("responseCode");
                            String responseMessage = jsonObject.getString("responseMessage");

                            System.out.println("responseMessage: " + responseMessage);

                            if (isSuccess) {

                                // These fields are passed unchanged to the confirmation screen as
                                // intent extras.
                                String OrderId = jsonObject.getString("OrderId");
                                String OrderTotal = jsonObject.getString("OrderTotal");
                                JSONObject jsonObjectColorTag = jsonObject.getJSONObject("ColorTag");
                                String Color_Value = jsonObjectColorTag.getString("Color_Value");
                                String Color_Name_Ar = jsonObjectColorTag.getString("Color_Name_Ar");
                                String Color_Name_En = jsonObjectColorTag.getString("Color_Name_En");
                                String CurrentPointsCount = jsonObject.getString("CurrentPointsCount");


                                Intent orderReceivedIntent = new Intent(getActivity(), OrderReceivedActivity.class);
                                orderReceivedIntent.putExtra("OrderId", OrderId);
                                orderReceivedIntent.putExtra("OrderTotal", OrderTotal);
                                orderReceivedIntent.putExtra("Color_Value", Color_Value);
                                orderReceivedIntent.putExtra("Color_Name_Ar", Color_Name_Ar);
                                orderReceivedIntent.putExtra("Color_Name_En", Color_Name_En);
                                orderReceivedIntent.putExtra("CurrentPointsCount", CurrentPointsCount);

                                //after a successful order clear the cart in database
                                databaseHelper.RemoveAllCartItem();

                                // The cart table is emptied before this screen opens, so an order
                                // that succeeded cannot be resubmitted from the same items.
                                startActivity(orderReceivedIntent);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }



                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP errors only dismiss the overlay here; no message is shown.
                System.out.println("error: " + error);
                hud.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();

                //read client and store ids from shared data
                String ClientId = userDataSharedPreferences.getString("ID", "");
                String StoreId = userDataSharedPreferences.getString("Related_Store_ID", "");

                cartItemModels = databaseHelper.GetCartItemList();

                // Each item becomes "id*nameAr*nameEn*qty*subtotal" followed by "_"; a points item
                // carries "free" in place of a subtotal, for example "5*a*b*2*9.0_7*c*d*1*free".
                String Items = "";

                int usedPointsCount = 0;

                for (CartItemModel item : cartItemModels) {

                    String itemId = item.getID();
                    String itemType = item.getItemType();
                    String itemPrice = item.getItemPrice();
                    String itemNewPrice = item.getItemNewPrice();
                    String itemDiscount = item.getItemDiscount();
                    String itemQTY = item.getItemQTY();
                    String itemWeight = item.getItemWeight();
                    String itemNameAr = item.getItemNameAr();
                    String itemNameEn = item.getItemNameEn();

                    System.out.println("ItemType: " + itemType);
                    System.out.println("ItemPrice: " + itemPrice);
                    System.out.println("ItemNewPrice: " + itemNewPrice);
                    System.out.println("ItemDiscount: " + itemDiscount);
                    System.out.println("ItemQTY: " + itemQTY);
                    System.out.println("ItemWeight: " + itemWeight);

                    if (itemType.equals("1")) {
                        Double itemNewPriceDouble = Double.valueOf(itemNewPrice);
                        Double makeTotal = itemNewPriceDouble * ((double) (Integer.valueOf(itemQTY)));
                        Items = Items + itemId + "*" + itemNameAr + "*" + itemNameEn + "*" + itemQTY + "*" + makeTotal + "_";
                    } else if (itemType.equals("0")) {
                        Double itemPriceDouble = Double.valueOf(itemPrice);
                        Double makeTotal = itemPriceDouble * ((double) (Integer.valueOf(itemQTY)));
                        Items = Items + itemId + "*" + itemNameAr + "*" + itemNameEn + "*" + itemQTY + "*" + makeTotal + "_";
                    } else if (itemType.equals("2")) {
                        // Sums the new price of each points item into UsedPointsCount.
                        usedPointsCount += Integer.valueOf(item.getItemNewPrice());
                        Items = Items + itemId + "*" + itemNameAr + "*" + itemNameEn + "*" + itemQTY + "*" + "free" + "_";
                    }

                }
                // Removes the trailing "_" left by the last item.
                Items = Items.substring(0,Items.length() - 1);
                params.put("ClientId", ClientId);
                params.put("StoreId", StoreId);
                // TotalPrice and EarnedPoints come from the values computed in the last onResume,
                // not from the cart list read above.
                params.put("TotalPrice", String.valueOf(itemTotal));
                params.put("DeliveryPointId", deliveryPointId);
                params.put("DeliveryPeriodId", deliveryPeriodId);
                params.put("Items", Items);
                params.put("UsedPointsCount", String.valueOf(usedPointsCount));
                params.put("EarnedPoints", String.valueOf(earnedPoints));

                System.out.print("params: " + params);
                return params;
            }
        };
        // Requests run through the application-wide queue; the callbacks above are invoked when
        // the answer arrives.
        AppController.getInstance().addToRequestQueue(databaseRequest);
    }

    /**
     * Sends the order as one JSON document with a "RequestInfo" object and an "Items" array.
     * Validation is done by the place-order button before this is called, and itemTotal and
     * earnedPoints must already hold the values from onResume.
     */
    void HitSubmitOrderAPI2() {
        // The overlay blocks further taps until the answer comes; the activity is kept so the
        // answer still reaches it after the user has left this page.
        hud.show();
        final Activity activity = getActivity();

        //read client and store ids from shared data
        String ClientId = userDataSharedPreferences.getString("ID", "");
        String StoreId = userDataSharedPreferences.getString("Related_Store_ID", "");

        // Top-level object that is sent as the single form field "RequestInfoJSON" in getParams
        // below.
        JSONObject requestPayload = new JSONObject();

        // The cart is reread here rather than reusing the list from onResume, so the items sent
        // match the database at tap time.
        cartItemModels = databaseHelper.GetCartItemList();

        JSONArray jsonArray = new JSONArray();

        int usedPointsCount = 0;

        // Builds one object per cart line with ItemId, Quantity and Subtotal; the subtotal is the
        // line price times quantity as a decimal string, for example 2.5 times 4 gives "10.0".
        for (CartItemModel item : cartItemModels) {

            JSONObject jsonObjectItem = new JSONObject();

            String itemId = item.getID();
            String itemType = item.getItemType();
            String itemPrice = item.getItemPrice();
            String itemNewPrice = item.getItemNewPrice();
            String itemQTY = item.getItemQTY();

            if (itemType.equals("1")) {
                Double itemNewPriceDouble = Double.valueOf(itemNewPrice);
                Double makeTotal = itemNewPriceDouble * ((double) (Integer.valueOf(itemQTY)));
                try {
                    jsonObjectItem.put("ItemId", itemId);
                    jsonObjectItem.put("Quantity", itemQTY);
                    jsonObjectItem.put("Subtotal", String.valueOf(makeTotal));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (itemType.equals("0")) {
                Double itemPriceDouble = Double.valueOf(itemPrice);
                Double makeTotal = itemPriceDouble * ((double) (Integer.valueOf(itemQTY)));
                try {
                    jsonObjectItem.put("ItemId", itemId);
                    jsonObjectItem.put("Quantity", itemQTY);
                    jsonObjectItem.put("Subtotal", String.valueOf(makeTotal));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (itemType.equals("2")) {
                // Points items add their new price to UsedPointsCount and send "free" as the
                // subtotal.
                usedPointsCount += Integer.valueOf(item.getItemNewPrice());
                try {
                    jsonObjectItem.put("ItemId", itemId);
                    jsonObjectItem.put("Quantity", itemQTY);
                    jsonObjectItem.put("Subtotal", "free");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Appended after the type branches, so a line of any other type is sent as an empty
            // object.
            jsonArray.put(jsonObjectItem);
        }


        // Order-level fields; every value is sent as a string, including the totals and point
        // counts.
        JSONObject jsonObjectRequest = new JSONObject();
        try {
            jsonObjectRequest.put("ClientId",  ClientId);
            jsonObjectRequest.put("StoreId", StoreId);
            jsonObjectRequest.put("TotalPrice",  String.valueOf(itemTotal));
            jsonObjectRequest.put("DeliveryPointId",  deliveryPointId);
            jsonObjectRequest.put("DeliveryPeriodId",  deliveryPeriodId);
            jsonObjectRequest.put("UsedPointsCount",  String.valueOf(usedPointsCount));
            jsonObjectRequest.put("EarnedPoints",  String.valueOf(earnedPoints));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // putOpt skips null values instead of throwing, and both calls attach already built
            // objects under fixed keys.
            requestPayload.putOpt("RequestInfo", jsonObjectRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            requestPayload.putOpt("Items", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Posted to the second order endpoint; the success path reads the same response fields as
        // HitSubmitOrderAPI.
        StringRequest databaseRequest2 = new StringRequest(Request.Method.POST, URL_API.URL_SUBMIT_ORDER2,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        System.out.println("response: " + response);

                        // Dismissed first so the overlay clears on every outcome of a successful
                        // HTTP response, including an unreadable body.
                        hud.dismiss();

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean isSuccess = jsonObject.getBoolean("success");
                            int responseCode = jsonObject.getInt("responseCode");
                            String responseMessage = jsonObject.getString("responseMessage");

                            System.out.println("responseMessage: " + responseMessage);

                            // "success" false, or any missing response field caught below, shows
                            // the generic error toast and leaves the cart in the database
                            // untouched.
                            if (isSuccess) {

                                String OrderId = jsonObject.getString("OrderId");
                                String OrderTotal = jsonObject.getString("OrderTotal");
                                JSONObject jsonObjectColorTag = jsonObject.getJSONObject("ColorTag");
                                String Color_Value = jsonObjectColorTag.getString("Color_Value");
                                String Color_Name_Ar = jsonObjectColorTag.getString("Color_Name_Ar");
                                String Color_Name_En = jsonObjectColorTag.getString("Color_Name_En");
                                String CurrentPointsCount = jsonObject.getString("CurrentPointsCount");


                                Intent orderReceivedIntent = new Intent(activity, OrderReceivedActivity.class);
                                orderReceivedIntent.putExtra("OrderId", OrderId);
                                orderReceivedIntent.putExtra("OrderTotal", OrderTotal);
                                orderReceivedIntent.putExtra("Color_Value", Color_Value);
                                orderReceivedIntent.putExtra("Color_Name_Ar", Color_Name_Ar);
                                orderReceivedIntent.putExtra("Color_Name_En", Color_Name_En);
                                orderReceivedIntent.putExtra("CurrentPointsCount", CurrentPointsCount);

                                //after a successful order clear the cart in database
                                databaseHelper.RemoveAllCartItem();

                                // Started through the activity captured before the request rather
                                // than through getActivity().
                                activity.startActivity(orderReceivedIntent);

                            } else {
                                Toast.makeText(activity, R.string.sorry_error, Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(activity, R.string.sorry_error, Toast.LENGTH_LONG).show();
                        }



                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("error: " + error);
                // Transport and HTTP failures dismiss the overlay and show the same generic error
                // as a rejected order.
                hud.dismiss();
                Toast.makeText(activity, R.string.sorry_error, Toast.LENGTH_LONG).show();
            }
        }) {
            // The whole payload travels as one URL-encoded form parameter holding the JSON text,
            // not as a JSON request body.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("RequestInfoJSON", requestPayload.toString());

                System.out.println("params = " + params.toString());
                return params;
            }
        };
        // Queued on the shared application queue; nothing in this class cancels it if the fragment
        // goes away.
        AppController.getInstance().addToRequestQueue(databaseRequest2);
    }
}
