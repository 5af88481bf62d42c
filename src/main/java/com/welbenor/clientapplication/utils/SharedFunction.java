/*
 * Gathers static helpers for forms and uploads. Each validator reads an EditText, trims it, and
 * sets or clears the error on its TextInputLayout. On failure it also moves focus to the field
 * through requestFocus and returns false, so a caller can chain the validators and stop at the
 * first bad field. Two other helpers turn Arabic-Indic digits into ASCII digits and read a picked
 * image into Base64 text with its extension.
 */
package com.welbenor.clientapplication.utils;

import android.app.Activity;
import android.net.Uri;
import android.util.Base64;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.welbenor.clientapplication.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * All members are static, so callers use the class without creating an instance.
 */
public class SharedFunction {
    // To Request for focus
    public static void requestFocus(Activity mActivity, View view) {
        // The soft keyboard is forced visible only when the view actually took focus.
        if (view.requestFocus()) {
            mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    // To Validate E-mail
    public static boolean validateEmail(Activity mActivity, EditText etEmail, TextInputLayout layoutEmail) {
        // Trimming makes input made only of spaces count as empty.
        String email = etEmail.getText().toString().trim();

        if (email.isEmpty()) {
            layoutEmail.setError(mActivity.getString(R.string.required_filed_missing_text));
            requestFocus(mActivity, etEmail);
            return false;
        } else if (!isValidEmail(email)) {
            layoutEmail.setError(mActivity.getString(R.string.invalid_email_text));
            requestFocus(mActivity, etEmail);
            return false;
        } else if (!email.isEmpty() && isValidEmail(email)) {
            layoutEmail.setError(null);
        }
        return true;
    }

    public static boolean isValidEmail(String email) {
        // The whole string must match the platform email pattern, not just part of it.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean validatePassword(Activity mActivity, EditText etPassword, TextInputLayout layoutPassword) {
        String password = etPassword.getText().toString().trim();
        System.out.println("password.length()"+password.length());

        if (password.isEmpty()) {
            layoutPassword.setError(mActivity.getString(R.string.required_filed_missing_text));
            requestFocus(mActivity, etPassword);
            return false;
        } else if (password.length() < 8) {
            layoutPassword.setError(mActivity.getString(R.string.password_validate_text));
            requestFocus(mActivity, etPassword);
            return false;
        } else if (!password.isEmpty() && password.length() >= 6) {
            layoutPassword.setError(null);
        }
        return true;
    }

    public static boolean validatePasswordMatching(Activity mActivity, EditText etPassword,
                                                    EditText etConfirmPassword, TextInputLayout layoutPassword) {
        String password = etPassword.getText().toString().trim();
        String confirm_password = etConfirmPassword.getText().toString().trim();

        // Both sides are trimmed before the comparison, so "pass1234 " matches "pass1234". A
        // mismatch is shown on the first password's layout and focuses that field.
        if (!password.equals(confirm_password)) {
            layoutPassword.setError(mActivity.getString(R.string.password_not_matched));
            requestFocus(mActivity, etPassword);
            return false;
        } else if (password.equals(confirm_password)) {
            layoutPassword.setError(null);
        }
        return true;
    }

    public static boolean validatePhone(Activity mActivity, EditText etPhone, TextInputLayout layoutPhone) {
        String phone = etPhone.getText().toString().trim();

        if (phone.isEmpty()) {
            layoutPhone.setError(mActivity.getString(R.string.required_filed_missing_text));
            requestFocus(mActivity, etPhone);
            return false;
        } else if (phone.length() != 10 ) {
            layoutPhone.setError(mActivity.getString(R.string.phone_vaildtion_text));
            requestFocus(mActivity, etPhone);
            return false;
        } else if (!phone.isEmpty() && phone.length() == 10) {
            layoutPhone.setError(null);
        }
        return true;
    }

    public static boolean validateEmpty(Activity mActivity, EditText editText, TextInputLayout editTextHint) {
        String text = editText.getText().toString().trim();

        if (text.isEmpty()) {
            editTextHint.setError(mActivity.getString(R.string.required_filed_missing_text));
            requestFocus(mActivity, editText);
            return false;
        }
        else {
            editTextHint.setError(null);
            return true;
        }
    }

    /**
     * Replaces each of the ten Arabic-Indic digits with its ASCII digit and leaves every other
     * character as it is, so "٠٥٩" becomes "059".
     */
    public static String replaceArabicNumbers(Activity mActivity, String arabicNumber) {
        String englishNumber = arabicNumber;
        englishNumber = englishNumber.replace("٠", "0");
        englishNumber = englishNumber.replace("١", "1");
        englishNumber = englishNumber.replace("٢", "2");
        englishNumber = englishNumber.replace("٣", "3");
        englishNumber = englishNumber.replace("٤", "4");
        englishNumber = englishNumber.replace("٥", "5");
        englishNumber = englishNumber.replace("٦", "6");
        englishNumber = englishNumber.replace("٧", "7");
        englishNumber = englishNumber.replace("٨", "8");
        englishNumber = englishNumber.replace("٩", "9");

        return englishNumber;
    }


    // To encode a picked image as registration and profile edit send it: Base64 without line
    // breaks, and its file extension ("jpg" when the type is unknown)
    public static String[] encodeImage(Activity mActivity, Uri uri) throws IOException {
        InputStream inputStream = mActivity.getContentResolver().openInputStream(uri);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies the stream in 4096-byte chunks until read returns -1, so the whole file is in
        // memory before it is encoded.
        for (int read; (read = inputStream.read(buffer)) != -1; ) {
            outputStream.write(buffer, 0, read);
        }
        inputStream.close();
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mActivity.getContentResolver().getType(uri));
        // Index 0 holds the Base64 text and index 1 the extension; for a content type of
        // image/png, the second element is "png".
        return new String[]{Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP), extension != null ? extension : "jpg"};
    }
}
