// Stand-in for com.google.firebase.auth.FirebaseAuth (firebase-auth is not served). Phone sign-in
// only: signInWithCredential succeeds only when the credential carries the code that
// PhoneAuthProvider "sent" for its verification id, and fails otherwise with
// FirebaseAuthInvalidCredentialsException. The Task is the real play-services-tasks one.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        if (!PhoneAuthProvider.isSentCode(credential.verificationId, credential.smsCode)) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                    "The SMS verification code used to create the phone auth credential is invalid."));
        }
        final FirebaseUser user = new FirebaseUser();
        return Tasks.<AuthResult>forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }
}
