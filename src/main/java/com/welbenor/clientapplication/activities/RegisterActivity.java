/*
 * onCreate restores the form and any chosen photo from "localUserData", and onActivityResult
 * replaces the photo fields. The register button validates the form, saves every value to
 * "localUserData" and passes the phone number to VerifyingActivity as an extra; nothing is sent to
 * a server from this screen. Both the toolbar arrow and system Back lead to ChooseAreaActivity3
 * and finish this screen. Fonts follow "Language" in "CommonPrefs".
 */
package com.welbenor.clientapplication.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.welbenor.clientapplication.R;
import com.welbenor.clientapplication.utils.SharedFunction;


/**
 * The registration form. Its values go to "localUserData", which VerifyingActivity reads to
 * register the client once the phone number is verified; coming back from there shows them again.
 */
public class RegisterActivity extends AppCompatActivity {

    ImageView backImageView, photoImageView;
    TextView titleTextView;
    TextInputLayout input_layout_name, input_layout_email, input_layout_phone, input_layout_password, input_layout_confirm_password;
    EditText input_name, input_email, input_phone, input_password, input_confirm_password;
    Button choosePhotoButton, registerButton;

    /**
     * onActivityResult matches this request code.
     */
    public int REQUEST_CODE_PICK_IMAGE = 1;
    /**
     * Loaded from "localUserData" in onCreate; Add_Img defaults to "0" when nothing has been
     * saved.
     */
    String imageEncodeBase64, imageEncodeBase64Ext, Add_Img;

    SharedPreferences localUserDataSharedPreferences;

    Typeface typeface_arabic = null;
    Typeface typeface_english = null;
    String language = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        titleTextView = findViewById(R.id.titleTextView);
        photoImageView = findViewById(R.id.photoImageView);
        input_layout_name = findViewById(R.id.input_layout_name);
        input_layout_email = findViewById(R.id.input_layout_email);
        input_layout_phone = findViewById(R.id.input_layout_phone);
        input_layout_password = findViewById(R.id.input_layout_password);
        input_layout_confirm_password = findViewById(R.id.input_layout_confirm_password);
        input_name = findViewById(R.id.input_name);
        input_email = findViewById(R.id.input_email);
        input_phone = findViewById(R.id.input_phone);
        input_password = findViewById(R.id.input_password);
        input_confirm_password = findViewById(R.id.input_confirm_password);

        backImageView = findViewById(R.id.backImageView);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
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

        // Coming back from VerifyingActivity starts a new instance, so the form is filled again
        // from what was saved before, the photo included.
        localUserDataSharedPreferences = getSharedPreferences("localUserData", MODE_PRIVATE);
        input_name.setText(localUserDataSharedPreferences.getString("name", ""));
        input_email.setText(localUserDataSharedPreferences.getString("email", ""));
        input_phone.setText(localUserDataSharedPreferences.getString("phone", ""));
        input_password.setText(localUserDataSharedPreferences.getString("password", ""));
        // The confirm field gets the same saved password, so a restored form passes the matching
        // check unchanged.
        input_confirm_password.setText(localUserDataSharedPreferences.getString("password", ""));
        imageEncodeBase64 = localUserDataSharedPreferences.getString("imageEncodeBase64", "");
        imageEncodeBase64Ext = localUserDataSharedPreferences.getString("imageEncodeBase64Ext", "");
        Add_Img = localUserDataSharedPreferences.getString("Add_Img", "0");
        // The saved Base64 is decoded for the preview only when Add_Img is "1".
        if (Add_Img.equals("1")) {
            byte[] bytes = Base64.decode(imageEncodeBase64, Base64.NO_WRAP);
            photoImageView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        }

        registerButton = findViewById(R.id.registerButton);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked in form order; only the first failure is shown.
                if (!SharedFunction.validateEmpty(RegisterActivity.this, input_name, input_layout_name)
                        || !SharedFunction.validateEmail(RegisterActivity.this, input_email, input_layout_email)
                        || !SharedFunction.validatePhone(RegisterActivity.this, input_phone, input_layout_phone)
                        || !SharedFunction.validatePassword(RegisterActivity.this, input_password, input_layout_password)
                        || !SharedFunction.validatePasswordMatching(RegisterActivity.this, input_password, input_confirm_password, input_layout_confirm_password)) {
                    return;
                }

                // The phone is normalised once and used both for the saved value and for the
                // extra, so the two always match.
                String phone = SharedFunction.replaceArabicNumbers(RegisterActivity.this, input_phone.getText().toString().trim());

                // commit() writes synchronously, so VerifyingActivity reads these values.
                SharedPreferences.Editor editor = localUserDataSharedPreferences.edit();
                editor.putString("name", input_name.getText().toString().trim());
                editor.putString("email", input_email.getText().toString().trim());
                editor.putString("phone", phone);
                // The password is stored untrimmed, unlike name, email and phone.
                editor.putString("password", input_password.getText().toString());
                // The Firebase Instance ID token is stored as returned and may be null if no token
                // has been generated yet.
                editor.putString("token", FirebaseInstanceId.getInstance().getToken());
                // The language is stored as given, not lowercased, and is "En" when unset.
                editor.putString("App_Lang", getSharedPreferences("CommonPrefs", MODE_PRIVATE).getString("Language", "En"));
                editor.putString("imageEncodeBase64", imageEncodeBase64);
                editor.putString("imageEncodeBase64Ext", imageEncodeBase64Ext);
                editor.putString("Add_Img", Add_Img);
                // The store id comes from "AreaPref" and is stored empty when none is saved there.
                editor.putString("Related_Store_ID", getSharedPreferences("AreaPref", MODE_PRIVATE).getString("Related_Store_ID", ""));
                editor.commit();

                Intent intent = new Intent(RegisterActivity.this, VerifyingActivity.class);
                intent.putExtra("phoneNumber", phone);
                startActivity(intent);
                // finish() keeps this instance out of the back stack; coming back rebuilds the
                // form from the saved values.
                finish();
            }
        });

        language = getSharedPreferences("CommonPrefs", MODE_PRIVATE).getString("Language", "en").toLowerCase();
        typeface_english = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");
        typeface_arabic = Typeface.createFromAsset(getAssets(), "fonts/cairo_regular.ttf");
        Typeface typeface = language.equals("ar") ? typeface_arabic : typeface_english;
        titleTextView.setTypeface(typeface);
        choosePhotoButton.setTypeface(typeface);
        registerButton.setTypeface(typeface);
        for (TextInputLayout layout : new TextInputLayout[]{input_layout_name, input_layout_email, input_layout_phone, input_layout_password, input_layout_confirm_password}) {
            layout.setTypeface(typeface);
            layout.getEditText().setTypeface(typeface);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picked image is sent as Base64 with its file extension; a failed read keeps the
        // earlier choice.
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            try {
                // encodeImage returns the data first and the extension second.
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

    @Override
    public void onBackPressed() {
        // Back returns to the area choice, as VerifyingActivity returns here.
        Intent intent = new Intent(this, ChooseAreaActivity3.class);
        startActivity(intent);
        finish();
    }
}
