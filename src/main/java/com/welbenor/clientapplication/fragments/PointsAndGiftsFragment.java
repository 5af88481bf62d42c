/*
 * Shows the client's point balance and a two-column grid of point-priced items, and opens a detail
 * screen for whichever item is tapped. onCreateView reads the "userData", "pointsData" and
 * "CommonPrefs" preferences. It picks a font for the balance text from the stored language and
 * then calls HitPointsAndGiftsAPI. On a successful response the handler shows the balance and
 * saves it to "pointsData". It then rebuilds the item list that the adapter and the tap listener
 * both read by position. The search menu item is hidden while this fragment is shown.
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.welbenor.clientapplication.R;
import com.welbenor.clientapplication.activities.GiftAndPointItemDetailsActivity;
import com.welbenor.clientapplication.adapters.GiftAndPointAdapter;
import com.welbenor.clientapplication.listeners.RecyclerTouchListener;
import com.welbenor.clientapplication.models.GiftAndPointModel;
import com.welbenor.clientapplication.utils.AppController;
import com.welbenor.clientapplication.utils.URL_API;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointsAndGiftsFragment extends Fragment {

    View rootView;

    private KProgressHUD hud;

    RecyclerView recyclerView;
    /**
     * userDataSharedPreferences supplies the ClientId posted with the request, and
     * pointsSharedPreferences receives the balance from each successful response.
     */
    SharedPreferences userDataSharedPreferences, pointsSharedPreferences;
    GiftAndPointAdapter giftAndPointAdapter;
    List<GiftAndPointModel> giftAndPointModels;
    TextView yourPointsValueTextView;
    /**
     * Holds the last balance string from the server; it stays null until the first successful
     * response.
     */
    String ClientPoints;

    Typeface typeface_arabic = null;
    Typeface typeface_english = null;
    /**
     * Lower-cased from "CommonPrefs" in onCreateView; only "en" and "ar" change the balance font.
     */
    String language = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_points_and_gifts, container, false);

        yourPointsValueTextView = (TextView) rootView.findViewById(R.id.yourPointsValueTextView);
        // Blank until the response fills in the balance, so the screen shows no stale value while
        // loading.
        yourPointsValueTextView.setText("");

        userDataSharedPreferences = getActivity().getSharedPreferences("userData", getActivity().MODE_PRIVATE);

        pointsSharedPreferences = getActivity().getSharedPreferences("pointsData", getActivity().MODE_PRIVATE);

        //KProgressHUD
        hud = KProgressHUD.create(getActivity())
                .setWindowColor(getResources().getColor(R.color.colorPrimary))
                .setAnimationSpeed(2)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

        giftAndPointModels = new ArrayList<>();

        // The adapter starts with the empty list that the response handler later clears and
        // refills in place.
        giftAndPointAdapter = new GiftAndPointAdapter(getActivity(), giftAndPointModels);

        // A span count of 2 lays the items out in a two-column grid.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(giftAndPointAdapter);
        // The listener reads giftAndPointModels by adapter position, so that list and the
        // adapter's rows have to stay in the same order.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {

                // Open the details screen for the tapped item
                GiftAndPointModel giftAndPointModel = giftAndPointModels.get(position);

                Intent intent = new Intent(getActivity(), GiftAndPointItemDetailsActivity.class);
                // putExtra accepts this object only because GiftAndPointModel is Serializable or
                // Parcelable; the detail screen reads it back under the key "giftAndPointModel".
                intent.putExtra("giftAndPointModel", giftAndPointModel);
                startActivity(intent);
            }

            // A long press does nothing; only a plain tap opens the detail screen.
            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        SharedPreferences sharedpreferences = getActivity().getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        // Defaults to "en" when no language is stored; lower-casing lets "EN" or "Ar" match the
        // checks below.
        language = sharedpreferences.getString("Language", "en").toLowerCase();

        typeface_english = Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_regular.ttf");
        typeface_arabic = Typeface.createFromAsset(getActivity().getAssets(), "fonts/cairo_regular.ttf");

        // Any other language value leaves the TextView with the font set in its layout.
        if (language.equals("en")) {

            yourPointsValueTextView.setTypeface(typeface_english);

        } else if (language.equals("ar")) {

            yourPointsValueTextView.setTypeface(typeface_arabic);

        }

        // Required so the fragment receives onPrepareOptionsMenu and can hide the search item.
        setHasOptionsMenu(true);

        // Called last, after the HUD, the adapter and the TextView are set up, because the
        // response handler uses all of them.
        HitPointsAndGiftsAPI();

        return rootView;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // findItem returns null when the host's menu has no search item, and the check skips
        // hiding it in that case.
        if (menu.findItem(R.id.action_search) != null)
            menu.findItem(R.id.action_search).setVisible(false);

        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Each call shows the HUD and adds one POST to the shared queue; both listeners dismiss the
     * HUD.
     */
    void HitPointsAndGiftsAPI() {

        //Showing the progress dialog
        hud.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_API.URL_CLIENT_POINTS_AND_GIFTS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("response: " + response);

                        // Dismissed before parsing, so a malformed response cannot leave the
                        // progress spinner on screen.
                        hud.dismiss();

                        try {

                            JSONObject jsonObject1 = new JSONObject(response);

                            // A missing "success", "responseCode" or "responseMessage" throws
                            // here, and neither the balance nor the list is touched.
                            boolean success = jsonObject1.getBoolean("success");
                            int responseCode = jsonObject1.getInt("responseCode");
                            String responseMessage = jsonObject1.getString("responseMessage");

                            System.out.println("responseMessage: " + responseMessage);

                            if (success) {

                                // Read as a string and shown as sent, for example "120", with no
                                // numeric parsing.
                                ClientPoints = jsonObject1.getString("ClientPoints");

                                SharedPreferences.Editor Editor = pointsSharedPreferences.edit();
                                // clear() wipes every key in "pointsData" before the new balance
                                // is written, so the file holds only ClientPoints afterwards.
                                Editor.clear();
                                Editor.putString("ClientPoints", ClientPoints);
                                // commit writes to disk synchronously on the main thread and
                                // returns once the balance is saved.
                                Editor.commit();

                                // The balance is updated even when the item array below turns out
                                // to be empty.
                                yourPointsValueTextView.setText(ClientPoints);

                                // A missing "ClientPointsItems" key throws after the balance has
                                // already been saved and shown, so the item list stays unchanged.
                                JSONArray jsonArray = jsonObject1.getJSONArray("ClientPointsItems");

                                // An empty array skips the clear, so items from an earlier load
                                // remain in the grid.
                                if (jsonArray.length() != 0) {

                                    // it removes only the ITEMS in the list, not the whole list!
                                    giftAndPointModels.clear();

                                    // All ten keys must be present in every element; the first
                                    // missing one throws and stops the loop, and the later items
                                    // are not added.
                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        String ID = jsonArray.getJSONObject(i).getString("ID");
                                        String Name_Ar = jsonArray.getJSONObject(i).getString("Name_Ar");
                                        String Name_En = jsonArray.getJSONObject(i).getString("Name_En");
                                        String Description_Ar = jsonArray.getJSONObject(i).getString("Description_Ar");
                                        String Description_En = jsonArray.getJSONObject(i).getString("Description_En");
                                        String Weight = jsonArray.getJSONObject(i).getString("Weight");
                                        String Selling_Price = jsonArray.getJSONObject(i).getString("Selling_Price");
                                        String Points_Price = jsonArray.getJSONObject(i).getString("Points_Price");
                                        String Image = jsonArray.getJSONObject(i).getString("Image");
                                        String Related_Store_ID = jsonArray.getJSONObject(i).getString("Related_Store_ID");

                                        GiftAndPointModel giftAndPointModel = new GiftAndPointModel();
                                        giftAndPointModel.setID(ID);
                                        giftAndPointModel.setName_Ar(Name_Ar);
                                        giftAndPointModel.setName_En(Name_En);
                                        giftAndPointModel.setDescription_Ar(Description_Ar);
                                        giftAndPointModel.setDescription_En(Description_En);
                                        giftAndPointModel.setWeight(Weight);
                                        giftAndPointModel.setSelling_Price(Selling_Price);
                                        giftAndPointModel.setPoints_Price(Points_Price);
                                        giftAndPointModel.setImage(Image);
                                        giftAndPointModel.setRelated_Store_ID(Related_Store_ID);

                                        giftAndPointModels.add(giftAndPointModel);
                                    }

                                    // Called once after the loop, so the grid redraws one time per
                                    // response.
                                    giftAndPointAdapter.notifyDataSetChanged();

                                }

                            }

                        } catch (JSONException e) {
                            // Parse errors are only printed, and the user sees no message.
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //Showing error in volley response
                        System.out.println("error: " + error);

                        // On failure only the HUD is dismissed; the balance text and the grid keep
                        // whatever they showed before.
                        hud.dismiss();
                    }
                }
        ) {
            //Pass Your Parameters here
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                // Posts an empty ClientId when "userData" has no "ID" stored.
                params.put("ClientId", userDataSharedPreferences.getString("ID", ""));

                System.out.print("params: " + params);

                return params;
            }

        };

        //Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest);

    }

}
