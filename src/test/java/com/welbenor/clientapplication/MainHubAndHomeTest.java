/*
 * Robolectric tests drive MainActivity and OffersActivity against the inherited store, checking
 * what the home page shows and which screen each tap or back press opens. Helpers write the
 * language and area preferences and the cart rows before an activity is built, because the
 * activities read them while starting. Home loads in the background, so openMain waits for the nsv
 * content to become visible before any assertion. Offer paging is traced through the LoadFrom
 * value of each SpecialOffers.php request. Network loss is simulated by replacing the active
 * network info and broadcasting the connectivity action, which the activities' receivers pick up.
 */
package com.welbenor.clientapplication;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.SliderLayout;
import com.welbenor.clientapplication.activities.CategoryDetailsWithSubCategoriesActivity;
import com.welbenor.clientapplication.activities.CategoryDetailsWithoutSubCategoriesActivity;
import com.welbenor.clientapplication.activities.LoginActivity;
import com.welbenor.clientapplication.activities.MainActivity;
import com.welbenor.clientapplication.activities.OffersActivity;
import com.welbenor.clientapplication.activities.OfflineConnectionActivity;
import com.welbenor.clientapplication.activities.SearchActivity;
import com.welbenor.clientapplication.database.DatabaseHelper;
import com.welbenor.clientapplication.models.CartItemModel;
import com.welbenor.clientapplication.models.MainTagsModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import static android.content.Context.MODE_PRIVATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainHubAndHomeTest extends WithStore {

    /**
     * Application context that the preference, database and string-resource helpers share.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** The preferences ChooseLanguageActivity and ChooseAreaActivity2 leave for the chosen language and area. */
    private void chooseArea(String language, String id, String nameEn, String nameAr) {
        // commit rather than apply, so the values are written before the next line builds an
        // activity that reads them.
        app.getSharedPreferences("CommonPrefs", MODE_PRIVATE).edit().putString("Language", language).commit();
        // The area id is also stored as Related_Store_ID, so area 2 makes home ask MainPage.php
        // for StoreId 2.
        app.getSharedPreferences("AreaPref", MODE_PRIVATE).edit().putString("selectedAreaId", id)
                .putString("selectedAreaNameEn", nameEn).putString("selectedAreaNameAr", nameAr).putString("Related_Store_ID", id).commit();
    }

    /** MainActivity as ChooseAreaActivity2 starts it, once Home has shown the main page. */
    private ActivityController<MainActivity> openMain() {
        // setup runs create, start and resume, but the home page is filled in later by a reply
        // from the store.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Checks both lookup and visibility, because after a failed first load the nsv view exists
        // but stays GONE.
        waitUntil(() -> main.get().findViewById(R.id.nsv) != null && main.get().findViewById(R.id.nsv).getVisibility() == View.VISIBLE);
        return main;
    }

    /**
     * Reads only the rows the RecyclerView has laid out, in child order. For that reason the tests
     * check the adapter's item count separately.
     */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(text(list.getChildAt(i), id));
        }
        return out;
    }

    /** True once a refresh or load-more has ended and the layout's content is back in place. */
    private static boolean settled(View refreshLayout) {
        // An empty layout counts as settled. Any direct child still shifted vertically means a
        // pull or a load is still in progress.
        ViewGroup layout = (ViewGroup) refreshLayout;
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i).getTranslationY() != 0) return false;
        }
        return true;
    }

    /**
     * Writes straight into the cart database with quantity 1 and item type "0", not through a
     * screen; gift rows added from the points screen use type "2".
     */
    private void addToCart(String id, String name) {
        CartItemModel row = new CartItemModel();
        row.setID(id);
        row.setItemNameEn(name);
        row.setItemQTY("1");
        row.setItemType("0");
        new DatabaseHelper(app).AddToCart(row);
    }

    /**
     * A null active network reads as disconnected. The broadcast reaches the registered receivers,
     * and idling the main looper lets them run before this returns.
     */
    private static void setNetwork(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * No userData is written, so the client is a guest and the drawer header shows the sign-in
     * prompt.
     */
    @Test
    public void afterTheAreaChoiceMainOpensHomeOfThatAreaAndSendsGuestsToLoginForTheirOrders() {
        chooseArea("En", "2", "Khalda", "خلدا");
        MainActivity main = openMain().get();
        // With Language "En" the title joins "Home - " with the English area name; the Arabic test
        // gets the Arabic name.
        assertEquals("Home - Khalda", text(main, R.id.titleTextView));
        assertEquals("Sign in / Register now", text(main, R.id.userNameTextView));

        // For a guest, My Orders leads to LoginActivity, and main finishes instead of showing the
        // page.
        pick(main, R.id.nav_my_orders);

        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    /**
     * MainActivity.itemsInCartCounter is static and is counted from the rows in the cart database.
     */
    @Test
    public void cartBadgeCountsTheCartRowsOfASignedInClientAndTheToolbarSearchOpensSearch() {
        chooseArea("En", "1", "Abdoun", "عبدون");
        app.getSharedPreferences("userData", MODE_PRIVATE).edit().putString("ID", "1").putString("Name", "Sami Client")
                .putString("Related_Store_ID", "1").commit();
        addToCart("1", "Tomato");
        addToCart("12", "Olive Oil");
        ActivityController<MainActivity> main = openMain();
        assertEquals("Sami Client", text(main.get(), R.id.userNameTextView));
        // Two rows were added before setup, so the count is 2.
        assertEquals(2, MainActivity.itemsInCartCounter);

        // A row added while main is open is not counted until main is paused and resumed; idling
        // the looper lets the recount run. 2 + 1 = 3.
        addToCart("6", "Apple");
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, MainActivity.itemsInCartCounter);

        // The search action in the toolbar menu starts SearchActivity.
        shadowOf(main.get()).clickMenuItem(R.id.action_search);
        assertEquals(SearchActivity.class.getName(), next(main.get()).getComponent().getClassName());
    }

    @Test
    public void backClosesTheDrawerFirstAndLeavesOnlyWhenPressedTwice() {
        // Language "Ar" switches the title and the toast to Arabic strings.
        chooseArea("Ar", "2", "Khalda", "خلدا");
        MainActivity main = openMain().get();
        assertEquals("الرئيسية - خلدا", text(main, R.id.titleTextView));
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);

        // While the drawer is open, back only closes it: no toast, and the activity stays open.
        main.onBackPressed();
        assertNull(ShadowToast.getLatestToast());
        assertFalse(main.isFinishing());
        // Closing without animation puts the drawer in the closed state at once, so the next back
        // press goes to the exit logic.
        drawer.closeDrawer(GravityCompat.START, false);
        // The first back press with the drawer closed only shows the press-again toast.
        main.onBackPressed();
        assertEquals("اضغط رجوع مرة أخرى للخروج", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // A second press straight after the toast finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeShowsTheChosenStoresSliderTagsOffersAndSuggestionsAndOpensTheirScreens() {
        chooseArea("En", "2", "Khalda", "خلدا");
        MainActivity main = openMain().get();
        // Exactly one request is sent, and it carries the Related_Store_ID saved for area 2.
        assertEquals(Arrays.asList(Map.of("StoreId", "2")), store.params("MainPage.php"));

        SliderLayout slider = main.findViewById(R.id.sliderLayout);
        assertEquals(View.VISIBLE, slider.getVisibility());
        HashSet<String> slides = new HashSet<>();
        // The slider shows one slide at a time. Each of the three positions is selected without
        // animation and the file name is cut from the end of its URL, so ".../item_21.png" gives
        // "item_21.png". A set makes the order irrelevant.
        for (int i = 0; i < 3; i++) {
            slider.setCurrentPosition(i, false);
            String url = slider.getCurrentSlider().getUrl();
            slides.add(url.substring(url.lastIndexOf('/') + 1));
        }
        assertEquals(new HashSet<>(Arrays.asList("item_21.png", "item_23.png", "item_31.png")), slides);

        RecyclerView tags = main.findViewById(R.id.recyclerViewTags);
        assertEquals(Arrays.asList("Vegetables", "Beverages", "Snacks"), texts(tags, R.id.textViewItemTitle));
        RecyclerView offers = main.findViewById(R.id.recyclerViewOffers);
        // Three offers are in the adapter; the first row shows a price cut from 5.00 to 4.00, so
        // (5 − 4) / 5 = 20% off.
        assertEquals(3, offers.getAdapter().getItemCount());
        View dates = offers.getChildAt(0);
        assertEquals(Arrays.asList("Dates", "JOD 5.00", "JOD 4.00", "20% OFF"), Arrays.asList(text(dates, R.id.offerNameTextView),
                text(dates, R.id.oldPriceTextView), text(dates, R.id.newPriceTextView), text(dates, R.id.discountTextView)));
        assertEquals(Arrays.asList("Orange Juice", "Potato Chips"), texts(main.findViewById(R.id.recyclerViewSuggestedItems), R.id.title));

        // The tapped tag decides which details screen opens. Beverages goes to the screen with
        // sub-categories and Vegetables (ID 4) to the one without, and each passes its model under
        // "mainTagsModel".
        tap(tags, 1);
        Intent withSubCategories = next(main);
        assertEquals(CategoryDetailsWithSubCategoriesActivity.class.getName(), withSubCategories.getComponent().getClassName());
        assertEquals("Beverages", ((MainTagsModel) withSubCategories.getSerializableExtra("mainTagsModel")).getName_En());
        tap(tags, 0);
        Intent without = next(main);
        assertEquals(CategoryDetailsWithoutSubCategoriesActivity.class.getName(), without.getComponent().getClassName());
        assertEquals("4", ((MainTagsModel) without.getSerializableExtra("mainTagsModel")).getID());

        main.findViewById(R.id.seeMoreTitleTextView).performClick();
        assertEquals(OffersActivity.class.getName(), next(main).getComponent().getClassName());

        // A positive swipe pulls down to refresh. The wait needs the second MainPage.php request
        // and the layout back in place, and the tag count then stays at 3, so a refresh replaces
        // the tags instead of appending them.
        swipe(main.findViewById(R.id.refreshLayout), 2000);
        waitUntil(() -> store.params("MainPage.php").size() == 2 && settled(main.findViewById(R.id.refreshLayout)));
        assertEquals(3, tags.getAdapter().getItemCount());
    }

    /**
     * The offset sent for load-more does not match the number of rows shown. Four rows are
     * followed by a LoadFrom of 15, and a refresh sends 0 again.
     */
    @Test
    public void allOffersPagesWithLoadMoreAndRefreshShowsTheFirstPageAgain() {
        chooseArea("En", "1", "Abdoun", "عبدون");
        OffersActivity offers = Robolectric.buildActivity(OffersActivity.class).setup().get();
        RecyclerView list = offers.findViewById(R.id.recyclerViewOffers);
        View refresh = offers.findViewById(R.id.refreshLayout);
        // The first page of store 1 holds four offers.
        waitUntil(() -> list.getChildCount() == 4);
        assertEquals(Arrays.asList("Olive Oil", "Rice", "Sugar", "Tea"), texts(list, R.id.offerNameTextView));

        // A negative swipe pulls up, which requests the next page and appends its two rows.
        swipe(refresh, -2000);
        waitUntil(() -> list.getChildCount() == 6);
        assertEquals(Arrays.asList("Olive Oil", "Rice", "Sugar", "Tea", "Coffee", "Pasta"), texts(list, R.id.offerNameTextView));

        // The content is scrolled back to its top before the downward swipe that refreshes.
        offers.findViewById(R.id.nsv).scrollTo(0, 0);
        swipe(refresh, 2000);
        waitUntil(() -> list.getChildCount() == 4);
        assertEquals(Arrays.asList("Olive Oil", "Rice", "Sugar", "Tea"), texts(list, R.id.offerNameTextView));
        List<Map<String, String>> sent = store.params("SpecialOffers.php");
        // Requests in order: first load 0, load-more 15, refresh 0.
        assertEquals(Arrays.asList("0", "15", "0"), Arrays.asList(sent.get(0).get("LoadFrom"), sent.get(1).get("LoadFrom"), sent.get(2).get("LoadFrom")));
    }

    @Test
    public void homeRefreshEndsWhenTheStoreFailsAndShowsTheContentAfterAFailedFirstLoad() {
        chooseArea("En", "1", "Abdoun", "عبدون");
        // Every MainPage.php reply becomes HTTP 500 with an empty body until it is overridden
        // again.
        store.override("MainPage.php", 500, "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View refresh = main.findViewById(R.id.refreshLayout), content = main.findViewById(R.id.nsv);
        // Waiting for the loading dialog to close, as well as for the request, makes sure the
        // failed reply has been handled before visibility is checked.
        waitUntil(() -> store.params("MainPage.php").size() == 1 && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, content.getVisibility());

        // A refresh that fails still has to end, or settled would never turn true and the wait
        // would not finish.
        swipe(refresh, 2000);
        waitUntil(() -> store.params("MainPage.php").size() == 2 && settled(refresh));

        // Overriding with nulls restores the normal replies for this endpoint.
        store.override("MainPage.php", null, null);
        swipe(refresh, 2000);
        waitUntil(() -> store.params("MainPage.php").size() == 3 && settled(refresh));
        assertEquals(View.VISIBLE, content.getVisibility());
        // After a failed first load, a successful refresh makes the content visible and fills in
        // the four offers of store 1.
        assertEquals(4, ((RecyclerView) main.findViewById(R.id.recyclerViewOffers)).getAdapter().getItemCount());
    }

    @Test
    public void allOffersLoadMoreAndRefreshEndWhenTheStoreFailsOrSaysNo() {
        chooseArea("En", "1", "Abdoun", "عبدون");
        OffersActivity offers = Robolectric.buildActivity(OffersActivity.class).setup().get();
        RecyclerView list = offers.findViewById(R.id.recyclerViewOffers);
        View refresh = offers.findViewById(R.id.refreshLayout);
        waitUntil(() -> list.getChildCount() == 4);

        // A failed load-more (500) must still end the loading state, and it adds no rows.
        store.override("SpecialOffers.php", 500, "");
        swipe(refresh, -2000);
        waitUntil(() -> store.params("SpecialOffers.php").size() == 2 && settled(refresh));
        // A reply with success false to a refresh also ends it. The four rows already shown stay,
        // so the list is not cleared on refusal.
        store.override("SpecialOffers.php", 200, "{\"success\":false,\"responseCode\":0,\"responseMessage\":\"No\"}");
        offers.findViewById(R.id.nsv).scrollTo(0, 0);
        swipe(refresh, 2000);
        waitUntil(() -> store.params("SpecialOffers.php").size() == 3 && settled(refresh));
        assertEquals(4, list.getChildCount());

        store.override("SpecialOffers.php", null, null);
        swipe(refresh, -2000);
        waitUntil(() -> list.getChildCount() == 6);
        // The fourth request asks from 15 again, so neither the failed load-more nor the refused
        // refresh moved the offset.
        assertEquals("15", store.params("SpecialOffers.php").get(3).get("LoadFrom"));
    }

    @Test
    public void anEmptyNextPageEndsLoadMoreUntilARefresh() {
        chooseArea("En", "1", "Abdoun", "عبدون");
        OffersActivity offers = Robolectric.buildActivity(OffersActivity.class).setup().get();
        RecyclerView list = offers.findViewById(R.id.recyclerViewOffers);
        View refresh = offers.findViewById(R.id.refreshLayout);
        waitUntil(() -> list.getChildCount() == 4);
        swipe(refresh, -2000);
        waitUntil(() -> list.getChildCount() == 6);
        swipe(refresh, -2000);
        waitUntil(() -> store.params("SpecialOffers.php").size() == 3 && settled(refresh));
        assertEquals("17", store.params("SpecialOffers.php").get(2).get("LoadFrom"));
        assertEquals(6, list.getChildCount());

        // After an empty page, a further load-more sends no request at all: idling the looper
        // leaves the count at 3.
        swipe(refresh, -2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, store.params("SpecialOffers.php").size());

        offers.findViewById(R.id.nsv).scrollTo(0, 0);
        // A refresh restores the first page and re-enables load-more, whose fifth request asks
        // from 15 again.
        swipe(refresh, 2000);
        waitUntil(() -> list.getChildCount() == 4);
        swipe(refresh, -2000);
        waitUntil(() -> list.getChildCount() == 6);
        assertEquals("15", store.params("SpecialOffers.php").get(4).get("LoadFrom"));
    }

    @Test
    public void losingTheNetworkOpensTheOfflineScreenWhichReturnsToMainWhenConnected() {
        chooseArea("En", "1", "Abdoun", "عبدون");
        ActivityController<MainActivity> main = openMain();
        // A connected broadcast while online starts no activity.
        setNetwork(true);
        assertNull(next(main.get()));

        // Losing the network starts OfflineConnectionActivity and finishes main.
        setNetwork(false);
        Intent offline = next(main.get());
        assertEquals(OfflineConnectionActivity.class.getName(), offline.getComponent().getClassName());
        assertTrue(main.get().isFinishing());
        // Main is taken through to destroy as it would be after finishing, before the offline
        // screen is built from the intent main sent.
        main.pause().stop().destroy();

        OfflineConnectionActivity screen = Robolectric.buildActivity(OfflineConnectionActivity.class, offline).setup().get();
        assertEquals(app.getString(R.string.offline_text), text(screen, R.id.offlineTextView));
        // The offline screen ignores another disconnected broadcast and starts MainActivity only
        // once the network is back, finishing itself.
        setNetwork(false);
        assertNull(next(screen));
        setNetwork(true);
        assertEquals(MainActivity.class.getName(), next(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void mainResumedAgainAndAgainListensForTheNetworkOnceAndStillGoesOffline() {
        chooseArea("En", "1", "Abdoun", "عبدون");
        ActivityController<MainActivity> main = openMain();
        // Each pause/resume pair runs the code that registers the network receiver again.
        for (int i = 0; i < 3; i++) {
            main.pause().resume();
        }
        // Only receivers of type MainActivity.NetworkChangeReceiver are counted; repeated resumes
        // must leave exactly one.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.broadcastReceiver instanceof MainActivity.NetworkChangeReceiver).count());

        // That single receiver still sends main to the offline screen.
        setNetwork(false);
        assertEquals(OfflineConnectionActivity.class.getName(), next(main.get()).getComponent().getClassName());
    }
}
