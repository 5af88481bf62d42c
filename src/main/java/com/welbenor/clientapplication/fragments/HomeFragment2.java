/*
 * Builds the home screen of a store: a rotating image slider plus horizontal category and offer
 * rows and a two-column grid of suggested items, all filled from one POST to the main-page
 * endpoint keyed by a store ID. onCreateView resolves the store ID from saved preferences, wires
 * each list to an adapter sharing the same backing list, and then fires the request. A
 * pull-to-refresh repeats the request using the isFromRefreshHeader flag, and the response handler
 * replaces only the sections that came back non-empty. A separate GET caches delivery periods into
 * the user-data preferences.
 */
package com.welbenor.clientapplication.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import com.welbenor.clientapplication.activities.OffersActivity;
import com.welbenor.clientapplication.activities.RegularItemDetailsActivity2;
import com.welbenor.clientapplication.adapters.CategoryDetailsWithoutSubCategoriesAdapter;
import com.welbenor.clientapplication.adapters.MainOffersAdapter2;
import com.welbenor.clientapplication.adapters.MainTagsAdapter2;
import com.welbenor.clientapplication.listeners.RecyclerTouchListener;
import com.welbenor.clientapplication.models.CategoryDetailsWithoutSubCategoriesModel;
import com.welbenor.clientapplication.models.MainOffersModel;
import com.welbenor.clientapplication.models.MainTagsModel;
import com.welbenor.clientapplication.utils.AppController;
import com.welbenor.clientapplication.utils.URL_API;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the slider's click listener and page-change listener, so slide taps and page
 * scrolls land in the callbacks below.
 */
public class HomeFragment2 extends Fragment implements BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {

    View rootView;

    /**
     * Each RecyclerView is bound to the list and adapter declared next to it. The touch listeners
     * index those same lists, so a list and its adapter must always change together.
     */
    RecyclerView recyclerViewTags, recyclerViewOffers, recyclerViewSuggestedItems;
    List<MainTagsModel> mainTagsModels;
    MainTagsAdapter2 mainTagsAdapter;

    List<MainOffersModel> mainOffersModels;
    MainOffersAdapter2 mainOffersAdapter;

    /**
     * Suggested items reuse the category-without-subcategories model and adapter, so the grid
     * cells look like a category's item list.
     */
    List<CategoryDetailsWithoutSubCategoriesModel> SuggestedItems;
    CategoryDetailsWithoutSubCategoriesAdapter SuggestedItemsAdapter;

    /**
     * Given a language-specific typeface in onCreateView; seeMoreTitleTextView also opens the
     * offers screen.
     */
    TextView categoriesTitleTextView, offersTitleTextView, suggestedItemsTitleTextView, seeMoreTitleTextView;

    SharedPreferences sharedPreferencesArea, userDataSharedPreferences;
    SharedPreferences.Editor editor;

    /**
     * Static, so every instance and any other class reading them see the last values from a
     * successful main-page reply. They stay empty strings until one arrives with a non-empty
     * ContactUs array.
     */
    public static String email = "";
    public static String phone = "";
    /**
     * Holds the last slider view the user tapped, set by onSliderClick.
     */
    public BaseSliderView baseSliderViewObj;
    SliderLayout sliderLayout;
    /**
     * Maps highlighted item ID to full image URL. Keys are IDs, so repeated IDs in a reply
     * collapse into one slide with the later image. Slides are added in HashMap iteration order,
     * not reply order.
     */
    HashMap<String, String> url_maps = new HashMap<>();

    /**
     * Store ID sent as the StoreId parameter. The loops in the response handler declare locals
     * with the same name, which shadow this field only inside those loops.
     */
    String Related_Store_ID;

    /**
     * Built in onCreateView before the first request, because HitMainPageAPI shows it at once
     * unless a refresh started the call.
     */
    private KProgressHUD hud;
    NestedScrollView nsv;
    RefreshLayout refreshLayout;
    LottieAnimationView animation_view_refreshHeader;

    /**
     * True only while a pull-to-refresh request is in flight. It skips the progress HUD. Any reply
     * or error resets it and finishes the refresh.
     */
    boolean isFromRefreshHeader = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view lookup below depends on this layout. The field keeps it so the lookups and
        // the return value share one inflated tree.
        rootView = inflater.inflate(R.layout.fragment_home2, container, false);

        categoriesTitleTextView = (TextView) rootView.findViewById(R.id.categoriesTitleTextView);
        offersTitleTextView = (TextView) rootView.findViewById(R.id.offersTitleTextView);
        suggestedItemsTitleTextView = (TextView) rootView.findViewById(R.id.suggestedItemsTitleTextView);

        seeMoreTitleTextView = (TextView) rootView.findViewById(R.id.seeMoreTitleTextView);

        // Lowercased so a stored "EN" or "Ar" still matches. An absent key counts as English.
        String Language = getActivity().getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE).
                getString("Language", "en").toLowerCase();

        Typeface robotoRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_regular.ttf");
        Typeface cairoRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/cairo_regular.ttf");

        // Only "en" and "ar" change the font. Any other stored language leaves the layout's
        // default typeface on all four titles.
        if (Language.equals("en")) {
            categoriesTitleTextView.setTypeface(robotoRegular);
            offersTitleTextView.setTypeface(robotoRegular);
            suggestedItemsTitleTextView.setTypeface(robotoRegular);
            seeMoreTitleTextView.setTypeface(robotoRegular);
        } else if (Language.equals("ar")) {
            categoriesTitleTextView.setTypeface(cairoRegular);
            offersTitleTextView.setTypeface(cairoRegular);
            suggestedItemsTitleTextView.setTypeface(cairoRegular);
            seeMoreTitleTextView.setTypeface(cairoRegular);
        }

        seeMoreTitleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mainOffersIntent = new Intent(getActivity(), OffersActivity.class);
                startActivity(mainOffersIntent);
            }
        });

        // Getting user data
        sharedPreferencesArea = getActivity().getSharedPreferences("AreaPref", Context.MODE_PRIVATE);
        userDataSharedPreferences = getActivity().getSharedPreferences("userData", Context.MODE_PRIVATE);
        // Prefers the store linked to the user's data. When that is absent ("-1"), the selected
        // area ID is used instead. If both are absent, "-1" itself is posted as StoreId.
        Related_Store_ID = userDataSharedPreferences.getString("Related_Store_ID", "-1");
        if(Related_Store_ID.equals("-1")){
            Related_Store_ID = sharedPreferencesArea.getString("selectedAreaId", "-1");
        }
        // Runs before any view setup because its reply only writes preferences and touches no
        // views.
        HitDelivery_PeriodsAPI();

        nsv = (NestedScrollView) rootView.findViewById(R.id.nsv);
        // Hidden until a main-page response succeeds.
        nsv.setVisibility(View.GONE);

        sliderLayout = (SliderLayout) rootView.findViewById(R.id.sliderLayout);
        sliderLayout.addOnPageChangeListener(this);
        sliderLayout.setCustomIndicator((PagerIndicator) rootView.findViewById(R.id.custom_indicator));
        // INVISIBLE rather than GONE keeps the slider's space in the layout. InitSlider shows it
        // once slides exist.
        sliderLayout.setVisibility(View.INVISIBLE);

        hud = KProgressHUD.create(getActivity())
                .setWindowColor(getResources().getColor(R.color.colorPrimary))
                .setAnimationSpeed(2)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f);

        recyclerViewTags = (RecyclerView) rootView.findViewById(R.id.recyclerViewTags);
        mainTagsModels = new ArrayList<>();
        mainTagsAdapter = new MainTagsAdapter2(getActivity(), mainTagsModels);
        // Horizontal, non-reversed row. The offers row below uses the same arrangement.
        RecyclerView.LayoutManager mainTagsLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerViewTags.setLayoutManager(mainTagsLayoutManager);
        recyclerViewTags.setItemAnimator(new DefaultItemAnimator());
        recyclerViewTags.setAdapter(mainTagsAdapter);

        // The tap position indexes mainTagsModels directly. This works only because the adapter
        // was built over that same list instance.
        recyclerViewTags.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerViewTags, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                MainTagsModel mainTagsModel = mainTagsModels.get(position);

                String Has_SubCategory = mainTagsModel.getHas_SubCategory();
                // The server sends the flag as a string. "0" opens the flat item list, "1" opens
                // the screen with subcategories, and any other value ignores the tap.
                if (Has_SubCategory.equals("0")) {
                    Intent categoryDetailsIntent = new Intent(getActivity(), CategoryDetailsWithoutSubCategoriesActivity.class);
                    // The whole model is passed as an extra, so the detail screen gets the ID,
                    // names and store without another request.
                    categoryDetailsIntent.putExtra("mainTagsModel", mainTagsModel);
                    startActivity(categoryDetailsIntent);
                } else if (Has_SubCategory.equals("1")){
                    Intent categoryDetailsIntent = new Intent(getActivity(), CategoryDetailsWithSubCategoriesActivity.class);
                    categoryDetailsIntent.putExtra("mainTagsModel", mainTagsModel);
                    startActivity(categoryDetailsIntent);
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        recyclerViewOffers = (RecyclerView) rootView.findViewById(R.id.recyclerViewOffers);
        mainOffersModels = new ArrayList<>();
        mainOffersAdapter = new MainOffersAdapter2(getActivity(), mainOffersModels);
        RecyclerView.LayoutManager mainOffersLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerViewOffers.setLayoutManager(mainOffersLayoutManager);
        recyclerViewOffers.setItemAnimator(new DefaultItemAnimator());
        recyclerViewOffers.setAdapter(mainOffersAdapter);

        recyclerViewOffers.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerViewOffers, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Same list-position contract as the tags row: the position maps into
                // mainOffersModels, which the offers adapter also holds.
                MainOffersModel mainOffersModel = mainOffersModels.get(position);

                Intent offerItemDetailsIntent = new Intent(getActivity(), OfferItemDetailsActivity.class);
                offerItemDetailsIntent.putExtra("mainOffersModel", mainOffersModel);
                startActivity(offerItemDetailsIntent);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        recyclerViewSuggestedItems = (RecyclerView) rootView.findViewById(R.id.recyclerViewSuggestedItems);
        SuggestedItems = new ArrayList<>();
        SuggestedItemsAdapter = new CategoryDetailsWithoutSubCategoriesAdapter(getActivity(), SuggestedItems);
        // Two columns, so for example seven suggested items fill four rows, with the last row half
        // empty.
        RecyclerView.LayoutManager mLayoutManager2 = new GridLayoutManager(getActivity(), 2);
        recyclerViewSuggestedItems.setLayoutManager(mLayoutManager2);
        recyclerViewSuggestedItems.setItemAnimator(new DefaultItemAnimator());
        recyclerViewSuggestedItems.setAdapter(SuggestedItemsAdapter);

        recyclerViewSuggestedItems.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerViewSuggestedItems, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Passes the tapped suggested item to the regular item details screen under the
                // same key name as the model's class.
                CategoryDetailsWithoutSubCategoriesModel categoryDetailsWithoutSubCategoriesModel = SuggestedItems.get(position);

                Intent regularItemDetailsIntent = new Intent(getActivity(), RegularItemDetailsActivity2.class);
                regularItemDetailsIntent.putExtra("categoryDetailsWithoutSubCategoriesModel", categoryDetailsWithoutSubCategoriesModel);
                startActivity(regularItemDetailsIntent);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        animation_view_refreshHeader = (LottieAnimationView) rootView.findViewById(R.id.animation_view_refreshHeader);
        refreshLayout = (RefreshLayout)rootView.findViewById(R.id.refreshLayout);
        // Nested scrolling is turned off on the refresh container, likely so the inner
        // NestedScrollView and the refresh layout do not both claim the pull.
        refreshLayout.setEnableNestedScroll(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The flag must be set before the call: HitMainPageAPI reads it at once to skip
                // the HUD, and the reply reads it to finish the refresh.
                isFromRefreshHeader = true;
                HitMainPageAPI();
            }
        });

        // Issued last, after every adapter, the HUD and the refresh layout exist, since the
        // response callbacks use all of them.
        HitMainPageAPI();

        return rootView;
    }

    @Override
    public void onStop() {
        // Stops the slider's timer while the fragment is not visible. onResume restarts it.
        sliderLayout.stopAutoCycle();
        super.onStop();
    }

    @Override
    public void onResume() {
        // Restarts cycling only when slides have been loaded. Before the first successful reply,
        // url_maps is empty and the slider stays idle.
        if (!(url_maps.size() == 0)) {
            sliderLayout.startAutoCycle(4000, 500, true);
        }
        super.onResume();
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // Records the tapped slide and does nothing else on a tap.
        baseSliderViewObj = slider;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Fires on every scroll callback, including user swipes, and re-arms auto-cycling with the
        // same timing as onResume. As a result, manual swiping never leaves the slider stopped.
        if (!(url_maps.size() == 0)) {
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
     * Expects the caller to have removed old slides first; otherwise the new ones are appended
     * after them. The response handler clears both url_maps and the slider before calling this.
     */
    public void InitSlider() {
        for (String name : url_maps.keySet()) {
            // One slide per map entry, with the image scaled to fit and this fragment as the click
            // listener.
            DefaultSliderView sliderView = new DefaultSliderView(getActivity());
            sliderView
                    .image(url_maps.get(name))
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(this);
            sliderLayout.addSlider(sliderView);
        }
        // Only reached with a non-empty map from the response handler, so the slider is always
        // made visible there. A direct call with an empty map would leave it hidden.
        if (!(url_maps.size() == 0)) {
            sliderLayout.startAutoCycle();
            sliderLayout.setVisibility(View.VISIBLE);
        }
    }

    void HitMainPageAPI() {

        // Pull-to-refresh already shows its own header animation, so the blocking HUD appears only
        // for the initial load.
        if (!isFromRefreshHeader) {
            hud.show();
        }

        StringRequest mainPageAPIRequest = new StringRequest(Request.Method.POST, URL_API.URL_MAIN_PAGE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The raw body is printed before parsing, so it appears in the log even
                        // when the JSON below fails.
                        System.out.println("response: " + response);

                        // Mirrors the show condition above, so the HUD is dismissed only if this
                        // call showed it.
                        if (!isFromRefreshHeader) {
                            hud.dismiss();
                        }

                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            // A missing success or responseMessage key throws JSONException, which
                            // skips all updates and falls through to the refresh cleanup below.
                            boolean success = jsonObj.getBoolean("success");
                            String responseMessage = jsonObj.getString("responseMessage");
                            System.out.println("responseMessage: " + responseMessage);

                            // Only a true success updates the screen.
                            if (success) {
                                JSONArray sliderJSONArray = jsonObj.getJSONArray("HighlightedItems");
                                // An empty HighlightedItems array keeps the current slides. Only a
                                // non-empty one replaces them, so a refresh cannot blank the
                                // slider.
                                if (!(sliderJSONArray.length() == 0)) {
                                    url_maps.clear();
                                    sliderLayout.removeAllSliders();
                                    for (int i = 0; i < sliderJSONArray.length(); i++) {

                                        String sliderItemID = sliderJSONArray.getJSONObject(i).getString("ID");
                                        String sliderItemImage = sliderJSONArray.getJSONObject(i).getString("Image");

                                        // Builds the full URL from the base image path plus the
                                        // file name. For example, ID "7" with Image "a.jpg" maps
                                        // "7" to URL_ITEMS_IMAGE_PATH + "a.jpg".
                                        url_maps.put(sliderItemID, URL_API.URL_ITEMS_IMAGE_PATH + sliderItemImage);
                                    }
                                    InitSlider();
                                }

                                JSONArray mainTagsJSONArray = jsonObj.getJSONArray("MainCategories");
                                // Same rule as the slider: the category row is cleared and
                                // refilled only when the reply has categories, otherwise the
                                // previous rows stay.
                                if (!(mainTagsJSONArray.length() == 0)) {
                                    mainTagsModels.clear();
                                    for (int i = 0; i < mainTagsJSONArray.length(); i++) {
                                        String ID = mainTagsJSONArray.getJSONObject(i).getString("ID");
                                        String Name_Ar = mainTagsJSONArray.getJSONObject(i).getString("Name_Ar");
                                        String Name_En = mainTagsJSONArray.getJSONObject(i).getString("Name_En");
                                        String Image = mainTagsJSONArray.getJSONObject(i).getString("Image");
                                        String Backgroud = mainTagsJSONArray.getJSONObject(i).getString("Backgroud");
                                        // Local value for this category only; it shadows the field
                                        // and does not change the StoreId sent on later requests.
                                        String Related_Store_ID = mainTagsJSONArray.getJSONObject(i).getString("Related_Store_ID");
                                        String Has_SubCategory = mainTagsJSONArray.getJSONObject(i).getString("Has_SubCategory");

                                        MainTagsModel mainTagsModel = new MainTagsModel();
                                        mainTagsModel.setID(ID);
                                        mainTagsModel.setName_Ar(Name_Ar);
                                        mainTagsModel.setName_En(Name_En);
                                        mainTagsModel.setImage(Image);
                                        mainTagsModel.setBackgroud(Backgroud);
                                        mainTagsModel.setRelated_Store_ID(Related_Store_ID);
                                        mainTagsModel.setHas_SubCategory(Has_SubCategory);
                                        mainTagsModels.add(mainTagsModel);
                                    }
                                    // Notifies after the whole list is rebuilt, so the adapter
                                    // never draws a half-filled list during the loop.
                                    mainTagsAdapter.notifyDataSetChanged();
                                }

                                JSONArray mainOffersJSONArray = jsonObj.getJSONArray("SpecialOfferItems");
                                // Offers follow the same clear-only-when-non-empty rule. An empty
                                // SpecialOfferItems array on refresh leaves the earlier offers on
                                // screen.
                                if (!(mainOffersJSONArray.length() == 0)) {
                                    mainOffersModels.clear();
                                    for (int i = 0; i < mainOffersJSONArray.length(); i++) {
                                        String ID = mainOffersJSONArray.getJSONObject(i).getString("ID");
                                        String Name_Ar = mainOffersJSONArray.getJSONObject(i).getString("Name_Ar");
                                        String Name_En = mainOffersJSONArray.getJSONObject(i).getString("Name_En");
                                        String Description_Ar = mainOffersJSONArray.getJSONObject(i).getString("Description_Ar");
                                        String Description_En = mainOffersJSONArray.getJSONObject(i).getString("Description_En");
                                        String Weight = mainOffersJSONArray.getJSONObject(i).getString("Weight");
                                        String Selling_Price = mainOffersJSONArray.getJSONObject(i).getString("Selling_Price");
                                        // Old price, new price and discount are all kept as the
                                        // server's strings; no arithmetic is done on them here.
                                        String New_Selling_Price = mainOffersJSONArray.getJSONObject(i).getString("New_Selling_Price");
                                        String Discount_Value = mainOffersJSONArray.getJSONObject(i).getString("Discount_Value");
                                        String Image = mainOffersJSONArray.getJSONObject(i).getString("Image");
                                        String Related_Store_ID = mainOffersJSONArray.getJSONObject(i).getString("Related_Store_ID");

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
                                        mainOffersModel.setRelated_Store_ID(Related_Store_ID);
                                        mainOffersModels.add(mainOffersModel);
                                    }
                                    mainOffersAdapter.notifyDataSetChanged();
                                }

                                JSONArray suggestedItemsJSONArray = jsonObj.getJSONArray("SuggestedItems");
                                // Suggested items follow the same replace-only-when-present rule.
                                // Each entry also carries its main and subcategory IDs for the
                                // details screen.
                                if (!(suggestedItemsJSONArray.length() == 0)) {
                                    SuggestedItems.clear();
                                    for (int i = 0; i < suggestedItemsJSONArray.length(); i++) {
                                        String ID = suggestedItemsJSONArray.getJSONObject(i).getString("ID");
                                        String Name_Ar = suggestedItemsJSONArray.getJSONObject(i).getString("Name_Ar");
                                        String Name_En = suggestedItemsJSONArray.getJSONObject(i).getString("Name_En");
                                        String Description_Ar = suggestedItemsJSONArray.getJSONObject(i).getString("Description_Ar");
                                        String Description_En = suggestedItemsJSONArray.getJSONObject(i).getString("Description_En");
                                        String Weight = suggestedItemsJSONArray.getJSONObject(i).getString("Weight");
                                        String Cost_Price = suggestedItemsJSONArray.getJSONObject(i).getString("Cost_Price");
                                        String Selling_Price = suggestedItemsJSONArray.getJSONObject(i).getString("Selling_Price");
                                        String Image = suggestedItemsJSONArray.getJSONObject(i).getString("Image");
                                        String Related_Store_ID = suggestedItemsJSONArray.getJSONObject(i).getString("Related_Store_ID");
                                        String Related_MainCategory_ID = suggestedItemsJSONArray.getJSONObject(i).getString("Related_MainCategory_ID");
                                        String Related_SubCategory_ID = suggestedItemsJSONArray.getJSONObject(i).getString("Related_SubCategory_ID");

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
                                        SuggestedItems.add(categoryDetailsWithoutSubCategoriesModel);
                                    }
                                    SuggestedItemsAdapter.notifyDataSetChanged();
                                }

                                // The first entry's Value is taken as the phone and the second as
                                // the email, so at least two entries are needed. A one-entry array
                                // throws JSONException at index 1, after the phone is already set.
                                JSONArray contactJSONArray = jsonObj.getJSONArray("ContactUs");
                                if(!(contactJSONArray.length() == 0)){
                                    phone = contactJSONArray.getJSONObject(0).getString("Value");
                                    email = contactJSONArray.getJSONObject(1).getString("Value");
                                }

                                // Revealed by the first load, or by a refresh after a first load
                                // that failed.
                                nsv.setVisibility(View.VISIBLE);

                                // Finishing the refresh here clears the flag, so the shared
                                // cleanup after the try/catch does nothing on this path.
                                if(isFromRefreshHeader){
                                    isFromRefreshHeader = false;
                                    refreshLayout.finishRefresh();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The entries read before a bad one are shown, so each list matches its rows.
                            mainTagsAdapter.notifyDataSetChanged();
                            mainOffersAdapter.notifyDataSetChanged();
                            SuggestedItemsAdapter.notifyDataSetChanged();
                        }
                        // A reply with success false, or one that could not be read, still ends
                        // the refresh.
                        if(isFromRefreshHeader){
                            isFromRefreshHeader = false;
                            refreshLayout.finishRefresh();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP errors land here; the sections keep whatever they
                        // showed before, and nsv stays hidden if no reply has succeeded yet.
                        System.out.println("error: " + error);

                        // Dismisses without checking the flag, so on a refresh error it is called
                        // on a HUD that was not shown.
                        hud.dismiss();
                        if(isFromRefreshHeader){
                            isFromRefreshHeader = false;
                            refreshLayout.finishRefresh();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("StoreId", Related_Store_ID);

                System.out.println("params: " + params);
                return params;
            }
        };
        // Queued on the app-wide Volley queue. Replies arrive on the main thread, which lets the
        // callbacks touch views directly.
        AppController.getInstance().addToRequestQueue(mainPageAPIRequest);
    }

    /**
     * Fetches delivery periods and caches them as a JSON string under "DeliveryPeriods" in the
     * userData preferences, for other screens to read. It needs no parameters and runs
     * independently of the main-page request.
     */
    void HitDelivery_PeriodsAPI() {
        StringRequest HitDelivery_PeriodsAPIRequest = new StringRequest(Request.Method.GET, URL_API.URL_DELIVERY_PERIODS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("response: " + response);
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            boolean success = jsonObj.getBoolean("success");
                            // Read alongside success and the message. A missing responseCode
                            // throws JSONException, so nothing is cached even when success is
                            // true.
                            int responseCode = jsonObj.getInt("responseCode");
                            String responseMessage = jsonObj.getString("responseMessage");
                            System.out.println("responseMessage: " + responseMessage);

                            if (success) {
                                JSONArray DeliveryPeriodsJSONArray = jsonObj.getJSONArray("DeliveryPeriods");
                                // An empty DeliveryPeriods array keeps the previously cached value
                                // instead of overwriting it with an empty list.
                                if(!(DeliveryPeriodsJSONArray.length() == 0)){
                                    // Replaces the stored string and writes synchronously with
                                    // commit, so a later read in the same session sees the new
                                    // periods.
                                    editor = userDataSharedPreferences.edit();
                                    editor.remove("DeliveryPeriods");
                                    editor.putString("DeliveryPeriods", DeliveryPeriodsJSONArray.toString());
                                    editor.commit();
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
                        // Errors are only logged; the cached periods from an earlier run stay in
                        // place.
                        System.out.println("error: " + error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // The GET request sends no form parameters, so an empty map is returned.
                return new HashMap<String, String>();
            }
        };
        AppController.getInstance().addToRequestQueue(HitDelivery_PeriodsAPIRequest);
    }

}
