/*
 * Lets the user pick English or Arabic on a two-entry wheel picker and passes the choice on to
 * ChooseAreaActivity2. The picker's change listener keeps selectedLang up to date. The done button
 * reads selectedLang, puts it in the intent and closes this screen. The two titles get fixed
 * English and Arabic fonts whatever is picked.
 */
package com.welbenor.clientapplication.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.welbenor.clientapplication.R;
import com.shawnlin.numberpicker.NumberPicker;

public class ChooseLanguageActivity extends AppCompatActivity {

    /**
     * Default used if the picker is never moved; the listener overwrites it with "En" or "Ar".
     */
    String selectedLang = "En";

    NumberPicker numberPicker;
    TextView title1TextView;
    TextView title2TextView;
    Button doneButton;

    Typeface typeface_arabic = null;
    Typeface typeface_english = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_language);

        title1TextView = (TextView)findViewById(R.id.title1TextView);
        title2TextView = (TextView)findViewById(R.id.title2TextView);
        doneButton = (Button)findViewById(R.id.doneButton);

        String[] languages_singular = {"English", "العربية"};

        numberPicker = (NumberPicker) findViewById(R.id.number_picker);
        numberPicker.setDividerColor(ContextCompat.getColor(this, R.color.md_white_1000));
        numberPicker.setDividerColorResource(R.color.md_white_1000);
        numberPicker.setSelectedTextColor(ContextCompat.getColor(this, R.color.md_white_1000));
        numberPicker.setSelectedTextColorResource(R.color.md_white_1000);
        numberPicker.setTextColor(ContextCompat.getColor(this, R.color.md_white_1000));
        numberPicker.setTextColorResource(R.color.md_white_1000);
        numberPicker.setFadingEdgeEnabled(true);
        numberPicker.setScrollerEnabled(true);
        numberPicker.setWrapSelectorWheel(true);
        // Picker values run from 1 to 2, one per array entry, so value 1 shows the first entry and
        // value 2 the second.
        numberPicker.setMinValue(1);
        numberPicker.setMaxValue(languages_singular.length);
        numberPicker.setDisplayedValues(languages_singular);
        numberPicker.setValue(0);
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                System.out.println("oldVal: "+oldVal);
                System.out.println("newVal: "+newVal);
                // Maps picker positions to language codes: 1 gives "En" and 2 gives "Ar". Any
                // other value leaves the previous choice.
                if(newVal == 1) {
                    selectedLang = "En";
                } else if(newVal == 2) {
                    selectedLang = "Ar";
                }
            }
        });


        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlinkView(v);
                Intent intent = new Intent(ChooseLanguageActivity.this, ChooseAreaActivity2.class);
                // The next screen reads the choice under the "selectedLang" key.
                intent.putExtra("selectedLang", selectedLang);
                startActivity(intent);
                // finish removes this screen from the back stack, so Back from the area screen
                // does not return here.
                finish();
            }
        });


        typeface_english = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");
        typeface_arabic = Typeface.createFromAsset(getAssets(), "fonts/cairo_regular.ttf");
        // Each title keeps its own script's font no matter which language is selected.
        title1TextView.setTypeface(typeface_english);
        title2TextView.setTypeface(typeface_arabic);
    }


    /**
     * Plays a 50 ms fade from alpha 0.1 to full on the given view as tap feedback.
     */
    public void BlinkView(View v)
    {
        AlphaAnimation blinkanimation= new AlphaAnimation(0.1f,1.0f); // Fade in from nearly invisible to fully visible

        blinkanimation.setDuration(50); // duration in milliseconds
        v.startAnimation(blinkanimation);
    }
}
