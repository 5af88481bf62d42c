/*
 * Shows one main category's subcategories, each with a preview list of items fetched from the
 * server. onCreate resolves the store id and reads the MainTagsModel passed in the intent. It also
 * sets up the back and search icons and a single-column RecyclerView whose adapter shares this
 * activity's model list, and it titles the screen by language. Last, it calls
 * HitRegularViaSubCategory_Preview_RequestAPI. That method POSTs the category and store ids
 * through Volley, shows a progress HUD until a reply or error, parses the JSON into models and
 * notifies the adapter.
 */
package com.welbenor.clientapplication.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.welbenor.clientapplication.R;
import com.welbenor.clientapplication.adapters.CategoryDetailsWithSubCategoriesAdapter;
import com.welbenor.clientapplication.listeners.RecyclerTouchListener;
import com.welbenor.clientapplication.models.CategoryDetailsWithSubCategoriesModel;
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

public class CategoryDetailsWithSubCategoriesActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    CategoryDetailsWithSubCategoriesAdapter categoryDetailsWithSubCategoriesAdapter;
    /**
     * The adapter holds this same list object; the response handler clears and refills it in place
     * before notifying, so swapping in a new list would leave the adapter showing the old one.
     */
    List<CategoryDetailsWithSubCategoriesModel> categoryDetailsWithSubCategoriesModels;

    /**
     * Configured once in onCreate, shown when the request starts and dismissed in both the success
     * and the error callback.
     */
    private KProgressHUD hud;

    /**
     * Arrives as the serializable intent extra "mainTagsModel"; it supplies the title names and
     * the MainCategoryId request parameter.
     */
    MainTagsModel mainTagsModel;

    SharedPreferences sharedPreferencesArea;
    SharedPreferences userDataSharedPreferences;

    /**
     * Store id sent as the StoreId parameter; "-1" marks it as not yet known.
     */
    String Related_Store_ID;

    TextView titleTextView;

    ImageView backImageView;
    ImageView searchImageView;

    Typeface typeface_arabic = null;
    Typeface typeface_english = null;

    String language = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_details_with_sub_categories);

        sharedPreferencesArea = getSharedPreferences("AreaPref", MODE_PRIVATE);

        // The user's own store wins; otherwise fall back to the selected area
        userDataSharedPreferences = getSharedPreferences("userData", MODE_PRIVATE);
        Related_Store_ID = userDataSharedPreferences.getString("Related_Store_ID","-1");
        if(Related_Store_ID.equals("-1"))
            Related_Store_ID = sharedPreferencesArea.getString("selectedAreaId","-1");

        // Tinted with the primary color and dimming the screen behind it by half; it is only built
        // here and shown later by the request method.
        hud = KProgressHUD.create(CategoryDetailsWithSubCategoriesActivity.this)
                .setWindowColor(getResources().getColor(R.color.colorPrimary))
                .setAnimationSpeed(2)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f);

        titleTextView = (TextView) findViewById(R.id.titleTextView);


        // The cast and getter sit in a try, so a missing or wrong-typed extra is printed rather
        // than thrown here, and mainTagsModel stays null.
        try {
            mainTagsModel = (MainTagsModel) getIntent().getSerializableExtra("mainTagsModel");

            // This local variable only feeds the log line; the field resolved above from
            // preferences is what the request sends.
            String Related_Store_ID = mainTagsModel.getRelated_Store_ID();

            System.out.println("Related_Store_ID: "+Related_Store_ID);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        //  BACK
        backImageView = (ImageView)findViewById(R.id.backImageView);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CategoryDetailsWithSubCategoriesActivity.this.finish();
            }
        });

        //  SEARCH
        searchImageView = (ImageView)findViewById(R.id.searchImageView);
        searchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search opens with no extras, so it does not know the current category or store.
                Intent intent = new Intent(CategoryDetailsWithSubCategoriesActivity.this,SearchActivity.class);
                CategoryDetailsWithSubCategoriesActivity.this.startActivity(intent);
            }
        });


        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        categoryDetailsWithSubCategoriesModels = new ArrayList<>();
        categoryDetailsWithSubCategoriesAdapter = new CategoryDetailsWithSubCategoriesAdapter(CategoryDetailsWithSubCategoriesActivity.this,categoryDetailsWithSubCategoriesModels);
        // A GridLayoutManager with a span count of 1 lays out one row per line, like a vertical
        // list.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(CategoryDetailsWithSubCategoriesActivity.this, 1);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(categoryDetailsWithSubCategoriesAdapter);

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(CategoryDetailsWithSubCategoriesActivity.this, recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // Same lookup as the about screen: "Language" from "CommonPrefs", "en" when unset,
        // lowercased before comparing.
        language = getSharedPreferences("CommonPrefs", MODE_PRIVATE).getString("Language","en").toLowerCase();
        System.out.println("language: "+language);

        typeface_english = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");
        typeface_arabic = Typeface.createFromAsset(getAssets(), "fonts/cairo_regular.ttf");

        // The title takes the English or Arabic name from mainTagsModel with the matching font;
        // any other language leaves the layout's title text and typeface unchanged.
        if(language.equals("en")){

            titleTextView.setText(mainTagsModel.getName_En());
            titleTextView.setTypeface(typeface_english);
        }
        else if(language.equals("ar")){

            titleTextView.setText(mainTagsModel.getName_Ar());
            titleTextView.setTypeface(typeface_arabic);
        }


        // The request fires last, after mainTagsModel and the adapter are set, because getParams
        // reads the model and the response fills the adapter's list.
        HitRegularViaSubCategory_Preview_RequestAPI();
    }


    /**
     * Builds a POST StringRequest for the sub-category preview endpoint and queues it on the
     * app-wide Volley queue; Volley delivers both callbacks on the main thread, so they may touch
     * views and the adapter directly.
     */
    void HitRegularViaSubCategory_Preview_RequestAPI(){

        hud.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_API.URL_REGULAR_VIA_SUB_CATEGORY_PREVIEW, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response) {
                System.out.println("response: "+response);

                // Dismissed before parsing, so a JSONException below still leaves the spinner
                // closed.
                hud.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // getBoolean, getInt and getString throw JSONException when a key is absent or
                    // has the wrong type, which jumps to the catch and skips the adapter update.
                    boolean success = jsonObject.getBoolean("success");
                    int responseCode = jsonObject.getInt("responseCode");
                    String responseMessage = jsonObject.getString("responseMessage");
                    System.out.println("responseMessage: "+responseMessage);

                    // When success is false, nothing is parsed and the adapter is not notified; of
                    // the status fields, only the message is logged.
                    if(success) {

                        // One MainBean is built here and attached to every subcategory model in
                        // the loop, so all rows share the same instance.
                        JSONObject MainCategoryInfo = jsonObject.getJSONObject("MainCategoryInfo");
                        String MainCategory_ID_String = MainCategoryInfo.getString("MainCategory_ID");
                        String MainCategory_NameAr_String = MainCategoryInfo.getString("MainCategory_NameAr");
                        String MainCategory_NameEn_String = MainCategoryInfo.getString("MainCategory_NameEn");

                        CategoryDetailsWithSubCategoriesModel.MainBean mainBean = new CategoryDetailsWithSubCategoriesModel.MainBean();
                        mainBean.setMainCategory_ID(MainCategory_ID_String);
                        mainBean.setMainCategory_NameAr(MainCategory_NameAr_String);
                        mainBean.setMainCategory_NameEn(MainCategory_NameEn_String);

                        JSONArray jsonArray = jsonObject.getJSONArray("SubCategoryInfo_Items");
                        // An empty array skips the clear, so the list keeps what it held; since
                        // this request runs only from onCreate, that is the empty list built
                        // there.
                        if(jsonArray.length() != 0){

                            // Clearing before refilling keeps a repeated response from duplicating
                            // rows.
                            categoryDetailsWithSubCategoriesModels.clear();

                            // Each array element becomes one model holding its id, both names and
                            // its item previews. Two subcategories with 3 and 0 previews give two
                            // models, the second with an empty item list.
                            for (int i = 0; i < jsonArray.length(); i++) {

                                CategoryDetailsWithSubCategoriesModel categoryDetailsWithSubCategoriesModel = new CategoryDetailsWithSubCategoriesModel();

                                String SubCategory_ID_String = jsonArray.getJSONObject(i).getString("SubCategory_ID");
                                String SubCategory_NameAr_String = jsonArray.getJSONObject(i).getString("SubCategory_NameAr");
                                String SubCategory_NameEn_String = jsonArray.getJSONObject(i).getString("SubCategory_NameEn");

                                categoryDetailsWithSubCategoriesModel.setSubCategory_ID(SubCategory_ID_String);
                                categoryDetailsWithSubCategoriesModel.setSubCategory_NameAr(SubCategory_NameAr_String);
                                categoryDetailsWithSubCategoriesModel.setSubCategory_NameEn(SubCategory_NameEn_String);

                                // A subcategory without ItemsPreview throws and aborts the whole
                                // loop, leaving the models added so far in the list with no notify
                                // call.
                                JSONArray jsonArray_ItemsPreview = jsonArray.getJSONObject(i).getJSONArray("ItemsPreview");

                                List<CategoryDetailsWithSubCategoriesModel.ItemBean> itemBeans = new ArrayList<>();

                                for(int k=0; k<jsonArray_ItemsPreview.length(); k++){

                                    // Every field, including Weight and the prices, is read with
                                    // getString, which also turns numeric JSON values into their
                                    // string form.
                                    String ItemsPreview_ID_String = jsonArray_ItemsPreview.getJSONObject(k).getString("ID");
                                    String ItemsPreview_NameAr_String = jsonArray_ItemsPreview.getJSONObject(k).getString("Name_Ar");
                                    String ItemsPreview_NameEn_String = jsonArray_ItemsPreview.getJSONObject(k).getString("Name_En");
                                    String ItemsPreview_DescriptionAr_String = jsonArray_ItemsPreview.getJSONObject(k).getString("Description_Ar");
                                    String ItemsPreview_DescriptionEn_String = jsonArray_ItemsPreview.getJSONObject(k).getString("Description_En");
                                    String ItemsPreview_Weight_String = jsonArray_ItemsPreview.getJSONObject(k).getString("Weight");
                                    String ItemsPreview_Cost_Price_String = jsonArray_ItemsPreview.getJSONObject(k).getString("Cost_Price");
                                    String ItemsPreview_Selling_Price_String = jsonArray_ItemsPreview.getJSONObject(k).getString("Selling_Price");
                                    String ItemsPreview_Image_String = jsonArray_ItemsPreview.getJSONObject(k).getString("Image");
                                    String ItemsPreview_Related_Store_ID_String = jsonArray_ItemsPreview.getJSONObject(k).getString("Related_Store_ID");
                                    String ItemsPreview_Related_MainCategory_ID_String = jsonArray_ItemsPreview.getJSONObject(k).getString("Related_MainCategory_ID");
                                    String ItemsPreview_Related_SubCategory_ID_String = jsonArray_ItemsPreview.getJSONObject(k).getString("Related_SubCategory_ID");

                                    CategoryDetailsWithSubCategoriesModel.ItemBean itemBean = new CategoryDetailsWithSubCategoriesModel.ItemBean();
                                    itemBean.setID(ItemsPreview_ID_String);
                                    itemBean.setName_Ar(ItemsPreview_NameAr_String);
                                    itemBean.setName_En(ItemsPreview_NameEn_String);
                                    itemBean.setDescription_Ar(ItemsPreview_DescriptionAr_String);
                                    itemBean.setDescription_En(ItemsPreview_DescriptionEn_String);
                                    itemBean.setWeight(ItemsPreview_Weight_String);
                                    itemBean.setCost_Price(ItemsPreview_Cost_Price_String);
                                    itemBean.setSelling_Price(ItemsPreview_Selling_Price_String);
                                    itemBean.setImage(ItemsPreview_Image_String);
                                    itemBean.setRelated_Store_ID(ItemsPreview_Related_Store_ID_String);
                                    itemBean.setRelated_MainCategory_ID(ItemsPreview_Related_MainCategory_ID_String);
                                    itemBean.setRelated_SubCategory_ID(ItemsPreview_Related_SubCategory_ID_String);
                                    itemBean.setRowType("row");

                                    itemBeans.add(itemBean);
                                }

                                categoryDetailsWithSubCategoriesModel.setMainBean(mainBean);
                                categoryDetailsWithSubCategoriesModel.setItemBean(itemBeans);

                                categoryDetailsWithSubCategoriesModels.add(categoryDetailsWithSubCategoriesModel);
                            }
                        }
                        // Runs whenever success is true, including when the array was empty, so
                        // the list redraws from whatever the shared list now holds.
                        categoryDetailsWithSubCategoriesAdapter.notifyDataSetChanged();
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP failure, the error is only logged and the HUD dismissed;
                // the list is left as it was, with no retry or message shown.
                System.out.println("error: "+error);

                hud.dismiss();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("MainCategoryId", mainTagsModel.getID());
                params.put("StoreId", Related_Store_ID);
                return params;
            }
        };

        // The request joins the queue held by the application-wide AppController singleton, not
        // one owned by this activity.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
}
