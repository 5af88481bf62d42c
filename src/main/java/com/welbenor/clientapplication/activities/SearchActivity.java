/*
 * Searches the store's items through a POST endpoint and shows the results in a two-column grid
 * with pull-to-refresh and load-more paging. Three flags record what started each request:
 * isFromSearchTap, isFromRefreshHeader and isFromLoadMore. HitSearchAPI's getParams reads them to
 * choose the LoadFrom offset, and the response handlers read them to replace or append to the list
 * and to end the matching refresh-layout animation, clearing the flag. loadFromLastId carries the
 * ID of the last item appended, for the next page. Tapping a result opens
 * RegularItemSearchDetailsActivity with that item.
 */
package com.welbenor.clientapplication.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.welbenor.clientapplication.R;
import com.welbenor.clientapplication.adapters.SearchAdapter;
import com.welbenor.clientapplication.listeners.RecyclerTouchListener;
import com.welbenor.clientapplication.models.SearchItemModel;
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

public class SearchActivity extends AppCompatActivity {

    /**
     * Store sent as StoreId. Taken from user data, falling back to the selected area id, and stays
     * "-1" when neither preference holds a value.
     */
    String Related_Store_ID;

    EditText searchEditText;
    ImageView searchImageView;

    RecyclerView recyclerView;
    SearchAdapter searchAdapter;
    List<SearchItemModel> searchItemModels;

    /**
     * Last submitted term. Refresh and load-more reuse it, so before any search they send an empty
     * SearchTerm.
     */
    String searchValue = "";

    RefreshLayout refreshLayout;

    /**
     * Set by the refresh listener and cleared once a response or error ends the refresh. While
     * set, the HUD is not used and LoadFrom is 0.
     */
    boolean isFromRefreshHeader = false;
    boolean isFromLoadMore = false;
    /**
     * ID of the last item appended, sent as LoadFrom on load-more. For example, after a page
     * ending with ID 20, the next load-more sends "20".
     */
    int loadFromLastId = 0;
    /**
     * Marks a request started by the search button or the keyboard's done action. The response
     * handler uses it to replace the list rather than append to it.
     */
    boolean isFromSearchTap = false;

    LottieAnimationView animation_view_refreshHeader, animation_view_loadmore;

    private KProgressHUD hud;

    SharedPreferences sharedPreferencesArea;
    SharedPreferences userDataSharedPreferences;

    ImageView backImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        sharedPreferencesArea = getSharedPreferences("AreaPref", MODE_PRIVATE);
        userDataSharedPreferences = getSharedPreferences("userData", Context.MODE_PRIVATE);
        Related_Store_ID = userDataSharedPreferences.getString("Related_Store_ID", "-1");

        // "-1" acts as the "not set" value for both preferences.
        if (Related_Store_ID.equals("-1")) {
            Related_Store_ID = sharedPreferencesArea.getString("selectedAreaId", "-1");
        }

        // Built once here and shown only for search-tap requests in HitSearchAPI.
        hud = KProgressHUD.create(SearchActivity.this)
                .setWindowColor(getResources().getColor(R.color.colorPrimary))
                .setAnimationSpeed(2)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f);

        backImageView = findViewById(R.id.backImageView);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        recyclerView = findViewById(R.id.recyclerView);

        searchItemModels = new ArrayList<>();

        searchAdapter = new SearchAdapter(SearchActivity.this, searchItemModels);

        // Two results per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(searchAdapter);

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {

                // The position indexes searchItemModels, the list that the response handler clears
                // and fills.
                SearchItemModel searchItemModel = searchItemModels.get(position);

                System.out.println("searchItemModel: " + searchItemModel);

                Intent intent = new Intent(SearchActivity.this, RegularItemSearchDetailsActivity.class);
                // Passed as a Serializable extra; the details screen reads it back with
                // getSerializableExtra under the same key.
                intent.putExtra("searchItemModel", searchItemModel);
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        searchEditText = findViewById(R.id.searchEditText);

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the done action is handled. It is consumed (true) even when the text is
                // empty, and every other action returns false so default handling goes on.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    searchValue = searchEditText.getText().toString();

                    // Empty text sends no request, but searchValue has already been overwritten
                    // with "", so a later refresh or load-more searches "".
                    if (!searchValue.equals("")) {
                        isFromSearchTap = true;
                        HitSearchAPI(searchValue);
                    }

                    return true;
                }
                return false;
            }
        });

        searchImageView = findViewById(R.id.searchImageView);
        searchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same handling as the keyboard's done action.
                searchValue = searchEditText.getText().toString();

                if (!searchValue.equals("")) {
                    isFromSearchTap = true;
                    HitSearchAPI(searchValue);
                }

            }
        });

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Load-more sets only its flag, so no HUD is shown and getParams sends
                // loadFromLastId as the offset.
                isFromLoadMore = true;
                HitSearchAPI(searchValue);
            }
        });
        refreshLayout.setEnableNestedScroll(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Re-enabling load-more and clearing the no-more-data state before the request
                // lets a list that was stopped by an empty page start paging again.
                refreshLayout.setEnableLoadmore(true);
                refreshLayout.resetNoMoreData();
                isFromRefreshHeader = true;
                HitSearchAPI(searchValue);
            }
        });

        animation_view_refreshHeader = findViewById(R.id.animation_view_refreshHeader);
        animation_view_loadmore = findViewById(R.id.animation_view_load_more);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");
        Typeface typefaceRTL = Typeface.createFromAsset(getAssets(), "fonts/cairo_regular.ttf");

        String app_language = getSharedPreferences("CommonPrefs", MODE_PRIVATE).getString("Language", "en").toLowerCase();

        // English uses Roboto, left-aligned; Arabic uses Cairo, right-aligned. Any other stored
        // language keeps the layout's defaults.
        if (app_language.equals("en")) {
            searchEditText.setTypeface(typeface);
            searchEditText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        } else if (app_language.equals("ar")) {
            searchEditText.setTypeface(typefaceRTL);
            searchEditText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        }

    }

    void HitSearchAPI(final String SearchTerm) {

        // The HUD appears only when neither the refresh nor the load-more flag is set, which is
        // the search-tap case.
        if (!isFromRefreshHeader && !isFromLoadMore) {
            hud.show();
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_API.URL_GLOBAL_SEARCH, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                System.out.println("response: " + response);

                // A refresh never shows the HUD, so it is dismissed for every other kind of
                // request.
                if (!isFromRefreshHeader) {
                    hud.dismiss();
                }

                // handle response
                try {

                    JSONObject jsonObject = new JSONObject(response);

                    boolean success = jsonObject.getBoolean("success");
                    // The value is not kept, but getInt still throws JSONException if responseCode
                    // is missing or not a number, so such a reply goes to the catch path.
                    jsonObject.getInt("responseCode");
                    String responseMessage = jsonObject.getString("responseMessage");

                    System.out.println("responseMessage: " + responseMessage);

                    // When success is false, the list is left as it was; the refresh or load-more
                    // is ended below.
                    if (success) {

                        JSONArray jsonArray = jsonObject.getJSONArray("SearchResults");

                        if (jsonArray.length() != 0) {

                            // A new search or a refresh replaces the list and restarts paging,
                            // load-more included. Load-more appends to it.
                            if (isFromRefreshHeader || isFromSearchTap) {
                                searchItemModels.clear();
                                loadFromLastId = 0;
                                refreshLayout.setEnableLoadmore(true);
                                refreshLayout.resetNoMoreData();
                                searchAdapter.notifyDataSetChanged();
                            }

                            // Cleared once results arrive, so later load-more requests send
                            // loadFromLastId instead of 0.
                            isFromSearchTap = false;

                            for (int i = 0; i < jsonArray.length(); i++) {

                                // Every key must be present; a missing one throws JSONException
                                // and ends the loop, and items added before it stay in the list.
                                String ID = jsonArray.getJSONObject(i).getString("ID");
                                String Name_Ar = jsonArray.getJSONObject(i).getString("Name_Ar");
                                String Name_En = jsonArray.getJSONObject(i).getString("Name_En");
                                String Description_Ar = jsonArray.getJSONObject(i).getString("Description_Ar");
                                String Description_En = jsonArray.getJSONObject(i).getString("Description_En");
                                String Weight = jsonArray.getJSONObject(i).getString("Weight");
                                String Cost_Price = jsonArray.getJSONObject(i).getString("Cost_Price");
                                String Selling_Price = jsonArray.getJSONObject(i).getString("Selling_Price");
                                String Image = jsonArray.getJSONObject(i).getString("Image");
                                String Related_Store_ID = jsonArray.getJSONObject(i).getString("Related_Store_ID");
                                String Related_MainCategory_ID = jsonArray.getJSONObject(i).getString("Related_MainCategory_ID");
                                String Related_SubCategory_ID = jsonArray.getJSONObject(i).getString("Related_SubCategory_ID");

                                SearchItemModel searchItemModel = new SearchItemModel();

                                searchItemModel.setID(ID);
                                searchItemModel.setName_Ar(Name_Ar);
                                searchItemModel.setName_En(Name_En);
                                searchItemModel.setDescription_Ar(Description_Ar);
                                searchItemModel.setDescription_En(Description_En);
                                searchItemModel.setWeight(Weight);
                                searchItemModel.setCost_Price(Cost_Price);
                                searchItemModel.setSelling_Price(Selling_Price);
                                searchItemModel.setImage(Image);
                                searchItemModel.setRelated_Store_ID(Related_Store_ID);
                                searchItemModel.setRelated_MainCategory_ID(Related_MainCategory_ID);
                                searchItemModel.setRelated_SubCategory_ID(Related_SubCategory_ID);

                                searchItemModels.add(searchItemModel);

                                // After the loop this holds the ID of the last item in the page,
                                // which needs to be an integer string. For a page with IDs 12, 15
                                // and 20 it ends at 20.
                                loadFromLastId = Integer.valueOf(ID);
                            }

                            searchAdapter.notifyDataSetChanged();

                            if (isFromRefreshHeader) {
                                // A delay of 0 ends the refresh animation at once; clearing the
                                // flag lets the next request be read on its own terms.
                                refreshLayout.finishRefresh(0);
                                isFromRefreshHeader = false;
                            }

                            if (isFromSearchTap) {
                                loadFromLastId = 0;
                            }

                            if (isFromLoadMore) {
                                refreshLayout.finishLoadmore(0);
                                isFromLoadMore = false;
                            }

                        } else if (jsonArray.length() == 0) {

                            if (isFromRefreshHeader) {
                                refreshLayout.finishRefresh(0);
                                isFromRefreshHeader = false;
                            }

                            // An empty page after load-more disables further loading until the
                            // next refresh or new search with results.
                            if (isFromLoadMore) {
                                refreshLayout.finishLoadmore(0);
                                refreshLayout.setEnableLoadmore(false);
                                refreshLayout.finishLoadmoreWithNoMoreData();
                                isFromLoadMore = false;
                            }

                            if (isFromSearchTap) {
                                // A new search with no results empties the grid instead of keeping
                                // the previous term's items.
                                searchItemModels.clear();
                                loadFromLastId = 0;
                            }

                            searchAdapter.notifyDataSetChanged();
                        }

                    }

                } catch (JSONException e) {
                    // The error is only printed; the flag handling below still ends any pending
                    // refresh or load-more.
                    e.printStackTrace();
                }
                // A reply with success false, or one that could not be read, ends a refresh or
                // load-more as a network error does.
                if (isFromRefreshHeader) {
                    refreshLayout.finishRefresh(0);
                    isFromRefreshHeader = false;
                }
                if (isFromLoadMore) {
                    refreshLayout.finishLoadmore(0);
                    isFromLoadMore = false;
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                System.out.println("error: " + error);

                // On a network error the HUD is dismissed, and a refresh or load-more is ended with
                // its flag cleared, so the next request is read as what it is.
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

                // The body is built when Volley sends the request, so the flags are read then, not
                // at the moment HitSearchAPI is called.
                params.put("SearchTerm", SearchTerm);

                // Only load-more sends the running offset. A search tap or refresh sends "0" so
                // the server starts from the beginning.
                if (!isFromSearchTap && !isFromRefreshHeader) {
                    params.put("LoadFrom", String.valueOf(loadFromLastId));
                } else {
                    params.put("LoadFrom", String.valueOf(0));
                }

                // Sent as is, including "-1" when no store or area was found.
                params.put("StoreId", Related_Store_ID);

                System.out.println("params: " + params.toString());

                return params;
            }
        };

        // Queued on the app-wide Volley queue held by AppController. Volley delivers the listeners
        // above on the main thread, so they can touch views directly.
        AppController.getInstance().addToRequestQueue(stringRequest);

    }

}
