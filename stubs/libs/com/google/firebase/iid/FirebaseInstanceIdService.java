// Stand-in for com.google.firebase.iid.FirebaseInstanceIdService (firebase-iid is not served): a
// Service that calls onTokenRefresh() when it is started with the token-refresh event
// (action com.google.firebase.INSTANCE_ID_EVENT, which FirebaseInstanceId sends when it issues a
// token). The app's subclass overrides onTokenRefresh().
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    static final String ACTION_TOKEN_REFRESH = "com.google.firebase.INSTANCE_ID_EVENT";

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_TOKEN_REFRESH.equals(intent.getAction())) {
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
