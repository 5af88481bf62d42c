// Stand-in for com.google.firebase.auth.FirebaseUser (firebase-auth is not served): the user a
// successful phone sign-in gives. The app only receives it from AuthResult.getUser().
package com.google.firebase.auth;

public class FirebaseUser {

    FirebaseUser() {
    }
}
