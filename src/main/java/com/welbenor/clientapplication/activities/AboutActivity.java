/*
 * Shows a fixed about screen. onCreate inflates the layout and binds its text views. It wires the
 * privacy policy and terms labels to open their own activities, and the back icon closes this
 * screen. It then picks a font from the language stored in shared preferences. Three social icons
 * each open a fixed web page through an ACTION_VIEW intent, and the system chooses what handles
 * it. All work happens once in onCreate; the fields only keep references to views and fonts.
 */
package com.welbenor.clientapplication.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welbenor.clientapplication.R;

public class AboutActivity extends AppCompatActivity {

    ImageView backImageView = null;

    Typeface typeface_arabic = null;
    Typeface typeface_english = null;

    /**
     * Holds the lowercased language preference; only the values "en" and "ar" change any fonts
     * below.
     */
    String language = "";

    TextView a_productOfTextView;
    TextView titleTextView;
    TextView appNameTextView;
    TextView aboutTextView;
    TextView versionTextView;
    TextView versionNumberTextView;
    TextView aboutBottomTextView;
    TextView privacypolicyTextView;
    TextView termsandconditionsTextView;

    ImageView imageView_facebook;
    ImageView imageView_twitter;
    ImageView imageView_instagram;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // These lookups must follow setContentView, because findViewById searches the layout
        // inflated there; each cast assumes the id belongs to a TextView.
        a_productOfTextView = (TextView) findViewById(R.id.a_productOfTextView);
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        appNameTextView = (TextView) findViewById(R.id.appNameTextView);
        aboutTextView = (TextView) findViewById(R.id.aboutTextView);
        versionTextView = (TextView) findViewById(R.id.versionTextView);
        versionNumberTextView = (TextView) findViewById(R.id.versionNumberTextView);
        aboutBottomTextView = (TextView) findViewById(R.id.aboutBottomTextView);

        privacypolicyTextView = (TextView) findViewById(R.id.privacypolicyTextView);
        privacypolicyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts the policy screen on top of this one, so backing out of it returns here.
                Intent intentStartActivity = new Intent(AboutActivity.this,PrivacyPolicyActivity.class);
                startActivity(intentStartActivity);
            }
        });

        termsandconditionsTextView = (TextView) findViewById(R.id.termsandconditionsTextView);
        termsandconditionsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intentStartActivity = new Intent(AboutActivity.this,TermsAndConditionsActivity.class);
                startActivity(intentStartActivity);
            }
        });

        backImageView = (ImageView) findViewById(R.id.backImageView);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing pops this screen and returns to whichever activity started it.
                AboutActivity.this.finish();
            }
        });


        // Reads "Language" from "CommonPrefs", falling back to "en" when the key is unset, and
        // lowercases it so a stored "AR" still matches the "ar" branch.
        language = getSharedPreferences("CommonPrefs", MODE_PRIVATE).getString("Language","en").toLowerCase();
        System.out.println("language: "+language);

        // Both fonts are loaded from the app assets on every creation, even though only one is
        // applied.
        typeface_english = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");
        typeface_arabic = Typeface.createFromAsset(getAssets(), "fonts/cairo_regular.ttf");

        // Any language other than en or ar skips both branches, so every label keeps the typeface
        // its layout gives it.
        if(language.equals("en")){

            a_productOfTextView.setTypeface(typeface_english);
            titleTextView.setTypeface(typeface_english);
            appNameTextView.setTypeface(typeface_english);
            aboutTextView.setTypeface(typeface_english);
            versionTextView.setTypeface(typeface_english);
            versionNumberTextView.setTypeface(typeface_english);
            aboutBottomTextView.setTypeface(typeface_english);
            privacypolicyTextView.setTypeface(typeface_english);
            termsandconditionsTextView.setTypeface(typeface_english);
        }
        else if(language.equals("ar")){

            a_productOfTextView.setTypeface(typeface_arabic);
            titleTextView.setTypeface(typeface_arabic);
            appNameTextView.setTypeface(typeface_arabic);
            aboutTextView.setTypeface(typeface_arabic);
            versionTextView.setTypeface(typeface_arabic);
            versionNumberTextView.setTypeface(typeface_arabic);
            aboutBottomTextView.setTypeface(typeface_arabic);
            termsandconditionsTextView.setTypeface(typeface_arabic);
            privacypolicyTextView.setTypeface(typeface_arabic);
        }

        imageView_facebook = (ImageView)findViewById(R.id.imageView_facebook);
        imageView_facebook.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An ACTION_VIEW intent with an https Uri lets the system pick a browser or
                // matching app; if nothing on the device can handle it, startActivity throws
                // ActivityNotFoundException.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://web.facebook.com/exampleshopapp/"));
                startActivity(intent);
            }
        });

        imageView_twitter = (ImageView)findViewById(R.id.imageView_twitter);
        imageView_twitter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://twitter.com/ExampleShopApp"));
                startActivity(intent);
            }
        });

        imageView_instagram = (ImageView)findViewById(R.id.imageView_instagram);
        imageView_instagram.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.instagram.com/exampleshop.app/"));
                startActivity(intent);
            }
        });
    }
}
