/*
 * Lets the user pick a service area from a list fetched from the server, then stores that choice
 * and opens MainActivity. onCreate works out the display language (a saved CommonPrefs value
 * first, then the "selectedLang" intent extra), styles the header and calls HitServiceAreaAPI. A
 * successful response rebuilds serviceAreaModels, fills a wheel picker with names in that language
 * and sets the four selected* fields to the entry the picker starts on; moving the wheel
 * overwrites them. The done button saves the language, writes the four fields to the "AreaPref"
 * preferences and moves on, while back returns to ChooseLanguageActivity.
 */
package com.welbenor.clientapplication.activities;

import android.content.Context;
import android.content.Intent;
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

public class ChooseAreaActivity2 extends AppCompatActivity {

    TextView headerTextView;
    ImageView backImageview;
    private KProgressHUD hud;
    NumberPicker numberPicker;
    Button doneButton;
    /**
     * Holds the "AreaPref" preferences, which the done button clears and then rewrites with the
     * chosen area.
     */
    SharedPreferences sharedPreferencesArea;

    /**
     * Picker labels in the current language, one per entry of serviceAreaModels at the same index;
     * a label stays null when language is neither "en" nor "ar".
     */
    String[] serviceAreaDataArray;
    List<ServiceAreaModel> serviceAreaModels;

    /**
     * The current choice, set by the response handler's default pick, the picker listener and the
     * done button's single-area case, and read when storing; all four stay null until a
     * successful, non-empty response.
     */
    String selectedRelatedStoreId;
    String selectedAreaId;
    String selectedAreaNameAr;
    String selectedAreaNameEn;

    Typeface typeface_arabic = null;
    Typeface typeface_english = null;

    /**
     * Lowercase language code that picks the header text, the header font and which area name the
     * picker shows.
     */
    String language = "";


    /**
     * Set only by changeLang; onConfigurationChanged reapplies it when it is non-null.
     */
    Locale myLocale;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_area2);

        headerTextView = findViewById(R.id.headerTextView);

        backImageview = findViewById(R.id.backImageview);
        backImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the language screen and finishes this activity so it does not stay on
                // the back stack; onBackPressed does the same.
                Intent intent = new Intent(ChooseAreaActivity2.this, ChooseLanguageActivity.class);
                startActivity(intent);
                finish();
            }
        });

        sharedPreferencesArea = getSharedPreferences("AreaPref", MODE_PRIVATE);
        doneButton = findViewById(R.id.doneButton);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                BlinkView(v);

                // Language chosen on the previous screen; once saved into CommonPrefs, onCreate
                // reads it from there on later launches instead of from the intent.
                String selectedLang = getIntent().getStringExtra("selectedLang");

                saveLocale(selectedLang);

                // This repeats the single-area selection from the response handler. With more
                // areas, the fields keep the last picker change or the centred default. If no
                // areas were loaded, they are still null, so the areas are asked for again and
                // nothing is stored.
                if(serviceAreaModels.size() == 1){
                    selectedRelatedStoreId = serviceAreaModels.get(0).getRelated_Store_ID();
                    System.out.println("selectedRelatedStoreId: " + selectedRelatedStoreId);

                    selectedAreaId = serviceAreaModels.get(0).getID();
                    System.out.println("selectedAreaId: " + selectedAreaId);

                    selectedAreaNameAr = serviceAreaModels.get(0).getName_Ar();
                    System.out.println("selectedAreaNameAr: " + selectedAreaNameAr);

                    selectedAreaNameEn = serviceAreaModels.get(0).getName_En();
                    System.out.println("selectedAreaNameEn: " + selectedAreaNameEn);
                }
                if (selectedAreaId == null) {
                    HitServiceAreaAPI();
                    return;
                }

                SharedPreferences.Editor spEditor = sharedPreferencesArea.edit();
                // clear() drops every other key in AreaPref before the four values are written, so
                // the file holds only this choice; commit() writes synchronously, so the values
                // are saved before MainActivity starts.
                spEditor.clear();
                spEditor.putString("selectedAreaId", selectedAreaId);
                spEditor.putString("selectedAreaNameAr", selectedAreaNameAr);
                spEditor.putString("selectedAreaNameEn", selectedAreaNameEn);
                spEditor.putString("Related_Store_ID", selectedRelatedStoreId);
                spEditor.commit();

                Intent intent = new Intent(ChooseAreaActivity2.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // One progress overlay is reused for every request; HitServiceAreaAPI shows it and each of
        // the two response listeners dismisses it.
        hud = KProgressHUD.create(ChooseAreaActivity2.this)
                .setWindowColor(getResources().getColor(R.color.colorPrimary))
                .setAnimationSpeed(2)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f);


        // Created before the first request so the response handler and the done button can use it;
        // it stays empty until a successful response arrives.
        serviceAreaModels = new ArrayList<>();

        SharedPreferences sharedPreferencesLang = getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        // A saved language wins, and the intent extra is used only when none is stored;
        // lowercasing lets a stored "EN" match the "en" checks below.
        language = sharedPreferencesLang.getString("Language", "").toLowerCase();

        if (language.equals("")) {
            language = getIntent().getStringExtra("selectedLang");
        }

        typeface_english = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");
        typeface_arabic = Typeface.createFromAsset(getAssets(), "fonts/cairo_regular.ttf");

        // Any code other than "en" or "ar" leaves the header with its layout text and default
        // font.
        if (language.toLowerCase().equals("en")) {
            headerTextView.setText(getString(R.string.choose_your_service_area));
            headerTextView.setTypeface(typeface_english);
        } else if (language.toLowerCase().equals("ar")) {
            headerTextView.setText(getString(R.string.choose_your_service_area_ar));
            headerTextView.setTypeface(typeface_arabic);
        }

        HitServiceAreaAPI();
    }

    /**
     * Fetches the service areas with a GET request through the shared Volley queue and returns at
     * once; the listeners run later, so the selection fields are unset until then. It is called
     * from onCreate and again from the done button while no area is selected.
     */
    void HitServiceAreaAPI() {

        hud.show();
        StringRequest myReq = new StringRequest(Request.Method.GET, URL_API.URL_SERVICE_AREAS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        System.out.println("response: " + response);

                        // Dismissed before parsing, so the overlay goes away even when the body is
                        // malformed and the catch below runs.
                        hud.dismiss();

                        try {

                            // A missing key or a body that is not JSON throws JSONException, which
                            // is caught and printed, leaving the previous list and selection as
                            // they were.
                            JSONObject jsonObject = new JSONObject(response);

                            boolean success = jsonObject.getBoolean("success");

                            int responseCode = jsonObject.getInt("responseCode");

                            String responseMessage = jsonObject.getString("responseMessage");
                            System.out.println("responseMessage: " + responseMessage);

                            // When success is false nothing is parsed, and the picker and
                            // selection keep their earlier state.
                            if (success) {

                                JSONArray jsonArray = jsonObject.getJSONArray("ServiceAreas");

                                // An empty list also changes nothing, so the done button still
                                // finds no selected area.
                                if (jsonArray.length() == 0) {
                                } else {

                                    serviceAreaDataArray = new String[jsonArray.length()];
                                    // Cleared so a repeated request from the done button replaces
                                    // the list instead of appending to it, which keeps list
                                    // indexes aligned with picker positions.
                                    serviceAreaModels.clear();

                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        String ID = jsonArray.getJSONObject(i).getString("ID");
                                        String Name_Ar = jsonArray.getJSONObject(i).getString("Name_Ar");
                                        String Name_En = jsonArray.getJSONObject(i).getString("Name_En");
                                        String Related_Store_ID = jsonArray.getJSONObject(i).getString("Related_Store_ID");

                                        ServiceAreaModel serviceAreaModel = new ServiceAreaModel();
                                        serviceAreaModel.setID(ID);
                                        serviceAreaModel.setName_Ar(Name_Ar);
                                        serviceAreaModel.setName_En(Name_En);
                                        serviceAreaModel.setRelated_Store_ID(Related_Store_ID);

                                        serviceAreaModels.add(serviceAreaModel);

                                        // Only the label follows the language; each model keeps
                                        // both names, so storing the choice saves both.
                                        if(language.toLowerCase().equals("en")){
                                            serviceAreaDataArray[i] = Name_En;
                                        } else if(language.toLowerCase().equals("ar")){
                                            serviceAreaDataArray[i] = Name_Ar;
                                        }

                                    }

                                    if (serviceAreaDataArray.length != 0) {
                                        // The picker is 1-based: values 1..n show
                                        // serviceAreaDataArray[0..n-1].
                                        numberPicker = findViewById(R.id.number_picker);
                                        numberPicker.setDividerColor(ContextCompat.getColor(ChooseAreaActivity2.this, R.color.md_white_1000));
                                        numberPicker.setDividerColorResource(R.color.md_white_1000);
                                        numberPicker.setSelectedTextColor(ContextCompat.getColor(ChooseAreaActivity2.this, R.color.md_white_1000));
                                        numberPicker.setSelectedTextColorResource(R.color.md_white_1000);
                                        numberPicker.setTextColor(ContextCompat.getColor(ChooseAreaActivity2.this, R.color.md_white_1000));
                                        numberPicker.setTextColorResource(R.color.md_white_1000);
                                        numberPicker.setFadingEdgeEnabled(true);
                                        numberPicker.setScrollerEnabled(true);
                                        numberPicker.setWrapSelectorWheel(true);
                                        numberPicker.setMinValue(1);
                                        numberPicker.setMaxValue(serviceAreaDataArray.length);
                                        numberPicker.setDisplayedValues(serviceAreaDataArray);
                                        // n / 2 is integer division, so Math.round leaves it
                                        // unchanged; with 5 areas the picker starts on value 2,
                                        // which is index 1, and with 4 areas it also starts on
                                        // value 2.
                                        numberPicker.setValue(Math.round(serviceAreaDataArray.length / 2));
                                        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                                            @Override
                                            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {

                                                // newVal is the new picker value, which is 1-based, so
                                                // newVal - 1 is the matching index into
                                                // serviceAreaModels.
                                                selectedRelatedStoreId = serviceAreaModels.get(newVal - 1).getRelated_Store_ID();
                                                System.out.println("selectedRelatedStoreId: " + selectedRelatedStoreId);

                                                selectedAreaId = serviceAreaModels.get(newVal - 1).getID();
                                                System.out.println("selectedAreaId: " + selectedAreaId);

                                                selectedAreaNameAr = serviceAreaModels.get(newVal - 1).getName_Ar();
                                                System.out.println("selectedAreaNameAr: " + selectedAreaNameAr);

                                                selectedAreaNameEn = serviceAreaModels.get(newVal - 1).getName_En();
                                                System.out.println("selectedAreaNameEn: " + selectedAreaNameEn);
                                            }
                                        });
                                    }

                                    // Seeds the selection to match the picker's starting value,
                                    // because the change listener was attached after setValue and
                                    // is not called for it.
                                    if(serviceAreaModels.size() != 0){
                                        // With one area n / 2 is 0, which would give index -1, so
                                        // this case reads index 0 directly.
                                        if(serviceAreaModels.size() == 1){
                                            selectedRelatedStoreId = serviceAreaModels.get(0).getRelated_Store_ID();
                                            System.out.println("selectedRelatedStoreId: " + selectedRelatedStoreId);

                                            selectedAreaId = serviceAreaModels.get(0).getID();
                                            System.out.println("selectedRelatedStoreId: " + selectedRelatedStoreId);

                                            selectedAreaNameAr = serviceAreaModels.get(0).getName_Ar();
                                            System.out.println("selectedAreaNameAr: " + selectedAreaNameAr);

                                            selectedAreaNameEn = serviceAreaModels.get(0).getName_En();
                                            System.out.println("selectedAreaNameEn: " + selectedAreaNameEn);
                                        } else {
                                            // Index n / 2 - 1 equals the picker's starting value
                                            // minus one; for 5 areas it is 5 / 2 - 1 = 1, the
                                            // second entry, matching the label shown.
                                            selectedRelatedStoreId = serviceAreaModels.get(Math.round(serviceAreaDataArray.length / 2) - 1).getRelated_Store_ID();
                                            System.out.println("selectedRelatedStoreId: " + selectedRelatedStoreId);

                                            selectedAreaId = serviceAreaModels.get(Math.round(serviceAreaDataArray.length / 2) - 1).getID();
                                            System.out.println("selectedRelatedStoreId: " + selectedRelatedStoreId);

                                            selectedAreaNameAr = serviceAreaModels.get(Math.round(serviceAreaDataArray.length / 2) - 1).getName_Ar();
                                            System.out.println("selectedAreaNameAr: " + selectedAreaNameAr);

                                            selectedAreaNameEn = serviceAreaModels.get(Math.round(serviceAreaDataArray.length / 2) - 1).getName_En();
                                            System.out.println("selectedAreaNameEn: " + selectedAreaNameEn);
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
            // Returns an empty map, so the request sends no parameters.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        // The request runs on AppController's queue; the response reaches the listeners above
        // after this method has returned.
        AppController.getInstance().addToRequestQueue(myReq);
    }

    /**
     * Writes under the same CommonPrefs "Language" key that onCreate reads first; commit() saves
     * synchronously.
     */
    public void saveLocale(String lang) {
        SharedPreferences sharedPreferences = getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("Language", lang);
        editor.commit();
    }

    /**
     * Switches this process's resources to the given language: an empty code returns with no
     * change, otherwise the code is lowercased, made the default locale, pushed into the base
     * context's resources and kept in myLocale for onConfigurationChanged.
     */
    public void changeLang(String lang) {
        SharedPreferences sharedPreferencesLang = getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        String language = sharedPreferencesLang.getString("Language", "");

        if (lang.equalsIgnoreCase("")) {
            return;
        }
        lang = lang.toLowerCase();
        myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Configuration configuration = new Configuration();
        configuration.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the locale chosen by changeLang over the incoming configuration; while
        // myLocale is null the configuration passes through unchanged.
        if (myLocale != null) {
            newConfig.locale = myLocale;
            Locale.setDefault(myLocale);
            getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
        }
    }

    /**
     * Brief tap feedback that fades the view from 10% to full opacity over 50 ms.
     */
    public void BlinkView(View v) {
        Animation animation = new AlphaAnimation(0.1f, 1.0f);
        animation.setDuration(50);
        v.startAnimation(animation);

    }

    @Override
    public void onBackPressed() {
        // Back goes to the language screen, as the back image does, and finishes this activity.
        Intent intent = new Intent(ChooseAreaActivity2.this, ChooseLanguageActivity.class);
        startActivity(intent);
        finish();
    }
}
