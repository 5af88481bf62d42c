/*
 * Confirms the user's phone number with an SMS code and, once it is confirmed, registers the
 * client on the server. onCreate loads the sign-up details saved in the "localUserData" store,
 * converts a local number to international form and starts phone verification. The code-sent
 * callback stores the verification id, and the verify button needs that id before it will act.
 * Either automatic verification or a typed code leads to signInWithPhoneAuthCredential, and only a
 * successful sign-in calls HitRegisterAPI, which posts the saved details. A successful
 * registration replaces the "userData" store with the returned client record and opens the
 * location screen; verification and sign-in failures end in a dialog from ShowDialogMessage.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.welbenor.clientapplication.R;
import com.welbenor.clientapplication.utils.AppController;
import com.welbenor.clientapplication.utils.URL_API;
import com.welbenor.clientapplication.views.OtpView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyingActivity extends AppCompatActivity {

    ImageView backImageView;
    OtpView otpView;
    TextView regenerateNewCodeTextView;
    TextView headerTextView;
    TextView text1TextView;
    TextView text2TextView;
    Button verifyButton;

    Typeface typeface_arabic = null;
    Typeface typeface_english = null;
    String language = "";

    /**
     * Number to verify: filled from the "phoneNumber" intent extra, rewritten to international
     * form in onCreate, and reused by the resend link.
     */
    String phoneNumber = "";

    /**
     * Empty until a code-sent callback runs; the verify button ignores taps while it is empty.
     */
    public String mVerificationId = "";

    /**
     * Set by each code-sent callback alongside the verification id.
     */
    public PhoneAuthProvider.ForceResendingToken mResendToken;

    public FirebaseAuth mAuth;

    SharedPreferences userDataSharedPreferences;
    SharedPreferences localUserDataSharedPreferences;

    SharedPreferences.Editor editor;

    /**
     * Sign-up details read once in onCreate from "localUserData"; they become the registration
     * form fields, with an empty string for any missing key.
     */
    String name;
    String email;
    String phone;
    String password;
    String token;
    String App_Lang;
    String imageEncodeBase64;
    String imageEncodeBase64Ext;
    String Add_Img;
    String Related_Store_ID;

    /**
     * Spinner used only while a code is being resent; HitRegisterAPI builds its own.
     */
    private KProgressHUD hud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verifying);

        // Two stores: "userData" receives the registered client record, and "localUserData" holds
        // the details entered before verification.
        userDataSharedPreferences = getSharedPreferences("userData", MODE_PRIVATE);
        localUserDataSharedPreferences = getSharedPreferences("localUserData", MODE_PRIVATE);

        name = localUserDataSharedPreferences.getString("name", "");
        email = localUserDataSharedPreferences.getString("email", "");
        phone = localUserDataSharedPreferences.getString("phone", "");
        password = localUserDataSharedPreferences.getString("password", "");
        token = localUserDataSharedPreferences.getString("token", "");
        App_Lang = localUserDataSharedPreferences.getString("App_Lang", "");
        imageEncodeBase64 = localUserDataSharedPreferences.getString("imageEncodeBase64", "");
        imageEncodeBase64Ext = localUserDataSharedPreferences.getString("imageEncodeBase64Ext", "");
        Add_Img = localUserDataSharedPreferences.getString("Add_Img", "");
        Related_Store_ID = localUserDataSharedPreferences.getString("Related_Store_ID", "");


        hud = KProgressHUD.create(this)
                .setWindowColor(getResources().getColor(R.color.colorPrimary))
                .setAnimationSpeed(2)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f);

        otpView = findViewById(R.id.otp_view);

        headerTextView = findViewById(R.id.headerTextView);
        text1TextView = findViewById(R.id.text1TextView);
        text2TextView = findViewById(R.id.text2TextView);

        backImageView = findViewById(R.id.backImageView);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Going back reopens the registration screen and closes this one, so the stored
                // verification id is dropped with it.
                Intent intent = new Intent(VerifyingActivity.this, RegisterActivity.class);
                startActivity(intent);
                finish();

            }
        });

        regenerateNewCodeTextView = findViewById(R.id.regenerateNewCodeTextView);
        regenerateNewCodeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Resends to the number already converted in onCreate, because onCreate rewrites
                // phoneNumber before any tap can arrive.
                resendVerificationCode(phoneNumber);

            }
        });

        // The auth instance must exist before any callback can reach
        // signInWithPhoneAuthCredential; those callbacks start only after
        // startPhoneNumberVerification further down.
        mAuth = FirebaseAuth.getInstance();

        verifyButton = findViewById(R.id.verifyButton);
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing happens unless some code was typed and a code-sent callback has already
                // supplied the verification id.
                String otpCode = otpView.getOTP().toString();
                System.out.println("otpCode: " + otpCode);
                if (!otpCode.equals("") && !mVerificationId.equals("")) {
                    verifyPhoneNumberWithCode(mVerificationId, otpCode);

                    //hide keyboard
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Closes the soft keyboard once a check has started.
                    inputManager.hideSoftInputFromWindow(otpView.getWindowToken(), 0);
                }

            }
        });

        // Same language rule as the other screens: only "en" and "ar" change the fonts, and any
        // other value keeps the layout defaults.
        SharedPreferences settings = getSharedPreferences("CommonPrefs", MODE_PRIVATE);
        language = settings.getString("Language", "en");
        language = language.toLowerCase();

        typeface_english = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");

        typeface_arabic = Typeface.createFromAsset(getAssets(), "fonts/cairo_regular.ttf");


        if (language.equals("en")) {
            regenerateNewCodeTextView.setTypeface(typeface_english);
            headerTextView.setTypeface(typeface_english);
            text1TextView.setTypeface(typeface_english);
            text2TextView.setTypeface(typeface_english);
            verifyButton.setTypeface(typeface_english);
        } else if (language.equals("ar")) {
            regenerateNewCodeTextView.setTypeface(typeface_arabic);
            headerTextView.setTypeface(typeface_arabic);
            text1TextView.setTypeface(typeface_arabic);
            text2TextView.setTypeface(typeface_arabic);
            verifyButton.setTypeface(typeface_arabic);
        }

        phoneNumber = getIntent().getStringExtra("phoneNumber");

        // An empty number skips verification, which leaves mVerificationId empty, so the verify
        // button stays inactive.
        if (!phoneNumber.equals("")) {

            // Local numbers starting with 0 are converted to the +962 international form
            String mobileBeginDigit = phoneNumber.substring(0, 1);
            // Example: "0123" drops its leading 0 to become "123" and then "+962123"; a number not
            // starting with 0 is sent as given.
            if (mobileBeginDigit.equals("0")) {
                phoneNumber = phoneNumber.substring(1, phoneNumber.length());
                phoneNumber = "+962" + phoneNumber;
            }

            startPhoneNumberVerification(phoneNumber);
        }

    }

    @Override
    public void onBackPressed() {
        // The system back action also reopens the registration screen instead of only closing this
        // one.
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);

        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Asks Firebase to send an SMS code. The 15-second timeout limits how long Firebase waits to
     * read the code automatically, and passing the activity ties the callbacks to its lifecycle.
     */
    private void startPhoneNumberVerification(String phoneNumber) {
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phoneNumber,        // Phone number to verify
                15,                 // Timeout duration
                TimeUnit.SECONDS,   // Unit of timeout
                this,               // Activity (for callback binding)
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

                    @Override
                    public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                        // Save verification ID and resending token so we can use them later
                        mVerificationId = verificationId;
                        mResendToken = token;
                    }

                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential credential) {
                        // Instant or automatic verification skips the typed code and signs in
                        // directly.
                        signInWithPhoneAuthCredential(credential);
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                        // Both branches are empty, so every failure type gets the same generic
                        // dialog.
                        if (e instanceof FirebaseAuthInvalidCredentialsException) {
                            // Invalid request
                        } else if (e instanceof FirebaseTooManyRequestsException) {
                            // The SMS quota for the project has been exceeded
                        }
                        new ShowDialogMessage().ShowDialogMessage(VerifyingActivity.this, getString(R.string.sorry_error));

                    }
                });
    }

    /**
     * Repeats the verification request with its own callbacks, which also close the resend
     * spinner. A new code-sent callback replaces the verification id that the verify button uses.
     */
    private void resendVerificationCode(String phoneNumber) {
        hud.show();

        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phoneNumber,        // Phone number to verify
                15,                 // Timeout duration
                TimeUnit.SECONDS,   // Unit of timeout
                this,               // Activity (for callback binding)
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

                    @Override
                    public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                        // Save verification ID and resending token so we can use them later

                        hud.dismiss();
                        // The newest id overwrites the one from the first request.
                        mVerificationId = verificationId;
                        mResendToken = token;
                    }

                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential credential) {
                        hud.dismiss();
                        signInWithPhoneAuthCredential(credential);
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                        hud.dismiss();

                        if (e instanceof FirebaseAuthInvalidCredentialsException) {
                            // Invalid request
                        } else if (e instanceof FirebaseTooManyRequestsException) {
                            // The SMS quota for the project has been exceeded
                        }
                        new ShowDialogMessage().ShowDialogMessage(VerifyingActivity.this, getString(R.string.sorry_error));
                    }
                });
    }

    /**
     * Both automatic and typed-code verification end here. The listener is bound to this activity,
     * so it runs on the main thread and is dropped if the activity stops first.
     */
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(VerifyingActivity.this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, register the client
                            System.out.println("signInWithCredential:success");

                            FirebaseUser user = task.getResult().getUser();

                            // Registration uses the details saved before verification, not the
                            // converted phoneNumber, so the Mobile field carries the number
                            // exactly as it was stored.
                            HitRegisterAPI(name, email, phone, password, App_Lang, token, Related_Store_ID.toString(), imageEncodeBase64, imageEncodeBase64Ext);

                        } else {
                            // Sign in failed
                            System.out.println("signInWithCredential:failure: " + task.getException());
                            // Invalid-code failures only log an extra line; all sign-in failures
                            // show the same dialog.
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                // The verification code entered was invalid
                                System.out.println("Invalid code.");
                            }
                            new ShowDialogMessage().ShowDialogMessage(VerifyingActivity.this, getString(R.string.sorry_error));
                        }
                    }
                });
    }

    private void verifyPhoneNumberWithCode(String verificationId, String code) {
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
        signInWithPhoneAuthCredential(credential);
    }

    /**
     * Posts the registration form. The arguments arrive in call order: name becomes UserName,
     * phone becomes Mobile, App_Lang becomes App_Language, token becomes FCM_TokenId and
     * Related_Store_ID becomes StoreId. Add_Img is taken from the field rather than a parameter.
     */
    void HitRegisterAPI(final String UserName, final String Email, final String Mobile, final String Password,
                        final String App_Language, final String FCM_TokenId,
                        final String StoreId, final String image_data,
                        final String imgExt
    ) {
        // This local spinner shadows the field, so both listeners close this one and not the
        // resend spinner.
        KProgressHUD hud = KProgressHUD.create(this)
                .setWindowColor(getResources().getColor(R.color.colorPrimary))
                .setAnimationSpeed(2)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f);
        // Any exception from showing the spinner is only logged, and the request is still sent.
        try {
            hud.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_API.URL_CLIENT_REGISTER, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    hud.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    JSONObject responseJSONObject = new JSONObject(response);

                    // A missing key throws JSONException; the catch only logs it, leaving the user
                    // on this screen with no message.
                    boolean success = responseJSONObject.getBoolean("success");
                    int responseCode = responseJSONObject.getInt("responseCode");
                    String responseMessage = responseJSONObject.getString("responseMessage");
                    System.out.println("responseMessage: " + responseMessage);

                    if (success == true) {
                        JSONObject clientInfoJSONObject = responseJSONObject.getJSONObject("ClientInfo");

                        String ID = clientInfoJSONObject.getString("ID");
                        String Name = clientInfoJSONObject.getString("Name");
                        String Phone = clientInfoJSONObject.getString("Phone");
                        String Email = clientInfoJSONObject.getString("Email");
                        String Image = clientInfoJSONObject.getString("Image");
                        String App_Language = clientInfoJSONObject.getString("App_Language");
                        String Related_Store_ID = clientInfoJSONObject.getString("Related_Store_ID");
                        String Password = clientInfoJSONObject.getString("Password");

                        // clear() removes every key left by an earlier client before the new
                        // record is written. commit() writes synchronously, so the values are
                        // stored before the next screen starts.
                        editor = userDataSharedPreferences.edit();
                        editor.clear();
                        editor.putString("ID", ID);
                        editor.putString("Name", Name);
                        editor.putString("Phone", Phone);
                        editor.putString("Email", Email);
                        editor.putString("Image", Image);
                        editor.putString("App_Language", App_Language);
                        editor.putString("Related_Store_ID", Related_Store_ID);
                        editor.putString("Password", Password);

                        editor.commit();

                        Intent intent = new Intent(VerifyingActivity.this, LocationInfoAndDeliveryPointsActivity.class);
                        startActivity(intent);

                        // Finishing removes this screen, so going back from the location screen
                        // does not return here.
                        finish();

                    } else if (success == false) {
                        // Codes 0, 2 and 3 each get their own message; any other code with a false
                        // success shows nothing.
                        if (responseCode == 0) {
                            //Missing field is required.

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ShowDialogMessage showDialogMessage = new ShowDialogMessage();
                                    showDialogMessage.ShowDialogMessage(VerifyingActivity.this, getString(R.string.missing_field_is_required));
                                }
                            });

                        } else if (responseCode == 2) {
                            //Server error, please try again after sometime.

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ShowDialogMessage showDialogMessage = new ShowDialogMessage();
                                    showDialogMessage.ShowDialogMessage(VerifyingActivity.this, getString(R.string.server_error));
                                }
                            });

                        } else if (responseCode == 3) {
                            //Client already exists.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ShowDialogMessage showDialogMessage = new ShowDialogMessage();
                                    showDialogMessage.ShowDialogMessage(VerifyingActivity.this, getString(R.string.text_user_already_exist));
                                }
                            });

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
                // Network or HTTP errors close the spinner without any message to the user.
                hud.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // These fields form the POST body, which Volley sends URL-encoded as key/value
                // pairs.
                Map<String, String> params = new HashMap<String, String>();
                params.put("ClientName", UserName);
                params.put("Email", Email);
                params.put("Mobile", Mobile);
                params.put("Password", Password);
                params.put("App_Language", App_Language);
                params.put("Add_Img", Add_Img);
                params.put("FCM_TokenId", FCM_TokenId);
                params.put("StoreId", StoreId);

                params.put("image_data", image_data);
                params.put("imgExt", imgExt);

                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Builds a simple message dialog from dialog_message_layout with one OK button; each instance
     * remembers only the last dialog it created.
     */
    class ShowDialogMessage {
        Dialog dialog = null;

        public void ShowDialogMessage(Activity activity, String message) {
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key or a tap outside the dialog closes it as well as the OK
            // button does.
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.dialog_message_layout);

            TextView messageTextView = dialog.findViewById(R.id.messageTextView);
            messageTextView.setText(message);

            Button okButton = dialog.findViewById(R.id.okButton);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }

        /**
         * Dismisses only the dialog that this instance created, and does nothing if none was
         * shown.
         */
        public void HideDialogMessage(Activity activity) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
