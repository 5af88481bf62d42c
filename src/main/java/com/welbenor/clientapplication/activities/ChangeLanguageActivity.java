/*
 * Lets the user pick English or Arabic on a two-entry wheel and posts the choice for the signed-in
 * client. When the server accepts it, the new locale is saved and applied before the screen
 * closes. selectedLang starts from the stored language and then follows the wheel. The done button
 * reads the client ID and passes it, with selectedLang, to HitChangeLanguageAPI. On an accepted
 * reply saveLocale writes the choice, loadLocale reads it back, changeLang updates the locale of
 * the resources, and a static flag on the settings screen is set. A reply with success false shows
 * a message dialog, and an error only hides the spinner.
 */
package com.welbenor.clientapplication.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.welbenor.clientapplication.R;
import com.welbenor.clientapplication.fragments.SettingsFragment;
import com.welbenor.clientapplication.utils.AppController;
import com.welbenor.clientapplication.utils.URL_API;
import com.shawnlin.numberpicker.NumberPicker;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeLanguageActivity extends AppCompatActivity {

    TextView title1TextView,title2TextView;
    ImageView backImageView;
    Button doneButton;
    NumberPicker numberPicker;
    /**
     * Value sent as App_Language and saved as Language, either "En" or "Ar". It stays "En" if the
     * stored language is neither.
     */
    String selectedLang="En";
    Typeface typeface_arabic = null;
    Typeface typeface_english = null;
    String language="";
    /**
     * Locale last applied by changeLang and reapplied by onConfigurationChanged; it is null until
     * a language has been applied.
     */
    Locale myLocale;
    SharedPreferences userDataSharedPreferences;
    String ID="";
    private KProgressHUD hud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_language);
        hud = KProgressHUD.create(ChangeLanguageActivity.this)
                .setWindowColor(getResources().getColor(R.color.colorPrimary))
                .setAnimationSpeed(2)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f);
        title1TextView = findViewById(R.id.title1TextView);
        title2TextView = findViewById(R.id.title2TextView);
        backImageView = findViewById(R.id.backImageView);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        doneButton = findViewById(R.id.doneButton);
        final String[] Data = {"English", "العربية"}; // displayed values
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

        // Wheel values 1 and 2 line up with Data, so 1 is English and 2 is Arabic. Wrapping lets
        // either entry scroll round to the other.
        numberPicker.setMinValue(1);
        numberPicker.setMaxValue(Data.length);
        numberPicker.setDisplayedValues(Data);

        typeface_english = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");
        typeface_arabic = Typeface.createFromAsset(getAssets(), "fonts/cairo_regular.ttf");
        // The two titles get fixed English and Arabic fonts, whatever language is stored.
        title1TextView.setTypeface(typeface_english);
        title2TextView.setTypeface(typeface_arabic);
        SharedPreferences pref = getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        language = pref.getString("Language", "en").toLowerCase();
        System.out.println("language: "+language);
        // Any stored value other than en or ar leaves selectedLang at "En".
        if (language.equals("en")){
            numberPicker.setValue(1);
            selectedLang = "En";
        }else if (language.equals("ar")){
            numberPicker.setValue(2);
            selectedLang = "Ar";
        }
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                System.out.println("oldVal: "+oldVal);
                System.out.println("newVal: "+newVal);
                // The wheel only has values 1 and 2, so selectedLang always follows it.
                if (newVal == 1){
                    selectedLang = "En";
                }else if (newVal == 2){
                    selectedLang = "Ar";
                }
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BlinkView(view);
                // The client ID is read at tap time, and "-1" is sent if none is saved.
                userDataSharedPreferences = getSharedPreferences("userData", Context.MODE_PRIVATE);
                ID = userDataSharedPreferences.getString("ID", "-1");
                HitChangeLanguageAPI(ID, selectedLang);
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public void BlinkView(View view) {
        final AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        // A 50 ms fade from 10% to full opacity, used as tap feedback.
        alphaAnimation.setDuration(50);
        view.startAnimation(alphaAnimation);
    }

    /**
     * Reads back what saveLocale wrote. An empty or missing value makes changeLang do nothing.
     */
    public void loadLocale(){
        String language = this.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE).getString("Language","");
        changeLang(language);
    }
    public void saveLocale(String lang){
        SharedPreferences.Editor editor = this.getSharedPreferences("CommonPrefs",Context.MODE_PRIVATE).edit();
        // Stored in the same case as selectedLang, "En" or "Ar". The category screen lowercases
        // this value before comparing it.
        editor.putString("Language",lang);
        editor.commit();
    }
    public void changeLang(String lang) {
        if (lang.equalsIgnoreCase(""))
            return;
        // Locale codes are lowercase, so "Ar" becomes "ar".
        String lang1 = lang.toLowerCase();
        myLocale = new Locale(lang1);
        Locale.setDefault(myLocale);
        android.content.res.Configuration config = new android.content.res.Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the chosen locale on a configuration change, so the system locale does not
        // replace it while this activity is alive.
        if (myLocale != null) {
            newConfig.locale = myLocale;
            Locale.setDefault(myLocale);
            getBaseContext().getResources().updateConfiguration(newConfig,
                    getBaseContext().getResources().getDisplayMetrics());
        }
    }

    void HitChangeLanguageAPI(final String ID, final String Language){
        hud.show();
        StringRequest resposneRequest = new StringRequest(
                com.android.volley.Request.Method.POST,
                URL_API.URL_CHANGE_LANGUAGE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("response: "+response);
                        hud.dismiss();
                        try {
                            JSONObject mainJsonObject = new JSONObject(response);
                            boolean success = mainJsonObject.getBoolean("success");
                            int responseCode = mainJsonObject.getInt("responseCode");
                            String responseMessage = mainJsonObject.getString("responseMessage");
                            System.out.println("responseMessage: "+responseMessage);

                            if (success){
                                // Only responseCode 1 counts as done. A success with any other
                                // code just hides the spinner and leaves the screen as it is.
                                if (responseCode == 1){
                                    // The order matters: loadLocale reads the value that
                                    // saveLocale has just committed.
                                    saveLocale(selectedLang);
                                    loadLocale();
                                    SettingsFragment.isLangChanged = true;
                                    finish();
                                }
                            }else if (!success){
                                // A new helper instance is made for each message, so each dialog
                                // belongs to its own instance.
                                new ShowDialogMessage().ShowDialogMessage(ChangeLanguageActivity.this, getString(R.string.sorry_error));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println("error: "+error);
                        hud.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // ID and Language are the final parameters captured at tap time; the fields are
                // not read again here.
                params.put("ClientId", ID);
                params.put("App_Language", Language);
                params.put("UpdatedBy", "Client");
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(resposneRequest);
    }

    /**
     * Builds a cancelable dialog with no title, showing the message and an OK button that closes
     * it. HideDialogMessage closes the dialog this instance last showed, if there is one.
     */
    class ShowDialogMessage{
        Dialog dialog = null;
        public void ShowDialogMessage(Activity mActivity, String message) {
            dialog = new Dialog(mActivity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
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
        public void HideDialogMessage(Activity mActivity){
            if (dialog != null){
                dialog.dismiss();
            }
        }
    }
}
