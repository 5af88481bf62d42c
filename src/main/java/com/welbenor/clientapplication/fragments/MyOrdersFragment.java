/*
 * Shows the signed-in client's orders as a single-column list loaded from the server each time the
 * view is created. onCreateView reads the "userData" preferences, builds the progress HUD, the
 * list and its adapter, and then calls HitOrdersAPI. HitOrdersAPI posts the stored client ID
 * through the app's shared Volley queue and shows the HUD until the response arrives. Its listener
 * clears the list, refills it with one OrderModel per element of "Client_Orders" and notifies the
 * adapter once at the end. The fragment also hides the search menu item for as long as it is
 * shown.
 */
package com.welbenor.clientapplication.fragments;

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
import com.welbenor.clientapplication.adapters.MyOrderAdapter;
import com.welbenor.clientapplication.models.OrderModel;
import com.welbenor.clientapplication.utils.AppController;
import com.welbenor.clientapplication.utils.URL_API;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrdersFragment extends Fragment {

    View rootView;

    /**
     * Shown when HitOrdersAPI starts; the success listener and the error listener each dismiss it,
     * so every finished request takes it down.
     */
    private KProgressHUD hud;

    RecyclerView recyclerView;
    SharedPreferences userDataSharedPreferences;
    MyOrderAdapter myOrderAdapter;
    /**
     * Created once per view and handed to the adapter; the response handler clears and refills
     * this same instance rather than assigning a new list.
     */
    List<OrderModel> orderModels;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_my_orders, container, false);

        // getParams reads the client ID from this file only when Volley builds the request body,
        // so the ID current at send time is the one posted.
        userDataSharedPreferences = getActivity().getSharedPreferences("userData", getActivity().MODE_PRIVATE);

        //KProgressHUD
        hud = KProgressHUD.create(getActivity())
                .setWindowColor(getResources().getColor(R.color.colorPrimary))
                .setAnimationSpeed(2)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

        orderModels = new ArrayList<>();

        // The list is still empty here, so the adapter starts with no rows until the first
        // successful response refills it.
        myOrderAdapter = new MyOrderAdapter(getActivity(), orderModels);

        // A span count of 1 lays the orders out as one column.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(myOrderAdapter);

        // Must run after the HUD is built, because HitOrdersAPI shows it straight away.
        HitOrdersAPI();

        // Without this call the fragment gets no onPrepareOptionsMenu callbacks, and the search
        // item would stay visible.
        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The host's menu may not contain the search item, so findItem can return null; the check
        // keeps the call from throwing.
        if (menu.findItem(R.id.action_search) != null)
            menu.findItem(R.id.action_search).setVisible(false);

        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Sends one request per call and does not cancel earlier ones, so the response that arrives
     * last decides what the list shows.
     */
    void HitOrdersAPI() {

        //Showing the progress dialog
        hud.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_API.URL_ORDERS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("response: " + response);

                        // Dismissed before parsing, so a JSONException thrown below cannot leave
                        // the spinner running.
                        hud.dismiss();

                        try {

                            JSONObject jsonObject1 = new JSONObject(response);

                            // getBoolean and getInt throw JSONException when a key is missing or
                            // has the wrong type, which sends control to the catch and leaves the
                            // list unchanged.
                            boolean success = jsonObject1.getBoolean("success");
                            int responseCode = jsonObject1.getInt("responseCode");
                            String responseMessage = jsonObject1.getString("responseMessage");

                            System.out.println("responseMessage: " + responseMessage);

                            // On a false "success" nothing changes, and the rows from the previous
                            // load stay on screen.
                            if (success) {

                                JSONArray jsonArray = jsonObject1.getJSONArray("Client_Orders");

                                // An empty "Client_Orders" array skips the clear, so the earlier
                                // orders stay visible instead of the list going blank.
                                if (jsonArray.length() != 0) {

                                    // it removes only the ITEMS in the list, not the whole list!
                                    orderModels.clear();

                                    // Each of the fifteen keys is required; getString throws on
                                    // the first one missing and ends the loop, and the rest of the
                                    // items are not added.
                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        String ID = jsonArray.getJSONObject(i).getString("ID");
                                        String Client_ID = jsonArray.getJSONObject(i).getString("Client_ID");
                                        String Log_Date = jsonArray.getJSONObject(i).getString("Log_Date");
                                        String Total_Price = jsonArray.getJSONObject(i).getString("Total_Price");

                                        String Status_ID = jsonArray.getJSONObject(i).getString("Status_ID");
                                        String Status_Ar = jsonArray.getJSONObject(i).getString("Status_Ar");
                                        String Status_En = jsonArray.getJSONObject(i).getString("Status_En");
                                        String Color_Value = jsonArray.getJSONObject(i).getString("Color_Value");
                                        String Color_Name_Ar = jsonArray.getJSONObject(i).getString("Color_Name_Ar");
                                        String Color_Name_En = jsonArray.getJSONObject(i).getString("Color_Name_En");

                                        String Client_Name = jsonArray.getJSONObject(i).getString("Client_Name");
                                        String Client_Phone = jsonArray.getJSONObject(i).getString("Client_Phone");

                                        String Driver_Name_Ar = jsonArray.getJSONObject(i).getString("Driver_Name_Ar");
                                        String Driver_Name_En = jsonArray.getJSONObject(i).getString("Driver_Name_En");

                                        String DeliveryPoint_Name = jsonArray.getJSONObject(i).getString("DeliveryPoint_Name");

                                        OrderModel orderModel = new OrderModel();
                                        orderModel.setID(ID);
                                        orderModel.setClient_ID(Client_ID);
                                        orderModel.setLog_Date(Log_Date);
                                        orderModel.setTotal_Price(Total_Price);
                                        orderModel.setStatus_ID(Status_ID);
                                        orderModel.setStatus_Ar(Status_Ar);
                                        orderModel.setStatus_En(Status_En);
                                        orderModel.setColor_Value(Color_Value);
                                        orderModel.setColor_Name_Ar(Color_Name_Ar);
                                        orderModel.setColor_Name_En(Color_Name_En);
                                        orderModel.setClient_Name(Client_Name);
                                        orderModel.setClient_Phone(Client_Phone);
                                        orderModel.setDriver_Name_Ar(Driver_Name_Ar);
                                        orderModel.setDriver_Name_En(Driver_Name_En);
                                        orderModel.setDeliveryPoint_Name(DeliveryPoint_Name);

                                        orderModels.add(orderModel);
                                    }

                                    // Called once after the whole array is copied, so the
                                    // RecyclerView redraws a single time per response.
                                    myOrderAdapter.notifyDataSetChanged();

                                }

                            }

                        } catch (JSONException e) {
                            // Any parse failure only prints the stack trace; the user gets no
                            // message and the HUD is already gone.
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //Showing error in volley response
                        System.out.println("error: " + error);

                        // On a network or server error only the HUD is dismissed; the list and
                        // adapter keep their current contents.
                        hud.dismiss();
                    }
                }
        ) {
            //Pass Your Parameters here
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                // Sends an empty ClientId when no "ID" has been stored in "userData".
                params.put("ClientId", userDataSharedPreferences.getString("ID", ""));

                System.out.print("params: " + params);

                return params;
            }

        };

        //Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest);

    }

}
