/*
 * onCreate registers a connectivity-change receiver and onDestroy unregisters it, so the receiver
 * listens only while the activity exists. Each broadcast asks ConnectivityManager for the active
 * network, and a broadcast that arrives while still offline does nothing. The message font follows
 * "Language" in "CommonPrefs": Cairo for "ar", Roboto otherwise.
 */
package com.welbenor.clientapplication.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welbenor.clientapplication.R;

/**
 * Shown by MainActivity's network receiver when no network is connected. Once a network is
 * connected again it reopens MainActivity and closes.
 */
public class OfflineConnectionActivity extends AppCompatActivity {

    TextView offlineTextView;

    BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getSystemService here belongs to the enclosing activity, not to the broadcast's
            // context.
            ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            // isFinishing() keeps a second broadcast from opening MainActivity twice.
            if (networkInfo != null && networkInfo.isConnected() && !isFinishing()) {
                startActivity(new Intent(OfflineConnectionActivity.this, MainActivity.class));
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_connection);

        offlineTextView = findViewById(R.id.offlineTextView);
        String language = getSharedPreferences("CommonPrefs", MODE_PRIVATE).getString("Language", "en").toLowerCase();
        offlineTextView.setTypeface(Typeface.createFromAsset(getAssets(), language.equals("ar") ? "fonts/cairo_regular.ttf" : "fonts/roboto_regular.ttf"));

        registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        // This pairs with registerReceiver in onCreate; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(networkChangeReceiver);
        super.onDestroy();
    }
}
