/*
 * Shows the client's delivery points during registration and controls the step after it. onCreate
 * wires the views and binds the adapter to the locationModels list. Each onResume posts the client
 * and area IDs and rebuilds that same list from the reply, so points added on the details screen
 * appear on return. The next button moves on to the completion screen only when the list holds at
 * least one point and otherwise shows a warning dialog; the back key moves on without that check.
 * The language preference picks the typeface for the button and the heading.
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

public class LocationInfoAndDeliveryPointsActivity extends AppCompatActivity {

    TextView textView1;
    FloatingActionButton fab;

    RecyclerView recyclerView;
    /**
     * Backing list shared by reference with locationAdapter. HitDeliveryPointsAPI clears and
     * refills this same instance, so the adapter shows new rows only after notifyDataSetChanged.
     * The next button reads its size as the count of loaded points.
     */
    List<LocationModel> locationModels;
    com.welbenor.clientapplication.adapters.LocationAdapter locationAdapter;

    Button nextButton;

    /**
     * Both typefaces stay null until onCreate loads them from the assets folder, and they are
     * applied only when language is exactly "en" or "ar".
     */
    Typeface typeface_arabic = null;
    Typeface typeface_english = null;
    /**
     * Lowercased Language preference, "en" when unset. Any other value, such as "fr", leaves the
     * typeface set by the layout.
     */
    String language = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_info_and_delivery_points);

        textView1 = findViewById(R.id.textView1);

        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentDetailsActivity = new Intent(LocationInfoAndDeliveryPointsActivity.this, DeliveryPointDetalisActivity.class);
                startActivity(intentDetailsActivity);
            }
        });

        recyclerView = findViewById(R.id.recyclerView);

        locationModels = new ArrayList<>();
        locationAdapter = new LocationAdapter(locationModels);
        // A grid with one span lays rows out in a single column. The variable can be typed as
        // LinearLayoutManager because GridLayoutManager extends it.
        LinearLayoutManager layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(locationAdapter);

        // Here a row tap only prints its position, and a long press does nothing.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                System.out.println("position: " + position);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        nextButton = findViewById(R.id.nextButton);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With one or more points loaded, the user continues and this activity is
                // finished, so back cannot return to it. An empty list, including before the first
                // reply arrives, keeps the user here with a warning.
                if (locationModels.size() != 0) {
                    Intent registrationCompletedActivity = new Intent(LocationInfoAndDeliveryPointsActivity.this, RegistrationCompletedActivity.class);
                    startActivity(registrationCompletedActivity);
                    finish();
                } else if (locationModels.size() == 0) {
                    ShowDialogMessage showDailog = new ShowDialogMessage();
                    showDailog.ShowDialogMessage(LocationInfoAndDeliveryPointsActivity.this, getString(R.string.add_delivery_point_warning));
                }
            }
        });

        //GET THE PREFERENCE FOR THE LANGUAGE
        SharedPreferences appCommonPref = getSharedPreferences("CommonPrefs", MODE_PRIVATE);
        // toLowerCase lets a stored "EN" or "Ar" match the branches below.
        language = appCommonPref.getString("Language", "en").toLowerCase();
        System.out.println("language: " + language);

        AssetManager assetManager = getAssets();
        typeface_english = Typeface.createFromAsset(assetManager, "fonts/roboto_regular.ttf");
        typeface_arabic = Typeface.createFromAsset(assetManager, "fonts/cairo_regular.ttf");

        if (language.equals("en")) {
            nextButton.setTypeface(typeface_english);
            textView1.setTypeface(typeface_english);
        } else if (language.equals("ar")) {
            nextButton.setTypeface(typeface_arabic);
            textView1.setTypeface(typeface_arabic);
        }
    }

    @Override
    protected void onResume() {
        // Runs on first show and again whenever the user comes back, for instance from
        // DeliveryPointDetalisActivity after adding a point, so the list is fetched anew each
        // time.
        super.onResume();

        HitDeliveryPointsAPI();
    }

    /**
     * Back skips the at-least-one-point check that the next button applies. It goes straight to
     * the completion screen and finishes this activity.
     */
    @Override
    public void onBackPressed() {
        Intent registrationCompletedActivity = new Intent(LocationInfoAndDeliveryPointsActivity.this, RegistrationCompletedActivity.class);
        startActivity(registrationCompletedActivity);
        finish();
    }

    /**
     * Posts to the delivery-points endpoint and shows a spinner until either callback runs. When
     * the reply's success flag is true, the list is cleared and rebuilt from the DeliveryPoints
     * array in server order. When it is false, nothing changes and rows from an earlier load stay.
     * A network error only dismisses the spinner.
     */
    void HitDeliveryPointsAPI() {
        final KProgressHUD loading = KProgressHUD.create(LocationInfoAndDeliveryPointsActivity.this)
                .setWindowColor(getResources().getColor(R.color.colorPrimary))
                .setAnimationSpeed(2)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f);

        loading.show();

        StringRequest strRequest = new StringRequest(Request.Method.POST, URL_API.URL_CLIENT_DELIVERY_POINTS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("response: " + response);

                // The spinner is dismissed before parsing, so a JSONException cannot leave it on
                // screen.
                loading.dismiss();

                try {

                    // A missing success, responseCode, responseMessage or DeliveryPoints key
                    // throws JSONException and jumps to the catch below before the list is
                    // touched.
                    JSONObject json = new JSONObject(response);
                    boolean success = json.getBoolean("success");
                    int responseCode = json.getInt("responseCode");
                    String responseMessage = json.getString("responseMessage");

                    System.out.println("responseMessage: " + responseMessage);

                    if (success == true) {

                        // The list is cleared only after success is confirmed. From here, a
                        // missing field in entry i stops the loop and leaves entries 0 to i-1 in
                        // the list.
                        locationModels.clear();

                        JSONArray deliveryPointsArray = json.getJSONArray("DeliveryPoints");

                        for (int i = 0; i < deliveryPointsArray.length(); i++) {
                            JSONObject deliveryPointsObject = deliveryPointsArray.getJSONObject(i);

                            // Every field is read with getString, so numeric JSON values reach the
                            // model as text; a Latitude of 29.5 becomes "29.5".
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

                        // Needed because the list was changed in place. Without this call the
                        // RecyclerView keeps drawing the old rows.
                        locationAdapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // The rows read before a bad entry are shown, so the screen matches the list.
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
            // Volley calls this while building the form-encoded POST body, so the preferences are
            // read at send time. A missing client ID or selected area is sent as an empty string.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parameters = new HashMap<String, String>();

                SharedPreferences userDataSharedPreferences = getSharedPreferences("userData", MODE_PRIVATE);
                String ClientId = userDataSharedPreferences.getString("ID", "");

                SharedPreferences preferenceForArea = getSharedPreferences("AreaPref", MODE_PRIVATE);
                String AreaId = preferenceForArea.getString("selectedAreaId", "");

                parameters.put("ClientId", ClientId);
                parameters.put("AreaId", AreaId);

                return parameters;
            }
        };

        AppController.getInstance().addToRequestQueue(strRequest);
    }

    /**
     * Inflates dialog_message_layout into a cancelable dialog with no title. It keeps the dialog
     * in a field so HideDialogMessage can dismiss the one shown last.
     */
    class ShowDialogMessage {
        Dialog dialog = null;

        /**
         * Declared with a void return, so this is a method that shares the class name, not a
         * constructor, and it is called on an existing helper. Each call creates a new Dialog and
         * replaces the stored reference.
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
                    // The OK button closes the dialog this call created. The anonymous listener
                    // reads the field, which holds that dialog unless the helper was used again.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }

        public void HideDialogMessage(Activity context) {
            // Before the first ShowDialogMessage call the field is null, so this does nothing.
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
