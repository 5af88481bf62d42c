/*
 * Exercises the search screen end to end under Robolectric. The @Before step stores English and
 * area/store 1 as preferences. Each test opens SearchActivity through openSearch and enters a term
 * with either the keyboard Done action or the search icon. andWait wraps every action that sends a
 * request: it listens on the shared Volley queue and returns only once a request has finished and
 * the RecyclerView has one child view per adapter item, so titles and the count assertions see
 * settled rows. Drags on the refresh layout trigger refresh (down) and load more (up), and tap
 * opens a result row's details. The parameters recorded for GlobalSearch.php are read back through
 * sent and lastSent.
 */
package com.welbenor.clientapplication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;

import com.welbenor.clientapplication.activities.CategoryDetailsWithoutSubCategoriesActivity;
import com.welbenor.clientapplication.activities.MainActivity;
import com.welbenor.clientapplication.activities.RegularItemSearchDetailsActivity;
import com.welbenor.clientapplication.activities.SearchActivity;
import com.welbenor.clientapplication.database.DatabaseHelper;
import com.welbenor.clientapplication.models.CartItemModel;
import com.welbenor.clientapplication.models.MainTagsModel;
import com.welbenor.clientapplication.utils.AppController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tall screen holds every result, so the lists below are read whole and load more is a pull up. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SearchTest extends WithStore {

    /**
     * Set only by openSearch, so every test must call it before using any helper that reads search
     * or results.
     */
    private SearchActivity search;
    private RecyclerView results;

    /** What ChooseAreaActivity2 stores for an English guest who chose Abdoun (store 1). */
    @Before
    public void guestInAbdoun() {
        // commit writes synchronously, so the language and area values are already in place when
        // an activity is built later in the test.
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE).edit().putString("Language", "En").commit();
        // This Related_Store_ID of 1 is what later shows up as StoreId in each GlobalSearch.php
        // request that lastSent returns.
        app.getSharedPreferences("AreaPref", Context.MODE_PRIVATE).edit().putString("selectedAreaId", "1")
                .putString("selectedAreaNameEn", "Abdoun").putString("selectedAreaNameAr", "عبدون")
                .putString("Related_Store_ID", "1").commit();
    }

    private void openSearch() {
        // setup() runs the full create, start and resume sequence, so the layout is attached
        // before findViewById looks up the list.
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        results = search.findViewById(R.id.recyclerView);
    }

    private int sent() {
        // Counts every GlobalSearch.php request recorded so far. The first search test uses it to
        // show that an empty term added none.
        return store.params("GlobalSearch.php").size();
    }

    private Map<String, String> lastSent() {
        // Takes the most recent request. With no request yet, all.size() - 1 is -1 and get throws,
        // so call this only after a search.
        List<Map<String, String>> all = store.params("GlobalSearch.php");
        return all.get(all.size() - 1);
    }

    /** Runs the action, then waits until the app has handled the stand-in's answer and laid the list out again. */
    private void andWait(Runnable action) {
        // A lambda can only capture an effectively final variable, so the finished-request count
        // lives in a mutable holder.
        AtomicInteger handled = new AtomicInteger();
        RequestQueue.RequestEventListener listener = (request, event) -> {
            // Only a finished request counts, because earlier events such as REQUEST_QUEUED fire
            // before any answer is back.
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) handled.incrementAndGet();
        };
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        // The listener is registered before the action runs, so even a request that finishes at
        // once is counted.
        queue.addRequestEventListener(listener);
        action.run();
        // Both conditions are needed: a finished request alone can come before the list is laid
        // out again. With no match, 0 children equal 0 items, so the wait still ends.
        waitUntil(() -> handled.get() > 0 && results.getChildCount() == results.getAdapter().getItemCount());
        // The queue comes from the AppController singleton and outlives this call, so leaving the
        // listener attached would stack listeners across searches.
        queue.removeRequestEventListener(listener);
    }

    private void searchByDone(String term) {
        EditText field = search.findViewById(R.id.searchEditText);
        field.setText(term);
        // The term is set first, so the Done action searches for the new text.
        andWait(() -> field.onEditorAction(EditorInfo.IME_ACTION_DONE));
    }

    private void searchByIcon(String term) {
        ((EditText) search.findViewById(R.id.searchEditText)).setText(term);
        andWait(() -> search.findViewById(R.id.searchImageView).performClick());
    }

    private List<String> titles() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < results.getChildCount(); i++) {
            // Reads the title of each laid-out row in screen order. This covers the whole result
            // list only because the tall screen qualifier lets every row be laid out.
            out.add(((TextView) results.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return out;
    }

    /** A finger drag of dy pixels on the refresh layout (down is positive), from its middle. */
    private void drag(float dy) {
        ViewGroup layout = search.findViewById(R.id.refreshLayout);
        // Touches start at the layout's centre, so the drag stays inside it in both directions.
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
        // MotionEvent times are in the uptimeMillis time base, so the event times are offsets from
        // it.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Four moves, 10 ms apart, each add a quarter of dy. For dy = -500 the offsets are -125,
        // -250, -375 and -500, and UP comes at 50 ms at the full offset, so the layout sees a
        // gradual drag rather than a jump.
        for (int i = 1; i <= 4; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 4, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    private void loadMore() {
        // An upward drag of 500 px pulls past the end of the list, which the refresh layout
        // handles as load more.
        andWait(() -> drag(-500));
    }

    private void tap(View row) {
        int[] at = new int[2];
        row.getLocationInWindow(at);
        int[] rv = new int[2];
        results.getLocationInWindow(rv);
        // Converts the row's window position to coordinates inside the list and aims at the row's
        // centre. For example, a row at window y 300 with height 100 in a list at window y 100
        // gives y = 250.
        float x = at[0] - rv[0] + row.getWidth() / 2f, y = at[1] - rv[1] + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        results.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // UP follows DOWN after only 20 ms with no movement, so the list treats it as a tap on
        // that row.
        results.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String started(Activity from) {
        // getNextStartedActivity removes the intent it returns from the queue, so each call sees
        // the next activity started. If none was started, it returns null and getComponent throws.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void toolbarSearchAndCategorySearchIconOpenSearch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_search);
        assertEquals(SearchActivity.class.getName(), started(main));

        MainTagsModel vegetables = new MainTagsModel();
        vegetables.setID("1");
        vegetables.setName_En("Vegetables");
        vegetables.setName_Ar("خضار");
        // The category screen receives its category through the "mainTagsModel" extra.
        Intent intent = new Intent(main, CategoryDetailsWithoutSubCategoriesActivity.class).putExtra("mainTagsModel", vegetables);
        Activity category = Robolectric.buildActivity(CategoryDetailsWithoutSubCategoriesActivity.class, intent).setup().get();
        category.findViewById(R.id.searchImageView).performClick();
        assertEquals(SearchActivity.class.getName(), started(category));
    }

    @Test
    public void aTermListsOnlyTheMatchingItemsOfTheStore() {
        openSearch();
        // Icon and Done are both fired on an empty field. The later count of 1 proves neither of
        // them sent a request.
        search.findViewById(R.id.searchImageView).performClick();
        ((EditText) search.findViewById(R.id.searchEditText)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        searchByDone("TOM");
        assertEquals("an empty term sends nothing", 1, sent());
        assertEquals(List.of("Tomato"), titles());
        assertEquals("JOD 0.80", ((TextView) results.getChildAt(0).findViewById(R.id.price)).getText().toString());
        // A new term always starts at offset 0, and StoreId comes from the Related_Store_ID
        // preference.
        assertEquals(Map.of("SearchTerm", "TOM", "LoadFrom", "0", "StoreId", "1"), lastSent());

        searchByIcon("cheese");
        assertEquals(List.of("White Cheese", "Cheddar Cheese"), titles());

        searchByIcon("kiwi");
        // A term with no match empties the adapter instead of keeping the previous results.
        assertEquals(0, results.getAdapter().getItemCount());
    }

    @Test
    public void loadMoreAppendsTheNextPageAndRefreshShowsTheFirstAgain() {
        openSearch();
        searchByIcon("a");
        assertEquals(List.of("Tomato", "Potato", "Carrot", "Apple"), titles());

        loadMore();
        // The first load more sends offset 6 and grows the list to 7 items.
        assertEquals("6", lastSent().get("LoadFrom"));
        assertEquals(7, results.getAdapter().getItemCount());

        loadMore();
        // The second load more sends offset 11 but adds nothing, so the count stays at 7.
        assertEquals("11", lastSent().get("LoadFrom"));
        assertEquals(7, results.getAdapter().getItemCount());

        // A new term after the last page of the old one still pages on.
        searchByIcon("e");
        assertEquals(4, results.getAdapter().getItemCount());
        loadMore();
        assertEquals(Map.of("SearchTerm", "e", "LoadFrom", "10", "StoreId", "1"), lastSent());
        assertEquals(5, results.getAdapter().getItemCount());

        // A downward drag refreshes: the first page is requested again from offset 0 and replaces
        // the appended rows, leaving four titles.
        andWait(() -> drag(500));
        assertEquals(Map.of("SearchTerm", "e", "LoadFrom", "0", "StoreId", "1"), lastSent());
        assertEquals(List.of("Cucumber", "Apple", "Fresh Milk", "White Cheese"), titles());
    }

    @Test
    public void aFailedRefreshOrLoadMoreEndsItsAnimationAndTheNextLoadMorePagesOn() {
        openSearch();
        searchByIcon("a");
        View header = search.findViewById(R.id.animation_view_refreshHeader);
        View footer = search.findViewById(R.id.animation_view_load_more);
        // From here the overrides make GlobalSearch.php fail, first with no body and then with a
        // JSON answer whose success is false.
        store.override("GlobalSearch.php", -1, null);
        andWait(() -> drag(500));
        // After a failure the header animation is hidden again, not left running.
        assertEquals(View.INVISIBLE, header.getVisibility());
        loadMore();
        assertEquals(View.INVISIBLE, footer.getVisibility());
        store.override("GlobalSearch.php", 200, "{\"success\":false,\"responseCode\":0,\"responseMessage\":\"No\"}");
        loadMore();
        assertEquals(View.INVISIBLE, footer.getVisibility());

        // Passing null, null removes the override, so normal answers come back.
        store.override("GlobalSearch.php", null, null);
        loadMore();
        // The same offset 6 as a first load more, so the failed attempts did not move the paging
        // position.
        assertEquals(Map.of("SearchTerm", "a", "LoadFrom", "6", "StoreId", "1"), lastSent());
        assertEquals(7, results.getAdapter().getItemCount());
    }

    @Test
    public void namesFollowTheAppsLanguageOnADeviceInAnotherLanguage() {
        // The device locale is global to the JVM, so it is saved here and restored in finally for
        // the tests that follow.
        Locale device = Locale.getDefault();
        // The device is French while the stored app language is En, so English names prove the
        // screen follows the app setting.
        Locale.setDefault(Locale.FRENCH);
        try {
            openSearch();
            searchByIcon("cheese");
            assertEquals(List.of("White Cheese", "Cheddar Cheese"), titles());
            tap(results.getChildAt(1));
            // The details screen is built from the intent that the tap started.
            Activity details = Robolectric.buildActivity(RegularItemSearchDetailsActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
            assertEquals("Cheddar Cheese", text(details, R.id.itemNameTextView));
        } finally {
            Locale.setDefault(device);
        }
    }

    @Test
    public void aResultGoesIntoTheCartAndAddingAgainUpdatesIt() {
        openSearch();
        searchByDone("cheese");
        tap(results.getChildAt(1));
        Intent details = shadowOf(search).getNextStartedActivity();
        assertEquals(RegularItemSearchDetailsActivity.class.getName(), details.getComponent().getClassName());

        Activity first = Robolectric.buildActivity(RegularItemSearchDetailsActivity.class, details).setup().get();
        assertEquals("Cheddar Cheese", ((TextView) first.findViewById(R.id.itemNameTextView)).getText().toString());
        assertEquals("JOD 3.20", ((TextView) first.findViewById(R.id.itemPriceTextView)).getText().toString());
        ViewGroup quantity = first.findViewById(R.id.quantityView);
        // Child 2 of the quantity view raises the count. Two clicks take it from 1 to 3, so the
        // subtotal is 3.20 × 3 = 9.60.
        quantity.getChildAt(2).performClick();
        quantity.getChildAt(2).performClick();
        assertEquals("JOD 9.60", ((TextView) first.findViewById(R.id.subTotalTextView)).getText().toString());
        first.findViewById(R.id.add_to_cart_button).performClick();
        assertEquals(first.getString(R.string.added_to_cart_success), ShadowToast.getTextOfLatestToast());
        // Adding to the cart finishes the details screen.
        assertTrue(first.isFinishing());

        // Opening the same item again reads its existing cart row, so the count starts at 3 rather
        // than 1.
        Activity again = Robolectric.buildActivity(RegularItemSearchDetailsActivity.class, details).setup().get();
        ViewGroup quantity2 = again.findViewById(R.id.quantityView);
        assertEquals("3", ((TextView) quantity2.getChildAt(1)).getText().toString());
        assertEquals("JOD 9.60", text(again, R.id.subTotalTextView));
        // Child 0 lowers the count to 2. Adding again then updates the existing row instead of
        // inserting a second one.
        quantity2.getChildAt(0).performClick();
        again.findViewById(R.id.add_to_cart_button).performClick();
        assertEquals(again.getString(R.string.update_in_cart_success), ShadowToast.getTextOfLatestToast());

        // The cart holds one row: item 11, quantity 2 at 3.20, type 0.
        List<CartItemModel> cart = new DatabaseHelper(again).GetCartItemList();
        assertEquals(1, cart.size());
        assertEquals(List.of("11", "Cheddar Cheese", "2", "3.20", "0"), List.of(cart.get(0).getID(),
                cart.get(0).getItemNameEn(), cart.get(0).getItemQTY(), cart.get(0).getItemPrice(), cart.get(0).getItemType()));
    }
}
