/*
 * Shows a two-column grid of items for a main and sub category, fetched page by page with POST
 * requests and kept in one list that the adapter renders. onCreate reads the store ID, the
 * category IDs and the names, wires the views and sends the first request. Pull-to-refresh and
 * load-more call the same request method after setting isFromRefreshHeader or isFromLoadMore.
 * Those two flags and loadFromLastId are the state shared by the listeners, getParams and the
 * reply handlers: the flags choose the LoadFrom value and which animation to end, and each reply
 * clears its flag. Tapping an item opens its details screen with that item's model.
 */
package com.welbenor.clientapplication.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.welbenor.clientapplication.R;
import com.welbenor.clientapplication.adapters.CategoryDetailsWithoutSubCategoriesAdapter;
import com.welbenor.clientapplication.listeners.RecyclerTouchListener;
import com.welbenor.clientapplication.models.CategoryDetailsWithoutSubCategoriesModel;
import com.welbenor.clientapplication.utils.AppController;
import com.welbenor.clientapplication.utils.URL_API;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryDetailsWithoutSubCategoriesActivity2 extends AppCompatActivity {

    TextView titleTextView;
    ImageView backImageView;
    RecyclerView recyclerView;
    RefreshLayout refreshLayout;
    LottieAnimationView animation_view_refreshHeader, animation_view_loadmore;
    NestedScrollView nsv;
    SharedPreferences sharedPreferencesArea, userDataSharedPreferences;
    /**
     * Backing list handed to the adapter. Replies append to it or replace its contents in place
     * and then notify the adapter, so it must stay the same object.
     */
    List<CategoryDetailsWithoutSubCategoriesModel> categoryDetailsWithoutSubCategoriesModels;
    CategoryDetailsWithoutSubCategoriesAdapter categoryDetailsWithoutSubCategoriesAdapter;
    String SubCategory_ID = "", Related_Store_ID = "", MainCategory_ID = "", NameEn = "", NameAr = "";
    Typeface typeface_arabic = null;
    Typeface typeface_english = null;
    String language = "";
    private KProgressHUD hud;
    ImageView searchImageView;
    /**
     * Each flag is set just before a refresh or load-more request and cleared when its reply or
     * error arrives; both false means the first load.
     */
    boolean isFromRefreshHeader = false, isFromLoadMore = false;
    /**
     * Paging cursor: the ID of the last item parsed, sent as LoadFrom. For a page with IDs 12, 15
     * and 20 it ends at 20, so the next load-more asks from 20.
     */
    int loadFromLastId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_details_without_sub_categories_activity);
        sharedPreferencesArea = this.getSharedPreferences("AreaPref", Context.MODE_PRIVATE);
        userDataSharedPreferences = this.getSharedPreferences("userData", Context.MODE_PRIVATE);
        // The store comes from the signed-in user's data first. If that has none ("-1"), the
        // selected area's ID is used, and "-1" if neither is saved.
        Related_Store_ID = userDataSharedPreferences.getString("Related_Store_ID", "-1");
        if (Related_Store_ID.equals("-1")) {
            Related_Store_ID = sharedPreferencesArea.getString("selectedAreaId", "-1");
        }
        // Each of these extras is null if the starting intent did not set it.
        SubCategory_ID = getIntent().getStringExtra("SubCategory_ID");
        MainCategory_ID = getIntent().getStringExtra("MainCategory_ID");
        NameAr = getIntent().getStringExtra("NameAr");
        NameEn = getIntent().getStringExtra("NameEn");
        // Spinner dialog built once here and shown or dismissed by each request.
        hud = KProgressHUD.create(this)
                .setWindowColor(getResources().getColor(R.color.colorPrimary))
                .setAnimationSpeed(2)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f);
        titleTextView = findViewById(R.id.titleTextView);
        backImageView = findViewById(R.id.backImageView);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchImageView = findViewById(R.id.searchImageView);
        searchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mainIntent = new Intent(CategoryDetailsWithoutSubCategoriesActivity2.this, SearchActivity.class);
                startActivity(mainIntent);
            }
        });
        recyclerView = findViewById(R.id.recyclerView);
        categoryDetailsWithoutSubCategoriesModels = new ArrayList<>();
        categoryDetailsWithoutSubCategoriesAdapter = new CategoryDetailsWithoutSubCategoriesAdapter(CategoryDetailsWithoutSubCategoriesActivity2.this, categoryDetailsWithoutSubCategoriesModels);
        // Two items per row.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(CategoryDetailsWithoutSubCategoriesActivity2.this, 2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(categoryDetailsWithoutSubCategoriesAdapter);
        // The position indexes straight into the backing list, which matches the adapter's rows
        // because the adapter is notified after every change to the list.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(CategoryDetailsWithoutSubCategoriesActivity2.this, recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                CategoryDetailsWithoutSubCategoriesModel categoryDetailsWithoutSubCategoriesModel = categoryDetailsWithoutSubCategoriesModels.get(position);
                Intent mainIntent = new Intent(CategoryDetailsWithoutSubCategoriesActivity2.this, RegularItemDetailsActivity2.class);
                mainIntent.putExtra("categoryDetailsWithoutSubCategoriesModel", categoryDetailsWithoutSubCategoriesModel);
                startActivity(mainIntent);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        SharedPreferences pref = getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        // Lowercased so that a stored "En" or "Ar" matches the checks below. Any value other than
        // en or ar leaves the title text and font as the layout sets them.
        language = pref.getString("Language", "en").toLowerCase();

        typeface_english = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");
        typeface_arabic = Typeface.createFromAsset(getAssets(), "fonts/cairo_regular.ttf");
        if (language.equals("en")) {
            titleTextView.setText(NameEn);
            titleTextView.setTypeface(typeface_english);
        } else if (language.equals("ar")) {
            titleTextView.setText(NameAr);
            titleTextView.setTypeface(typeface_arabic);
        }
        refreshLayout = findViewById(R.id.refreshLayout);
        animation_view_refreshHeader = findViewById(R.id.animation_view_refreshHeader);
        animation_view_loadmore = findViewById(R.id.animation_view_load_more);
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The flag makes getParams send the cursor, and makes the reply append to the list
                // and end the load-more animation.
                isFromLoadMore = true;
                HitRegularViaMainCategoryAPI();
            }
        });
        refreshLayout.setEnableNestedScroll(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Re-enable load-more, because an earlier empty page turned it off and marked no
                // more data. The request sends LoadFrom 0 (see getParams).
                refreshLayout.setEnableLoadmore(true);
                refreshLayout.resetNoMoreData();
                // The flag also makes a non-empty reply replace the list instead of appending to
                // it, and keeps the HUD hidden.
                isFromRefreshHeader = true;
                HitRegularViaMainCategoryAPI();
            }
        });
        // First load, with both flags false, so the HUD shows and LoadFrom is the starting cursor
        // 0.
        HitRegularViaMainCategoryAPI();
    }

    /**
     * Requests the page after loadFromLastId, or the first page for a refresh. The HUD is shown
     * only for the initial load, since refresh and load-more have their own animations.
     */
    void HitRegularViaMainCategoryAPI() {
        if (!isFromRefreshHeader && !isFromLoadMore) {
            hud.show();
        }
        StringRequest resposneRequest = new StringRequest(
                com.android.volley.Request.Method.POST,
                URL_API.URL_REGULAR_VIA_SUB_CATEGORY,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("response: " + response);
                        // A refresh never showed the HUD, so it is left alone; every other reply
                        // dismisses it.
                        if (!isFromRefreshHeader) {
                            hud.dismiss();
                        }
                        try {
                            JSONObject mainJsonObject = new JSONObject(response);
                            boolean success = mainJsonObject.getBoolean("success");
                            int responseCode = mainJsonObject.getInt("responseCode");
                            String responseMessage = mainJsonObject.getString("responseMessage");
                            System.out.println("responseMessage: " + responseMessage);
                            // When success is false nothing is parsed, and only the block after
                            // the try ends a pending animation.
                            if (success) {
                                JSONArray array = mainJsonObject.getJSONArray("RegularItems");
                                if (array.length() != 0) {
                                    // Clearing waits until a refresh brings at least one item, so
                                    // an empty refresh reply leaves the current list and cursor on
                                    // screen.
                                    if (isFromRefreshHeader) {
                                        categoryDetailsWithoutSubCategoriesModels.clear();
                                        loadFromLastId = 0;
                                    }
                                    // Each getString throws JSONException if its key is missing.
                                    // That stops the loop and jumps to the catch, and the items
                                    // read so far are kept.
                                    for (int i = 0; i < array.length(); i++) {
                                        String ID = array.getJSONObject(i).getString("ID");
                                        String Name_Ar = array.getJSONObject(i).getString("Name_Ar");
                                        String Name_En = array.getJSONObject(i).getString("Name_En");
                                        String Description_Ar = array.getJSONObject(i).getString("Description_Ar");
                                        String Description_En = array.getJSONObject(i).getString("Description_En");
                                        String Weight = array.getJSONObject(i).getString("Weight");
                                        String Cost_Price = array.getJSONObject(i).getString("Cost_Price");
                                        String Selling_Price = array.getJSONObject(i).getString("Selling_Price");
                                        String Image = array.getJSONObject(i).getString("Image");
                                        // This local variable hides the field for the rest of the
                                        // loop body, so the field sent as StoreId is never changed
                                        // by a reply.
                                        String Related_Store_ID = array.getJSONObject(i).getString("Related_Store_ID");
                                        String Related_MainCategory_ID = array.getJSONObject(i).getString("Related_MainCategory_ID");
                                        String Related_SubCategory_ID = array.getJSONObject(i).getString("Related_SubCategory_ID");
                                        CategoryDetailsWithoutSubCategoriesModel categoryDetailsWithoutSubCategoriesModel = new CategoryDetailsWithoutSubCategoriesModel();
                                        categoryDetailsWithoutSubCategoriesModel.setID(ID);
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
                                        // The cursor is parsed from the item's ID, so after the
                                        // loop it holds the ID of the page's last item in reply
                                        // order.
                                        loadFromLastId = Integer.valueOf(ID);
                                        categoryDetailsWithoutSubCategoriesModels.add(categoryDetailsWithoutSubCategoriesModel);
                                    }
                                    categoryDetailsWithoutSubCategoriesAdapter.notifyDataSetChanged();
                                    // Each flag is cleared here once its animation ends, so the
                                    // shared block after the try finds nothing left to end.
                                    if (isFromRefreshHeader) {
                                        refreshLayout.finishRefresh(0);
                                        isFromRefreshHeader = false;
                                    }
                                    if (isFromLoadMore) {
                                        refreshLayout.finishLoadmore(0);
                                        isFromLoadMore = false;
                                    }
                                } else if (array.length() == 0) {
                                    if (isFromRefreshHeader) {
                                        refreshLayout.finishRefresh(0);
                                        isFromRefreshHeader = false;
                                    }
                                    if (isFromLoadMore) {
                                        refreshLayout.finishLoadmore(0);
                                        // Turning load-more off and marking no more data stops
                                        // further page requests until a refresh turns them back
                                        // on.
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
                            refreshLayout.finishRefresh(0);
                            isFromRefreshHeader = false;
                        }
                        if (isFromLoadMore) {
                            refreshLayout.finishLoadmore(0);
                            isFromLoadMore = false;
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or server error the list and cursor stay as they were, so
                        // the next load-more asks again from the same LoadFrom.
                        System.out.println("error: " + error);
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
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Volley reads these values when it builds the request body, after the listener
                // has set its flag, so the pending call's flag is what decides LoadFrom.
                params.put("MainCategoryId", MainCategory_ID);
                params.put("SubCategoryId", SubCategory_ID);
                // A refresh sends 0 and leaves the cursor to its reply, so a refresh that fails
                // keeps load-more after the shown items.
                params.put("LoadFrom", String.valueOf(isFromRefreshHeader ? 0 : loadFromLastId));
                params.put("StoreId", Related_Store_ID);
                System.out.println("params: " + params.toString());
                return params;
            }
        };
        // The request is sent asynchronously through the app-wide queue, and Volley runs the
        // listeners above on the main thread when it completes.
        AppController.getInstance().addToRequestQueue(resposneRequest);
    }
}
