/*
 * Lets the user request a password reset by email. onCreate reads the saved language, builds the
 * progress HUD and views, and wires the send button. The send button checks that the email field
 * is not blank and then calls HitForgetPasswordAPI. That method posts the address through Volley,
 * and each response path dismisses the HUD and reports the outcome in a ShowDialogMessage dialog.
 * The back arrow and the system back key both open LoginActivity and finish this screen instead of
 * returning through the back stack.
 */
package com.welbenor.clientapplication.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.welbenor.clientapplication.R;
import com.welbenor.clientapplication.utils.AppController;
import com.welbenor.clientapplication.utils.SharedFunction;
import com.welbenor.clientapplication.utils.URL_API;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends AppCompatActivity {
    TextView textView1;
    TextView header1TextView;
    EditText input_email_address;
    EditText input_phone_number;
    RadioButton emailRadioButton;
    RadioButton mobileRadioButton;
    Button sendButton;
    ImageView backImageView;
    /**
     * Both fonts are loaded from assets in onCreate, and only one of them is applied, depending on
     * language.
     */
    Typeface typeface_arabic = null, typeface_english = null;
    /**
     * Holds the lowercased "Language" preference. Only "en" and "ar" restyle the views; any other
     * value leaves the layout's own fonts.
     */
    String language;
    /**
     * Configured once in onCreate. HitForgetPasswordAPI shows it before each request, and both
     * Volley callbacks dismiss it.
     */
    private KProgressHUD hud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        // When the preference is unset this falls back to "en". Lowercasing lets a stored "EN" or
        // "Ar" still match the comparisons below.
        language = this.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE).getString("Language", "en").toLowerCase();
        System.out.println("language: " + language);
        typeface_english = Typeface.createFromAsset(this.getAssets(), "fonts/roboto_regular.ttf");
        typeface_arabic = Typeface.createFromAsset(this.getAssets(), "fonts/cairo_regular.ttf");
        // This only configures the HUD; nothing is displayed until show() is called.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setWindowColor(getResources().getColor(R.color.colorPrimary))
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        textView1 = (TextView) findViewById(R.id.textView1);
        header1TextView = (TextView) findViewById(R.id.header1TextView);
        input_email_address = (EditText) findViewById(R.id.input_email_address);
        input_phone_number = (EditText) findViewById(R.id.input_phone_number);
        emailRadioButton = (RadioButton) findViewById(R.id.emailRadioButton);
        mobileRadioButton = (RadioButton) findViewById(R.id.mobileRadioButton);
        backImageView = (ImageView) findViewById(R.id.backImageView);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts LoginActivity and finishes this screen, so this activity is not left
                // under it in the stack.
                Intent i = new Intent(ForgetPasswordActivity.this, LoginActivity.class);
                startActivity(i);
                finish();
            }
        });
        sendButton = (Button) findViewById(R.id.sendButton);
        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Trimming is used only for the blank test. The value sent at the next step is the
                // untrimmed text, so surrounding spaces are posted as typed.
                if (input_email_address.getText().toString().trim().isEmpty()) {
                    input_email_address.setError(getString(R.string.required_filed_missing_text));
                    // Marks the field as missing and focuses it, and no request is made.
                    SharedFunction.requestFocus(ForgetPasswordActivity.this, input_email_address);
                } else {
                    // Clears any earlier "required" error before the request goes out.
                    input_email_address.setError(null);
                    String email_address = input_email_address.getText().toString();
                    HitForgetPasswordAPI(email_address);
                }
            }
        });
        // No else branch follows the "ar" case, so any other language keeps the fonts from the XML
        // layout.
        if (language.equals("en")) {
            emailRadioButton.setTypeface(typeface_english);
            input_email_address.setTypeface(typeface_english);
            input_phone_number.setTypeface(typeface_english);
            header1TextView.setTypeface(typeface_english);
            sendButton.setTypeface(typeface_english);
            textView1.setTypeface(typeface_english);
        } else if (language.equals("ar")) {
            emailRadioButton.setTypeface(typeface_arabic);
            header1TextView.setTypeface(typeface_arabic);
            input_email_address.setTypeface(typeface_arabic);
            input_phone_number.setTypeface(typeface_arabic);
            sendButton.setTypeface(typeface_arabic);
            textView1.setTypeface(typeface_arabic);
        }
    }

    @Override
    public void onBackPressed() {
        // Mirrors the back arrow: it goes to LoginActivity explicitly instead of calling super,
        // which would just pop this activity.
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /**
     * Queues an asynchronous POST to the forget-password URL and returns at once. Volley delivers
     * the result on the main thread to one of the two listeners, and each of them dismisses the
     * HUD first.
     */
    void HitForgetPasswordAPI(String ClientEmail) {
        hud.show();
        StringRequest strReq = new StringRequest(Request.Method.POST, URL_API.URL_FORGET_PASSWORD, new Response.Listener < String > () {
            @Override
            public void onResponse(String response) {
                System.out.println("response: " + response);
                hud.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean, getInt and getString throw JSONException if a key is missing or
                    // has the wrong type. In that case the catch only prints the trace, the HUD is
                    // already gone, and no dialog appears.
                    boolean success = jsonObject.getBoolean("success");
                    int responseCode = jsonObject.getInt("responseCode");
                    String responseMessage = jsonObject.getString("responseMessage");
                    System.out.println("responseMessage: " + responseMessage);
                    if (success == true) {
                        // If success is true but responseCode is not 1, nothing is shown to the
                        // user.
                        if (responseCode == 1) {
                            new ShowDialogMessage().ShowDialogMessage(ForgetPasswordActivity.this, getString(R.string.sent_successfully));
                        }
                    } else if (success == false) {
                        new ShowDialogMessage().ShowDialogMessage(ForgetPasswordActivity.this, getString(R.string.sorry_error));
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
                // Network failures and HTTP error statuses end here with the same generic error
                // message that success=false gets.
                new ShowDialogMessage().ShowDialogMessage(ForgetPasswordActivity.this, getString(R.string.sorry_error));
            }
        }) {
            @Override
            protected Map < String, String > getParams() {
                Map < String, String > params = new HashMap < String, String > ();
                params.put("ClientEmail", ClientEmail);
                return params;
            }
        };
        // Adds the request to the app-wide queue that AppController holds.
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Each call builds a fresh Dialog and keeps it in the field, so HideDialogMessage can only
     * dismiss the dialog from this same instance.
     */
    class ShowDialogMessage {
        Dialog dialog = null;

        /**
         * Although it shares the class name, this is a void method and not a constructor, so
         * callers create the object and then call it.
         */
        public void ShowDialogMessage(Activity context, String message) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The dialog also closes on the back key or an outside touch, not only through OK.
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

        public void HideDialogMessage(Activity context) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    public class SuccessViewDialog {
        /**
         * Builds a dialog from success_dailog_layout and wires its OK button to call show() on
         * that same dialog. The method itself never calls show().
         */
        public void SuccessDialog(Activity context) {
            Dialog SuccessDialog = new Dialog(context);
            SuccessDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            SuccessDialog.setCancelable(true);
            SuccessDialog.setContentView(R.layout.success_dailog_layout);
            Button okButton = (Button) SuccessDialog.findViewById(R.id.okButton);
            okButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SuccessDialog.show();
                }
            });
        }
    }
}
