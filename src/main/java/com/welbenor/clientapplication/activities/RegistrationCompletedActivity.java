/*
 * Shows a header and a message in the font chosen by "Language" in "CommonPrefs": Cairo for "ar",
 * Roboto otherwise. The continue button and system Back both run onBackPressed, so either one
 * leaves the registration flow in the same way.
 */
package com.welbenor.clientapplication.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welbenor.clientapplication.R;

/**
 * The last registration step: tells the client the account is ready and continues to MainActivity
 * as a fresh task, so Back does not return into the registration screens.
 */
public class RegistrationCompletedActivity extends AppCompatActivity {

    TextView headerTextView, textView1;
    Button continueButton;

    Typeface typeface_arabic = null;
    Typeface typeface_english = null;
    String language = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_completed);

        headerTextView = findViewById(R.id.headerTextView);
        textView1 = findViewById(R.id.textView1);
        continueButton = findViewById(R.id.continueButton);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue reuses onBackPressed, so both exits start MainActivity with the same
                // flags.
                onBackPressed();
            }
        });

        language = getSharedPreferences("CommonPrefs", MODE_PRIVATE).getString("Language", "en").toLowerCase();
        typeface_english = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");
        typeface_arabic = Typeface.createFromAsset(getAssets(), "fonts/cairo_regular.ttf");
        Typeface typeface = language.equals("ar") ? typeface_arabic : typeface_english;
        headerTextView.setTypeface(typeface);
        textView1.setTypeface(typeface);
        continueButton.setTypeface(typeface);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TASK together with FLAG_ACTIVITY_NEW_TASK removes every activity in
        // the task before MainActivity starts, so MainActivity becomes the only screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
