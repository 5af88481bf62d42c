// Stand-in for com.google.firebase.iid.FirebaseInstanceId (firebase-iid is not served; the real
// one waits for Google's servers and gives null meanwhile, and a null FCM_TokenId makes Volley
// refuse the login request).
//
// getToken() never gives null: the first call makes a random UUID token and every later call
// gives the same one. When the app has been started with FirebaseInstanceIdProvider registered
// (AndroidManifest.xml; Android creates it at app start and it hands over the application
// Context, the way Firebase's own init provider does), the token is kept in the app's
// SharedPreferences "firebase_instance_id_standin", so it lasts for the install until the app's
// data is cleared, and issuing a new one sends the app's FirebaseInstanceIdService the
// token-refresh event (action com.google.firebase.INSTANCE_ID_EVENT), as the real one does.
// Without that Context (Robolectric 4.18 creates manifest providers only when asked, e.g. with
// Robolectric.setupContentProvider) the token lasts for the process.
package com.google.firebase.iid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final String PREFS = "firebase_instance_id_standin";
    private static final String KEY_TOKEN = "token";
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private Context appContext;
    private String token;

    private FirebaseInstanceId() {
    }

    /** Called once per app start by FirebaseInstanceIdProvider. */
    static synchronized void attach(Context context) {
        INSTANCE.appContext = context;
        INSTANCE.token = null;
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (token == null) {
            SharedPreferences prefs = appContext == null ? null
                    : appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            token = prefs == null ? null : prefs.getString(KEY_TOKEN, null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                if (prefs != null) {
                    prefs.edit().putString(KEY_TOKEN, token).commit();
                    appContext.startService(new Intent(FirebaseInstanceIdService.ACTION_TOKEN_REFRESH)
                            .setPackage(appContext.getPackageName()));
                }
            }
        }
        return token;
    }
}
