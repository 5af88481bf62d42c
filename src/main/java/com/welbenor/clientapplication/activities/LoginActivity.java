/*
 * Signs a client in: the activity skips straight to MainActivity when the "userData" preferences
 * already hold an ID, otherwise it shows the login form with fonts chosen by the saved language.
 * The sign-in button reads both fields and checks them with validateUserName and validatePassword.
 * Only when both pass does it call HitLoginAPI, which posts the credentials through
 * AppController's Volley queue. On success the client details and the raw response are written to
 * "userData" and MainActivity opens; on failure the responseCode picks a field error or a dialog.
 * The progress HUD built in onCreate is shown before the request and dismissed in both the success
 * and the error listener.
 */
package com.welbenor.clientapplication.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.welbenor.clientapplication.R;
import com.welbenor.clientapplication.utils.AppController;
import com.welbenor.clientapplication.utils.URL_API;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    TextInputLayout input_layout_phone , input_layout_password;
    EditText input_email_phone , input_password;
    TextView forgetPasswordTextView , registerNowTextView , appNameTextView;
    Button signInButton;
    /**
     * Built once in onCreate and used by HitLoginAPI; it exists before any sign-in click because
     * the button listener is attached after the HUD is created.
     */
    private KProgressHUD hud;
    /**
     * Refilled from the form and from Firebase on every sign-in click, then handed to HitLoginAPI.
     */
    String userNameString = "" , passwordString = "" , FCMToken = "";
    /**
     * Assigned only on the success path of the login response.
     */
    SharedPreferences.Editor    editor;
    /**
     * The "userData" file; an "ID" other than the default "-1" marks a signed-in client.
     */
    SharedPreferences userDataSharedPreferences;
    Typeface typeface_arabic = null , typeface_english = null;
    String language = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // A missing ID reads as "-1", so only a stored ID sends the user on to MainActivity.
        userDataSharedPreferences = getSharedPreferences("userData", Context.MODE_PRIVATE);
        String ClientID = userDataSharedPreferences.getString("ID","-1");
        if(!ClientID.equals("-1")) {
            Intent intent = new Intent(LoginActivity.this , MainActivity.class);
            startActivity(intent);
            finish();
        }

        setContentView(R.layout.activity_login);

        hud = KProgressHUD.create(this)
                .setWindowColor(getResources().getColor(R.color.colorPrimary))
                .setAnimationSpeed(2)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f);

        input_layout_phone = findViewById(R.id.input_layout_phone);
        input_email_phone = findViewById(R.id.input_email_phone);

        input_layout_password = findViewById(R.id.input_layout_password);
        input_password = findViewById(R.id.input_password);

        signInButton = findViewById(R.id.signInButton);

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // These untrimmed values are what HitLoginAPI sends; the validators below only
                // test the trimmed text for emptiness.
                userNameString = input_email_phone.getText().toString();
                passwordString = input_password.getText().toString();
                // getToken() can return null before Firebase has issued a token. The request then
                // sends an empty token.
                FCMToken = FirebaseInstanceId.getInstance().getToken();

                // The username is checked first, so when both fields are blank only the username
                // error shows and takes focus; the password error appears on a later click.
                if (!validateUserName()) {
                    return;
                }

                if (!validatePassword()) {
                    return;
                }

                HitLoginAPI(userNameString , passwordString , FCMToken);

            }
        });

        // Opens ChooseAreaActivity3 and closes this screen, so pressing back there does not return
        // here.
        registerNowTextView = findViewById(R.id.registerNowTextView);
        registerNowTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this , ChooseAreaActivity3.class);
                startActivity(intent);
                finish();
            }
        });

        forgetPasswordTextView = findViewById(R.id.forgetPasswordTextView);
        forgetPasswordTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this , ForgetPasswordActivity.class);
                startActivity(intent);
                finish();
            }
        });

        appNameTextView = findViewById(R.id.appNameTextView);

        // Language comes from "CommonPrefs", defaults to "en" and is lowercased so "AR" also
        // matches; any value other than "en" or "ar" keeps the layout's own fonts.
        SharedPreferences sharedPreferences = getSharedPreferences("CommonPrefs" , Context.MODE_PRIVATE);
        language = sharedPreferences.getString("Language" , "en" ).toLowerCase();
        System.out.println("language: " + language);

        typeface_english = Typeface.createFromAsset(getAssets(),"fonts/roboto_regular.ttf");
        typeface_arabic = Typeface.createFromAsset(getAssets(),"fonts/cairo_regular.ttf");
        if(language.equals("en")) {
            appNameTextView.setTypeface(typeface_english);
            registerNowTextView.setTypeface(typeface_english);
            forgetPasswordTextView.setTypeface(typeface_english);
            input_email_phone.setTypeface(typeface_english);
            input_password.setTypeface(typeface_english);
            signInButton.setTypeface(typeface_english);
            input_layout_phone.setTypeface(typeface_english);
            input_layout_password.setTypeface(typeface_english);
        }
        else if(language.equals("ar")) {
            appNameTextView.setTypeface(typeface_arabic);
            registerNowTextView.setTypeface(typeface_arabic);
            forgetPasswordTextView.setTypeface(typeface_arabic);
            input_email_phone.setTypeface(typeface_arabic);
            input_password.setTypeface(typeface_arabic);
            signInButton.setTypeface(typeface_arabic);
            input_layout_phone.setTypeface(typeface_arabic);
            input_layout_password.setTypeface(typeface_arabic);
        }


    }

    /**
     * Forces the soft keyboard visible only when the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Clears errors left by an earlier attempt, shows the HUD, then queues a POST to
     * URL_API.URL_LOGIN; the result arrives later in the listeners below, so this method returns
     * before the login finishes.
     */
    void HitLoginAPI(final String UserName , final String Password , final String FCM_TokenId) {
        input_layout_phone.setErrorEnabled(false);
        input_layout_password.setErrorEnabled(false);
        hud.show();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                URL_API.URL_LOGIN, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("response: " + response);
                // Dismissed before parsing, so a JSONException from a missing key leaves no
                // spinner, but also no message and no navigation.
                hud.dismiss();
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean success = jObj.getBoolean("success");
                    int responseCode = jObj.getInt("responseCode");
                    String responseMessage = jObj.getString("responseMessage");
                    System.out.println("responseMessage: " + responseMessage);
                    if(success) {

                        JSONObject ClientInfo_jObject = jObj.getJSONObject("ClientInfo");
                        String ID = ClientInfo_jObject.getString("ID");
                        String Name = ClientInfo_jObject.getString("Name");
                        String Phone = ClientInfo_jObject.getString("Phone");
                        String Email = ClientInfo_jObject.getString("Email");
                        String Image = ClientInfo_jObject.getString("Image");
                        String App_Language = ClientInfo_jObject.getString("App_Language");
                        String Related_Store_ID = ClientInfo_jObject.getString("Related_Store_ID");

                        // clear() drops everything the previous client stored in "userData" before
                        // the new values go in; commit() writes synchronously, so MainActivity
                        // sees the new ID when it starts.
                        editor = userDataSharedPreferences.edit();
                        editor.clear();
                        editor.putString("ID",ID);
                        editor.putString("Name",Name);
                        editor.putString("Phone",Phone);
                        editor.putString("Email",Email);
                        editor.putString("Image",Image);
                        editor.putString("App_Language",App_Language);
                        editor.putString("Related_Store_ID",Related_Store_ID);

                        // Each delivery point must carry all of these keys: a missing one throws
                        // JSONException before commit(), so nothing is saved and the user stays on
                        // this screen.
                        JSONArray DeliveryPoints_jArray = jObj.getJSONArray("DeliveryPoints");
                        for(int i = 0 ; i < DeliveryPoints_jArray.length() ; i++) {
                            JSONObject jsonObject = DeliveryPoints_jArray.getJSONObject(i);
                            String DP_ID = jsonObject.getString("ID");
                            String DP_Name = jsonObject.getString("Name");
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
                        }

                        // The whole JSON text is kept under "response" next to the single client
                        // fields.
                        editor.putString("response" , response);
                        editor.commit();

                        Intent intent = new Intent(LoginActivity.this,MainActivity.class);
                        startActivity(intent);
                        finish();

                    }
                    else if (!success) {
                        // Codes 0 and 4 mark the username field, 3 marks the password field, and 2
                        // and 5 open a server-error dialog; any other code shows nothing once the
                        // HUD is gone.
                        if(responseCode == 0) {
                            input_layout_phone.setError(getString(R.string.missing_field_is_required));
                        }
                        else if(responseCode == 2) {
                            new ShowDialogMessage().ShowDialogMessage(LoginActivity.this, getString(R.string.server_error));
                        }
                        else if(responseCode == 3) {
                            input_layout_password.setError(getString(R.string.invalid_password));
                        }
                        else if(responseCode == 4) {
                            input_layout_phone.setError(getString(R.string.invalid_email_or_phone));
                        }
                        else if(responseCode == 5) {
                            new ShowDialogMessage().ShowDialogMessage(LoginActivity.this, getString(R.string.server_error));
                        }
                    }
                    
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures only log and dismiss the HUD; the form stays as it is
                // for another try.
                System.out.println("error: " + error);
                hud.dismiss();
            }
        }) {
            // Volley calls this when it builds the POST body and sends the map form-encoded.
            // StoreId is the area saved earlier in "AreaPref", or "-1" if none was saved.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("UserName", UserName);
                params.put("Password", Password);
                params.put("FCM_TokenId", FCM_TokenId == null ? "" : FCM_TokenId);
                params.put("StoreId", getSharedPreferences("AreaPref", Context.MODE_PRIVATE).getString("selectedAreaId","-1"));
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Whitespace-only input counts as empty. When the check passes, the layout's error slot is
     * turned off, which also removes any earlier message.
     */
    private boolean validateUserName() {
        if (input_email_phone.getText().toString().trim().isEmpty()) {
            input_layout_phone.setError(getString(R.string.missing_field_is_required));
            requestFocus(input_email_phone);
            return false;
        } else {
            input_layout_phone.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Applies the same rule as validateUserName to the password field.
     */
    private boolean validatePassword() {
        if (input_password.getText().toString().trim().isEmpty()) {
            input_layout_password.setError(getString(R.string.missing_field_is_required));
            requestFocus(input_password);
            return false;
        } else {
            input_layout_password.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Back opens MainActivity instead of the previous screen and closes this activity.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(LoginActivity.this , MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Each instance keeps the one dialog it last showed, so HideDialogMessage only closes a dialog
     * opened through that same instance; the callers above create a new instance each time.
     */
    class ShowDialogMessage {
        Dialog dialog = null;
        /**
         * A method named like the class, not a constructor. It builds a cancellable dialog without
         * a title from dialog_message_layout, puts the message in it, and makes OK dismiss it.
         */
        public  void  ShowDialogMessage(Activity activity, String message) {
            dialog =  new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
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
         * Does nothing if this instance has not shown a dialog yet.
         */
        public void HideDialogMessage(Activity activity) {
            if(dialog != null)
                dialog.dismiss();
        }
    }
}
