/*
 * Lets the user change their service area from settings. On create it fetches the list of areas,
 * fills a wheel picker with their names in the stored app language, and pre-selects a middle
 * entry. The four selection fields are written by that first pick and by the picker listener, and
 * read by the done button and the response handlers. The calls form a chain in which each step
 * starts only from the previous one's success callback: the area list, then the area change, then
 * the profile refresh. The profile refresh clears the cart, rewrites "userData" and closes the
 * screen.
 */
package com.welbenor.clientapplication.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.welbenor.clientapplication.R;
import com.welbenor.clientapplication.database.DatabaseHelper;
import com.welbenor.clientapplication.models.ServiceAreaModel;
import com.welbenor.clientapplication.utils.AppController;
import com.welbenor.clientapplication.utils.URL_API;
import com.shawnlin.numberpicker.NumberPicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseAreaFromSettingsActivity extends AppCompatActivity {

    /**
     * Looked up only after an area list loads, so it is null until the first successful response.
     */
    NumberPicker numberPicker;
    /**
     * Picker labels, with the same length and order as serviceAreaModels, so picker value v always
     * corresponds to model index v-1.
     */
    String[] serviceAreaDataArray;
    /**
     * The current selection. It is set together by the first pick after loading and by the picker
     * listener, and is saved to "AreaPref" only after the server accepts the change.
     */
    String selectedAreaId, selectedAreaNameAr, selectedAreaNameEn, selectedRelatedStoreId;

    /**
     * Parsed areas from the last successful load; cleared and refilled each time a non-empty list
     * arrives.
     */
    List<ServiceAreaModel> serviceAreaModels;

    /**
     * The "AreaPref" store, holding the area last confirmed by the server.
     */
    SharedPreferences sharedPreferencesArea;

    Button doneButton;

    /**
     * Shared spinner for the area-list and profile requests; the change request builds its own.
     */
    private KProgressHUD hud;

    /**
     * Set by changeLang; while null, onConfigurationChanged leaves the incoming configuration
     * alone.
     */
    Locale myLocale;

    Typeface typeface_arabic = null, typeface_english = null;

    /**
     * Lower-cased language code from "CommonPrefs", defaulting to "en".
     */
    String language = "";

    TextView headerTextView;

    ImageView backImageview;

    /**
     * Editor for "userData", filled by the profile response and committed there.
     */
    SharedPreferences.Editor editor;

    /**
     * Client data store: its "ID" feeds the change and profile requests, and the profile response
     * replaces its contents.
     */
    SharedPreferences userDataSharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_area2);

        // Opened here because HitProfileAPI's response writes through it later.
        userDataSharedPreferences = getSharedPreferences("userData", Context.MODE_PRIVATE);
        headerTextView = findViewById(R.id.headerTextView);

        backImageview = findViewById(R.id.backImageview);
        backImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        sharedPreferencesArea  = getSharedPreferences("AreaPref", Context.MODE_PRIVATE);
        doneButton = findViewById(R.id.doneButton);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                BlinkView(view);
                // selectedAreaId is whatever the picker last set, including the starting pick made
                // after loading. It is null while no area list has loaded, so the areas are asked
                // for again and nothing is sent.
                if (selectedAreaId == null) {
                    HitServiceAreaAPI();
                    return;
                }
                HitChangeServiceAreaAPI(selectedAreaId);
            }
        });

        // Must exist before HitServiceAreaAPI runs at the end of onCreate, since that call shows
        // it at once.
        hud = KProgressHUD.create(ChooseAreaFromSettingsActivity.this)
                .setWindowColor(getResources().getColor(R.color.colorPrimary))
                .setAnimationSpeed(2)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f);

        // Created before the first request so the response handler can clear and fill it.
        serviceAreaModels = new ArrayList<>();

        SharedPreferences sharedPreferences = getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        language = sharedPreferences.getString("Language", "en");
        // Lower-casing lets a stored "EN" or "AR" still match the checks below.
        language = language.toLowerCase();
        System.out.println("language: " + language);


        typeface_english=Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");
        typeface_arabic=Typeface.createFromAsset(getAssets(), "fonts/cairo_regular.ttf");

        // Only "en" and "ar" set a font; any other code keeps the layout's default typeface.
        if (language.equals("en")) {
            headerTextView.setTypeface(typeface_english);
        } else if (language.equals("ar")) {
            headerTextView.setTypeface(typeface_arabic);
        }
        // Issued last so the views, spinner and list it uses are all ready.
        HitServiceAreaAPI();
    }

    @Override
    public void onBackPressed() {
        // Closes the screen the same way as the back image, with no other clean-up.
        finish();
    }

    /**
     * Requests the service areas with a GET. On a successful, non-empty list it rebuilds the
     * models and labels, configures the picker and makes the first pick. A failed request,
     * "success" false or an empty list changes nothing, so on first load selectedAreaId stays
     * null. A parse error is only printed.
     */
    void HitServiceAreaAPI() {

        hud.show();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL_API.URL_SERVICE_AREAS,
                new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    System.out.println("response: " + response);
                    // Dismissed before parsing so the spinner closes even when the JSON throws.
                    hud.dismiss();

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        boolean success = jsonObject.getBoolean("success");
                        // Read but not checked; only "success" decides this path.
                        int responseCode = jsonObject.getInt("responseCode");
                        String responseMessage = jsonObject.getString("responseMessage");
                        System.out.println("responseMessage: " + responseMessage);

                        if (success) {
                            JSONArray jsonArray = jsonObject.getJSONArray("ServiceAreas");
                            if (jsonArray.length() != 0) {
                                serviceAreaDataArray = new String[jsonArray.length()];
                                // Clearing keeps model indices aligned with the new label array
                                // when the list is fetched again from the done button.
                                serviceAreaModels.clear();
                                for (int i = 0; i<jsonArray.length(); i++) {
                                    String id = jsonArray.getJSONObject(i).getString("ID");
                                    String name_ar = jsonArray.getJSONObject(i).getString("Name_Ar");
                                    String name_en = jsonArray.getJSONObject(i).getString("Name_En");
                                    String related_Store_id = jsonArray.getJSONObject(i).getString("Related_Store_ID");

                                    ServiceAreaModel serviceAreaModel = new ServiceAreaModel();
                                    serviceAreaModel.setID(id);
                                    serviceAreaModel.setName_Ar(name_ar);
                                    serviceAreaModel.setName_En(name_en);
                                    serviceAreaModel.setRelated_Store_ID(related_Store_id);

                                    serviceAreaModels.add(serviceAreaModel);

                                    // The language is re-read for each entry. It matches
                                    // onCreate's value unless "CommonPrefs" changed in between.
                                    SharedPreferences sharedPreferences = getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
                                    language = sharedPreferences.getString("Language", "en");
                                    language = language.toLowerCase();
                                    System.out.println("language: " + language);

                                    // Entry i gets the name for the app language; only "en" and
                                    // "ar" fill it.
                                    if (language.equals("en")) {
                                        serviceAreaDataArray[i] = name_en;
                                    }
                                    else if (language.equals("ar")) {
                                        serviceAreaDataArray[i] = name_ar;
                                    }
                                }

                                System.out.println("serviceAreaDataArray: " + serviceAreaDataArray);
                                // Always true here, because the array was sized from a non-empty
                                // JSON list.
                                if (serviceAreaDataArray.length != 0) {
                                    numberPicker = (NumberPicker) findViewById(R.id.number_picker);
                                    numberPicker.setDividerColor(ContextCompat.getColor(ChooseAreaFromSettingsActivity.this, R.color.md_white_1000));
                                    numberPicker.setDividerColorResource(R.color.md_white_1000);
                                    numberPicker.setSelectedTextColor(ContextCompat.getColor(ChooseAreaFromSettingsActivity.this, R.color.md_white_1000));
                                    numberPicker.setSelectedTextColorResource(R.color.md_white_1000);
                                    numberPicker.setTextColor(ContextCompat.getColor(ChooseAreaFromSettingsActivity.this, R.color.md_white_1000));
                                    numberPicker.setTextColorResource(R.color.md_white_1000);
                                    numberPicker.setFadingEdgeEnabled(true);
                                    numberPicker.setScrollerEnabled(true);
                                    numberPicker.setWrapSelectorWheel(true);
                                    // The picker is 1-based: for three areas, values 1, 2 and 3
                                    // show labels 0, 1 and 2.
                                    numberPicker.setMinValue(1);
                                    numberPicker.setMaxValue(serviceAreaDataArray.length);
                                    numberPicker.setDisplayedValues(serviceAreaDataArray);
                                    // Integer division happens before the round, so the start
                                    // value is n/2 rounded down: n=5 gives 2, n=4 gives 2, n=1
                                    // gives 0.
                                    numberPicker.setValue(Math.round(serviceAreaDataArray.length/2));
                                    // Each move maps newVal-1 to a model and updates all four
                                    // selection fields together, so they never mix two areas.
                                    numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                                        @Override
                                        public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                                            System.out.println("oldVal: " + oldVal);
                                            System.out.println("newVal: " + newVal);

                                            selectedRelatedStoreId = serviceAreaModels.get(newVal-1).getRelated_Store_ID();
                                            System.out.println("selectedRelatedStoreId: " + selectedRelatedStoreId);

                                            selectedAreaId = serviceAreaModels.get(newVal-1).getID();
                                            System.out.println("selectedRelatedStoreId: " + selectedRelatedStoreId);

                                            selectedAreaNameAr = serviceAreaModels.get(newVal-1).getName_Ar();
                                            System.out.println("selectedAreaNameAr: " + selectedAreaNameAr);

                                            selectedAreaNameEn = serviceAreaModels.get(newVal-1).getName_En();
                                            System.out.println("selectedAreaNameEn: " + selectedAreaNameEn);

                                        }
                                    });

                                    // The first selection is set directly, so the done button has
                                    // an area even if the user never scrolls.
                                    if (serviceAreaModels.size() != 0) {
                                        // With one area, n/2 - 1 would be -1, so index 0 is taken
                                        // instead.
                                        if (serviceAreaModels.size() == 1) {
                                            selectedRelatedStoreId = serviceAreaModels.get(0).getRelated_Store_ID();
                                            System.out.println("selectedRelatedStoreId: " + selectedRelatedStoreId);

                                            selectedAreaId = serviceAreaModels.get(0).getID();
                                            System.out.println("selectedRelatedStoreId: " + selectedRelatedStoreId);

                                            selectedAreaNameAr = serviceAreaModels.get(0).getName_Ar();
                                            System.out.println("selectedAreaNameAr: " + selectedAreaNameAr);

                                            selectedAreaNameEn = serviceAreaModels.get(0).getName_En();
                                            System.out.println("selectedAreaNameEn: " + selectedAreaNameEn);
                                        }
                                        else {
                                            // Index n/2 - 1 is the model behind the start value
                                            // n/2: for n=5 the value is 2 and the index is 1, the
                                            // second area.
                                            selectedRelatedStoreId = serviceAreaModels.get(Math.round((serviceAreaDataArray.length/2) - 1)).getRelated_Store_ID();
                                            System.out.println("selectedRelatedStoreId: " + selectedRelatedStoreId);

                                            selectedAreaId = serviceAreaModels.get(Math.round((serviceAreaDataArray.length/2) - 1)).getID();
                                            System.out.println("selectedRelatedStoreId: " + selectedRelatedStoreId);

                                            selectedAreaNameAr = serviceAreaModels.get(Math.round((serviceAreaDataArray.length/2) - 1)).getName_Ar();
                                            System.out.println("selectedAreaNameAr: " + selectedAreaNameAr);

                                            selectedAreaNameEn = serviceAreaModels.get(Math.round((serviceAreaDataArray.length/2) - 1)).getName_En();
                                            System.out.println("selectedAreaNameEn: " + selectedAreaNameEn);
                                        }
                                    }
                                }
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
                // Sends no parameters with the list request.
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Posts the chosen area id along with the client's ID and Name from "userData". Only when both
     * "success" is true and "responseCode" is 1 is the selection saved and the profile refresh
     * started. Any other outcome just closes this request's spinner and leaves the screen open.
     */
    void HitChangeServiceAreaAPI(final String serviceAreaId) {
        // A local spinner that shadows the field, so dismissing it here leaves the shared one free
        // for HitProfileAPI.
        final KProgressHUD hud = KProgressHUD.create(this)
                .setWindowColor(getResources().getColor(R.color.colorPrimary))
                .setAnimationSpeed(2)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f);

        hud.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_API.URL_CHANGE_SERVICE_AREA,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    System.out.println("response: " + response);
                    hud.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        boolean success = jsonObject.getBoolean("success");
                        int responseCode = jsonObject.getInt("responseCode");
                        String responseMessage = jsonObject.getString("responseMessage");
                        System.out.println("responseMessage: " + responseMessage);

                        if (success && responseCode == 1) {
                            SharedPreferences.Editor editor = sharedPreferencesArea.edit();
                            // Clearing removes any older keys in "AreaPref", so only the four
                            // selection values remain.
                            editor.clear();
                            // Saves the selection fields as they stand when the response arrives.
                            editor.putString("selectedAreaId", selectedAreaId);
                            editor.putString("selectedAreaNameAr", selectedAreaNameAr);
                            editor.putString("selectedAreaNameEn", selectedAreaNameEn);
                            editor.putString("Related_Store_ID", selectedRelatedStoreId);
                            // commit writes synchronously, so the new area is stored before the
                            // profile request goes out.
                            editor.commit();
                            // The profile is refreshed only after the server has accepted the new
                            // area.
                            HitProfileAPI();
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

                    SharedPreferences sharedPreferences = getSharedPreferences("userData", Context.MODE_PRIVATE);
                    // A missing ID is sent as an empty string, and a missing Name as "-1".
                    String clientId = sharedPreferences.getString("ID", "");
                    String updatedBy = sharedPreferences.getString("Name", "-1");

                    params.put("serviceAreaId", serviceAreaId);
                    params.put("ClientId", clientId);
                    params.put("UpdatedBy", updatedBy);
                    System.out.println("params: " + params);
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Applies the language stored in "CommonPrefs"; when none is stored the empty code makes
     * changeLang do nothing.
     */
    public void loadLocale() {
        SharedPreferences pref = getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE);
        String langPref = pref.getString("Language", "");
        changeLang(langPref);
    }

    /**
     * Only stores the code; nothing is applied until loadLocale or changeLang runs.
     */
    public void saveLocale(String lang) {
        SharedPreferences pref = getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("Language", lang);
        editor.commit();
    }

    public void changeLang(String lang) {
        // An empty code returns early, leaving myLocale and the default locale unchanged.
        if (lang.equalsIgnoreCase("")) return;
        lang = lang.toLowerCase();
        myLocale = new Locale(lang);
        // Sets both the process-wide default locale and the base context's resource configuration,
        // so later lookups use the chosen language.
        Locale.setDefault(myLocale);
        android.content.res.Configuration config = new android.content.res.Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (myLocale != null) {
            newConfig.locale = myLocale;
            Locale.setDefault(myLocale);
            getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
        }
    }

    /**
     * Quick tap feedback: fades the view from 10% to full opacity.
     */
    public void BlinkView(View view) {
        Animation anim = new AlphaAnimation(0.1f, 1.0f);
        anim.setDuration(50); //You can manage the blinking time with this parameter
        view.startAnimation(anim);
    }

    /**
     * Posts the client ID to fetch the profile. On success it empties the cart, replaces
     * "userData" with the client info plus the raw response, then closes the screen. On failure or
     * "success" false the screen stays open. It reuses the shared spinner field.
     */
    void HitProfileAPI() {

        hud.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_API.URL_CLIENT_PROFILE,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    System.out.println("response: " + response);
                    hud.dismiss();

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        boolean success = jsonObject.getBoolean("success");
                        int responseCode = jsonObject.getInt("responseCode");
                        String responseMessage = jsonObject.getString("responseMessage");
                        System.out.println("responseMessage: " + responseMessage);

                        if (success) {

                            DatabaseHelper databaseHelper = new DatabaseHelper(ChooseAreaFromSettingsActivity.this);
                            // The cart is emptied before parsing. If a later key is missing, the
                            // cart is already empty but "userData" is unchanged, because the
                            // editor is never committed.
                            databaseHelper.RemoveAllCartItem();

                            JSONObject clientInfo = jsonObject.getJSONObject("ClientInfo");
                            String id = clientInfo.getString("ID");
                            String name = clientInfo.getString("Name");
                            String phone = clientInfo.getString("Phone");
                            String email = clientInfo.getString("Email");
                            String image = clientInfo.getString("Image");
                            String appLanguage = clientInfo.getString("App_Language");
                            String relatedStoreId = clientInfo.getString("Related_Store_ID");

                            editor = userDataSharedPreferences.edit();
                            // Clearing first means only the keys written below remain in
                            // "userData".
                            editor.clear();
                            editor.putString("ID", id);
                            editor.putString("Name", name);
                            editor.putString("Phone", phone);
                            editor.putString("Email", email);
                            editor.putString("Image", image);
                            editor.putString("App_Language", appLanguage);
                            editor.putString("Related_Store_ID", relatedStoreId);

                            JSONArray jsonArray = jsonObject.getJSONArray("DeliveryPoints");
                            // Each delivery point is read key by key; a missing key throws
                            // JSONException and aborts before the commit.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject deliveryPointJsonObject = jsonArray.getJSONObject(i);

                                String deliveryPointId = deliveryPointJsonObject.getString("ID");
                                String deliveryPointName = deliveryPointJsonObject.getString("Name");
                                String areaId = deliveryPointJsonObject.getString("Area_ID");
                                String areaNameAr = deliveryPointJsonObject.getString("Area_Name_Ar");
                                String areaNameEn = deliveryPointJsonObject.getString("Area_Name_En");
                                String streetName = deliveryPointJsonObject.getString("Street_Name");
                                String buildingNumber = deliveryPointJsonObject.getString("Building_Number");
                                String landmark = deliveryPointJsonObject.getString("Landmark");
                                String latitude = deliveryPointJsonObject.getString("Latitude");
                                String longitude = deliveryPointJsonObject.getString("Longitude");
                                String relatedClientId = deliveryPointJsonObject.getString("Related_Client_ID");
                                String deleted = deliveryPointJsonObject.getString("Deleted");

                            }
                            // The whole response is kept under "response", along with the
                            // individual client fields.
                            editor.putString("response", response);
                            editor.commit();

                            // Closes the screen only after the new client data has been committed.
                            finish();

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

                    // Reloaded so the request uses the ID stored when the request body is built.
                    userDataSharedPreferences = getSharedPreferences("userData", Context.MODE_PRIVATE);
                    params.put("ClientId", userDataSharedPreferences.getString("ID",""));
                    System.out.println("params: " + params.toString());
                    return params;
                }
            };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
}
