/*
 * Lets the user create or edit a named delivery point: a name, a street address picked on a map, a
 * building number and a landmark. If the launching intent carries a "locationModel" extra, the
 * form is pre-filled and saving edits that record. Otherwise saving creates a new one. The map
 * pick is reverse-geocoded in onActivityResult, which stores the coordinates in locationLat and
 * locationLng for the save handler. The save handler then posts to either the add or the edit
 * endpoint through the shared Volley queue. A successful response closes the screen, and a
 * rejection shows a message dialog.
 */
package com.welbenor.clientapplication.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.material.textfield.TextInputLayout;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.welbenor.clientapplication.R;
import com.welbenor.clientapplication.models.LocationModel;
import com.welbenor.clientapplication.utils.AppController;
import com.welbenor.clientapplication.utils.SharedFunction;
import com.welbenor.clientapplication.utils.URL_API;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds form state between the map picker round trip and the save click. A null locationModel
 * means add mode. Zero coordinates mean nothing has been picked in this session.
 */
public class DeliveryPointDetalisActivity extends AppCompatActivity {
    ImageView backImageView;
    EditText input_name, input_selected_delivery_point, input_location_address, input_location_building_number, input_landmark;
    TextInputLayout input_layout_name, input_layout_selected_delivery_point, input_layout_location_address, input_layout_building_number, input_layout_landmark;
    Button googleMapPlacePickerButton, saveButton;
    TextView textView1, tv_1;

    /**
     * Passed to startActivityForResult in OpenPlacePickerActivity and matched in onActivityResult,
     * so only the picker's result updates the address.
     */
    public int REQUEST_CODE_PLACEPICKER = 2011;
    /**
     * Stay at 0.0 until a geocoded pick replaces them. The save handler reads 0.0 on both as "no
     * new pick" and then falls back to the saved model's coordinates when editing.
     */
    Double locationLat = 0.0, locationLng = 0.0;

    Typeface typeface_arabic = null;
    Typeface typeface_english = null;
    /**
     * Lower-cased "en" or "ar" from CommonPrefs. It picks both the font set and which area-name
     * language fills the read-only delivery-point field.
     */
    String language = "";
    /**
     * Set from the intent extra near the end of onCreate. If the extra is absent it stays null,
     * and the save button takes the add path.
     */
    LocationModel locationModel = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_point_detalis);

        textView1 = (TextView) findViewById(R.id.textView1);
        tv_1 = (TextView) findViewById(R.id.tv_1);

        backImageView = (ImageView) findViewById(R.id.backImageView);
        backImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        input_layout_name = (TextInputLayout) findViewById(R.id.input_layout_name);
        input_layout_selected_delivery_point = (TextInputLayout) findViewById(R.id.input_layout_selected_delivery_point);
        input_layout_location_address = (TextInputLayout) findViewById(R.id.input_layout_location_address);
        input_layout_building_number = (TextInputLayout) findViewById(R.id.input_layout_building_number);
        input_layout_landmark = (TextInputLayout) findViewById(R.id.input_layout_landmark);

        input_name = (EditText) findViewById(R.id.input_name);
        input_selected_delivery_point = (EditText) findViewById(R.id.input_selected_delivery_point);
        input_location_address = (EditText) findViewById(R.id.input_location_address);
        input_location_building_number = (EditText) findViewById(R.id.input_location_building_number);
        input_landmark = (EditText) findViewById(R.id.input_landmark);

        googleMapPlacePickerButton = (Button) findViewById(R.id.googleMapPlacePickerButton);
        googleMapPlacePickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenPlacePickerActivity();
            }
        });

        saveButton = (Button) findViewById(R.id.saveButton);
        // Validation runs in order: the name must be non-empty, then an address must be present.
        // The first failure returns before any request is built, so the server is never called
        // with a blank name or address.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (SharedFunction.validateEmpty(DeliveryPointDetalisActivity.this, input_name, input_layout_name) == false) {
                    return;
                }

                // The address is normally filled by the map picker, so the error text asks the
                // user to pick from the map rather than to type.
                if (input_location_address.getText().toString().trim().isEmpty()) {
                    input_layout_location_address.setError(getString(R.string.select_delivery_point_from_the_map));
                    SharedFunction.requestFocus(DeliveryPointDetalisActivity.this, input_layout_location_address);
                    return;
                } else {
                    input_layout_location_address.setError(null);

                    String name = input_name.getText().toString();
                    String streetName = input_location_address.getText().toString();
                    String BuildingNumber = input_location_building_number.getText().toString();
                    String Landmark = input_landmark.getText().toString();

                    // Add mode sends whatever coordinates are held. If no pick happened in this
                    // session they go out as the strings "0.0" and "0.0" via String.valueOf.
                    if (locationModel == null) {
                        HitAddLocationsAndDeliveryPointsAPI(name, streetName, String.valueOf(locationLat), String.valueOf(locationLng),
                                BuildingNumber, Landmark);
                    } else if (locationModel != null) {

                        // In edit mode, coordinates from a fresh pick take priority. For example,
                        // after picking 25.2, 51.5 those values are sent. With both still 0.0, the
                        // coordinates already stored in locationModel are reused instead.
                        if (locationLat != 0.0 && locationLng != 0.0) {
                            HitEditLocationsAndDeliveryPointsAPI(locationModel.getID(), name, streetName, String.valueOf(locationLat), String.valueOf(locationLng),
                                    BuildingNumber, Landmark);
                        } else if (locationLat == 0.0 && locationLng == 0.0) {
                            System.out.println("Latitude: " + locationModel.getLatitude());
                            System.out.println("Longitude: " + locationModel.getLongitude());
                            HitEditLocationsAndDeliveryPointsAPI(locationModel.getID(), name, streetName, String.valueOf(locationModel.getLatitude()), String.valueOf(locationModel.getLongitude()),
                                    BuildingNumber, Landmark);
                        }

                    }

                }

            }
        });

        // The currently selected area is read from AreaPref. An empty string is used when none has
        // been stored, which leaves the delivery-point field blank in add mode.
        SharedPreferences sharedPreferencesArea = getSharedPreferences("AreaPref", Activity.MODE_PRIVATE);
        String selectedAreaNameAr = sharedPreferencesArea.getString("selectedAreaNameAr", "");
        String selectedAreaNameEn = sharedPreferencesArea.getString("selectedAreaNameEn", "");


        // The delivery-point field and its layout are display only; the area comes from
        // preferences or the edited model, never from typing.
        input_selected_delivery_point.setEnabled(false);
        input_layout_selected_delivery_point.setEnabled(false);


        SharedPreferences sharedPreferencesCommon = getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE);
        language = sharedPreferencesCommon.getString("Language", "en").toLowerCase();
        System.out.println("language: " + language);

        // Both fonts are loaded from assets up front, and only the one matching the language is
        // applied. For a language other than "en" or "ar", neither branch runs and the views keep
        // their layout fonts.
        typeface_english = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");
        typeface_arabic = Typeface.createFromAsset(getAssets(), "fonts/cairo_regular.ttf");

        if (language.equals("en")) {
            input_selected_delivery_point.setText(selectedAreaNameEn);

            input_name.setTypeface(typeface_english);
            input_selected_delivery_point.setTypeface(typeface_english);
            input_location_address.setTypeface(typeface_english);
            input_location_building_number.setTypeface(typeface_english);
            input_landmark.setTypeface(typeface_english);

            input_layout_name.setTypeface(typeface_english);
            input_layout_selected_delivery_point.setTypeface(typeface_english);
            input_layout_location_address.setTypeface(typeface_english);
            input_layout_building_number.setTypeface(typeface_english);
            input_layout_landmark.setTypeface(typeface_english);

            googleMapPlacePickerButton.setTypeface(typeface_english);
            saveButton.setTypeface(typeface_english);

            textView1.setTypeface(typeface_english);
            tv_1.setTypeface(typeface_english);


        } else if (language.equals("ar")) {
            input_selected_delivery_point.setText(selectedAreaNameAr);

            input_name.setTypeface(typeface_arabic);
            input_selected_delivery_point.setTypeface(typeface_arabic);
            input_location_address.setTypeface(typeface_arabic);
            input_location_building_number.setTypeface(typeface_arabic);
            input_landmark.setTypeface(typeface_arabic);

            input_layout_name.setTypeface(typeface_arabic);
            input_layout_selected_delivery_point.setTypeface(typeface_arabic);
            input_layout_location_address.setTypeface(typeface_arabic);
            input_layout_building_number.setTypeface(typeface_arabic);
            input_layout_landmark.setTypeface(typeface_arabic);

            googleMapPlacePickerButton.setTypeface(typeface_arabic);
            saveButton.setTypeface(typeface_arabic);

            textView1.setTypeface(typeface_arabic);
            tv_1.setTypeface(typeface_arabic);
        }

        // The extra is optional. Without it getSerializableExtra gives null, and the first getter
        // call throws a NullPointerException that this catch swallows. The form stays empty and
        // locationModel stays null, so saving creates a new point.
        try {
            locationModel = (LocationModel) getIntent().getSerializableExtra("locationModel");
            input_name.setText(locationModel.getName());
            input_location_address.setText(locationModel.getStreet_Name());
            input_location_building_number.setText(locationModel.getBuilding_Number());
            input_landmark.setText(locationModel.getLandmark());

            // In edit mode the area name stored on the model replaces the one taken from AreaPref
            // above. The request parameters, however, still read the area from AreaPref.
            if (language.equals("en")) {
                input_selected_delivery_point.setText(locationModel.getArea_Name_En());
            } else if (language.equals("ar")) {
                input_selected_delivery_point.setText(locationModel.getArea_Name_Ar());
            }

            // The address field is enabled only when its text differs from the "select from map"
            // prompt string. A record whose street text equals that prompt leaves it disabled.
            if (!input_location_address.getText().toString().equals(getString(R.string.select_delivery_point_from_the_map))) {
                input_location_address.setEnabled(true);
            } else {
                input_location_address.setEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PLACEPICKER && resultCode == Activity.RESULT_OK) {


            Place place = PlacePicker.getPlace(data, this);
            // Reverse-geocodes the picked point with the device locale, asking for at most one
            // address.
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());

            List<Address> addresses = null;

            try {
                // Geocoder lookups can throw, for example an IOException when the service is
                // unreachable. The catch below prints it and leaves the previous coordinates and
                // address unchanged.
                addresses = geocoder.getFromLocation(
                        place.getLatLng().latitude,
                        place.getLatLng().longitude,
                        1);


                // An empty or null result also changes nothing. Coordinates are taken from the
                // geocoded address rather than the raw pick, so locationLat and locationLng always
                // match the address line shown.
                if (addresses != null && addresses.size() != 0) {
                    locationLat = addresses.get(0).getLatitude();
                    locationLng = addresses.get(0).getLongitude();

                    String address = addresses.get(0).getAddressLine(0);
                    System.out.println("addressLineString:  " + address);
                    input_location_address.setText(address);

                    if (!input_location_address.getText().toString().equals(getString(R.string.select_delivery_point_from_the_map))) {
                        input_location_address.setEnabled(true);
                    } else {
                        input_location_address.setEnabled(false);
                    }

                }

            } catch (Exception io) {
                io.printStackTrace();
            }


        }
        // Called for every request code, so results meant for other handlers are still delivered.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Launches the map place picker under REQUEST_CODE_PLACEPICKER. If building the intent throws,
     * the exception is printed and no picker opens, so the address field stays as it was.
     */
    private void OpenPlacePickerActivity() {
        PlacePicker.IntentBuilder intentBuilder = new PlacePicker.IntentBuilder();

        try {
            startActivityForResult(intentBuilder.build(this), REQUEST_CODE_PLACEPICKER);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts a new delivery point to URL_API.URL_CLIENT_ADD_DELIVERY_POINT. The progress HUD is
     * shown before queuing and dismissed in both the success and error listeners, so it does not
     * outlive the request.
     */
    void HitAddLocationsAndDeliveryPointsAPI(final String PointName, final String StreetName, final String Latitude,
                                             final String Longitude, final String BuildingNumber, final String Landmark) {

        final KProgressHUD progressHUD = KProgressHUD.create(DeliveryPointDetalisActivity.this)
                .setWindowColor(getResources().getColor(R.color.colorPrimary))
                .setAnimationSpeed(2)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f);
        progressHUD.show();

        StringRequest postRequest = new StringRequest(Request.Method.POST, URL_API.URL_CLIENT_ADD_DELIVERY_POINT,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("response: " + response);
                        progressHUD.dismiss();


                        try {
                            // The body must be JSON with "success", "responseCode" and
                            // "responseMessage". If any key is missing or the text is not JSON, a
                            // JSONException is caught below and the screen simply stays open.
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");
                            int responseCode = jsonObject.getInt("responseCode");
                            String responseMessage = jsonObject.getString("responseMessage");

                            System.out.println("responseMessage: " + responseMessage);


                            if (success == true) {

                                // Only success with responseCode 1 closes the screen. Success with
                                // any other code leaves the form as is and shows nothing.
                                if (responseCode == 1) {
                                    finish();
                                }

                            } else if (success == false) {

                                // Language is re-read in case it changed while the request was in
                                // flight. Both branches show the same area_out_of_service string,
                                // and any other language shows no dialog.
                                SharedPreferences sharedPreferencesCommon = getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE);
                                language = sharedPreferencesCommon.getString("Language", "en").toLowerCase();


                                if (language.equals("en")) {
                                    ShowDialogMessage showDialogMessage = new ShowDialogMessage();
                                    showDialogMessage.ShowDialogMessage(DeliveryPointDetalisActivity.this, getString(R.string.area_out_of_service));

                                } else if (language.equals("ar")) {
                                    ShowDialogMessage showDialogMessage = new ShowDialogMessage();
                                    showDialogMessage.ShowDialogMessage(DeliveryPointDetalisActivity.this, getString(R.string.area_out_of_service));

                                }


                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or HTTP error only the HUD is dismissed; the form stays
                        // filled so the user can press save again.
                        System.out.println("error: " + error);
                        progressHUD.dismiss();

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                SharedPreferences sharedPreferencesUserData = getSharedPreferences("userData", Activity.MODE_PRIVATE);
                String ClientId = sharedPreferencesUserData.getString("ID", "");


                SharedPreferences sharedPreferencesArea = getSharedPreferences("AreaPref", Activity.MODE_PRIVATE);
                String PointAreaId = sharedPreferencesArea.getString("selectedAreaId", "");
                String PointArea_Ar = sharedPreferencesArea.getString("selectedAreaNameAr", "");
                String PointArea_En = sharedPreferencesArea.getString("selectedAreaNameEn", "");


                Map<String, String> params = new HashMap<String, String>();
                params.put("ClientId", ClientId);
                params.put("PointName", PointName);
                params.put("PointArea_Ar", PointArea_Ar);
                params.put("PointArea_En", PointArea_En);
                params.put("PointAreaId", PointAreaId);
                params.put("StreetName", StreetName);
                params.put("Latitude", Latitude);
                params.put("Longitude", Longitude);
                params.put("BuildingNumber", BuildingNumber);
                params.put("Landmark", Landmark);


                return params;
            }
        };

        // add it to the RequestQueue
        AppController.getInstance().addToRequestQueue(postRequest);

    }

    /**
     * Posts an update to URL_API.URL_EDIT_DELIVERY_POINTS. The response handling matches the add
     * call: code 1 closes the screen, success false shows the out-of-service dialog, and errors
     * only hide the HUD.
     */
    void HitEditLocationsAndDeliveryPointsAPI(final String DeliveryPointId, final String PointName, final String StreetName, final String Latitude,
                                              final String Longitude, final String BuildingNumber, final String Landmark) {

        final KProgressHUD progressHUD = KProgressHUD.create(DeliveryPointDetalisActivity.this)
                .setWindowColor(getResources().getColor(R.color.colorPrimary))
                .setAnimationSpeed(2)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f);
        progressHUD.show();

        StringRequest postRequest = new StringRequest(Request.Method.POST, URL_API.URL_EDIT_DELIVERY_POINTS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("response: " + response);
                        progressHUD.dismiss();


                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");
                            int responseCode = jsonObject.getInt("responseCode");
                            String responseMessage = jsonObject.getString("responseMessage");

                            System.out.println("responseMessage: " + responseMessage);


                            // As in the add call, a successful response with a responseCode other
                            // than 1 neither closes the screen nor shows a message.
                            if (success == true) {

                                if (responseCode == 1) {
                                    finish();
                                }

                            } else if (success == false) {

                                SharedPreferences sharedPreferencesCommon = getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE);
                                language = sharedPreferencesCommon.getString("Language", "en").toLowerCase();


                                if (language.equals("en")) {
                                    ShowDialogMessage showDialogMessage = new ShowDialogMessage();
                                    showDialogMessage.ShowDialogMessage(DeliveryPointDetalisActivity.this, getString(R.string.area_out_of_service));

                                } else if (language.equals("ar")) {
                                    ShowDialogMessage showDialogMessage = new ShowDialogMessage();
                                    showDialogMessage.ShowDialogMessage(DeliveryPointDetalisActivity.this, getString(R.string.area_out_of_service));

                                }


                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println("error: " + error);
                        progressHUD.dismiss();

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                SharedPreferences sharedPreferencesUserData = getSharedPreferences("userData", Activity.MODE_PRIVATE);
                String ClientId = sharedPreferencesUserData.getString("ID", "");
                String UpdatedBy = sharedPreferencesUserData.getString("Name", "-1");


                // The area is taken from AreaPref at send time, not from the edited model, even
                // though the model's area name is what the form displays.
                SharedPreferences sharedPreferencesArea = getSharedPreferences("AreaPref", Activity.MODE_PRIVATE);
                String PointAreaId = sharedPreferencesArea.getString("selectedAreaId", "");
                String PointArea_Ar = sharedPreferencesArea.getString("selectedAreaNameAr", "");
                String PointArea_En = sharedPreferencesArea.getString("selectedAreaNameEn", "");


                Map<String, String> params = new HashMap<String, String>();
                params.put("DeliveryPointId", DeliveryPointId);
                params.put("ClientId", ClientId);
                params.put("PointName", PointName);
                params.put("PointArea_Ar", PointArea_Ar);
                params.put("PointArea_En", PointArea_En);
                params.put("PointAreaId", PointAreaId);
                params.put("StreetName", StreetName);
                params.put("Latitude", Latitude);
                params.put("Longitude", Longitude);
                params.put("BuildingNumber", BuildingNumber);
                params.put("Landmark", Landmark);
                params.put("UpdatedBy", UpdatedBy);
                System.out.println("params: " + params);

                return params;
            }
        };

        // add it to the RequestQueue
        AppController.getInstance().addToRequestQueue(postRequest);

    }

    /**
     * Shows a simple titled-less dialog with a message and an OK button. It holds the last dialog
     * it created so HideDialogMessage can close it.
     */
    class ShowDialogMessage {

        Dialog dialog = null;

        /**
         * Each call builds a new Dialog from dialog_message_layout and overwrites the field. If it
         * is called twice, the first dialog can then only be closed by its own OK button or by
         * back.
         */
        public void ShowDialogMessage(Activity activity, String Message) {

            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable means the back button or an outside tap also dismisses it, not only OK.
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.dialog_message_layout);

            TextView messageTextView = dialog.findViewById(R.id.messageTextView);
            messageTextView.setText(Message);

            Button okButton = dialog.findViewById(R.id.okButton);
            okButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    dialog.dismiss();

                }

            });

            dialog.show();
        }

        /**
         * Dismisses only the most recently shown dialog. Before any ShowDialogMessage call the
         * field is null and this does nothing.
         */
        public void HideDialogMessage(Activity activity) {
            if (dialog != null) {
                dialog.dismiss();
            }

        }

    }

}
