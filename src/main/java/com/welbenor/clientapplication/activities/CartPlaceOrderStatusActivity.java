/*
 * Displays the order status layout and nothing more: onCreate inflates it without binding views,
 * adding listeners or loading data.
 */
package com.welbenor.clientapplication.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.welbenor.clientapplication.R;

public class CartPlaceOrderStatusActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_place_order_status);
    }
}
