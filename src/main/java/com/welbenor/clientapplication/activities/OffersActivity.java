/*
 * Shows a single-column list of offers, which it fetches page by page with Volley POST requests,
 * and opens a details screen for a tapped offer. onCreate sets up the views, resolves the store id
 * from saved preferences and fires the first request. The refresh and load-more listeners fire the
 * same request after each sets its own flag. The request parameters and both callbacks read those
 * flags to decide whether the progress dialog shows, whether the list is replaced or extended, and
 * which pull gesture is ended. The ID of the last item received is kept as the cursor for the next
 * page.
 */
package com.welbenor.clientapplication.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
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
import com.welbenor.clientapplication.adapters.MainOffersAdapter3;
import com.welbenor.clientapplication.listeners.RecyclerTouchListener;
import com.welbenor.clientapplication.models.MainOffersModel;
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

/**
 * Lists the special offers for one store id, one page per request. The LoadFrom cursor is the ID
 * of the last item received: load-more fetches the next page, pull-to-refresh the first again.
 */
public class OffersActivity extends AppCompatActivity {
    /**
     * Blocking spinner shown only when a request starts with neither gesture flag set, which is
     * the first load.
     */
    private KProgressHUD hud;
    SharedPreferences sharedPreferencesArea, userDataSharedPreferences;
    String Related_Store_ID;
    /**
     * Set by the refresh listener before its request and cleared once a reply or error ends the
     * refresh; while set, LoadFrom is sent as 0 and a reply with items replaces the list.
     */
    boolean isFromRefreshHeader = false;
    /**
     * Set by the load-more listener and cleared once its reply or error ends the load-more; an
     * empty reply while set switches load-more off.
     */
    boolean isFromLoadMore = false;
    /**
     * Cursor sent as LoadFrom: the ID of the last item added, or 0 before any page arrives and at
     * the start of a refresh reply that brings items.
     */
    int loadFromLastId = 0;
    RefreshLayout refreshLayout;
    NestedScrollView nsv;
    LottieAnimationView animation_view_loadmore, animation_view_refreshHeader;

    ImageView backImageView;

    RecyclerView recyclerViewOffers;
    /**
     * Shared with the adapter: it is changed in place and the adapter is notified afterwards, so
     * click positions index into it directly.
     */
    List<MainOffersModel> mainOffersModels;
    MainOffersAdapter3 mainOffersAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers);

        backImageView = findViewById(R.id.backImageView);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        hud = KProgressHUD.create(OffersActivity.this)
                .setWindowColor(getResources().getColor(R.color.colorPrimary))
                .setAnimationSpeed(2)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f);

        refreshLayout = findViewById(R.id.refreshLayout);
        nsv = findViewById(R.id.nsv);
        // Hidden until a reply brings at least one offer, so an empty or failed first load leaves
        // the content area hidden.
        nsv.setVisibility(View.GONE);

        animation_view_refreshHeader = findViewById(R.id.animation_view_refreshHeader);
        animation_view_loadmore = findViewById(R.id.animation_view_load_more);

        sharedPreferencesArea = getSharedPreferences("AreaPref", Context.MODE_PRIVATE);
        userDataSharedPreferences = getSharedPreferences("userData", Context.MODE_PRIVATE);
        // The store id comes from the user data when saved there, else from the selected area, and
        // stays "-1" when neither is stored; it is read once here and reused by each request.
        Related_Store_ID = userDataSharedPreferences.getString("Related_Store_ID", "-1");
        if (Related_Store_ID.equals("-1")) {
            Related_Store_ID = sharedPreferencesArea.getString("selectedAreaId", "-1");
        }

        recyclerViewOffers = findViewById(R.id.recyclerViewOffers);
        mainOffersModels = new ArrayList<>();
        mainOffersAdapter = new MainOffersAdapter3(this, mainOffersModels);
        // A span count of 1 gives a single column.
        RecyclerView.LayoutManager mainOffersLayoutManager = new GridLayoutManager(this, 1);
        recyclerViewOffers.setLayoutManager(mainOffersLayoutManager);
        recyclerViewOffers.setItemAnimator(new DefaultItemAnimator());
        recyclerViewOffers.setAdapter(mainOffersAdapter);
        recyclerViewOffers.addOnItemTouchListener(new RecyclerTouchListener(this, recyclerViewOffers, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                MainOffersModel mainOffersModel = mainOffersModels.get(position);
                Intent specialOfferItemDetailsIntent = new Intent(OffersActivity.this, OfferItemDetailsActivity.class);
                // The whole model is passed to the details screen under the key mainOffersModel,
                // so putExtra needs it to be Serializable or Parcelable.
                specialOfferItemDetailsIntent.putExtra("mainOffersModel", mainOffersModel);
                startActivity(specialOfferItemDetailsIntent);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                System.out.println("onLoadmore");
                // Set before the request so that getParams sends the current cursor and the
                // callbacks know this reply ends a load-more.
                isFromLoadMore = true;
                HitSpecialOffersAPI();
            }
        });

        refreshLayout.setEnableNestedScroll(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                System.out.println("onRefresh");
                // Clears a no-more-data state left by an earlier empty load-more page, so paging
                // can start again after the refresh.
                OffersActivity.this.refreshLayout.setEnableLoadmore(true);
                OffersActivity.this.refreshLayout.resetNoMoreData();
                isFromRefreshHeader = true;
                HitSpecialOffersAPI();
            }
        });

        // First load: neither flag is set, so the spinner shows and LoadFrom is the initial 0.
        HitSpecialOffersAPI();
    }

    /**
     * Queues one request; Volley delivers the reply or error on the main thread, where the
     * listeners update the list, the cursor and the refresh layout.
     */
    void HitSpecialOffersAPI() {
        // Gestures show their own header or footer animation, so the spinner is reserved for a
        // plain load.
        if (!isFromRefreshHeader && !isFromLoadMore) {
            hud.show();
        }
        StringRequest specialOffersStringRequest = new StringRequest(Request.Method.POST,
                URL_API.URL_SPECIAL_OFFERS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("response: " + response);
                // A refresh request did not show the spinner, so it is left alone here.
                if (!isFromRefreshHeader) {
                    hud.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean, getInt and getString throw JSONException when a key is missing,
                    // which jumps to the catch below and skips the rest of the parsing.
                    boolean success = jsonObject.getBoolean("success");
                    int responseCode = jsonObject.getInt("responseCode");
                    String responseMessage = jsonObject.getString("responseMessage");
                    System.out.println("responseMessage: " + responseMessage);
                    if (success) {

                        JSONArray specialOfferItemsArr = jsonObject.getJSONArray("SpecialOfferItems");
                        if (specialOfferItemsArr.length() != 0) {

                            // The list is cleared only once the refresh has returned items, so an
                            // empty refresh keeps the old list; the cursor restarts at 0 and the
                            // loop then moves it.
                            if (isFromRefreshHeader) {
                                mainOffersModels.clear();
                                loadFromLastId = 0;
                            }

                            for (int i = 0; i < specialOfferItemsArr.length(); i++) {
                                String ID = specialOfferItemsArr.getJSONObject(i).getString("ID");
                                String Name_Ar = specialOfferItemsArr.getJSONObject(i).getString("Name_Ar");
                                String Name_En = specialOfferItemsArr.getJSONObject(i).getString("Name_En");
                                String Description_Ar = specialOfferItemsArr.getJSONObject(i).getString("Description_Ar");
                                String Description_En = specialOfferItemsArr.getJSONObject(i).getString("Description_En");
                                String weightStr = specialOfferItemsArr.getJSONObject(i).getString("Weight");
                                String Selling_Price = specialOfferItemsArr.getJSONObject(i).getString("Selling_Price");
                                String New_Selling_Price = specialOfferItemsArr.getJSONObject(i).getString("New_Selling_Price");
                                String Discount_Value = specialOfferItemsArr.getJSONObject(i).getString("Discount_Value");
                                String Image = specialOfferItemsArr.getJSONObject(i).getString("Image");
                                // This local shadows the store id field inside the loop, which is
                                // why getParams reaches the field through OffersActivity.this.
                                String Related_Store_ID = specialOfferItemsArr.getJSONObject(i).getString("Related_Store_ID");

                                MainOffersModel specialOffer = new MainOffersModel();
                                specialOffer.setID(ID);
                                specialOffer.setName_Ar(Name_Ar);
                                specialOffer.setName_En(Name_En);
                                specialOffer.setDescription_Ar(Description_Ar);
                                specialOffer.setDescription_En(Description_En);
                                specialOffer.setWeight(weightStr);
                                specialOffer.setSelling_Price(Selling_Price);
                                specialOffer.setNew_Selling_Price(New_Selling_Price);
                                specialOffer.setDiscount_Value(Discount_Value);
                                specialOffer.setImage(Image);
                                specialOffer.setRelated_Store_ID(Related_Store_ID);

                                // Each item moves the cursor, so after the loop it holds the last
                                // item's ID: with a page of IDs 12, 15 and 20, the next load-more
                                // sends LoadFrom 20.
                                loadFromLastId = Integer.valueOf(ID);
                                mainOffersModels.add(specialOffer);
                            }
                            // One full-list notify covers both the replaced list of a refresh and
                            // the appended page of a load-more.
                            mainOffersAdapter.notifyDataSetChanged();
                            nsv.setVisibility(View.VISIBLE);
                            if (isFromRefreshHeader) {
                                refreshLayout.finishRefresh(0);
                                isFromRefreshHeader = false;
                            }
                            if (isFromLoadMore) {
                                refreshLayout.finishLoadmore(0);
                                isFromLoadMore = false;
                            }

                        } else if (specialOfferItemsArr.length() == 0) {
                            if (isFromRefreshHeader) {
                                refreshLayout.finishRefresh(0);
                                isFromRefreshHeader = false;
                            }
                            // An empty page after load-more means nothing lies past the cursor, so
                            // load-more is ended and switched off until a refresh turns it back
                            // on.
                            if (isFromLoadMore) {
                                refreshLayout.finishLoadmore(0);
                                refreshLayout.setEnableLoadmore(false);
                                refreshLayout.finishLoadmoreWithNoMoreData();
                                isFromLoadMore = false;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The offers read before a bad entry are shown, so the list matches its rows.
                    mainOffersAdapter.notifyDataSetChanged();
                }
                // A reply with success false, or one that could not be read, still ends the
                // refresh or load-more it answers.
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
                // On an error the list and cursor stay as they are; only the spinner and any
                // running gesture are ended.
                if (!isFromRefreshHeader) {
                    hud.dismiss();
                }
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
                Map<String, String> params = new HashMap<>();
                // StoreId is the field resolved in onCreate, not the per-item store id read from
                // the reply.
                params.put("StoreId", OffersActivity.this.Related_Store_ID);
                // This is read when Volley builds the request body, so it sends the cursor value
                // current at that moment. A refresh asks for the first page and leaves the cursor
                // to its reply, so a refresh that fails keeps load-more after the shown items.
                params.put("LoadFrom", String.valueOf(isFromRefreshHeader ? 0 : loadFromLastId));
                return params;
            }
        };
        // Volley sends the request asynchronously, so this method returns before either listener
        // runs.
        AppController.getInstance().addToRequestQueue(specialOffersStringRequest);
    }
}
