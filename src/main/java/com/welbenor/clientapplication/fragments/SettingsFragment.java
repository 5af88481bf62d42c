/*
 * Shows the current app language and service area and opens the screens that change them. Every
 * onResume rereads "CommonPrefs" and "AreaPref", so values changed in those screens appear when
 * the user comes back. When the static isLangChanged flag is set, onResume clears it and restarts
 * MainActivity so the whole UI is rebuilt.
 */
package com.welbenor.clientapplication.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welbenor.clientapplication.R;
import com.welbenor.clientapplication.activities.ChangeLanguageActivity;
import com.welbenor.clientapplication.activities.ChooseAreaFromSettingsActivity;
import com.welbenor.clientapplication.activities.MainActivity;

public class SettingsFragment extends Fragment {

    /**
     * Static, so it survives this fragment being recreated; onResume checks it and resets it to
     * false before restarting MainActivity.
     */
    public static boolean isLangChanged;
    View rootView;
    LinearLayout ll_change_lang, ll_change_service_area;
    TextView selectedLanguageTextView = null;
    TextView selectedServiceAreaTextView;

    Typeface typeface_arabic = null;
    Typeface typeface_english = null;
    String language = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        selectedLanguageTextView = (TextView) rootView.findViewById(R.id.selectedLanguageTextView);
        selectedServiceAreaTextView = (TextView) rootView.findViewById(R.id.selectedServiceAreaTextView);

        ll_change_lang = rootView.findViewById(R.id.ll_change_lang);
        ll_change_lang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening this activity pauses the fragment; returning to it runs onResume, which
                // shows the new language.
                Intent intent = new Intent(getActivity(), ChangeLanguageActivity.class);
                startActivity(intent);
            }
        });

        ll_change_service_area = rootView.findViewById(R.id.ll_change_service_area);
        ll_change_service_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ChooseAreaFromSettingsActivity.class);
                startActivity(intent);
            }
        });



        // tell fragment we have options menu
        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the search and cart actions while settings are shown, checking for null first
        // because the menu may lack either item.
        if (menu.findItem(R.id.action_search) != null) {
            menu.findItem(R.id.action_search).setVisible(false);
        }

        if (menu.findItem(R.id.action_cart) != null) {
            menu.findItem(R.id.action_cart).setVisible(false);
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences sharedPreferences1 = getActivity().getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        // "en" is used when no language has been saved.
        language = sharedPreferences1.getString("Language","en").toLowerCase();
        System.out.println("language: " + language);

        /**
         * create fonts
         */
        typeface_english = Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_regular.ttf");
        typeface_arabic = Typeface.createFromAsset(getActivity().getAssets(), "fonts/cairo_regular.ttf");

        SharedPreferences sPrefs = getActivity().getSharedPreferences("AreaPref", Context.MODE_PRIVATE);
        // Each area is stored under an Arabic and an English name; the one shown below matches the
        // language, and it is empty when no area has been chosen.
        String selectedAreaNameAr = sPrefs.getString("selectedAreaNameAr","");
        String selectedAreaNameEn = sPrefs.getString("selectedAreaNameEn","");

        // Any language other than "en" or "ar" leaves both labels as defined in the layout.
        if (language.equals("en")) {
            selectedLanguageTextView.setText(getString(R.string.english));
            selectedLanguageTextView.setTypeface(typeface_english);
            selectedServiceAreaTextView.setTypeface(typeface_english);
            selectedServiceAreaTextView.setText(selectedAreaNameEn);
        } else if (language.equals("ar")) {
            selectedLanguageTextView.setText(getString(R.string.arabic));
            selectedLanguageTextView.setTypeface(typeface_arabic);
            selectedServiceAreaTextView.setTypeface(typeface_arabic);
            selectedServiceAreaTextView.setText(selectedAreaNameAr);
        }

        if (isLangChanged) {
            // Reset first so the restarted screens do not restart MainActivity again on their next
            // resume.
            isLangChanged = false;
            // Starting a fresh MainActivity and finishing the current one rebuilds every screen
            // with the newly chosen language.
            startActivity(new Intent(getActivity(), MainActivity.class));
            getActivity().finish();
        }
    }
}
