/*
 * Displays the language selection layout and attaches no listeners or logic of its own.
 */
package com.welbenor.clientapplication.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.welbenor.clientapplication.R;

public class SelectLanguageActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_language);
    }
}
