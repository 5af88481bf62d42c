/*
 * Displays privacy policy text fetched from the server. onCreate picks a typeface from the
 * "Language" preference and then calls HitPrivacyPolicyAPI. That method shows a spinner and queues
 * a GET request through the app-wide Volley queue. The response callback parses the JSON and shows
 * the English or Arabic text, using the same language field set in onCreate. So the language must
 * be read before the request is sent.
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

public class PrivacyPolicyActivity extends AppCompatActivity {

    ImageView backImageView = null;
    TextView titleTextView, PrivacyPolicyValueTextView;
    Typeface typeface_arabic  = null;
    Typeface typeface_english = null;
    /**
     * Holds the lower-cased preference value. It is set in onCreate before the request is queued
     * and read again in the response callback to choose between the two policy texts.
     */
    String language = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        backImageView = (ImageView) findViewById(R.id.backImageView);
        backImageView.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        finish();
                    }
                });

        titleTextView                   = (TextView) findViewById(R.id.titleTextView);
        PrivacyPolicyValueTextView      = (TextView) findViewById(R.id.PrivacyPolicyValueTextView);


        SharedPreferences   prefs;
        prefs     = getSharedPreferences("CommonPrefs", MODE_PRIVATE);
        // Defaults to "en" when unset. Values other than "en" or "ar" keep the default typeface
        // and later leave the policy text unset.
        language  = prefs.getString("Language", "en").toLowerCase();

        typeface_english = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");
        typeface_arabic  = Typeface.createFromAsset(getAssets(), "fonts/cairo_regular.ttf");

        if(language.equals("en"))
        {
            titleTextView.setTypeface(typeface_english);
            PrivacyPolicyValueTextView.setTypeface(typeface_english);
        }
        else if(language.equals("ar"))
        {
            titleTextView.setTypeface(typeface_arabic);
            PrivacyPolicyValueTextView.setTypeface(typeface_arabic);
        }


        HitPrivacyPolicyAPI();



    }



    /**
     * Fetches the policy and fills the text view asynchronously. Meanwhile a spinner covers the
     * screen, dimming the background by half, until one of the two Volley callbacks dismisses it.
     */
    void HitPrivacyPolicyAPI() {

        final KProgressHUD hud = KProgressHUD.create(PrivacyPolicyActivity.this)
                .setWindowColor(getResources().getColor(R.color.colorPrimary))
                .setAnimationSpeed(2)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f);
        hud.show();

        String URL = URL_API.URL_PRIVACYPOLICY;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL ,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response)
                    {

                        String    TAG              = "response";
                        System.out.println(TAG + ": " + response);
                        // The spinner is dismissed before parsing, so it closes even when parsing
                        // throws.
                        hud.dismiss();

                        JSONObject jObj = null;
                        try
                        {
                            jObj = new JSONObject(response);
                            // A missing "success", "responseCode" or "responseMessage" key throws
                            // JSONException and leads to the toast below. When success is false,
                            // nothing is shown and the text stays as laid out.
                            boolean success  = jObj.getBoolean("success");
                            jObj.getInt("responseCode");
                            String responseMessage = jObj.getString("responseMessage");
                            System.out.println("responseMessage: "+responseMessage);
                            if(success)
                            {
                                JSONArray dataArray = jObj.getJSONArray("PrivacyPolicy");
                                // Only the first element of the "PrivacyPolicy" array is used. An
                                // empty array throws JSONException, which the catch below handles.
                                JSONObject dataObj = dataArray.getJSONObject(0);
                                String ValueAr              = dataObj.getString("ValueAr");
                                String ValueEn              = dataObj.getString("ValueEn");


                                if(language.equals("en"))
                                {
                                    PrivacyPolicyValueTextView.setText(ValueEn);
                                }
                                else if(language.equals("ar"))
                                {
                                    PrivacyPolicyValueTextView.setText(ValueAr);
                                }

                            }
                        }

                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            // Any parse failure shows a generic error toast, and the screen stays
                            // open with the text unchanged.
                            Toast.makeText(PrivacyPolicyActivity.this, R.string.sorry_error, Toast.LENGTH_LONG).show();
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        System.out.println("error: "+error);
                        // Network failures and non-success HTTP statuses are only logged and the
                        // spinner closed, so no message reaches the user.
                        hud.dismiss();

                    }
                }) {


            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest);

    }




}
