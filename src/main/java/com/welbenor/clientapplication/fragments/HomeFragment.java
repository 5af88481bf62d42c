/*
 * Builds a home screen that loads a rotating image slider, a horizontal row of categories and a
 * list of special offers through a chain of network calls. HitHighLightedAPI fills the slider and,
 * through InitSlider, calls HitMainCategoriesAPI, which on a non-empty reply calls
 * HitSpecialOffersAPI; an empty or failed step stops the chain. Pull-to-refresh restarts the chain
 * from the slider, while load-more calls only HitSpecialOffersAPI. The flags isFromRefreshHeader
 * and isFromLoadMore record which gesture started the current call, so each reply can end that
 * gesture and skip the progress HUD during a refresh. Offers are paged by loadFromLastId, and a
 * list of delivery periods is fetched separately and cached in shared preferences.
 */
package com.welbenor.clientapplication.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.welbenor.clientapplication.R;
import com.welbenor.clientapplication.activities.CategoryDetailsWithSubCategoriesActivity;
import com.welbenor.clientapplication.activities.CategoryDetailsWithoutSubCategoriesActivity;
import com.welbenor.clientapplication.activities.OfferItemDetailsActivity;
import com.welbenor.clientapplication.adapters.MainOffersAdapter;
import com.welbenor.clientapplication.adapters.MainTagsAdapter;
import com.welbenor.clientapplication.listeners.RecyclerTouchListener;
import com.welbenor.clientapplication.models.MainOffersModel;
import com.welbenor.clientapplication.models.MainTagsModel;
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
 * Registers itself as both the slider's click listener and its page-change listener, which is how
 * onSliderClick and onPageScrolled get called.
 */
public class HomeFragment extends Fragment implements BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener{

    View rootView;
    SharedPreferences sharedPreferencesArea;
    SliderLayout sliderLayout;
    SharedPreferences userDataSharedPreferences;
    /**
     * Maps a highlighted item's ID to its full image URL. Because it is a HashMap, the slides
     * follow hash order rather than the reply's order, and a repeated ID keeps only its last
     * image. Its size decides whether onResume and onPageScrolled restart auto-cycling.
     */
    HashMap<String, String> url_maps = new HashMap<String, String>();
    private KProgressHUD hud;
    RecyclerView recyclerViewTags, recyclerViewOffers;
    MainTagsAdapter mainTagsAdapter;
    List<MainTagsModel> mainTagsModels;
    List<MainOffersModel> mainOffersModels;
    MainOffersAdapter mainOffersAdapter;
    /**
     * Sent as StoreId in every offer request; it is set only in onCreateView, and the same-named
     * local in the categories reply shadows it rather than changing it.
     */
    String Related_Store_ID;
    public BaseSliderView baseSliderViewObj;
    SharedPreferences.Editor editor;
    NestedScrollView nsv;
    RefreshLayout refreshLayout;
    LottieAnimationView animation_view_refreshHeader, animation_view_loadmore;
    /**
     * Set by the refresh and load-more listeners and cleared by whichever reply ends that gesture.
     * While isFromRefreshHeader is true, the HUD show in HitHighLightedAPI and the dismiss calls
     * guarded by this flag are skipped.
     */
    boolean isFromRefreshHeader = false, isFromLoadMore = false;
    /**
     * Cursor for offer paging: the ID of the last offer appended, 0 at the start and again when a
     * refreshed page replaces the list. Example: a page with IDs 12, 15 and 20 leaves 20, which is
     * sent as LoadFrom on the next load-more.
     */
    int loadFromLastId = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        sharedPreferencesArea = getActivity().getSharedPreferences("AreaPref", getActivity().MODE_PRIVATE);
        userDataSharedPreferences = getActivity().getSharedPreferences("userData", getActivity().MODE_PRIVATE);
        Related_Store_ID = userDataSharedPreferences.getString("Related_Store_ID", "-1");
        // When userData has no stored store, the area chosen in AreaPref is used; if that is also
        // missing, "-1" remains and is sent unchanged.
        if(Related_Store_ID.equals("-1")){
            Related_Store_ID = sharedPreferencesArea.getString("selectedAreaId", "-1");
        }
        // Delivery periods are fetched only while nothing is cached. That call runs alongside the
        // home chain and only writes the preference.
        String DeliveryPeriods = userDataSharedPreferences.getString("DeliveryPeriods", "");
        if(DeliveryPeriods.equals("")){
            HitDelivery_PeriodsAPI();
        }

        animation_view_refreshHeader = rootView.findViewById(R.id.animation_view_refreshHeader);
        animation_view_loadmore = rootView.findViewById(R.id.animation_view_load_more);
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.refreshLayout);
        nsv = rootView.findViewById(R.id.nsv);
        // The scroll view holding categories and offers becomes visible only when the first
        // non-empty offers page arrives, and the slider only when it has images.
        nsv.setVisibility(View.GONE);
        sliderLayout = (SliderLayout) rootView.findViewById(R.id.sliderLayout);
        sliderLayout.addOnPageChangeListener(HomeFragment.this);
        PagerIndicator pagerIndicator = (PagerIndicator) rootView.findViewById(R.id.custom_indicator);
        sliderLayout.setCustomIndicator(pagerIndicator);
        sliderLayout.setVisibility(View.INVISIBLE);

        // Built once here and reused for every call in the chain; it uses the app's primary color
        // for its window and dims the background by half.
        hud = KProgressHUD.create(getActivity())
                .setWindowColor(getResources().getColor(R.color.colorPrimary))
                .setAnimationSpeed(2)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f);

        recyclerViewTags = (RecyclerView) rootView.findViewById(R.id.recyclerViewTags);
        mainTagsModels = new ArrayList<>();
        mainTagsAdapter = new MainTagsAdapter(getActivity(), mainTagsModels);
        // A horizontal, non-reversed row of categories.
        RecyclerView.LayoutManager mLayoutManager1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerViewTags.setLayoutManager(mLayoutManager1);
        recyclerViewTags.setItemAnimator(new DefaultItemAnimator());
        recyclerViewTags.setAdapter(mainTagsAdapter);
        recyclerViewTags.addOnItemTouchListener(new RecyclerTouchListener(getActivity(),
                recyclerViewTags, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // position indexes mainTagsModels, the list handed to the adapter. Has_SubCategory
                // "0" opens the screen without subcategories and "1" the screen with them; any
                // other value does nothing. The model travels as the Intent extra "mainTagsModel".
                MainTagsModel mainTagsModel = mainTagsModels.get(position);
                String HasSubCategory = mainTagsModel.getHas_SubCategory();
                System.out.println("Has_SubCategory: " + HasSubCategory);
                if (HasSubCategory.equals("0")) {
                    Intent intent = new Intent(getActivity(), CategoryDetailsWithoutSubCategoriesActivity.class);
                    intent.putExtra("mainTagsModel", mainTagsModel);
                    startActivity(intent);

                } else if (HasSubCategory.equals("1")) {
                    Intent intent = new Intent(getActivity(), CategoryDetailsWithSubCategoriesActivity.class);
                    intent.putExtra("mainTagsModel", mainTagsModel);
                    startActivity(intent);
                }

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        recyclerViewOffers = (RecyclerView) rootView.findViewById(R.id.recyclerViewOffers);
        mainOffersModels = new ArrayList<>();
        mainOffersAdapter = new MainOffersAdapter(getActivity(), mainOffersModels);
        // A GridLayoutManager with one column lays the offers out as a single vertical column.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerViewOffers.setLayoutManager(mLayoutManager);
        recyclerViewOffers.setItemAnimator(new DefaultItemAnimator());
        recyclerViewOffers.setAdapter(mainOffersAdapter);
        recyclerViewOffers.addOnItemTouchListener(new RecyclerTouchListener(getActivity(),
                recyclerViewOffers, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Passes the tapped offer as the extra "mainOffersModel"; the index comes from
                // mainOffersModels, the list the adapter was given.
                MainOffersModel mainOffersModel = mainOffersModels.get(position);
                Intent intent = new Intent(getActivity(), OfferItemDetailsActivity.class);
                intent.putExtra("mainOffersModel", mainOffersModel);
                startActivity(intent);

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {

                System.out.println("onLoadmore");
                // The flag tells the offers reply to append, finish the load-more footer and reset
                // itself; the slider and categories are not reloaded.
                isFromLoadMore = true;
                HitSpecialOffersAPI();

            }
        });
        refreshLayout.setEnableNestedScroll(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

                System.out.println("onRefresh");
                // The refresh starts the whole chain again, from the slider down to the offers.
                // Load-more is re-opened after an empty page turned it off and marked no more data.
                refreshLayout.setEnableLoadmore(true);
                refreshLayout.resetNoMoreData();
                isFromRefreshHeader = true;
                HitHighLightedAPI();

            }

        });

        // First load: both flags are false here, so the chain shows the HUD and ends no refresh.
        HitHighLightedAPI();

        return rootView;
    }

    /**
     * Queues the first call of the chain. A successful reply with at least one item replaces the
     * slider's contents and continues through InitSlider. Any other outcome ends the chain,
     * finishing a refresh if one is running. On the first load, that leaves categories and offers
     * unrequested and the scroll view hidden.
     */
    void HitHighLightedAPI() {
        if(isFromRefreshHeader==false){
            hud.show();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL_API.URL_HIGHLIGHTED, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("response: " + response);
                if(isFromRefreshHeader==false){
                    // The dismiss is wrapped so that an exception from the HUD cannot skip the
                    // parsing below.
                    try {
                        hud.dismiss();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean, getInt and getString throw JSONException when a key is missing
                    // or has the wrong type. A reply without responseCode therefore goes to the
                    // catch block even if success is true.
                    boolean success = jsonObject.getBoolean("success");
                    int responseCode = jsonObject.getInt("responseCode");
                    String responseMessage = jsonObject.getString("responseMessage");
                    System.out.println("responseMessage: " + responseMessage);
                    if (success) {
                        JSONArray HighlightedItems = jsonObject.getJSONArray("HighlightedItems");
                        if (HighlightedItems.length() != 0) {
                            // Old entries and slides are removed before refilling so a refresh
                            // does not stack duplicates. This happens only for a non-empty list,
                            // so an empty reply keeps the previous images.
                            url_maps.clear();
                            sliderLayout.removeAllSliders();
                            for (int i = 0; i < HighlightedItems.length(); i++) {
                                String ID = HighlightedItems.getJSONObject(i).getString("ID");
                                String Image = HighlightedItems.getJSONObject(i).getString("Image");
                                // The reply gives only an image name, which is appended to the
                                // image path to form the URL.
                                url_maps.put(ID, URL_API.URL_ITEMS_IMAGE_PATH + Image);
                            }

                            InitSlider();

                        } else if (isFromRefreshHeader == true) {
                            // The chain stops here, so the refresh ends here too.
                            refreshLayout.finishRefresh(0);
                            isFromRefreshHeader = false;
                        }

                    } else if (isFromRefreshHeader == true) {
                        refreshLayout.finishRefresh(0);
                        isFromRefreshHeader = false;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (isFromRefreshHeader == true) {
                        refreshLayout.finishRefresh(0);
                        isFromRefreshHeader = false;
                    }
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("error: " + error);
                if(isFromRefreshHeader==false){
                    // In this error path the HUD is dismissed only on the first load, and a
                    // running refresh is finished; the chain does not continue.
                    hud.dismiss();
                }
                if (isFromRefreshHeader == true) {
                    refreshLayout.finishRefresh(0);
                    isFromRefreshHeader = false;
                }
            }
        }) {
            // A GET request carries no body, so this empty map adds nothing to the request.
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap();

                return params;
            }
        };
        // Queuing returns at once; everything after this point happens in one of the two listeners
        // when the reply or error arrives.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }


    @Override
    public void onStop() {
        // Auto-cycling stops while the fragment is not visible, and onResume restarts it.
        sliderLayout.stopAutoCycle();
        super.onStop();
    }

    @Override
    public void onResume() {
        // Before the highlighted reply arrives url_maps is empty, so nothing starts here;
        // InitSlider starts cycling once images exist.
        if(url_maps.size()!=0){
            sliderLayout.startAutoCycle(4000, 500, true);
        }

        super.onResume();
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // Only records the tapped slide in the public field; no navigation happens here.
        baseSliderViewObj = slider;

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Runs on every scroll step of the slider, including the user's swipes, and restarts
        // auto-cycling with the same arguments as onResume whenever there are images.
        if(url_maps.size()!=0){
            sliderLayout.startAutoCycle(4000, 500, true);
        }

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Adds one DefaultSliderView per url_maps entry, each scaled to fit and reporting clicks to
     * this fragment. It does not remove existing slides, so HitHighLightedAPI clears the layout
     * before calling it. It then moves the chain on to HitMainCategoriesAPI whether or not the map
     * has entries.
     */
    public void InitSlider() {
        for (String name : url_maps.keySet()) {
            DefaultSliderView sliderView = new DefaultSliderView(getActivity());
            sliderView.image(url_maps.get(name)).setScaleType(BaseSliderView.ScaleType.Fit).setOnSliderClickListener(HomeFragment.this);
            sliderLayout.addSlider(sliderView);
        }
        if(url_maps.size()!=0){
            sliderLayout.startAutoCycle();
            sliderLayout.setVisibility(View.VISIBLE);
        }
        HitMainCategoriesAPI();
    }

    /**
     * Second call in the chain, a GET without parameters. A successful, non-empty reply replaces
     * the category row and queues the offers request; anything else ends the chain and any running
     * refresh. Its error listener dismisses the HUD even during a refresh.
     */
    void HitMainCategoriesAPI() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL_API.URL_MAIN_CATEGORIES, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("response: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    int responseCode = jsonObject.getInt("responseCode");
                    String responseMessage = jsonObject.getString("responseMessage");
                    System.out.println("responseMessage: " + responseMessage);
                    if (success) {
                        JSONArray MainCategories = jsonObject.getJSONArray("MainCategories");
                        if (MainCategories.length() != 0) {
                            // The list is cleared only when the new one has items, so an empty
                            // reply leaves the previous categories on screen.
                            mainTagsModels.clear();
                            for (int i = 0; i < MainCategories.length(); i++) {
                                String ID = MainCategories.getJSONObject(i).getString("ID");
                                String Name_Ar = MainCategories.getJSONObject(i).getString("Name_Ar");
                                String Name_En = MainCategories.getJSONObject(i).getString("Name_En");
                                String Image = MainCategories.getJSONObject(i).getString("Image");
                                // This local shadows the field: each category keeps its own store
                                // ID, and the StoreId sent for offers is unaffected.
                                String Related_Store_ID = MainCategories.getJSONObject(i).getString("Related_Store_ID");
                                String Has_SubCategory = MainCategories.getJSONObject(i).getString("Has_SubCategory");
                                MainTagsModel mainTagsModel = new MainTagsModel();
                                mainTagsModel.setID(ID);
                                mainTagsModel.setName_Ar(Name_Ar);
                                mainTagsModel.setName_En(Name_En);
                                mainTagsModel.setImage(Image);
                                mainTagsModel.setRelated_Store_ID(Related_Store_ID);
                                mainTagsModel.setHas_SubCategory(Has_SubCategory);
                                mainTagsModels.add(mainTagsModel);
                            }
                            mainTagsAdapter.notifyDataSetChanged();
                            // Offers are requested only after the categories are in place, so a
                            // refresh reloads offers only when categories came back.
                            HitSpecialOffersAPI();
                        } else if (isFromRefreshHeader == true) {
                            // The chain stops here, so the refresh ends here too.
                            refreshLayout.finishRefresh(0);
                            isFromRefreshHeader = false;
                        }

                    } else if (isFromRefreshHeader == true) {
                        refreshLayout.finishRefresh(0);
                        isFromRefreshHeader = false;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (isFromRefreshHeader == true) {
                        refreshLayout.finishRefresh(0);
                        isFromRefreshHeader = false;
                    }
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("error: " + error);
                hud.dismiss();
                if (isFromRefreshHeader == true) {
                    refreshLayout.finishRefresh(0);
                    isFromRefreshHeader = false;
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap();

                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }


    /**
     * Last call in the chain and the only call made by load-more. It POSTs StoreId and LoadFrom,
     * then replaces the offers during a refresh and appends otherwise. On the first load it
     * appends to an empty list. Each outcome finishes whichever of the refresh or load-more
     * gestures started it.
     */
    void HitSpecialOffersAPI() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_API.URL_SPECIAL_OFFERS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("response: " + response);
                if(isFromRefreshHeader==false){
                    hud.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    int responseCode = jsonObject.getInt("responseCode");
                    String responseMessage = jsonObject.getString("responseMessage");
                    System.out.println("responseMessage: " + responseMessage);
                    if (success) {
                        JSONArray SpecialOfferItems = jsonObject.getJSONArray("SpecialOfferItems");
                        if (SpecialOfferItems.length() != 0) {
                            // A refresh replaces the list only when the new page has items; an
                            // empty refreshed page keeps the old offers and the old cursor.
                            if(isFromRefreshHeader==true){
                                mainOffersModels.clear();
                                loadFromLastId = 0;
                            }

                            for (int i = 0; i < SpecialOfferItems.length(); i++) {
                                String ID = SpecialOfferItems.getJSONObject(i).getString("ID");
                                String Name_Ar = SpecialOfferItems.getJSONObject(i).getString("Name_Ar");
                                String Name_En = SpecialOfferItems.getJSONObject(i).getString("Name_En");
                                String Description_Ar = SpecialOfferItems.getJSONObject(i).getString("Description_Ar");
                                String Description_En = SpecialOfferItems.getJSONObject(i).getString("Description_En");
                                String Weight = SpecialOfferItems.getJSONObject(i).getString("Weight");
                                String Selling_Price = SpecialOfferItems.getJSONObject(i).getString("Selling_Price");
                                String New_Selling_Price = SpecialOfferItems.getJSONObject(i).getString("New_Selling_Price");
                                String Discount_Value = SpecialOfferItems.getJSONObject(i).getString("Discount_Value");
                                String Image = SpecialOfferItems.getJSONObject(i).getString("Image");
                                String Related_Store_ID2 = SpecialOfferItems.getJSONObject(i).getString("Related_Store_ID");
                                MainOffersModel mainOffersModel = new MainOffersModel();
                                mainOffersModel.setID(ID);
                                mainOffersModel.setName_Ar(Name_Ar);
                                mainOffersModel.setName_En(Name_En);
                                mainOffersModel.setDescription_Ar(Description_Ar);
                                mainOffersModel.setDescription_En(Description_En);
                                mainOffersModel.setWeight(Weight);
                                mainOffersModel.setSelling_Price(Selling_Price);
                                mainOffersModel.setNew_Selling_Price(New_Selling_Price);
                                mainOffersModel.setDiscount_Value(Discount_Value);
                                mainOffersModel.setImage(Image);
                                mainOffersModel.setRelated_Store_ID(Related_Store_ID2);
                                // Integer.valueOf expects a decimal ID. The cursor ends as the ID
                                // of the last item in reply order, which is not necessarily the
                                // largest.
                                loadFromLastId = Integer.valueOf(ID);
                                mainOffersModels.add(mainOffersModel);
                            }
                            mainOffersAdapter.notifyDataSetChanged();
                            // The offers scroll view first becomes visible here, once a page with
                            // items arrives.
                            nsv.setVisibility(View.VISIBLE);
                            if (isFromRefreshHeader == true) {
                                refreshLayout.finishRefresh(0);
                                isFromRefreshHeader = false;
                            }
                            if (isFromLoadMore == true) {
                                refreshLayout.finishLoadmore(0);
                                isFromLoadMore = false;
                            }
                        }else if(SpecialOfferItems.length()==0){
                            // An empty page during a refresh only ends the refresh, leaving the
                            // current list as it is.
                            if (isFromRefreshHeader == true) {
                                refreshLayout.finishRefresh(0);
                                isFromRefreshHeader = false;
                            }
                            if (isFromLoadMore == true) {
                                refreshLayout.finishLoadmore(0);
                                // An empty load-more page is treated as the end of the offers: the
                                // footer stops loading and shows that no more data exists.
                                refreshLayout.setEnableLoadmore(false);
                                refreshLayout.finishLoadmoreWithNoMoreData();
                                isFromLoadMore = false;
                            }
                        }

                    }

                } catch (JSONException e) {
                    // After a parse failure the flags are still set, so the block below ends the
                    // gesture.
                    e.printStackTrace();
                }
                // A reply with success false, or one that could not be read, still ends the
                // refresh or load-more it answers.
                if (isFromRefreshHeader == true) {
                    refreshLayout.finishRefresh(0);
                    isFromRefreshHeader = false;
                }
                if (isFromLoadMore == true) {
                    refreshLayout.finishLoadmore(0);
                    isFromLoadMore = false;
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("error: " + error);
                if(isFromRefreshHeader==false){
                    hud.dismiss();
                }
                if (isFromRefreshHeader == true) {
                    refreshLayout.finishRefresh(0);
                    isFromRefreshHeader = false;
                }
                if (isFromLoadMore == true) {
                    refreshLayout.finishLoadmore(0);
                    isFromLoadMore = false;
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap();
                // getParams runs when Volley builds the POST body, so StoreId and LoadFrom are
                // read at send time, not when the request object is created. StoreId may still be
                // "-1" if neither preference was set. A refresh asks for the first page and leaves
                // the cursor to its reply, so a refresh that fails keeps load-more after the shown
                // offers.
                params.put("StoreId", Related_Store_ID);
                params.put("LoadFrom", String.valueOf(isFromRefreshHeader == true ? 0 : loadFromLastId));

                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Fetches delivery periods with a GET. A successful, non-empty reply is stored in userData as
     * the array's JSON text under "DeliveryPeriods". An empty array, a failed reply or a network
     * error leaves the preference unset, so the next onCreateView fetches again.
     */
    void HitDelivery_PeriodsAPI() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL_API.URL_DELIVERY_PERIODS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("response: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    int responseCode = jsonObject.getInt("responseCode");
                    String responseMessage = jsonObject.getString("responseMessage");
                    System.out.println("responseMessage: " + responseMessage);
                    if (success) {
                        JSONArray DeliveryPeriods = jsonObject.getJSONArray("DeliveryPeriods");
                        if (DeliveryPeriods.length() != 0) {

                            editor = userDataSharedPreferences.edit();
                            editor.remove("DeliveryPeriods");
                            editor.putString("DeliveryPeriods", DeliveryPeriods.toString());
                            // commit writes synchronously and returns only after the value is
                            // saved, so later reads of userData see the new periods.
                            editor.commit();

                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("error: " + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap();

                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
}
