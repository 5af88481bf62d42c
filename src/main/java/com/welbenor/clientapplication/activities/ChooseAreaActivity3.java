/*
 * Lets the user pick a service area from a wheel filled by a server call, saves the choice and
 * moves on to registration. onCreate reads the language from "CommonPrefs", sets the header font
 * and calls HitServiceAreaAPI. Its Volley response fills serviceAreaModels and the display names,
 * sets up the NumberPicker and preselects a middle entry into the selected* fields. The picker
 * listener keeps those fields in step with the wheel, and the done button writes them to
 * "AreaPref" before starting RegisterActivity. The back icon and the system back key both return
 * to LoginActivity and finish this activity.
 */
package com.welbenor.clientapplication.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseAreaActivity3 extends AppCompatActivity {

    ImageView backImageview;
    TextView headerTextView;
    NumberPicker numberPicker;
    Button doneButton;

    /**
     * Rebuilt on each successful load. Model index i is shown as serviceAreaDataArray[i] and sits
     * at picker value i + 1, so every lookup subtracts one from the wheel value.
     */
    List<ServiceAreaModel> serviceAreaModels;

    private KProgressHUD hud;
    /**
     * These four fields stay null until a load with at least one area succeeds or the wheel is
     * turned. The done button checks only selectedAreaId to decide whether a choice exists.
     */
    String selectedRelatedStoreId;
    String selectedAreaId;
    String selectedAreaNameAr;
    String selectedAreaNameEn;
    String[] serviceAreaDataArray;

    SharedPreferences sharedPreferencesArea;

    Typeface typeface_arabic = null;
    Typeface typeface_english = null;
    /**
     * Lower-cased value of "Language" from "CommonPrefs", defaulting to "en". Only "en" and "ar"
     * get a font or a name. Any other value leaves the default typeface and null picker labels.
     */
    String language = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_area2);

        headerTextView = findViewById(R.id.headerTextView);
        backImageview = findViewById(R.id.backImageview);
        backImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the area screen for LoginActivity and finishes it, the same as
                // onBackPressed.
                Intent intent = new Intent(ChooseAreaActivity3.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });

        sharedPreferencesArea = getSharedPreferences("AreaPref", Context.MODE_PRIVATE);

        doneButton = findViewById(R.id.doneButton);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlinkView(v);

                // If no area list has loaded yet, the selected fields are still null, so the areas
                // are asked for again and nothing is stored.
                if (selectedAreaId == null) {
                    HitServiceAreaAPI();
                    return;
                }
                // clear() drops every earlier key in "AreaPref", so only the four keys below
                // survive.
                SharedPreferences.Editor editor_li = sharedPreferencesArea.edit();
                editor_li.clear();
                editor_li.putString("selectedAreaId", selectedAreaId);
                editor_li.putString("selectedAreaNameAr", selectedAreaNameAr);
                editor_li.putString("selectedAreaNameEn", selectedAreaNameEn);
                editor_li.putString("Related_Store_ID", selectedRelatedStoreId);
                editor_li.commit();

                // The activity is finished after starting registration, so back from
                // RegisterActivity does not return here.
                Intent intent = new Intent(ChooseAreaActivity3.this, RegisterActivity.class);
                startActivity(intent);

                finish();
            }
        });

        // The HUD must be built before HitServiceAreaAPI runs at the end of onCreate, because that
        // call shows it at once.
        hud = KProgressHUD.create(this)
                .setWindowColor(getResources().getColor(R.color.colorPrimary))
                .setAnimationSpeed(2)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f);

        // The list must exist before the first response arrives, since the response handler clears
        // and refills it.
        serviceAreaModels = new ArrayList<>();
        SharedPreferences languageSharedPref = getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        language = languageSharedPref.getString("Language", "en").toLowerCase();
        System.out.println("language: " + language);
        typeface_english = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");
        typeface_arabic = Typeface.createFromAsset(getAssets(), "fonts/cairo_regular.ttf");

        if (language.equals("en")) {
            headerTextView.setTypeface(typeface_english);
        } else if (language.equals("ar")) {
            headerTextView.setTypeface(typeface_arabic);
        }

        // Runs last, after the HUD, the list and the language are all ready.
        HitServiceAreaAPI();

    }

    /**
     * Fetches the service areas and, on success with a non-empty array, rebuilds the models, the
     * labels, the picker and the default selection. A false success flag or an empty array changes
     * nothing, so the selected fields keep their earlier values. On a first load they stay null.
     */
    void HitServiceAreaAPI() {
        hud.show();

        StringRequest request = new StringRequest(Request.Method.GET, URL_API.URL_SERVICE_AREAS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("response: " + response);
                // The HUD is dismissed before parsing, so a JSONException, for example a missing
                // "success" or "ID" key, still leaves the screen usable. It only prints the stack
                // trace.
                hud.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    int responseCode = jsonObject.getInt("responseCode");
                    String message = jsonObject.getString("responseMessage");
                    System.out.println("responseMessage: " + message);

                    if(success) {
                        JSONArray ServiceAreas = jsonObject.getJSONArray("ServiceAreas");

                        if (ServiceAreas.length() != 0) {
                            serviceAreaDataArray = new String[ServiceAreas.length()];
                            // Clearing before refilling keeps model indices aligned with
                            // serviceAreaDataArray when the areas are fetched again from the done
                            // button.
                            serviceAreaModels.clear();

                            for (int i = 0; i < ServiceAreas.length(); i++) {
                                String ID = ServiceAreas.getJSONObject(i).getString("ID");
                                String Name_Ar = ServiceAreas.getJSONObject(i).getString("Name_Ar");
                                String Name_En = ServiceAreas.getJSONObject(i).getString("Name_En");
                                String Related_Store_ID = ServiceAreas.getJSONObject(i).getString("Related_Store_ID");

                                ServiceAreaModel serviceAreaModel = new ServiceAreaModel();
                                serviceAreaModel.setID(ID);
                                serviceAreaModel.setName_Ar(Name_Ar);
                                serviceAreaModel.setName_En(Name_En);
                                serviceAreaModel.setRelated_Store_ID(Related_Store_ID);
                                serviceAreaModels.add(serviceAreaModel);

                                // The language is read again for each entry, so the labels follow
                                // the value stored at response time, not only at onCreate.
                                SharedPreferences languageSharedPref = getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
                                language = languageSharedPref.getString("Language", "en").toLowerCase();

                                if (language.equals("en")) {
                                    serviceAreaDataArray[i] = Name_En;
                                } else if (language.equals("ar")) {
                                    serviceAreaDataArray[i] = Name_Ar;
                                }

                            }

                            System.out.println("serviceAreaDataArray: " + serviceAreaDataArray);

                            if (serviceAreaDataArray.length != 0) {
                                // The picker is looked up only once data has arrived. Before the
                                // first successful load the numberPicker field is null.
                                numberPicker = (NumberPicker) findViewById(R.id.number_picker);

                                // Divider and Font Color
                                numberPicker.setDividerColor(ContextCompat.getColor(ChooseAreaActivity3.this, R.color.md_white_1000));
                                numberPicker.setDividerColorResource(R.color.md_white_1000);
                                numberPicker.setSelectedTextColor(ContextCompat.getColor(ChooseAreaActivity3.this, R.color.md_white_1000));
                                numberPicker.setSelectedTextColorResource(R.color.md_white_1000);
                                numberPicker.setTextColor(ContextCompat.getColor(ChooseAreaActivity3.this, R.color.md_white_1000));
                                numberPicker.setTextColorResource(R.color.md_white_1000);
                                numberPicker.setFadingEdgeEnabled(true);
                                numberPicker.setScrollerEnabled(true);
                                numberPicker.setWrapSelectorWheel(true);


                                // Typeface //
                                typeface_english = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");
                                typeface_arabic = Typeface.createFromAsset(getAssets(), "fonts/cairo_regular.ttf");

                                if (language.equals("en")) {
                                    numberPicker.setTypeface(typeface_english);
                                } else if (language.equals("ar")) {
                                    numberPicker.setTypeface(typeface_arabic);
                                }


                                // Populate
                                numberPicker.setMinValue(1);
                                // The range is 1..n, one value per area, matching the labels set
                                // on the next line.
                                numberPicker.setMaxValue(serviceAreaDataArray.length);
                                numberPicker.setDisplayedValues(serviceAreaDataArray);
                                // Integer division comes first, so Math.round has nothing to
                                // round. With 5 areas, 5 / 2 = 2, so the wheel starts on value 2,
                                // the second label.
                                numberPicker.setValue(Math.round(serviceAreaDataArray.length / 2));

                                numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                                    @Override
                                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                                        System.out.println("oldVal: " + oldVal);
                                        System.out.println("newVal: " + newVal);

                                        // newVal - 1 converts the 1-based wheel value to the list
                                        // index. Value 3 reads serviceAreaModels.get(2).
                                        selectedRelatedStoreId = serviceAreaModels.get(newVal - 1).getRelated_Store_ID();
                                        System.out.println("selectedRelatedStoreId: " + selectedRelatedStoreId);

                                        selectedAreaId = serviceAreaModels.get(newVal - 1).getID();
                                        System.out.println("selectedRelatedStoreId: " + selectedRelatedStoreId);

                                        selectedAreaNameAr = serviceAreaModels.get(newVal - 1).getName_Ar();
                                        System.out.println("selectedAreaNameAr: " + selectedAreaNameAr);

                                        selectedAreaNameEn = serviceAreaModels.get(newVal - 1).getName_En();
                                        System.out.println("selectedAreaNameEn: " + selectedAreaNameEn);

                                    }
                                });

                                // The selected fields are set here so that pressing done without
                                // moving the wheel still stores the shown area.
                                if (serviceAreaModels.size() != 0) {
                                    // This is done so that if the user does not open the wheel,
                                    // that point on value is seleceted

                                    if (serviceAreaModels.size() == 1) {
                                        selectedRelatedStoreId = serviceAreaModels.get(0).getRelated_Store_ID();
                                        System.out.println("selectedRelatedStoreId: " + selectedRelatedStoreId);

                                        selectedAreaId = serviceAreaModels.get(0).getID();
                                        System.out.println("selectedRelatedStoreId: " + selectedRelatedStoreId);

                                        selectedAreaNameAr = serviceAreaModels.get(0).getName_Ar();
                                        System.out.println("selectedAreaNameAr: " + selectedAreaNameAr);

                                        selectedAreaNameEn = serviceAreaModels.get(0).getName_En();
                                        System.out.println("selectedAreaNameEn: " + selectedAreaNameEn);
                                    } else {
                                        // This index matches the wheel's starting value minus one.
                                        // With 5 areas, (5 / 2) - 1 = 1, the model behind picker
                                        // value 2. With 4 areas, it is 1 as well, matching value 4
                                        // / 2 = 2.
                                        selectedRelatedStoreId = serviceAreaModels.get(Math.round((serviceAreaDataArray.length / 2) - 1)).getRelated_Store_ID();
                                        System.out.println("selectedRelatedStoreId: " + selectedRelatedStoreId);

                                        selectedAreaId = serviceAreaModels.get(Math.round((serviceAreaDataArray.length / 2) - 1)).getID();
                                        System.out.println("selectedRelatedStoreId: " + selectedRelatedStoreId);

                                        selectedAreaNameAr = serviceAreaModels.get(Math.round((serviceAreaDataArray.length / 2) - 1)).getName_Ar();
                                        System.out.println("selectedAreaNameAr: " + selectedAreaNameAr);

                                        selectedAreaNameEn = serviceAreaModels.get(Math.round((serviceAreaDataArray.length / 2) - 1)).getName_En();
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
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(request);
    }


    /**
     * Gives tap feedback by fading the view in from 10% to full opacity. It does not delay the
     * click handling that follows.
     */
    public void BlinkView(View v) {
        Animation anim = new AlphaAnimation(0.1f, 1.0f);
        anim.setDuration(50); //You can manage the blinking time with this parameter
        v.startAnimation(anim);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

}
