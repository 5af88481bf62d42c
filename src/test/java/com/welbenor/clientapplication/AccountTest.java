/*
 * Robolectric tests of the account screens, run end to end against the test store: log-in,
 * registration with the phone code and a first delivery point, the area picker, and password
 * recovery. Helpers build each screen the way a user reaches it, type into fields and click. The
 * tests then wait for the store's answers and check the parameters it received, the userData and
 * AreaPref preferences, dialog and field errors, and the next started activity. A Geocoder shadow
 * gives every picked point an address, and one test swaps in a token shadow that yields null.
 */
package com.welbenor.clientapplication;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.iid.FirebaseInstanceId;
import com.shawnlin.numberpicker.NumberPicker;
import com.welbenor.clientapplication.activities.ChooseAreaActivity3;
import com.welbenor.clientapplication.activities.DeliveryPointDetalisActivity;
import com.welbenor.clientapplication.activities.ForgetPasswordActivity;
import com.welbenor.clientapplication.activities.LocationInfoAndDeliveryPointsActivity;
import com.welbenor.clientapplication.activities.LoginActivity;
import com.welbenor.clientapplication.activities.MainActivity;
import com.welbenor.clientapplication.activities.RegisterActivity;
import com.welbenor.clientapplication.activities.RegistrationCompletedActivity;
import com.welbenor.clientapplication.activities.VerifyingActivity;
import com.welbenor.clientapplication.views.OtpView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AccountTest.PickedAddressGeocoder.class)
public class AccountTest extends WithStore {

    /** Robolectric's Geocoder knows no addresses; this one names the picked point "Abdoun Circle". */
    @Implements(Geocoder.class)
    public static class PickedAddressGeocoder {
        /**
         * Ignores maxResults and returns one address at the asked coordinates, so the detail
         * screen's address field can be checked against a fixed line.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            address.setAddressLine(0, "Abdoun Circle");
            return Collections.singletonList(address);
        }
    }

    /** Firebase has not issued the push token yet: the token lookup gives null meanwhile. */
    @Implements(FirebaseInstanceId.class)
    public static class NoTokenYet {
        /**
         * Replaces FirebaseInstanceId.getToken; the test that uses it also instruments the
         * Firebase package so that Robolectric can apply this shadow.
         */
        @Implementation
        protected String getToken() {
            return null;
        }
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Returns the error a TextInputLayout shows as a String, or null when it shows none, so tests
     * can assertNull on a cleared error.
     */
    private static String error(Activity activity, int layoutId) {
        CharSequence error = ((TextInputLayout) activity.findViewById(layoutId)).getError();
        return error == null ? null : error.toString();
    }

    /** The message of the dialog_message_layout dialog on screen (the progress HUD is a dialog too). */
    private static String dialogMessage() {
        // Takes the first dialog that is still showing and has a messageTextView, skipping
        // dismissed dialogs and the progress dialog that lacks that view; null means no such
        // dialog yet, which callers poll on.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(R.id.messageTextView);
            if (dialog.isShowing() && message != null) {
                return message.getText().toString();
            }
        }
        return null;
    }

    /** The log-in screen, as a guest opens it, and one of its links. */
    private static <T extends Activity> T fromLogin(int linkId, Class<T> type) {
        // setup() takes the activity through create, start and resume before the link is clicked.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(linkId).performClick();
        return next(login, type).get();
    }

    private static LoginActivity login(String user, String password) {
        // Stores area id 1, as the area screen leaves it, before the log-in screen is built.
        app().getSharedPreferences("AreaPref", Context.MODE_PRIVATE).edit().putString("selectedAreaId", "1").commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.input_email_phone, user);
        type(login, R.id.input_password, password);
        // Returns without waiting; each caller waits for the answer it expects.
        login.findViewById(R.id.signInButton).performClick();
        return login;
    }

    /** From the log-in link through the area screen (first area) and the form, up to the code screen. */
    private static VerifyingActivity register(String name, String email, String phone) {
        ChooseAreaActivity3 area = fromLogin(R.id.registerNowTextView, ChooseAreaActivity3.class);
        NumberPicker picker = area.findViewById(R.id.number_picker);
        // Done is pressed only once the picker shows Abdoun in its second child, that is, once the
        // areas have arrived; pressing earlier stores no area, as doneBeforeTheAreasLoad... shows.
        waitUntil(() -> picker.getChildCount() > 1 && "Abdoun".equals(((TextView) picker.getChildAt(1)).getText().toString()));
        area.findViewById(R.id.doneButton).performClick();
        RegisterActivity form = next(area, RegisterActivity.class).get();
        type(form, R.id.input_name, name);
        type(form, R.id.input_email, email);
        type(form, R.id.input_phone, phone);
        // Both password fields get the same value, long enough to pass the form's password check,
        // which rejects "short".
        type(form, R.id.input_password, "password9");
        type(form, R.id.input_confirm_password, "password9");
        form.findViewById(R.id.registerButton).performClick();
        VerifyingActivity verifying = next(form, VerifyingActivity.class).get();
        // An empty verification id means the code has not been sent yet, so callers read
        // PhoneAuthProvider.getLastSentCode only after this wait.
        waitUntil(() -> !verifying.mVerificationId.isEmpty());
        return verifying;
    }

    /**
     * Sets the code straight into OtpView's child 0, the only view it adds, then presses verify.
     */
    private static void enterCode(VerifyingActivity verifying, String code) {
        ((EditText) ((OtpView) verifying.findViewById(R.id.otp_view)).getChildAt(0)).setText(code);
        verifying.findViewById(R.id.verifyButton).performClick();
    }

    @Test
    public void seededClientLogsInAndMainActivityShowsHimSignedIn() {
        LoginActivity login = login("client@example.com", "secret123");
        // The log-in screen finishes once the store accepts the client, so waiting on isFinishing
        // waits for that answer.
        waitUntil(login::isFinishing);

        // The first Login2.php call must carry store id 1 and a non-empty push token.
        Map<String, String> sent = store.params("Login2.php").get(0);
        assertEquals("1", sent.get("StoreId"));
        assertTrue(!sent.get("FCM_TokenId").isEmpty());
        // userData ID 1 is the seeded client's id, written only after a successful log-in.
        assertEquals("1", login.getSharedPreferences("userData", Context.MODE_PRIVATE).getString("ID", null));
        MainActivity main = next(login, MainActivity.class).get();
        assertEquals("Sami Client", ((TextView) main.findViewById(R.id.userNameTextView)).getText().toString());
    }

    @Test
    @Config(shadows = NoTokenYet.class, instrumentedPackages = "com.google.firebase.iid")
    public void aClientLogsInBeforeThePushTokenIsIssued() {
        LoginActivity login = login("client@example.com", "secret123");
        waitUntil(login::isFinishing);
        // With no token issued the request still goes out with an empty FCM_TokenId rather than
        // null, and the log-in still succeeds.
        assertEquals("", store.params("Login2.php").get(0).get("FCM_TokenId"));
        assertEquals("1", login.getSharedPreferences("userData", Context.MODE_PRIVATE).getString("ID", null));
    }

    @Test
    public void loginShowsTheFieldErrorsAndSendsNothingForAnEmptyField() {
        // A password of one space counts as missing: the field error appears at once and no
        // Login2.php request is sent.
        LoginActivity login = login("client@example.com", " ");
        assertEquals(login.getString(R.string.missing_field_is_required), error(login, R.id.input_layout_password));
        assertTrue(store.params("Login2.php").isEmpty());

        // For a known email, a wrong password comes back from the store as an error on the
        // password field.
        type(login, R.id.input_password, "wrong-one");
        login.findViewById(R.id.signInButton).performClick();
        waitUntil(() -> error(login, R.id.input_layout_password) != null);
        assertEquals(login.getString(R.string.invalid_password), error(login, R.id.input_layout_password));

        // An unknown email moves the error to the email/phone field and clears the password error;
        // nothing is started and no ID is stored, so the read falls back to its -1 default.
        type(login, R.id.input_email_phone, "nobody@example.com");
        login.findViewById(R.id.signInButton).performClick();
        waitUntil(() -> error(login, R.id.input_layout_phone) != null);
        assertEquals(login.getString(R.string.invalid_email_or_phone), error(login, R.id.input_layout_phone));
        assertNull(error(login, R.id.input_layout_password));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("-1", login.getSharedPreferences("userData", Context.MODE_PRIVATE).getString("ID", "-1"));
    }

    @Test
    public void newClientRegistersWithTheCodeAddsAFirstPointAndIsSignedIn() {
        VerifyingActivity verifying = register("Nadia New", "nadia@example.com", "0790000002");
        // Entering the code that the phone check sent finishes the code screen once the store has
        // registered the client.
        enterCode(verifying, PhoneAuthProvider.getLastSentCode());
        waitUntil(verifying::isFinishing);
        // The new client is the last one the store holds, and it is tied to store 1.
        Map<String, String> client = store.clients().get(store.clients().size() - 1);
        assertEquals("nadia@example.com", client.get("Email"));
        assertEquals("1", client.get("Related_Store_ID"));

        // Builds the points screen from the intent the code screen started, then waits for its
        // first DeliveryPoints.php load.
        ActivityController<LocationInfoAndDeliveryPointsActivity> points = Robolectric.buildActivity(
                LocationInfoAndDeliveryPointsActivity.class, shadowOf(verifying).getNextStartedActivity()).setup();
        waitUntil(() -> store.params("DeliveryPoints.php").size() == 1);
        // With no points yet, Next shows the add-a-point warning dialog instead of moving on.
        points.get().findViewById(R.id.nextButton).performClick();
        assertEquals(points.get().getString(R.string.add_delivery_point_warning), dialogMessage());

        points.get().findViewById(R.id.fab).performClick();
        DeliveryPointDetalisActivity detail = next(points.get(), DeliveryPointDetalisActivity.class).get();
        type(detail, R.id.input_name, "Home");
        detail.findViewById(R.id.googleMapPlacePickerButton).performClick();
        // The place picker is started for a result; feeding back 31.95, 35.88 makes the screen
        // look up the address through the Geocoder shadow.
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("latitude", 31.95).putExtra("longitude", 35.88));
        assertEquals("Abdoun Circle", ((EditText) detail.findViewById(R.id.input_location_address)).getText().toString());
        // Saving sends the point tied to the new client's id, and the screen finishes once the
        // store has it.
        detail.findViewById(R.id.saveButton).performClick();
        waitUntil(detail::isFinishing);
        Map<String, String> point = store.deliveryPoints().get(store.deliveryPoints().size() - 1);
        assertEquals(client.get("ID"), point.get("Related_Client_ID"));
        assertEquals("31.95", point.get("Latitude"));

        // Pausing and resuming reloads the list, which now holds the saved point, so Next goes on
        // to the completion screen.
        points.pause().resume();
        RecyclerView list = points.get().findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        points.get().findViewById(R.id.nextButton).performClick();
        RegistrationCompletedActivity completed = next(points.get(), RegistrationCompletedActivity.class).get();
        completed.findViewById(R.id.continueButton).performClick();
        MainActivity main = next(completed, MainActivity.class).get();
        assertEquals("Nadia New", ((TextView) main.findViewById(R.id.userNameTextView)).getText().toString());
    }

    @Test
    public void aWrongCodeRegistersNothingAndTheSentCodeStillWorks() {
        VerifyingActivity verifying = register("Nadia New", "nadia@example.com", "0790000002");
        String code = PhoneAuthProvider.getLastSentCode();
        // Picks a code that surely differs from the sent one: 000000, or 000001 if the sent code
        // is 000000.
        enterCode(verifying, code.equals("000000") ? "000001" : "000000");
        // Runs the main looper's pending work so that any reaction to the wrong code has happened
        // before the test asserts that nothing was started.
        shadowOf(verifying.getMainLooper()).idle();
        assertNull(shadowOf(verifying).getNextStartedActivity());

        enterCode(verifying, code);
        waitUntil(verifying::isFinishing);
        // After the right code there is exactly one Register.php call, which shows the wrong
        // attempt sent none.
        assertEquals(1, store.params("Register.php").size());
    }

    @Test
    public void doneBeforeTheAreasLoadStoresNoAreaAndAsksForThemAgain() {
        // ServiceAreas.php answers 500 with an empty body, so the picker gets no areas.
        store.override("ServiceAreas.php", 500, "");
        ChooseAreaActivity3 area = fromLogin(R.id.registerNowTextView, ChooseAreaActivity3.class);
        // Waits until that one request has been made and every dialog, the progress one included,
        // is gone.
        waitUntil(() -> store.params("ServiceAreas.php").size() == 1
                && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        // Clearing the override lets the store answer the next request normally.
        store.override("ServiceAreas.php", null, null);
        // Done with no areas starts nothing and leaves selectedAreaId unset; the screen asks for
        // the areas again, and this time they arrive.
        area.findViewById(R.id.doneButton).performClick();
        assertNull(shadowOf(area).getNextStartedActivity());
        assertNull(app().getSharedPreferences("AreaPref", Context.MODE_PRIVATE).getString("selectedAreaId", null));

        NumberPicker picker = area.findViewById(R.id.number_picker);
        waitUntil(() -> picker.getChildCount() > 1 && "Abdoun".equals(((TextView) picker.getChildAt(1)).getText().toString()));
        area.findViewById(R.id.doneButton).performClick();
        // Once the areas are loaded, Done stores the first area's id 1 and opens the register
        // form.
        assertEquals("1", app().getSharedPreferences("AreaPref", Context.MODE_PRIVATE).getString("selectedAreaId", null));
        assertEquals(RegisterActivity.class.getName(), next(area).getComponent().getClassName());
    }

    @Test
    public void aNumberThatCannotBeVerifiedIsToldToTheUser() {
        // The form is built directly, without the area screen; the phone 1234567890 is one the
        // phone check cannot verify.
        RegisterActivity form = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(form, R.id.input_name, "Nadia New");
        type(form, R.id.input_email, "nadia@example.com");
        type(form, R.id.input_phone, "1234567890");
        type(form, R.id.input_password, "password9");
        type(form, R.id.input_confirm_password, "password9");
        form.findViewById(R.id.registerButton).performClick();
        VerifyingActivity verifying = next(form, VerifyingActivity.class).get();
        waitUntil(() -> dialogMessage() != null);
        // The code screen shows the generic sorry message and keeps an empty verification id.
        assertEquals(verifying.getString(R.string.sorry_error), dialogMessage());
        assertEquals("", verifying.mVerificationId);
    }

    @Test
    public void anEmailAlreadyRegisteredIsRefused() {
        // The client count taken here proves later that the refused registration added no client.
        int before = store.clients().size();
        VerifyingActivity verifying = register("Other Sami", "client@example.com", "0790000003");
        // The code is right; the store refuses because the email already belongs to a client.
        enterCode(verifying, PhoneAuthProvider.getLastSentCode());
        waitUntil(() -> dialogMessage() != null);
        assertEquals(verifying.getString(R.string.text_user_already_exist), dialogMessage());
        assertEquals(before, store.clients().size());
        assertNull(shadowOf(verifying).getNextStartedActivity());
    }

    @Test
    public void registerFormChecksEachFieldAndComesBackFilledFromTheCodeScreen() {
        RegisterActivity form = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(form, R.id.input_name, "Nadia New");
        type(form, R.id.input_email, "nadia@");
        type(form, R.id.input_phone, "079000");
        type(form, R.id.input_password, "short");
        type(form, R.id.input_confirm_password, "other");
        // Each row holds the layout that should show the error, the expected message, and the
        // field to correct. Each click shows the error for only the first invalid field, in the
        // order email, phone, password, confirm, and the fix is typed before the next click.
        int[][] steps = {
                {R.id.input_layout_email, R.string.invalid_email_text, R.id.input_email},
                {R.id.input_layout_phone, R.string.phone_vaildtion_text, R.id.input_phone},
                {R.id.input_layout_password, R.string.password_validate_text, R.id.input_password},
                {R.id.input_layout_confirm_password, R.string.password_not_matched, R.id.input_confirm_password}};
        // The phone fix is typed in Arabic-Indic digits; the intent check below expects it to
        // arrive as 0790000002.
        String[] fixes = {"nadia@example.com", "٠٧٩٠٠٠٠٠٠٢", "password9", "password9"};
        for (int i = 0; i < steps.length; i++) {
            form.findViewById(R.id.registerButton).performClick();
            assertEquals(form.getString(steps[i][1]), error(form, steps[i][0]));
            assertNull(shadowOf(form).getNextStartedActivity());
            type(form, steps[i][2], fixes[i]);
        }
        form.findViewById(R.id.registerButton).performClick();
        VerifyingActivity verifying = next(form, VerifyingActivity.class).get();
        assertEquals("0790000002", verifying.getIntent().getStringExtra("phoneNumber"));

        // Going back from the code screen reopens the form, filled with what was entered before.
        verifying.onBackPressed();
        RegisterActivity again = next(verifying, RegisterActivity.class).get();
        assertEquals("Nadia New", ((EditText) again.findViewById(R.id.input_name)).getText().toString());
        assertEquals("nadia@example.com", ((EditText) again.findViewById(R.id.input_email)).getText().toString());
        assertEquals("0790000002", ((EditText) again.findViewById(R.id.input_phone)).getText().toString());
        assertEquals("password9", ((EditText) again.findViewById(R.id.input_confirm_password)).getText().toString());
    }

    @Test
    public void registeredEmailGetsTheSentDialog() {
        // For a known address, the email is sent as ClientEmail to RecoverPassword_Email.php and
        // the success dialog appears.
        ForgetPasswordActivity forget = fromLogin(R.id.forgetPasswordTextView, ForgetPasswordActivity.class);
        type(forget, R.id.input_email_address, "client@example.com");
        forget.findViewById(R.id.sendButton).performClick();
        waitUntil(() -> dialogMessage() != null);
        assertEquals(forget.getString(R.string.sent_successfully), dialogMessage());
        assertEquals("client@example.com", store.params("RecoverPassword_Email.php").get(0).get("ClientEmail"));
    }

    @Test
    public void recoverPasswordSaysSorryForAnUnknownEmailAndSendsNothingForAnEmptyOne() {
        ForgetPasswordActivity forget = fromLogin(R.id.forgetPasswordTextView, ForgetPasswordActivity.class);
        // An empty field gets an EditText error, not a TextInputLayout one, and no request is
        // sent.
        forget.findViewById(R.id.sendButton).performClick();
        assertEquals(forget.getString(R.string.required_filed_missing_text),
                ((EditText) forget.findViewById(R.id.input_email_address)).getError().toString());
        assertTrue(store.params("RecoverPassword_Email.php").isEmpty());

        // An unknown address gets the generic sorry dialog.
        type(forget, R.id.input_email_address, "nobody@example.com");
        forget.findViewById(R.id.sendButton).performClick();
        waitUntil(() -> dialogMessage() != null);
        assertEquals(forget.getString(R.string.sorry_error), dialogMessage());
    }
}
