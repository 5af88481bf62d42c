// Stand-in for com.google.firebase.auth.PhoneAuthCredential (firebase-auth is not served): a
// verification id with the code the user typed, made by PhoneAuthProvider.getCredential.
package com.google.firebase.auth;

public class PhoneAuthCredential {

    final String verificationId;
    final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }
}
