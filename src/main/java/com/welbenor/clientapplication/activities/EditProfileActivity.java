/*
 * onCreate fills the fields from "userData" and wires three buttons: back, photo pick and save. A
 * picked photo is held in the Base64 fields and marked with Add_Img until the save. On save the
 * form is validated, then HitProfileEditAPI queues a Volley POST on AppController's queue and
 * shows the KProgressHUD until an answer or an error arrives. Fonts follow "Language" in
 * "CommonPrefs": Cairo for "ar", Roboto otherwise.
 */
package com.welbenor.clientapplication.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputLayout;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.welbenor.clientapplication.R;
import com.welbenor.clientapplication.utils.AppController;
import com.welbenor.clientapplication.utils.SharedFunction;
import com.welbenor.clientapplication.utils.URL_API;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the signed-in client's name, e-mail, phone and optionally photo. On success the new values
 * replace those keys in "userData" (the others stay) and the screen closes, so the profile and the
 * drawer header show them when they resume.
 */
public class EditProfileActivity extends AppCompatActivity {

    ImageView backImageView, photoImageView;
    TextView titleTextView;
    TextInputLayout input_layout_name, input_layout_email, input_layout_phone;
    EditText input_name, input_email, input_phone;
    Button choosePhotoButton, saveButton;

    /**
     * onActivityResult matches this code; RegisterActivity uses the same value, 1.
     */
    public int REQUEST_CODE_PICK_IMAGE = 1;
    /**
     * Until a photo is picked, the request sends these initial values with Add_Img "0"; a
     * successful pick sets Add_Img to "1".
     */
    String imageEncodeBase64 = "", imageEncodeBase64Ext = "", Add_Img = "0";

    SharedPreferences userDataSharedPreferences;
    private KProgressHUD hud;

    Typeface typeface_arabic = null;
    Typeface typeface_english = null;
    String language = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        // The HUD is built once and is shown and dismissed again for each request.
        hud = KProgressHUD.create(this)
                .setWindowColor(getResources().getColor(R.color.colorPrimary))
                .setAnimationSpeed(2)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f);

        titleTextView = findViewById(R.id.titleTextView);
        photoImageView = findViewById(R.id.photoImageView);
        input_layout_name = findViewById(R.id.input_layout_name);
        input_layout_email = findViewById(R.id.input_layout_email);
        input_layout_phone = findViewById(R.id.input_layout_phone);
        input_name = findViewById(R.id.input_name);
        input_email = findViewById(R.id.input_email);
        input_phone = findViewById(R.id.input_phone);

        backImageView = findViewById(R.id.backImageView);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        choosePhotoButton = findViewById(R.id.choosePhotoButton);
        choosePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
            }
        });

        userDataSharedPreferences = getSharedPreferences("userData", MODE_PRIVATE);
        input_name.setText(userDataSharedPreferences.getString("Name", ""));
        input_email.setText(userDataSharedPreferences.getString("Email", ""));
        input_phone.setText(userDataSharedPreferences.getString("Phone", ""));
        // The stored "Image" value is appended to the client image base URL to load the current
        // photo.
        Glide.with(this).load(URL_API.URL_CLIENT_IMAGE_PATH + userDataSharedPreferences.getString("Image", "")).into(photoImageView);

        saveButton = findViewById(R.id.saveButton);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked in form order; only the first failure is shown and nothing is sent.
                if (!SharedFunction.validateEmpty(EditProfileActivity.this, input_name, input_layout_name)
                        || !SharedFunction.validateEmail(EditProfileActivity.this, input_email, input_layout_email)
                        || !SharedFunction.validatePhone(EditProfileActivity.this, input_phone, input_layout_phone)) {
                    return;
                }
                // Name and email are sent trimmed; the phone is trimmed and then passed through
                // replaceArabicNumbers.
                HitProfileEditAPI(input_name.getText().toString().trim(), input_email.getText().toString().trim(),
                        SharedFunction.replaceArabicNumbers(EditProfileActivity.this, input_phone.getText().toString().trim()));
            }
        });

        // The value is lowercased, so "AR" also selects the Arabic font.
        language = getSharedPreferences("CommonPrefs", MODE_PRIVATE).getString("Language", "en").toLowerCase();
        typeface_english = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");
        typeface_arabic = Typeface.createFromAsset(getAssets(), "fonts/cairo_regular.ttf");
        Typeface typeface = language.equals("ar") ? typeface_arabic : typeface_english;
        titleTextView.setTypeface(typeface);
        choosePhotoButton.setTypeface(typeface);
        saveButton.setTypeface(typeface);
        for (TextInputLayout layout : new TextInputLayout[]{input_layout_name, input_layout_email, input_layout_phone}) {
            layout.setTypeface(typeface);
            // The font is set on the layout and on its EditText, so both the hint and the typed
            // text use it.
            layout.getEditText().setTypeface(typeface);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picked image is sent as Base64 with its file extension, as registration sends it.
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            try {
                // encodeImage returns the data first and the extension second. If it throws, the
                // earlier values and Add_Img stay unchanged and only a stack trace is printed.
                String[] image = SharedFunction.encodeImage(this, data.getData());
                imageEncodeBase64 = image[0];
                imageEncodeBase64Ext = image[1];
                Add_Img = "1";
                photoImageView.setImageURI(data.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts the form under Register.php's names plus ClientId. On success the answer's ClientInfo
     * replaces Name, Phone, Email and Image in "userData".
     */
    void HitProfileEditAPI(final String ClientName, final String Email, final String Mobile) {
        // Every path through the two listeners dismisses the HUD shown here.
        hud.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_API.URL_PROFILE_EDIT, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("response: " + response);
                // The HUD is dismissed before parsing, so a JSONException cannot leave it
                // spinning.
                hud.dismiss();
                try {
                    JSONObject responseJSONObject = new JSONObject(response);
                    boolean success = responseJSONObject.getBoolean("success");
                    // getInt throws when "responseCode" is absent, so no branch runs unless both
                    // keys are present.
                    int responseCode = responseJSONObject.getInt("responseCode");

                    if (success) {
                        // Only these four keys change; "ID" and any other keys in "userData" keep
                        // their values.
                        JSONObject clientInfoJSONObject = responseJSONObject.getJSONObject("ClientInfo");
                        SharedPreferences.Editor editor = userDataSharedPreferences.edit();
                        editor.putString("Name", clientInfoJSONObject.getString("Name"));
                        editor.putString("Phone", clientInfoJSONObject.getString("Phone"));
                        editor.putString("Email", clientInfoJSONObject.getString("Email"));
                        editor.putString("Image", clientInfoJSONObject.getString("Image"));
                        // commit() writes synchronously before finish(), so the screens that
                        // resume read the new values.
                        editor.commit();
                        finish();
                    } else if (responseCode == 3) {
                        //Client already exists.
                        Toast.makeText(EditProfileActivity.this, getString(R.string.text_user_already_exist), Toast.LENGTH_LONG).show();
                    } else {
                        // Any other failure code shows the generic error text.
                        Toast.makeText(EditProfileActivity.this, getString(R.string.sorry_error), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // An unparsable answer is only logged; the screen stays open and no toast
                    // appears.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("error: " + error);
                // Network and HTTP errors are only logged; the user sees the HUD close and nothing
                // else.
                hud.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // "-1" is sent when no ID is stored.
                params.put("ClientId", userDataSharedPreferences.getString("ID", "-1"));
                params.put("ClientName", ClientName);
                params.put("Email", Email);
                params.put("Mobile", Mobile);
                params.put("Add_Img", Add_Img);
                // getParams runs when Volley builds the body, so it reads the photo fields at send
                // time.
                params.put("image_data", imageEncodeBase64);
                params.put("imgExt", imageEncodeBase64Ext);
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(stringRequest);
    }
}
