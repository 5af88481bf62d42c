/*
 * Opens a screen that only shows the choose-area layout and adds no behaviour of its own.
 */
package com.welbenor.clientapplication.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.welbenor.clientapplication.R;

public class ChooseAreaActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_area);
    }
}
