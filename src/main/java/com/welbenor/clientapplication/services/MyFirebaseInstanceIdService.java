/*
 * Saves each new Firebase registration token into the private "reg_id_info" preferences under the
 * key "refreshedToken", and logs it on the way.
 */
package com.welbenor.clientapplication.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        SharedPreferences sp = getSharedPreferences("reg_id_info", Context.MODE_PRIVATE);

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("ID", "Refreshed token: " + refreshedToken);
        System.out.println("Refreshed token: " + refreshedToken);
        SharedPreferences.Editor editor = sp.edit();
        // Clearing drops every other key in this preferences file. On commit the clear is applied
        // before the put, and commit writes synchronously.
        editor.clear();
        editor.putString("refreshedToken", refreshedToken);
        editor.commit();
    }


}
