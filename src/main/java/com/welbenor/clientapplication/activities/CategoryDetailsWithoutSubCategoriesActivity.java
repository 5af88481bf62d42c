/*
 * Shows the regular items of one main category in a two-column grid and loads them page by page
 * from a POST endpoint. onCreate resolves the store ID, builds the views and listeners, and starts
 * the first load. Pull-to-refresh and load-more call the same request method, and two boolean
 * flags tell the shared response handler which gesture it is answering. The item list is handed to
 * the adapter at creation and then changed in place, and loadFromLastId carries the paging cursor
 * from one reply to the next request. The language saved in CommonPrefs is applied again on every
 * resume and on configuration changes.
 */
package com.welbenor.clientapplication.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.welbenor.clientapplication.R;
import com.welbenor.clientapplication.adapters.CategoryDetailsWithoutSubCategoriesAdapter;
import com.welbenor.clientapplication.listeners.RecyclerTouchListener;
import com.welbenor.clientapplication.models.CategoryDetailsWithoutSubCategoriesModel;
import com.welbenor.clientapplication.models.MainTagsModel;
import com.welbenor.clientapplication.utils.AppController;
import com.welbenor.clientapplication.utils.URL_API;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be started with a MainTagsModel extra under the key mainTagsModel, because onCreate and
 * getParams read its names and ID without checking for null.
 */
public class CategoryDetailsWithoutSubCategoriesActivity extends AppCompatActivity {

    ImageView backImageView, searchImageView;
    TextView titleTextView;

    /**
     * Both typefaces are loaded from assets in onCreate, and only the title uses one of them.
     */
    Typeface typeface_arabic = null;
    Typeface typeface_english = null;

    /**
     * Holds the lower-cased Language preference, which defaults to en. Only en and ar set the
     * title, so any other value leaves the title as the layout gives it.
     */
    String language = "";

    MainTagsModel mainTagsModel;

    RecyclerView recyclerView;
    CategoryDetailsWithoutSubCategoriesAdapter categoryDetailsWithoutSubCategoriesAdapter;

    /**
     * Each item is appended in reply order, and a refresh that returns items clears the list
     * first. Click positions index straight into this list.
     */
    List<CategoryDetailsWithoutSubCategoriesModel> categoryDetailsWithoutSubCategoriesModels;

    /**
     * Shown only for the first load, which is not started by a gesture. Refresh and load-more rely
     * on their own animations instead.
     */
    private KProgressHUD hud;

    SharedPreferences sharedPreferencesArea;
    SharedPreferences userDataSharedPreferences;
    /**
     * Sent as StoreId in every request. It stays -1 when neither preference holds a value.
     */
    String Related_Store_ID;

    RefreshLayout refreshLayout;
    LottieAnimationView animation_view_refreshHeader;
    /**
     * Set by the refresh listener before its request. While true, getParams sends LoadFrom 0 and a
     * non-empty reply replaces the list. Whichever response path finishes the refresh clears it.
     */
    boolean isFromRefreshHeader = false;
    LottieAnimationView animation_view_loadmore;
    /**
     * Set by the load-more listener and cleared by the response path that finishes the load-more.
     * While true, an empty reply turns load-more off.
     */
    boolean isFromLoadMore = false;
    /**
     * Stays null until changeLang receives a non-empty language, and onConfigurationChanged
     * reapplies it only once it is set.
     */
    Locale myLocale;

    /**
     * ID of the last item of the last non-empty page, sent as LoadFrom. A value of 0 asks for the
     * first page.
     */
    int loadFromLastId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_details_without_sub_categories_activity);

        sharedPreferencesArea = getSharedPreferences("AreaPref", MODE_PRIVATE);
        userDataSharedPreferences = getSharedPreferences("userData", MODE_PRIVATE);
        // The user's own store takes priority. The selected area ID is used only when userData has
        // no Related_Store_ID.
        Related_Store_ID = userDataSharedPreferences.getString("Related_Store_ID", "-1");
        if (Related_Store_ID.equals("-1")) {
            Related_Store_ID = sharedPreferencesArea.getString("selectedAreaId", "-1");
        }

        // Built once here, then shown and dismissed around each request.
        hud = KProgressHUD.create(CategoryDetailsWithoutSubCategoriesActivity.this)
                .setWindowColor(getResources().getColor(R.color.colorPrimary))
                .setAnimationSpeed(2)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f);

        titleTextView = (TextView) findViewById(R.id.titleTextView);
        backImageView = (ImageView) findViewById(R.id.backImageView);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchImageView = (ImageView) findViewById(R.id.searchImageView);
        searchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(CategoryDetailsWithoutSubCategoriesActivity.this, SearchActivity.class);
                startActivity(in);
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        categoryDetailsWithoutSubCategoriesModels = new ArrayList<>();
        categoryDetailsWithoutSubCategoriesAdapter = new CategoryDetailsWithoutSubCategoriesAdapter(this, categoryDetailsWithoutSubCategoriesModels);
        // Two columns, so items fill the grid left to right, two per row.
        GridLayoutManager mLayoutManager = new GridLayoutManager(CategoryDetailsWithoutSubCategoriesActivity.this, 2);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(categoryDetailsWithoutSubCategoriesAdapter);

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(CategoryDetailsWithoutSubCategoriesActivity.this, recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {

                // The position is taken from the touch listener, so it matches the list only while
                // no reload has changed the list since the click.
                CategoryDetailsWithoutSubCategoriesModel categoryDetailsWithoutSubCategoriesModel = categoryDetailsWithoutSubCategoriesModels.get(position);
                System.out.println("categoryDetailsWithoutSubCategoriesModel: " + categoryDetailsWithoutSubCategoriesModel);

                Intent in = new Intent(CategoryDetailsWithoutSubCategoriesActivity.this, RegularItemDetailsActivity2.class);
                // The whole model is passed under this key, so the details screen needs no further
                // request to show the item.
                in.putExtra("categoryDetailsWithoutSubCategoriesModel", categoryDetailsWithoutSubCategoriesModel);
                startActivity(in);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        mainTagsModel = (MainTagsModel) getIntent().getSerializableExtra("mainTagsModel");
        language = getSharedPreferences("CommonPrefs", MODE_PRIVATE).getString("Language", "en").toLowerCase();
        System.out.println("language: " + language);
        typeface_english = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");
        typeface_arabic = Typeface.createFromAsset(getAssets(), "fonts/cairo_regular.ttf");
        // Picks name and font by language. Any language other than en or ar sets neither.
        if (language.equals("en")) {
            titleTextView.setText(mainTagsModel.getName_En());
            titleTextView.setTypeface(typeface_english);
        } else if (language.equals("ar")) {
            titleTextView.setText(mainTagsModel.getName_Ar());
            titleTextView.setTypeface(typeface_arabic);
        }

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        animation_view_refreshHeader = (LottieAnimationView) findViewById(R.id.animation_view_refreshHeader);
        animation_view_loadmore = (LottieAnimationView) findViewById(R.id.animation_view_load_more);

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The flag must be set before the call so that getParams and the response handler
                // both see it.
                isFromLoadMore = true;
                HitRegularViaMainCategoryAPI();
            }
        });

        refreshLayout.setEnableNestedScroll(false);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

                // Refresh asks for the first page (see getParams). It also re-enables load-more,
                // which an earlier empty page may have turned off.
                refreshLayout.setEnableLoadmore(true);
                refreshLayout.resetNoMoreData();

                // Set after the load-more state is reset, and before the request so that getParams
                // sends LoadFrom 0.
                isFromRefreshHeader = true;
                HitRegularViaMainCategoryAPI();
            }
        });

        // Both flags are still false here, so the HUD is shown and LoadFrom is the initial cursor
        // of 0.
        HitRegularViaMainCategoryAPI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the front, so a language chosen on another screen takes effect
        // here.
        loadLocale();
    }

    /**
     * Sends one page request and, on the reply, fills or replaces the list, moves the cursor and
     * ends whichever refresh or load-more started it. The listeners call it without checking
     * whether a request is still pending.
     */
    void HitRegularViaMainCategoryAPI() {

        // Gesture-started loads already show their own animation, so the HUD is used only for the
        // first load.
        if (!isFromRefreshHeader && !isFromLoadMore) {
            hud.show();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_API.URL_REGULAR_VIA_MAIN_CATEGORY,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        System.out.println("response: " + response);

                        // A refresh never showed the HUD, so it is dismissed for every other
                        // reply.
                        if (!isFromRefreshHeader) {
                            hud.dismiss();
                        }

                        try {
                            // A missing success, responseCode or responseMessage key throws
                            // JSONException and jumps to the catch, so the list stays as it was.
                            // responseCode and responseMessage are only read and logged. Only
                            // success decides the path.
                            JSONObject jsonObject = new JSONObject(response);

                            boolean success = jsonObject.getBoolean("success");
                            int responseCode = jsonObject.getInt("responseCode");
                            String responseMessage = jsonObject.getString("responseMessage");
                            System.out.println("responseMessage: " + responseMessage);

                            // A response with success false changes no items.
                            if (success) {
                                JSONArray jsonArray = jsonObject.getJSONArray("RegularItems");

                                if (jsonArray.length() != 0) {//for dynamic loadings
                                    // On refresh the old rows and the cursor are dropped only once
                                    // new items have arrived, so an empty refresh reply keeps the
                                    // current grid.
                                    if (isFromRefreshHeader) {
                                        categoryDetailsWithoutSubCategoriesModels.clear();
                                        loadFromLastId=0;
                                    }
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        String id = jsonArray.getJSONObject(i).getString("ID");
                                        String Name_Ar = jsonArray.getJSONObject(i).getString("Name_Ar");
                                        String Name_En = jsonArray.getJSONObject(i).getString("Name_En");
                                        String Description_Ar = jsonArray.getJSONObject(i).getString("Description_Ar");
                                        String Description_En = jsonArray.getJSONObject(i).getString("Description_En");
                                        String Weight = jsonArray.getJSONObject(i).getString("Weight");
                                        String Cost_Price = jsonArray.getJSONObject(i).getString("Cost_Price");
                                        String Selling_Price = jsonArray.getJSONObject(i).getString("Selling_Price");
                                        String Image = jsonArray.getJSONObject(i).getString("Image");
                                        // This local variable shadows the field. The StoreId sent
                                        // by later requests therefore stays the value read in
                                        // onCreate.
                                        String Related_Store_ID = jsonArray.getJSONObject(i).getString("Related_Store_ID");
                                        String Related_MainCategory_ID = jsonArray.getJSONObject(i).getString("Related_MainCategory_ID");
                                        String Related_SubCategory_ID = jsonArray.getJSONObject(i).getString("Related_SubCategory_ID");

                                        CategoryDetailsWithoutSubCategoriesModel categoryDetailsWithoutSubCategoriesModel = new CategoryDetailsWithoutSubCategoriesModel();
                                        categoryDetailsWithoutSubCategoriesModel.setID(id);
                                        categoryDetailsWithoutSubCategoriesModel.setName_Ar(Name_Ar);
                                        categoryDetailsWithoutSubCategoriesModel.setName_En(Name_En);
                                        categoryDetailsWithoutSubCategoriesModel.setDescription_Ar(Description_Ar);
                                        categoryDetailsWithoutSubCategoriesModel.setDescription_En(Description_En);
                                        categoryDetailsWithoutSubCategoriesModel.setWeight(Weight);
                                        categoryDetailsWithoutSubCategoriesModel.setCost_Price(Cost_Price);
                                        categoryDetailsWithoutSubCategoriesModel.setSelling_Price(Selling_Price);
                                        categoryDetailsWithoutSubCategoriesModel.setImage(Image);
                                        categoryDetailsWithoutSubCategoriesModel.setRelated_Store_ID(Related_Store_ID);
                                        categoryDetailsWithoutSubCategoriesModel.setRelated_MainCategory_ID(Related_MainCategory_ID);
                                        categoryDetailsWithoutSubCategoriesModel.setRelated_SubCategory_ID(Related_SubCategory_ID);

                                        // The cursor follows the last entry, not the largest ID.
                                        // For example, a page with IDs 12, 15 and 20 leaves 20,
                                        // and the next load-more sends LoadFrom 20.
                                        loadFromLastId = Integer.valueOf(id);

                                        categoryDetailsWithoutSubCategoriesModels.add(categoryDetailsWithoutSubCategoriesModel);
                                    }

                                    // Called once after the whole page is appended, so the grid
                                    // redraws a single time per reply.
                                    categoryDetailsWithoutSubCategoriesAdapter.notifyDataSetChanged();

                                    if (isFromRefreshHeader) {
                                        refreshLayout.finishRefresh(0);
                                        isFromRefreshHeader = false;
                                    }

                                    if (isFromLoadMore) {
                                        refreshLayout.finishLoadmore(0);
                                        isFromLoadMore = false;
                                    }

                                } else if (jsonArray.length() == 0) {
                                    // An empty refresh reply only stops the animation, and it
                                    // leaves the items and the cursor as they were.
                                    if (isFromRefreshHeader) {
                                        refreshLayout.finishRefresh(0);
                                        isFromRefreshHeader = false;
                                    }
                                    if (isFromLoadMore) {
                                        refreshLayout.finishLoadmore(0);
                                        // Load-more stays off until the next pull-to-refresh turns
                                        // it back on.
                                        refreshLayout.setEnableLoadmore(false);
                                        refreshLayout.finishLoadmoreWithNoMoreData();
                                        isFromLoadMore = false;
                                    }
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The items read before a bad entry are shown, so the list matches its rows.
                            categoryDetailsWithoutSubCategoriesAdapter.notifyDataSetChanged();
                        }
                        // A reply with success false, or one that could not be read, still ends
                        // the refresh or load-more it answers.
                        if (isFromRefreshHeader) {
                            // The success paths above have already cleared their flags. This block
                            // therefore acts only after a success-false reply or a parse failure.
                            refreshLayout.finishRefresh(0);
                            isFromRefreshHeader = false;
                        }
                        if (isFromLoadMore) {
                            refreshLayout.finishLoadmore(0);
                            isFromLoadMore = false;
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println("error: " + error);
                        // Dismissed for every failed request, including gesture-started ones that
                        // never showed the HUD.
                        hud.dismiss();
                        if (isFromRefreshHeader) {
                            refreshLayout.finishRefresh(0);
                            isFromRefreshHeader = false;
                        }
                        if (isFromLoadMore) {
                            refreshLayout.finishLoadmore(0);
                            isFromLoadMore = false;
                        }
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() {
                // Volley reads these values when it builds the request body. The LoadFrom sent is
                // therefore the cursor value at that moment. A refresh sends 0 and leaves the
                // cursor to its reply, so a refresh that fails keeps load-more after the shown
                // items.
                Map<String, String> params = new HashMap<String, String>();
                // Read from the intent extra each time a request body is built.
                params.put("MainCategoryId", mainTagsModel.getID());
                // Example: after a page ending in ID 20, a load-more sends 20, while a refresh at
                // the same moment sends 0.
                params.put("LoadFrom", String.valueOf(isFromRefreshHeader ? 0 : loadFromLastId));
                params.put("StoreId", Related_Store_ID);
                System.out.println("params: " + params);
                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * The default here is empty, unlike the en default in onCreate, so a missing preference leaves
     * the locale unchanged.
     */
    public void loadLocale() {
        SharedPreferences prefs = getSharedPreferences("CommonPrefs", MODE_PRIVATE);
        String language = prefs.getString("Language", "");
        System.out.println("language: " + language);
        changeLang(language);
    }

    /**
     * commit writes the value synchronously before returning.
     */
    public void saveLocale(String lang) {
        SharedPreferences sharedPreferences = getSharedPreferences("CommonPrefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("Language", lang);
        // Writing the same value back keeps the stored language in step with the locale just
        // applied.
        editor.commit();
    }

    /**
     * Sets the process-wide default locale and the base context's resource configuration. It
     * affects resources looked up afterwards, and the title set in onCreate is not set again here.
     */
    public void changeLang(String lang) {
        // An empty language changes nothing and leaves myLocale as it was.
        if (lang.equalsIgnoreCase("")) return;
        myLocale = new Locale(lang);
        saveLocale(lang);
        Locale.setDefault(myLocale);
        // A fresh Configuration carries only the locale, and this object is passed to
        // updateConfiguration.
        Configuration config = new Configuration();
        config.locale = myLocale;

        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * A configuration change would otherwise carry the system locale, so the chosen one is written
     * into the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Before any language has been applied, the system configuration is left as it arrives.
        if (myLocale != null) {
            newConfig.locale = myLocale;
            Locale.setDefault(myLocale);
            getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
        }

    }
}
