/*
 * Shows an order confirmation. It reads the order id, total and colour from the launching intent.
 * It then fills in the order number, a coloured circle and the total. A font is chosen from the
 * "Language" value in the "CommonPrefs" preferences. The back image and the OK button both just
 * close the screen. All the work happens once in onCreate, where the language decides the typeface
 * and whether the currency label goes before or after the amount.
 */
package com.welbenor.clientapplication.activities;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welbenor.clientapplication.R;
import com.welbenor.clientapplication.views.CircleView;

import java.util.Locale;

public class OrderReceivedActivity extends AppCompatActivity {

    ImageView backImageView = null;
    TextView headerTextView, orderNumberTextView, orderTotalTextView;
    Button ok_button;
    CircleView colorTagCircleView = null;
    Typeface typeface_arabic  = null;
    Typeface typeface_english = null;
    String language = "";




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_received);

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



        //************************************   GETTING INTENT VALUES  ****************************//
        String OrderId              = getIntent().getStringExtra("OrderId");
        String OrderTotal           = getIntent().getStringExtra("OrderTotal");
        // This colour string is passed to Color.parseColor below, which accepts forms such as
        // "#RRGGBB" and throws IllegalArgumentException for an unrecognised value.
        String Color_Value          = getIntent().getStringExtra("Color_Value");
        getIntent().getStringExtra("Color_Name_Ar");
        getIntent().getStringExtra("Color_Name_En");
        getIntent().getStringExtra("CurrentPointsCount");

        headerTextView          = (TextView)  findViewById(R.id.headerTextView);
        orderNumberTextView     = (TextView)  findViewById(R.id.orderNumberTextView);
        orderTotalTextView      = (TextView)  findViewById(R.id.orderTotalTextView);
        colorTagCircleView      = (CircleView)findViewById(R.id.colorTagCircleView);


        ok_button      = (Button)findViewById(R.id.ok_button);
        ok_button.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        finish();
                    }
                });

        orderNumberTextView.setText(" #"+OrderId);
        colorTagCircleView.setCircleColor(Color.parseColor(Color_Value));


        SharedPreferences  prefs;
        prefs     = getSharedPreferences("CommonPrefs", MODE_PRIVATE);
        // A missing preference falls back to "en", and lower-casing lets "EN" or "Ar" match the
        // checks below. Any other value leaves the fonts and the total text as the layout sets
        // them.
        language  = prefs.getString("Language", "en").toLowerCase();
        System.out.println("language: "+language);

        typeface_english = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");
        typeface_arabic  = Typeface.createFromAsset(getAssets(), "fonts/cairo_regular.ttf");

        if(language.equals("en"))
        {
            headerTextView.setTypeface(typeface_english);
            orderNumberTextView.setTypeface(typeface_english);
            orderTotalTextView.setTypeface(typeface_english);

            ok_button.setTypeface(typeface_english);


            // Locale.US keeps a dot as the decimal separator and Western digits whatever the
            // device locale. With OrderTotal "12.5" the format gives " 12.50", so the text reads
            // the currency label, two spaces, then "12.50".
            String OrderTotal_text  = getString(R.string.jod) +" "+String.format(Locale.US," %.2f", Double.valueOf(OrderTotal));
            orderTotalTextView.setText(" "+OrderTotal_text );
        }
        else if(language.equals("ar"))
        {
            headerTextView.setTypeface(typeface_arabic);
            orderNumberTextView.setTypeface(typeface_arabic);
            orderTotalTextView.setTypeface(typeface_arabic);

            ok_button.setTypeface(typeface_arabic);


            // Arabic puts the amount first, so "12.5" becomes " 12.50" followed by a space and the
            // currency label.
            String OrderTotal_text  = String.format(Locale.US," %.2f", Double.valueOf(OrderTotal)) +" "+getString(R.string.jod);
            orderTotalTextView.setText(" "+OrderTotal_text );
        }



    }



}
