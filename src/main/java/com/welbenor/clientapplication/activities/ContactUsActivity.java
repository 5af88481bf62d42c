/*
 * Contact screen that shows a phone number and email address, places calls, opens an email chooser
 * and posts written feedback to the server. The phone and email come from static fields on
 * HomeFragment2, and the client ID from the "userData" preferences. A call goes through a runtime
 * permission check, and may finish later in onRequestPermissionsResult. Feedback is sent as a
 * Volley POST while a progress HUD is shown. A success dialog appears only when the server
 * confirms. Fonts are chosen from the "Language" value in "CommonPrefs".
 */
package com.welbenor.clientapplication.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.welbenor.clientapplication.R;
import com.welbenor.clientapplication.fragments.HomeFragment2;
import com.welbenor.clientapplication.utils.AppController;
import com.welbenor.clientapplication.utils.URL_API;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactUsActivity extends AppCompatActivity {

    TextView contactUsTextView;
    TextView head1TextView;
    TextView head2TextView;
    TextView head3TextView;
    TextView head4TextView;
    TextView head6TextView;
    TextView head7TextView;
    ImageView backImageView=null;
    /**
     * Request code passed to requestPermissions. onRequestPermissionsResult acts only when this
     * same code comes back.
     */
    final int PERMISSIONS_REQUEST_CALL_PHONE_CODE = 1;
    FloatingActionButton fab_call_1=null;
    FloatingActionButton fab_email_1=null;

    EditText input_feedback;
    Button submitButton;

    Typeface typeface_arabic = null;
    Typeface typeface_english = null;
    String language = "";

    /**
     * Client ID sent as "ClientId" with feedback; "-1" when no ID is stored.
     */
    String ID;
    SharedPreferences userDataSharedPreferences;

    /**
     * Built once in onCreate and reused. HitContactUsAPI shows it, and both the success and error
     * listeners dismiss it.
     */
    private KProgressHUD hud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

        contactUsTextView = (TextView)findViewById(R.id.contactUsTextView);
        head1TextView = (TextView)findViewById(R.id.head1TextView);
        head2TextView = (TextView)findViewById(R.id.head2TextView);
        head3TextView = (TextView)findViewById(R.id.head3TextView);
        head4TextView = (TextView)findViewById(R.id.head4TextView);
        head6TextView = (TextView)findViewById(R.id.head6TextView);
        head7TextView = (TextView)findViewById(R.id.head7TextView);

        // The text shows whatever HomeFragment2 holds when this screen is created. The call and
        // email buttons read those fields again when tapped.
        head3TextView.setText(HomeFragment2.phone);
        head6TextView.setText(HomeFragment2.email);

        userDataSharedPreferences = getSharedPreferences("userData", MODE_PRIVATE);
        ID = userDataSharedPreferences.getString("ID", "-1");



        // SHOW WAIT DIALOG UNTIL API HITT
        hud = KProgressHUD.create(ContactUsActivity.this)
                .setWindowColor(getResources().getColor(R.color.colorPrimary))
                .setAnimationSpeed(2)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f);

        input_feedback = (EditText)findViewById(R.id.input_feedback);

        /*----------INITIALIZE BACK BUTTON AND ADD FUNCTION TO IT------------*/
        backImageView = (ImageView)findViewById(R.id.backImageView);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /*----------INITIALIZE BACK BUTTON AND ADD FUNCTION TO IT------------*/

        fab_call_1 = (FloatingActionButton)findViewById(R.id.fab_call_1);
        fab_call_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Below Android 6.0 (API 23) permissions are granted at install, so the call is
                // placed at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int permissionCheck = ContextCompat.checkSelfPermission(ContactUsActivity.this, Manifest.permission.CALL_PHONE);
                    System.out.println("permissionCheck = " + permissionCheck);

                    // requestPermissions is asynchronous: the call is placed later in
                    // onRequestPermissionsResult if the user grants it.
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

                        // No explanation needed; request the permission
                        ActivityCompat.requestPermissions(ContactUsActivity.this,
                                new String[]{Manifest.permission.CALL_PHONE},
                                PERMISSIONS_REQUEST_CALL_PHONE_CODE);

                        // PERMISSIONS_REQUEST_CALL_PHONE_CODE is an
                        // app-defined int constant. The callback method gets the
                        // result of the request.
                    } else if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                        callIntent(HomeFragment2.phone);

                    }
                } else {
                    callIntent(HomeFragment2.phone);

                }
            }
        });

        fab_email_1 = (FloatingActionButton)findViewById(R.id.fab_email_1);
        fab_email_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds an email intent with only the recipient filled in, and the chooser lets
                // the user pick the mail app.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/html");
                i.putExtra(Intent.EXTRA_EMAIL  , new String[]{HomeFragment2.email});

                startActivity(Intent.createChooser(i, getString(R.string.send_email)));
            }
        });

        submitButton = (Button)findViewById(R.id.submitButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field's text is posted as it is; an empty field is still sent.
                String FeedbackText = input_feedback.getText().toString();
                HitContactUsAPI(ID, FeedbackText);
            }
        });

        /*--- BEGIN SHARED PREFERENCE TO HOLD LANGUAGE ---*/
        SharedPreferences commonPrefsSharedPrefs = getSharedPreferences("CommonPrefs", MODE_PRIVATE);
        // Defaults to "en" when nothing is stored. Lower-casing lets stored values such as "EN" or
        // "Ar" match the checks below. Any other value leaves the layout's fonts unchanged.
        language = commonPrefsSharedPrefs.getString("Language", "en");
        language = language.toLowerCase(); // en/ar
        System.out.println("language: " + language);
        /*--- END SHARED PREFERENCE TO HOLD LANGUAGE ---*/

        /*-------------------LANGUAGE RELATED TYPEFACES------------*/
        typeface_english = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");
        typeface_arabic = Typeface.createFromAsset(getAssets(), "fonts/cairo_regular.ttf");

        if (language.equals("en")) {
            contactUsTextView.setTypeface(typeface_english);
            head1TextView.setTypeface(typeface_english);
            head2TextView.setTypeface(typeface_english);
            head3TextView.setTypeface(typeface_english);
            head4TextView.setTypeface(typeface_english);
            head6TextView.setTypeface(typeface_english);
            head7TextView.setTypeface(typeface_english);
            submitButton.setTypeface(typeface_english);

        } else if (language.equals("ar")) {
            contactUsTextView.setTypeface(typeface_arabic);
            head1TextView.setTypeface(typeface_arabic);
            head2TextView.setTypeface(typeface_arabic);
            head3TextView.setTypeface(typeface_arabic);
            head4TextView.setTypeface(typeface_arabic);
            head6TextView.setTypeface(typeface_arabic);
            head7TextView.setTypeface(typeface_arabic);
            submitButton.setTypeface(typeface_arabic);
        }
        /*-------------------LANGUAGE RELATED TYPEFACES------------*/
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Only the call permission code is handled; results for other request codes are ignored.
        switch (requestCode) {
            case PERMISSIONS_REQUEST_CALL_PHONE_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted, place the call
                    callIntent(HomeFragment2.phone);

                } else {

                    // permission denied, tell the user
                    Toast.makeText(this, getString(R.string.call_permission_denied), Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    //FUNCTION TO PERFORM CALL ACTIVITY
    void callIntent(String phone) {
        // Places a direct call to the given number. If the permission is missing, nothing happens
        // and the user sees no message; any exception is only printed.
        try {
            Intent phoneIntent = new Intent(Intent.ACTION_CALL);
            phoneIntent.setData(Uri.parse("tel:" + phone));
            // Checked again here because onCreate may call this with the permission already held,
            // and ACTION_CALL needs CALL_PHONE to start.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                startActivity(phoneIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the HUD, then queues a form POST to URL_SEND_FEEDBACK with the client ID and feedback
     * text. The result comes back in one of the two listeners below.
     */
    void HitContactUsAPI(final String ClientId, final String FeedbackText) {
        hud.show();

        StringRequest strReq = new StringRequest(com.android.volley.Request.Method.POST,
                URL_API.URL_SEND_FEEDBACK, new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                System.out.println("response: " + response);
                // The HUD is dismissed before parsing, so it closes even when the response is not
                // valid JSON.
                hud.dismiss();
                try {
                    JSONObject responseObj = new JSONObject(response);
                    boolean success = responseObj.getBoolean("success");
                    int responseCode = responseObj.getInt("responseCode");
                    String responseMessage = responseObj.getString("responseMessage");
                    System.out.println("responseMessage: " + responseMessage);

                    // Both flags must agree. For example, success true with responseCode 0 keeps
                    // the typed text and shows no dialog, and so does any missing key that throws
                    // JSONException.
                    if (success == true && responseCode == 1) {

                        input_feedback.setText("");

                        // DISPLAY ALERT MESSAGE
                        new ShowDialogMessage().ShowDialogMessage(ContactUsActivity.this, getString(R.string.submitted_successfully));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error only the HUD is closed; the user gets no message and
                // the text stays in the field.
                System.out.println("error: " + error);
                hud.dismiss();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Volley sends these pairs as the form-encoded POST body.
                Map<String, String> params = new HashMap<String, String>();
                params.put("ClientId", ClientId);
                params.put("FeedbackText", FeedbackText);
                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);
    }



    /*-------------- SHOW DIALOG MESSAGE ------------------*/
    class ShowDialogMessage {
        /**
         * Kept so HideDialogMessage can close it. Each success creates a new ShowDialogMessage, so
         * only that instance can hide its own dialog.
         */
        Dialog dialog = null;
        public void ShowDialogMessage(Activity activity, String message) {
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key can close the dialog as well as the OK button.
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.dialog_message_layout);

            TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
            messageTextView.setText(message);
            Button okButton = (Button) dialog.findViewById(R.id.okButton);

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }

        /**
         * Does nothing if ShowDialogMessage was never called on this instance.
         */
        public void HideDialogMessage(Activity activity) {
            if (dialog != null)
                dialog.dismiss();
        }
    }
}
