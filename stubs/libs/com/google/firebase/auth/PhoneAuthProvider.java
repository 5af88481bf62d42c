// Stand-in for com.google.firebase.auth.PhoneAuthProvider (firebase-auth is not served).
// verifyPhoneNumber "sends" a fresh 6-digit code: no SMS leaves the machine; the code is printed
// to System.out and kept, readable with PhoneAuthProvider.getLastSentCode() (tests read it there).
// On the main thread, and only while the given activity is not destroyed, the callbacks then get
// onCodeSent(verificationId, token), or onVerificationFailed with
// FirebaseAuthInvalidCredentialsException when the number is not in +<country><number> form.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {

    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    private static final Map<String, String> SENT_CODES = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static volatile String lastSentCode;

    private PhoneAuthProvider() {
    }

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    /** The code of the latest verifyPhoneNumber, or null before any. */
    public static String getLastSentCode() {
        return lastSentCode;
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    static boolean isSentCode(String verificationId, String smsCode) {
        String sent = verificationId == null ? null : SENT_CODES.get(verificationId);
        return sent != null && sent.equals(smsCode);
    }

    public void verifyPhoneNumber(final String phoneNumber, long timeout, TimeUnit unit,
                                  final Activity activity, final OnVerificationStateChangedCallbacks callbacks) {
        Runnable outcome;
        if (phoneNumber == null || !phoneNumber.matches("\\+[1-9][0-9]{6,14}")) {
            outcome = new Runnable() {
                @Override
                public void run() {
                    callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException(
                            "The format of the phone number provided is incorrect: " + phoneNumber));
                }
            };
        } else {
            final String verificationId = UUID.randomUUID().toString();
            final String code = String.format("%06d", RANDOM.nextInt(1000000));
            SENT_CODES.put(verificationId, code);
            lastSentCode = code;
            System.out.println("PhoneAuthProvider stand-in: verification code " + code + " sent to " + phoneNumber);
            outcome = new Runnable() {
                @Override
                public void run() {
                    callbacks.onCodeSent(verificationId, new ForceResendingToken());
                }
            };
        }
        final Runnable deliver = outcome;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!activity.isDestroyed()) {
                    deliver.run();
                }
            }
        });
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public void onCodeSent(String verificationId, ForceResendingToken forceResendingToken) {
        }

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);
    }

    /** Handed to onCodeSent; the app only keeps it. */
    public static class ForceResendingToken {

        ForceResendingToken() {
        }
    }
}
