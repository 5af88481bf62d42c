/*
 * Lists the client's delivery points when reached from the profile and lets the user open any of
 * them on the details screen. onCreate binds the adapter to the locationModels list. Each onResume
 * posts the client ID and an area or store ID, rebuilds that list from the reply and caches the
 * raw array in the userData preferences. Tapping a row sends that LocationModel to
 * DeliveryPointDetalisActivity, while the floating button opens the same screen with no extra. The
 * language preference picks the typeface for the heading.
 */
package com.welbenor.clientapplication.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.welbenor.clientapplication.R;
import com.welbenor.clientapplication.adapters.LocationAdapter;
import com.welbenor.clientapplication.listeners.RecyclerTouchListener;
import com.welbenor.clientapplication.models.LocationModel;
import com.welbenor.clientapplication.utils.AppController;
import com.welbenor.clientapplication.utils.URL_API;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationInfoAndDeliveryPointsFromProfileActivity extends AppCompatActivity {

    TextView textView1;
    FloatingActionButton fab;

    RecyclerView recyclerView;
    /**
     * The adapter holds this same instance, so the response handler refills it in place and then
     * notifies the adapter, and row taps index into it.
     */
    List<LocationModel> locationModels;
    com.welbenor.clientapplication.adapters.LocationAdapter locationAdapter;

    Typeface typeface_arabic = null;
    Typeface typeface_english = null;
    String language = "";

    /**
     * Opened once in onCreate and reused by the response handler to store the DeliveryPoints
     * cache. A new editor is taken for each write.
     */
    SharedPreferences userDataSharedPreferences;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_info_and_delivery_points_from_profile);

        userDataSharedPreferences = getSharedPreferences("userData", MODE_PRIVATE);

        textView1 = findViewById(R.id.textView1);

        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentDetailsActivity = new Intent(LocationInfoAndDeliveryPointsFromProfileActivity.this, DeliveryPointDetalisActivity.class);
                startActivity(intentDetailsActivity);
            }
        });

        recyclerView = findViewById(R.id.recyclerView);

        locationModels = new ArrayList<>();
        locationAdapter = new LocationAdapter(locationModels);
        LinearLayoutManager layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(locationAdapter);

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                System.out.println("position: " + position);

                // position indexes the list the adapter draws from, so the model at that index is
                // the tapped row.
                LocationModel locationModel = locationModels.get(position);

                Intent intentDetailsActivity = new Intent(LocationInfoAndDeliveryPointsFromProfileActivity.this, DeliveryPointDetalisActivity.class);
                // Passing the model as an extra requires LocationModel to be Serializable or
                // Parcelable. The floating button above starts the same activity without this
                // extra.
                intentDetailsActivity.putExtra("locationModel", locationModel);
                startActivity(intentDetailsActivity);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        //GET THE PREFERENCE FOR THE LANGUAGE
        SharedPreferences appCommonPref = getSharedPreferences("CommonPrefs", MODE_PRIVATE);
        // The lowercased preference defaults to "en". Values other than "en" or "ar" leave the
        // heading's layout typeface.
        language = appCommonPref.getString("Language", "en").toLowerCase();
        System.out.println("language: " + language);

        AssetManager assetManager = getAssets();
        typeface_english = Typeface.createFromAsset(assetManager, "fonts/roboto_regular.ttf");
        typeface_arabic = Typeface.createFromAsset(assetManager, "fonts/cairo_regular.ttf");

        if (language.equals("en")) {
            textView1.setTypeface(typeface_english);
        } else if (language.equals("ar")) {
            textView1.setTypeface(typeface_arabic);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refetches on every return to the screen, so edits made on the details screen are
        // reflected here.
        HitDeliveryPointsAPI();
    }

    /**
     * Posts the client and area IDs to the delivery-points endpoint with a spinner shown until
     * either callback runs. When success is true, it caches the array and rebuilds the list from
     * it. When success is false, or on a network error, the list and the cache stay as they were.
     */
    void HitDeliveryPointsAPI() {
        final KProgressHUD loading = KProgressHUD.create(LocationInfoAndDeliveryPointsFromProfileActivity.this)
                .setWindowColor(getResources().getColor(R.color.colorPrimary))
                .setAnimationSpeed(2)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f);

        loading.show();

        StringRequest strRequest = new StringRequest(Request.Method.POST, URL_API.URL_CLIENT_DELIVERY_POINTS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("response: " + response);

                // The spinner is dismissed before parsing, so a parse failure cannot leave it up.
                loading.dismiss();

                try {

                    JSONObject json = new JSONObject(response);
                    boolean success = json.getBoolean("success");
                    int responseCode = json.getInt("responseCode");
                    String responseMessage = json.getString("responseMessage");

                    System.out.println("responseMessage: " + responseMessage);

                    if (success == true) {

                        // The list is cleared only once the success flag has been read as true. If
                        // the DeliveryPoints key is then missing, the catch shows an empty list.
                        locationModels.clear();

                        JSONArray deliveryPointsArray = json.getJSONArray("DeliveryPoints");

                        // An empty array leaves the previously cached string in place, so the
                        // cache can still hold points while the screen shows none.
                        if (deliveryPointsArray.length() != 0) {
                            editor = userDataSharedPreferences.edit();
                            editor.remove("DeliveryPoints");
                            editor.putString("DeliveryPoints", deliveryPointsArray.toString());
                            // commit writes synchronously before any entry is parsed, so the cache
                            // holds the whole array even if a later entry lacks a field.
                            editor.commit();
                        }

                        for (int i = 0; i < deliveryPointsArray.length(); i++) {
                            JSONObject deliveryPointsObject = deliveryPointsArray.getJSONObject(i);

                            // A missing field throws and stops the loop at that entry; the entries
                            // before it stay in the list. getString turns numeric values into
                            // text, so a Latitude of 29.5 becomes "29.5".
                            String ID = deliveryPointsObject.getString("ID");
                            String Name = deliveryPointsObject.getString("Name");
                            String Area_ID = deliveryPointsObject.getString("Area_ID");
                            String Area_Name_Ar = deliveryPointsObject.getString("Area_Name_Ar");
                            String Area_Name_En = deliveryPointsObject.getString("Area_Name_En");
                            String Street_Name = deliveryPointsObject.getString("Street_Name");
                            String Building_Number = deliveryPointsObject.getString("Building_Number");
                            String Landmark = deliveryPointsObject.getString("Landmark");
                            String Latitude = deliveryPointsObject.getString("Latitude");
                            String Longitude = deliveryPointsObject.getString("Longitude");
                            String Related_Client_ID = deliveryPointsObject.getString("Related_Client_ID");

                            LocationModel locationModel = new LocationModel();
                            locationModel.setID(ID);
                            locationModel.setName(Name);
                            locationModel.setArea_ID(Area_ID);
                            locationModel.setArea_Name_Ar(Area_Name_Ar);
                            locationModel.setArea_Name_En(Area_Name_En);
                            locationModel.setStreet_Name(Street_Name);
                            locationModel.setBuilding_Number(Building_Number);
                            locationModel.setLandmark(Landmark);
                            locationModel.setLatitude(Latitude);
                            locationModel.setLongitude(Longitude);
                            locationModel.setRelated_Client_ID(Related_Client_ID);

                            locationModels.add(locationModel);
                        }

                        // The list was changed in place, so the RecyclerView redraws only after
                        // this notification.
                        locationAdapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // The rows read before a bad entry are shown, so a tap never reaches a row the
                    // list no longer holds.
                    locationAdapter.notifyDataSetChanged();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("error: " + error);

                loading.dismiss();

            }
        }) {
            // Volley calls this while building the POST body. AreaId prefers the stored
            // Related_Store_ID: with "12" stored, AreaId is "12". When that key is absent it
            // defaults to "-1", and the selected area from AreaPref is sent instead, which is
            // itself "-1" when unset. ClientId falls back to an empty string.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parameters = new HashMap<String, String>();

                SharedPreferences userDataSharedPreferences = getSharedPreferences("userData", MODE_PRIVATE);
                String ClientId = userDataSharedPreferences.getString("ID", "");
                String RelatedStoreId = userDataSharedPreferences.getString("Related_Store_ID", "-1");

                SharedPreferences preferenceForArea = getSharedPreferences("AreaPref", MODE_PRIVATE);
                String AreaId = RelatedStoreId.equals("-1") ? preferenceForArea.getString("selectedAreaId", "-1") : RelatedStoreId;

                parameters.put("ClientId", ClientId);
                parameters.put("AreaId", AreaId);

                return parameters;
            }
        };

        AppController.getInstance().addToRequestQueue(strRequest);
    }

    /**
     * Builds a cancelable message dialog with no title from dialog_message_layout. It keeps the
     * last one in a field so HideDialogMessage can dismiss it.
     */
    class ShowDialogMessage {
        Dialog dialog = null;

        /**
         * A void method named like the class, not a constructor. Each call builds a new Dialog and
         * overwrites the stored reference.
         */
        public void ShowDialogMessage(Activity context, String message) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.dialog_message_layout);

            TextView messageTexTview = (TextView) dialog.findViewById(R.id.messageTextView);
            messageTexTview.setText(message);

            Button okButton = (Button) dialog.findViewById(R.id.okButton);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // hide only makes the window invisible without dismissing it. A later dismiss,
                    // as in HideDialogMessage, still releases it.
                    dialog.hide();
                }
            });

            dialog.show();
        }

        public void HideDialogMessage(Activity context) {
            // The null check makes a call before any dialog was shown do nothing.
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
