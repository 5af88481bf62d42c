/*
 * Drives settings, contact, about and push handling under Robolectric. The @Before step stores
 * English and area/store 1 and clears HomeFragment2's static phone and email, so contact values
 * appear only after a home page load inside a test. Tests move between screens by taking the next
 * started activity and building it. They wait with waitUntil until asynchronous answers are
 * handled, then check local preferences, the cart database and what the store object of the base
 * class recorded (request parameters, client rows, feedback). The push tests build the Firebase
 * services directly, call their callbacks, and inspect the shadowed NotificationManager and
 * preferences.
 */
package com.welbenor.clientapplication;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.shawnlin.numberpicker.NumberPicker;
import com.welbenor.clientapplication.activities.AboutActivity;
import com.welbenor.clientapplication.activities.ChangeLanguageActivity;
import com.welbenor.clientapplication.activities.ChooseAreaFromSettingsActivity;
import com.welbenor.clientapplication.activities.ContactUsActivity;
import com.welbenor.clientapplication.activities.MainActivity;
import com.welbenor.clientapplication.activities.PrivacyPolicyActivity;
import com.welbenor.clientapplication.activities.TermsAndConditionsActivity;
import com.welbenor.clientapplication.database.DatabaseHelper;
import com.welbenor.clientapplication.fragments.HomeFragment2;
import com.welbenor.clientapplication.fragments.SettingsFragment;
import com.welbenor.clientapplication.models.CartItemModel;
import com.welbenor.clientapplication.services.MyFirebaseInstanceIdService;
import com.welbenor.clientapplication.services.MyFirebaseMessagingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static android.content.Context.MODE_PRIVATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsContactAboutAndPushTest extends WithStore {

    /**
     * The Robolectric application context, used for preferences, the database and system services
     * in every test.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** English and area 1 as the start screens store them; the home page's contact values not yet received. */
    @Before
    public void chooseLanguageAndArea() {
        app.getSharedPreferences("CommonPrefs", MODE_PRIVATE).edit().putString("Language", "En").commit();
        app.getSharedPreferences("AreaPref", MODE_PRIVATE).edit().putString("selectedAreaId", "1")
                .putString("selectedAreaNameAr", "عبدون").putString("selectedAreaNameEn", "Abdoun")
                .putString("Related_Store_ID", "1").commit();
        // These are static fields, so values set in one test would carry into the next. Clearing
        // them lets the contact test wait until a home page load fills them again.
        HomeFragment2.phone = "";
        HomeFragment2.email = "";
    }

    /** Client 1 signed in, as LoginActivity stores a Login2.php answer (the keys these screens read). */
    private void signIn() {
        // The ID of 1 is the ClientId that the language and profile requests are later expected to
        // carry.
        app.getSharedPreferences("userData", MODE_PRIVATE).edit().putString("ID", "1").putString("Name", "Sami Client")
                .putString("Phone", "0790000001").putString("Email", "client@example.com").putString("Image", "client_1.png")
                .putString("App_Language", "En").putString("Related_Store_ID", "1").commit();
    }

    /** MainActivity, then the drawer item picked. */
    private static ActivityController<MainActivity> mainAt(int navItem) {
        // setup() brings the main screen to resumed before the drawer item is picked.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        pick(main.get(), navItem);
        return main;
    }

    @Test
    public void switchingToArabicIsStoredSentAndBringsTheMainScreenBackInArabic() {
        signIn();
        ActivityController<MainActivity> main = mainAt(R.id.nav_settings);
        View settings = page(main.get()).getView();
        assertTrue(page(main.get()) instanceof SettingsFragment);
        assertEquals("English", text(settings, R.id.selectedLanguageTextView));
        assertEquals("Abdoun", text(settings, R.id.selectedServiceAreaTextView));

        settings.findViewById(R.id.ll_change_lang).performClick();
        ChangeLanguageActivity change = next(main.get(), ChangeLanguageActivity.class).get();
        ((NumberPicker) change.findViewById(R.id.number_picker)).getChildAt(2).performClick();
        change.findViewById(R.id.doneButton).performClick();
        // Done finishes the screen only after its work completes, so the checks below run after
        // the language request.
        waitUntil(change::isFinishing);

        assertEquals("Ar", app.getSharedPreferences("CommonPrefs", MODE_PRIVATE).getString("Language", null));
        assertEquals("Ar", store.lastLanguage());
        // The change is sent with the signed-in client's ID.
        assertEquals("1", store.params("ChangeAppLanguage.php").get(0).get("ClientId"));
        assertEquals("Ar", store.clients().get(0).get("App_Language"));

        // A pause/resume cycle lets the main screen notice the new language. It finishes itself
        // and starts a fresh MainActivity, whose title and drawer are then in Arabic.
        main.pause().resume();
        assertTrue(main.get().isFinishing());
        MainActivity arabic = next(main.get(), MainActivity.class).get();
        assertEquals("الرئيسية - عبدون", text(arabic, R.id.titleTextView));
        assertEquals("الإعدادات", ((NavigationView) arabic.findViewById(R.id.nav_view)).getMenu()
                .findItem(R.id.nav_settings).getTitle().toString());
    }

    /** A Tomato row in the cart, then Settings, "service area", the second area (Khalda) picked and Done. */
    private ChooseAreaFromSettingsActivity chooseKhaldaInSettings(ActivityController<MainActivity> main) {
        CartItemModel row = new CartItemModel();
        row.setID("1");
        row.setItemNameEn("Tomato");
        row.setItemNameAr("طماطم");
        row.setItemQTY("2");
        row.setItemPrice("0.80");
        row.setItemType("0");
        // A cart row is added first, so the area change can be seen to empty the cart.
        new DatabaseHelper(app).AddToCart(row);
        page(main.get()).getView().findViewById(R.id.ll_change_service_area).performClick();
        ChooseAreaFromSettingsActivity choose = next(main.get(), ChooseAreaFromSettingsActivity.class).get();
        NumberPicker picker = choose.findViewById(R.id.number_picker);
        // Waits until the areas are loaded and the current one, Abdoun, sits in the middle child.
        // Only then does tapping child 2 pick the second area.
        waitUntil(() -> "Abdoun".equals(((TextView) picker.getChildAt(1)).getText().toString()));
        picker.getChildAt(2).performClick();
        choose.findViewById(R.id.doneButton).performClick();
        return choose;
    }

    @Test
    public void choosingTheOtherAreaStoresItEmptiesTheCartAndHomeShowsThatAreasStore() {
        signIn();
        ActivityController<MainActivity> main = mainAt(R.id.nav_settings);
        ChooseAreaFromSettingsActivity choose = chooseKhaldaInSettings(main);
        // The screen finishes only when the area change is accepted.
        waitUntil(choose::isFinishing);

        assertEquals("2", app.getSharedPreferences("AreaPref", MODE_PRIVATE).getString("selectedAreaId", null));
        assertEquals("Khalda", app.getSharedPreferences("AreaPref", MODE_PRIVATE).getString("selectedAreaNameEn", null));
        // The store ID is updated in userData as well as in AreaPref, and the store's client row
        // changes to match.
        assertEquals("2", app.getSharedPreferences("userData", MODE_PRIVATE).getString("Related_Store_ID", null));
        assertEquals("2", store.clients().get(0).get("Related_Store_ID"));
        assertEquals(0, new DatabaseHelper(app).GetCartItemList().size());
        // After the change the profile is requested again for client 1.
        assertEquals("1", store.params("Profile.php").get(0).get("ClientId"));

        // Resuming makes the settings page read the stored area again, so it shows Khalda.
        main.pause().resume();
        assertEquals("Khalda", text(page(main.get()).getView(), R.id.selectedServiceAreaTextView));
        pick(main.get(), R.id.nav_home);
        // Waits for the home tag list to hold more than one child before reading the title of
        // child 1.
        waitUntil(() -> main.get().findViewById(R.id.recyclerViewTags) != null
                && ((RecyclerView) main.get().findViewById(R.id.recyclerViewTags)).getChildCount() > 1);
        assertEquals("Beverages", text(((RecyclerView) main.get().findViewById(R.id.recyclerViewTags)).getChildAt(1), R.id.textViewItemTitle));
        // The second MainPage.php request carries the new store ID 2.
        assertEquals("2", store.params("MainPage.php").get(1).get("StoreId"));
        assertEquals("Home - Khalda", text(main.get(), R.id.titleTextView));
    }

    @Test
    public void anAreaChangeTheStoreRefusesKeepsTheAreaAndCartAndLeavesTheScreenUsable() {
        signIn();
        // Client ID 99 makes the store refuse the area change, as the assertions below show.
        app.getSharedPreferences("userData", MODE_PRIVATE).edit().putString("ID", "99").commit();
        ChooseAreaFromSettingsActivity choose = chooseKhaldaInSettings(mainAt(R.id.nav_settings));
        // The spinner Done shows goes away once the answer is in, so the screen can be used again.
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));

        // A single request was sent and the screen stays open, so the user can try again.
        assertEquals(1, store.params("ChangeServiceArea.php").size());
        assertFalse(choose.isFinishing());
        assertEquals("1", app.getSharedPreferences("AreaPref", MODE_PRIVATE).getString("selectedAreaId", null));
        assertEquals(1, new DatabaseHelper(app).GetCartItemList().size());
        // No refused change reaches the area preference, the cart or a profile reload.
        assertTrue(store.params("Profile.php").isEmpty());
    }

    @Test
    public void contactUsSendsFeedbackAndCallsAndMailsTheHomePagesContacts() {
        MainActivity main = mainAt(R.id.nav_contact_us).get();
        // Picking Contact us starts the contact screen, but it is built only after the home page
        // has filled the static email. The screen reads the phone and email when it is created.
        waitUntil(() -> !HomeFragment2.email.isEmpty());
        ContactUsActivity contact = next(main, ContactUsActivity.class).get();
        assertEquals("065000001", text(contact, R.id.head3TextView));
        assertEquals("abdoun@store.example.com", text(contact, R.id.head6TextView));

        ((EditText) contact.findViewById(R.id.input_feedback)).setText("Please stock more dates.");
        contact.findViewById(R.id.submitButton).performClick();
        // No dialog text exists until the feedback answer is handled, so waiting for it orders the
        // checks after the request.
        waitUntil(() -> dialogText() != null);
        assertEquals(contact.getString(R.string.submitted_successfully), dialogText());
        assertEquals("", text(contact, R.id.input_feedback));
        assertEquals("Please stock more dates.", store.feedback().get(0).get("FeedbackText"));
        // No one is signed in here, so the feedback is sent with ClientId -1.
        assertEquals("-1", store.feedback().get(0).get("ClientId"));

        // The permission is granted before the click, so the button starts the call directly
        // instead of asking.
        shadowOf(contact.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        contact.findViewById(R.id.fab_call_1).performClick();
        Intent call = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:065000001", call.getDataString());

        contact.findViewById(R.id.fab_email_1).performClick();
        // The mail intent comes wrapped in another intent's EXTRA_INTENT, as Intent.createChooser
        // does.
        Intent mail = shadowOf(contact).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("abdoun@store.example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void callWithoutThePermissionAsksForItAndARefusalIsToldAndBlankFeedbackIsNotConfirmed() {
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        contact.findViewById(R.id.fab_call_1).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(contact).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(contact).getNextStartedActivity(); // the permission request, not a call
        // Answers the permission request with a denial, as the system would.
        contact.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(contact.getString(R.string.call_permission_denied), ShadowToast.getTextOfLatestToast());
        // After a denial no call is started.
        assertNull(shadowOf(contact).getNextStartedActivity());

        ((EditText) contact.findViewById(R.id.input_feedback)).setText("   ");
        contact.findViewById(R.id.submitButton).performClick();
        // Blank feedback still sends a request, so waiting for it is enough. No confirmation
        // dialog appears, the field keeps its spaces, and nothing is stored.
        waitUntil(() -> !store.params("SendFeedback.php").isEmpty());
        assertNull(dialogText());
        assertEquals("   ", text(contact, R.id.input_feedback));
        assertTrue(store.feedback().isEmpty());
    }

    @Test
    public void aboutOpensPrivacyAndTermsInTheCurrentLanguageAndSocialLinksInABrowser() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.imageView_facebook).performClick();
        Intent browser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Social links open as a browser view of an https address.
        assertTrue(browser.getDataString().startsWith("https://"));

        about.findViewById(R.id.privacypolicyTextView).performClick();
        PrivacyPolicyActivity privacy = next(about, PrivacyPolicyActivity.class).get();
        waitUntil(() -> !text(privacy, R.id.PrivacyPolicyValueTextView).isEmpty());
        assertTrue(text(privacy, R.id.PrivacyPolicyValueTextView).startsWith("We respect your privacy."));

        // The language is switched to Arabic before a new About screen is built. That screen then
        // opens the terms in Arabic.
        app.getSharedPreferences("CommonPrefs", MODE_PRIVATE).edit().putString("Language", "Ar").commit();
        AboutActivity aboutAr = Robolectric.buildActivity(AboutActivity.class).setup().get();
        aboutAr.findViewById(R.id.termsandconditionsTextView).performClick();
        TermsAndConditionsActivity terms = next(aboutAr, TermsAndConditionsActivity.class).get();
        waitUntil(() -> !text(terms, R.id.termsandconditionsValueTextView).isEmpty());
        assertTrue(text(terms, R.id.termsandconditionsValueTextView).startsWith("باستخدامك هذا التطبيق"));
    }

    @Test
    public void aPushMessagePostsTheAppNamedNotificationWithItsBodyThatOpensMain() {
        Bundle fcm = new Bundle();
        // Keys with the gcm.n. prefix form the notification part of the RemoteMessage, here with
        // the title "Offers" and a body.
        fcm.putString("gcm.n.e", "1");
        fcm.putString("gcm.n.title", "Offers");
        fcm.putString("gcm.n.body", "Dates are 20% off today.");
        fcm.putString("from", "123456789");
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(fcm));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        // The notification takes the app name as its title, not the message's title, while the
        // body is copied as is.
        assertEquals(app.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Dates are 20% off today.", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A channel must exist for the posted notification's channel ID, and the tap action must
        // be an immutable PendingIntent that opens MainActivity.
        assertNotNull(manager.getNotificationChannel(n.getChannelId()));
        assertTrue(shadowOf(n.contentIntent).isImmutable());
        assertEquals(MainActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aDataOnlyPushMessageShowsNothingAndDoesNotStopTheService() {
        Bundle fcm = new Bundle();
        // The bundle has only data keys and no gcm.n. entries, so the message carries no
        // notification part.
        fcm.putString("offer", "dates");
        fcm.putString("from", "123456789");
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(fcm));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Getting here also shows that onMessageReceived returned without throwing.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void aTokenRefreshStoresTheToken() {
        // onTokenRefresh is called directly. The test then expects the current FirebaseInstanceId
        // token under refreshedToken in the reg_id_info preferences.
        Robolectric.buildService(MyFirebaseInstanceIdService.class).create().get().onTokenRefresh();
        assertEquals(FirebaseInstanceId.getInstance().getToken(),
                app.getSharedPreferences("reg_id_info", MODE_PRIVATE).getString("refreshedToken", null));
    }
}
