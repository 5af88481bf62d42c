/*
 * Shows product categories in a two-column grid filled from a server call, and opens a detail
 * screen when a category is tapped. onCreateView builds the progress indicator, the adapter and
 * the tap listener, then fires a POST request whose callback parses the JSON reply into the list
 * the adapter displays. The store id sent with the request comes from saved user data, falling
 * back to a saved area choice. A tapped category's subcategory flag chooses one of two detail
 * activities, and the category is passed along as an intent extra.
 */
package com.welbenor.clientapplication.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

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
import com.welbenor.clientapplication.activities.CategoryDetailsWithSubCategoriesActivity;
import com.welbenor.clientapplication.activities.CategoryDetailsWithoutSubCategoriesActivity;
import com.welbenor.clientapplication.adapters.CategoriesAdapter;
import com.welbenor.clientapplication.listeners.RecyclerTouchListener;
import com.welbenor.clientapplication.models.MainTagsModel;
import com.welbenor.clientapplication.utils.AppController;
import com.welbenor.clientapplication.utils.URL_API;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoriesFragment extends Fragment {

    View rootView;
    RecyclerView recyclerView;
    CategoriesAdapter categoriesAdapter;
    List<MainTagsModel> mainTagsModels;
    private KProgressHUD hud;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_categories, container, false);
        // Built once per view and reused; HitMainCategoriesAPI shows it and both response
        // callbacks dismiss it.
        hud = KProgressHUD.create(getActivity())
                .setWindowColor(getResources().getColor(R.color.colorPrimary))
                .setAnimationSpeed(2)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f);

        recyclerView = rootView.findViewById(R.id.recyclerView);
        // The adapter keeps this same list object, so later clear/add calls plus
        // notifyDataSetChanged refresh the grid; assigning a new list here afterwards would leave
        // the adapter showing the old one.
        mainTagsModels = new ArrayList<>();

        categoriesAdapter = new CategoriesAdapter(getActivity(), mainTagsModels);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(categoriesAdapter);
        categoriesAdapter.notifyDataSetChanged();

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // The position indexes the same list the adapter renders, so it matches the tapped
                // cell.
                MainTagsModel mainTagsModel = mainTagsModels.get(position);
                String has_SubCategory = mainTagsModel.getHas_SubCategory();
                System.out.println("Has_SubCategory: " + has_SubCategory);
                // The flag is a string from the server: "0" opens the flat category screen and "1"
                // the screen with subcategories. Any other value makes the tap do nothing.
                if (has_SubCategory.equals("0")) {
                    Intent intent = new Intent(getActivity(),
                            CategoryDetailsWithoutSubCategoriesActivity.class);
                    intent.putExtra("mainTagsModel", mainTagsModel);
                    startActivity(intent);
                } else if (has_SubCategory.equals("1")) {
                    Intent intent = new Intent(getActivity(),
                            CategoryDetailsWithSubCategoriesActivity.class);
                    intent.putExtra("mainTagsModel", mainTagsModel);
                    startActivity(intent);
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        //-----------hit get categories API--------------------
        HitMainCategoriesAPI();
        // Needed for the fragment to receive onPrepareOptionsMenu, where the search action is
        // hidden.
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The host activity's menu may lack the search item, so it is looked up before hiding it.
        if ((menu.findItem(R.id.action_search) != null)) {
            menu.findItem(R.id.action_search).setVisible(false);
        }

        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Called once from onCreateView; the reply arrives later on Volley's main-thread callback,
     * after the empty grid is already on screen.
     */
    void HitMainCategoriesAPI() {
        hud.show();
        StringRequest categoryRequest = new StringRequest(Request.Method.POST,
                URL_API.URL_MAIN_CATEGORIES,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("response: " + response);
                        // Dismissed before parsing so the spinner clears even when the JSON is
                        // malformed.
                        hud.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");
                            // The value is discarded, but a missing responseCode still throws and
                            // sends control to the catch block.
                            jsonObject.getInt("responseCode");
                            String responseMessage = jsonObject.getString("responseMessage");
                            System.out.println("responseMessage: " + responseMessage);
                            if (success) {
                                JSONArray jsonArray = jsonObject.getJSONArray("Categories");
                                // When success is false or the array is empty, the list keeps
                                // whatever it held before.
                                if (jsonArray.length() != 0) {
                                    // Cleared only after a non-empty array is confirmed, so a
                                    // failed reload does not blank the grid.
                                    mainTagsModels.clear();

                                    // Each category must carry all six keys. getString throws on a
                                    // missing one, which skips the remaining entries; the catch
                                    // then shows the entries read so far.
                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        String ID = jsonArray.getJSONObject(i).getString("ID");
                                        String Name_Ar = jsonArray.getJSONObject(i).getString("Name_Ar");
                                        String Name_En = jsonArray.getJSONObject(i).getString("Name_En");
                                        String Image = jsonArray.getJSONObject(i).getString("Image");
                                        String Related_Store_ID = jsonArray.getJSONObject(i).getString("Related_Store_ID");
                                        String Has_SubCategory = jsonArray.getJSONObject(i).getString("Has_SubCategory");

                                        MainTagsModel mainTagsModel = new MainTagsModel();
                                        mainTagsModel.setID(ID);
                                        mainTagsModel.setName_Ar(Name_Ar);
                                        mainTagsModel.setName_En(Name_En);
                                        mainTagsModel.setImage(Image);
                                        mainTagsModel.setRelated_Store_ID(Related_Store_ID);
                                        mainTagsModel.setHas_SubCategory(Has_SubCategory);

                                        mainTagsModels.add(mainTagsModel);

                                    }
                                    // Called after the loop instead of per item, so one redraw
                                    // covers all entries.
                                    categoriesAdapter.notifyDataSetChanged();

                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            categoriesAdapter.notifyDataSetChanged();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP errors only dismiss the spinner; the grid stays as it
                        // was.
                        System.out.println("error: " + error);
                        hud.dismiss();

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Sent as form parameters of the POST body.
                Map<String, String> rdta = new HashMap<String, String>();
                SharedPreferences userData = getActivity().getSharedPreferences("userData", Context.MODE_PRIVATE);
                // "-1" marks an absent value. Example: with no Related_Store_ID stored, the saved
                // selectedAreaId is used; if that is also absent, "-1" itself is sent as StoreId.
                String StoreId = userData.getString("Related_Store_ID", "-1");
                if (StoreId.equals("-1")) {
                    SharedPreferences AreaPref = getActivity().getSharedPreferences("AreaPref", Context.MODE_PRIVATE);
                    StoreId = AreaPref.getString("selectedAreaId", "-1");
                }

                rdta.put("StoreId", StoreId);
                return rdta;
            }
        };
        // Goes through the app-wide singleton queue rather than a queue owned by this fragment.
        AppController.getInstance().addToRequestQueue(categoryRequest);
    }
}
