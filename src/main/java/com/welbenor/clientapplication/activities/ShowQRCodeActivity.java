/*
 * Shows an image loaded by Glide from the URL in the "_url" intent extra, under a toolbar titled
 * with the qr_code string and used as the support action bar.
 */
package com.welbenor.clientapplication.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.welbenor.clientapplication.R;

public class ShowQRCodeActivity extends AppCompatActivity {

    ImageView imageView_qr_code = null;
    String _url = null;
    Toolbar toolbar = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_qr_code_layout);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.qr_code);
        // Title text and colour are set before setSupportActionBar hands the toolbar to the
        // activity.
        toolbar.setTitleTextColor(Color.parseColor("#ffffff"));
        setSupportActionBar(toolbar);

        _url = getIntent().getStringExtra("_url");

        imageView_qr_code = (ImageView) findViewById(R.id.imageView_qr_code);

        // Glide.with ties the load to this activity's lifecycle, so the request is cancelled when
        // the activity is destroyed.
        Glide.with(ShowQRCodeActivity.this)
                .load(_url)
                .into(imageView_qr_code);
    }
}
