// Part of the FirebaseInstanceId stand-in (firebase-iid is not served): a ContentProvider with no
// data, created by Android (and Robolectric) at app start, whose only job is to hand the
// application Context to FirebaseInstanceId, the way Firebase's own init provider gets its Context.
// Register it in AndroidManifest.xml:
//   <provider android:name="com.google.firebase.iid.FirebaseInstanceIdProvider"
//       android:authorities="com.welbenor.clientapplication.firebaseinstanceidprovider"
//       android:exported="false" />
package com.google.firebase.iid;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class FirebaseInstanceIdProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        FirebaseInstanceId.attach(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
