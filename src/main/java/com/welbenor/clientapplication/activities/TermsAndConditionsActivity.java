/*
 * Shows the terms and conditions text in the user's chosen language. onCreate reads the language
 * code from the "CommonPrefs" store and applies a matching bundled font to the title and body. It
 * then calls HitTermsConditionsAPI, which fetches the text with Volley while a spinner covers the
 * screen. The response listener fills the body with the Arabic or English value of the first
 * entry, so language must be set before the request is sent.
 */
package com.welbenor.clientapplication.activities;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.welbenor.clientapplication.R;
import com.welbenor.clientapplication.utils.AppController;
import com.welbenor.clientapplication.utils.URL_API;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TermsAndConditionsActivity extends AppCompatActivity {

    ImageView backImageView = null;
    TextView titleTextView;
    TextView termsandconditionsValueTextView;

    Typeface typeface_arabic = null;
    Typeface typeface_english = null;
    /**
     * Lower-cased language code; only "en" and "ar" change fonts or text, and any other value
     * leaves the layout's default typeface and leaves the body unchanged.
     */
    String language = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_conditions);

        backImageView = (ImageView) findViewById(R.id.backImageView);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleTextView = findViewById(R.id.titleTextView);
        termsandconditionsValueTextView = findViewById(R.id.termsandconditionsValueTextView);


        SharedPreferences settings = getSharedPreferences("CommonPrefs", MODE_PRIVATE);
        language = settings.getString("Language", "en");
        // Lower-casing lets a stored "EN" or "Ar" match the comparisons below and the one in the
        // response listener.
        language = language.toLowerCase();

        typeface_english = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");

        typeface_arabic = Typeface.createFromAsset(getAssets(), "fonts/cairo_regular.ttf");


        if (language.equals("en")) {
            titleTextView.setTypeface(typeface_english);
            termsandconditionsValueTextView.setTypeface(typeface_english);

        } else if (language.equals("ar")) {
            titleTextView.setTypeface(typeface_arabic);
            termsandconditionsValueTextView.setTypeface(typeface_arabic);
        }

        HitTermsConditionsAPI();
    }

    /**
     * Sends one GET request and keeps the spinner up until either listener dismisses it.
     */
    void HitTermsConditionsAPI() {
        KProgressHUD hud = KProgressHUD.create(this)
                .setWindowColor(getResources().getColor(R.color.colorPrimary))
                .setAnimationSpeed(2)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f);
        hud.show();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL_API.URL_TERMS_AND_CONDITIONS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("response: " + response);
                hud.dismiss();
                try {
                    JSONObject responseJSONObject = new JSONObject(response);

                    // getBoolean, getInt and getString throw JSONException when a key is missing,
                    // which jumps to the catch and shows the error toast.
                    boolean success = responseJSONObject.getBoolean("success");
                    int responseCode = responseJSONObject.getInt("responseCode");
                    String responseMessage = responseJSONObject.getString("responseMessage");
                    System.out.println("responseMessage: " + responseMessage);

                    // A false success leaves the text untouched; the user sees only the spinner
                    // closing.
                    if (success == true) {
                        JSONArray termsConditionsJSONArray = responseJSONObject.getJSONArray("TermsConditions");

                        // Only the first entry is read; an empty array throws JSONException and
                        // lands in the toast path.
                        JSONObject jsonObject1 = termsConditionsJSONArray.getJSONObject(0);

                        String ValueAr = jsonObject1.getString("ValueAr");
                        String ValueEn = jsonObject1.getString("ValueEn");

                        if (language.equals("en")) {
                            termsandconditionsValueTextView.setText(ValueEn);
                        } else if (language.equals("ar")) {
                            termsandconditionsValueTextView.setText(ValueAr);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(TermsAndConditionsActivity.this, R.string.sorry_error, Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures only close the spinner and log; no message is shown.
                System.out.println("error: " + error);
                hud.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // An empty map, so the request adds no form fields.
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };

        // Hands the request to the app-wide queue from AppController; the call returns at once and
        // the listeners run later.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
}
