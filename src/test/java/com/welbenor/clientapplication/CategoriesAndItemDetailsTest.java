/*
 * Robolectric tests walk the shopping screens against a local HTTP store: the drawer's Categories
 * page, the category and sub category item lists, item and offer details, and the cart database. A
 * `@Before` method seeds a guest's language and area preferences, and each test then builds
 * `MainActivity` or another activity. Shared helpers (`categories`, `vegetables`, `tomatoDetails`)
 * chain these steps, and `waitUntil` bridges the asynchronous loads before assertions read bound
 * list rows. Paging is checked through the `LoadFrom` values the store recorded for each endpoint,
 * in request order. Within a test, order matters: store overrides, swipes and the next started
 * activity all build on what the earlier steps left.
 */
package com.welbenor.clientapplication;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.welbenor.clientapplication.activities.CategoryDetailsWithSubCategoriesActivity;
import com.welbenor.clientapplication.activities.CategoryDetailsWithoutSubCategoriesActivity;
import com.welbenor.clientapplication.activities.CategoryDetailsWithoutSubCategoriesActivity2;
import com.welbenor.clientapplication.activities.ImagesViewPagerActivity;
import com.welbenor.clientapplication.activities.MainActivity;
import com.welbenor.clientapplication.activities.OfferItemDetailsActivity;
import com.welbenor.clientapplication.activities.OffersActivity;
import com.welbenor.clientapplication.activities.RegularItemDetailsActivity2;
import com.welbenor.clientapplication.database.DatabaseHelper;
import com.welbenor.clientapplication.fragments.CategoriesFragment;
import com.welbenor.clientapplication.models.CartItemModel;
import com.welbenor.clientapplication.models.ImageModel;
import com.welbenor.clientapplication.models.MainTagsModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.himanshusoni.quantityview.QuantityView;

import static android.content.Context.MODE_PRIVATE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs under Robolectric so activities, shared preferences, SQLite and the main looper work in the
 * JVM; `store` and the `tap`, `next`, `swipe`, `text` and `waitUntil` helpers come from
 * `WithStore`.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoriesAndItemDetailsTest extends WithStore {

    /** A guest who chose English and the area Abdoun (store 1), as the language and area screens leave it. */
    @Before
    public void guestInAbdoun() {
        // A bare `Activity` only serves as a Context for reaching the app's preference files;
        // nothing is shown.
        Activity any = Robolectric.buildActivity(Activity.class).get();
        // "En" is the same code the area screen stores under `Language`, so screens treat this as
        // an English session; `commit` writes synchronously, before any test builds an activity.
        any.getSharedPreferences("CommonPrefs", MODE_PRIVATE).edit().putString("Language", "En").commit();
        // `Related_Store_ID` "1" is what the categories request later sends as `StoreId`, as the
        // first test asserts.
        any.getSharedPreferences("AreaPref", MODE_PRIVATE).edit().putString("selectedAreaId", "1")
                .putString("selectedAreaNameEn", "Abdoun").putString("selectedAreaNameAr", "عبدون")
                .putString("Related_Store_ID", "1").commit();
    }

    /**
     * `setup()` takes the activity through create, start, resume and visible, so its views exist
     * and it has already read the intent's extras.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** What each row of the list shows in the view {@code id}, bound the way the list binds it. */
    @SuppressWarnings("unchecked")
    private static List<String> rows(RecyclerView list, int id) {
        // The unchecked cast lets any adapter be driven through the generic create and bind calls.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder is created and bound for each position, so rows that are not laid out
            // on screen are read too, each with its own view type.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.add(text(holder.itemView, id));
        }
        return out;
    }

    /**
     * Counts the adapter's data, not laid-out children; test `aCategoryLackingAKey...` uses
     * `getChildCount` instead to see what was actually shown.
     */
    private static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /**
     * Collects one `LoadFrom` offset per request the store received for the endpoint, in order. A
     * first page followed by one load more gives ["0", "4"], since the first page holds four
     * items.
     */
    private static List<String> loadFroms(String endpoint) {
        List<String> out = new ArrayList<>();
        for (Map<String, String> p : store.params(endpoint)) {
            out.add(p.get("LoadFrom"));
        }
        return out;
    }

    /** MainActivity as the area screen opens it, then Categories picked in the drawer; its list once loaded. */
    private static RecyclerView categories(MainActivity main) {
        // Both drawer moves pass `false` to skip animation, so nothing has to finish animating;
        // `performIdentifierAction` runs the handler a menu tap would.
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_category, 0);
        drawer.closeDrawer(GravityCompat.START, false);
        // Idling the main looper lets the fragment transaction commit before `findFragmentById`
        // looks it up.
        shadowOf(getMainLooper()).idle();
        CategoriesFragment fragment = (CategoriesFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame);
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
        // Store 1 has three categories, so a count of three means the request has finished.
        waitUntil(() -> count(list) == 3);
        return list;
    }

    /** Vegetables tapped on the categories screen. */
    private static CategoryDetailsWithoutSubCategoriesActivity vegetables() {
        // The whole path is rebuilt on each call, so every caller starts from a new `MainActivity`
        // and a first page.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Row 0 is Vegetables, which has no sub categories.
        tap(categories(main), 0);
        // `next` turns the intent `main` started into a running activity of the given class.
        CategoryDetailsWithoutSubCategoriesActivity activity = next(main, CategoryDetailsWithoutSubCategoriesActivity.class).get();
        // Four rows is the first page; later load-more offsets depend on it.
        waitUntil(() -> count(activity.findViewById(R.id.recyclerView)) == 4);
        return activity;
    }

    /** The details of the first item (Tomato, 0.80) tapped on the Vegetables screen. */
    private static RegularItemDetailsActivity2 tomatoDetails() {
        CategoryDetailsWithoutSubCategoriesActivity vegetables = vegetables();
        tap(vegetables.findViewById(R.id.recyclerView), 0);
        return next(vegetables, RegularItemDetailsActivity2.class).get();
    }

    @Test
    public void categoriesOfTheAreasStoreOpenTheirScreenBySubCategoryFlag() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = categories(main);

        // English titles come from `Name_En` because the seeded language is "En".
        assertEquals(Arrays.asList("Vegetables", "Fruits", "Dairy"), rows(list, R.id.title));
        // The `StoreId` sent is the area's `Related_Store_ID`, not the area id.
        assertEquals("1", store.params("MainCategories_ViaStoreId.php").get(0).get("StoreId"));
        // The target screen is chosen per category by its sub category flag: Vegetables (ID 1)
        // opens the list without sub categories, Dairy (ID 3) the one with them. Both receive the
        // tapped `MainTagsModel`.
        tap(list, 0);
        Intent vegetables = next(main);
        assertEquals(CategoryDetailsWithoutSubCategoriesActivity.class.getName(), vegetables.getComponent().getClassName());
        assertEquals("1", ((MainTagsModel) vegetables.getSerializableExtra("mainTagsModel")).getID());
        tap(list, 2);
        Intent dairy = next(main);
        assertEquals(CategoryDetailsWithSubCategoriesActivity.class.getName(), dairy.getComponent().getClassName());
        assertEquals("3", ((MainTagsModel) dairy.getSerializableExtra("mainTagsModel")).getID());
    }

    @Test
    public void categoryTitlesFollowTheAppsLanguageOnADeviceInAnotherLanguage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The device locale is switched only after `MainActivity` is built, so the titles can
        // follow only the stored "En" preference.
        Locale device = Locale.getDefault();
        Locale.setDefault(Locale.FRENCH);
        try {
            assertEquals(Arrays.asList("Vegetables", "Fruits", "Dairy"), rows(categories(main), R.id.title));
        } finally {
            // Restoring the default keeps the French locale from leaking into later tests in the
            // same JVM.
            Locale.setDefault(device);
        }
    }

    @Test
    public void categoryWithoutSubCategoriesListsItsItemsAndLoadMoreAppendsTheNextPage() {
        CategoryDetailsWithoutSubCategoriesActivity activity = vegetables();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals("Vegetables", text(activity.getWindow().getDecorView(), R.id.titleTextView));
        assertEquals(Arrays.asList("Tomato", "Cucumber", "Potato", "Onion"), rows(list, R.id.title));
        assertEquals("JOD 0.80", rows(list, R.id.price).get(0));

        // A drag of -400 on the refresh layout pulls up for load more; +400 later pulls down to
        // refresh.
        swipe(activity.findViewById(R.id.refreshLayout), -400);
        // The fifth row, Carrot, is the second page's only item.
        waitUntil(() -> count(list) == 5);
        assertEquals("Carrot", rows(list, R.id.title).get(4));
        // Only the first two offsets are fixed here; the second request asks from 4, the number of
        // rows already held.
        assertEquals(Arrays.asList("0", "4"), loadFroms("RegularViaMainCategory.php").subList(0, 2));
    }

    @Test
    public void pagingStopsAfterAnEmptyPageAndRefreshShowsTheFirstPageAgain() {
        CategoryDetailsWithoutSubCategoriesActivity activity = vegetables();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        View refreshLayout = activity.findViewById(R.id.refreshLayout);
        View footer = activity.findViewById(R.id.animation_view_load_more);
        // The first load more brings the fifth row; the next request asks from offset 5 and gets
        // nothing back.
        swipe(refreshLayout, -400);
        waitUntil(() -> count(list) == 5);
        // The list scrolled to its bottom may have asked for the next page by itself already.
        if (loadFroms("RegularViaMainCategory.php").size() < 3) {
            swipe(refreshLayout, -400);
        }
        // Three recorded requests with the footer hidden means the empty page has been handled,
        // and the count stays at 5.
        waitUntil(() -> loadFroms("RegularViaMainCategory.php").size() == 3 && footer.getVisibility() == View.INVISIBLE);
        assertEquals(5, count(list));

        // After an empty page, load more is stopped. This swipe sends no request, as the offsets
        // checked below show: nothing lies between "5" and "0".
        swipe(refreshLayout, -400);
        assertEquals(View.INVISIBLE, footer.getVisibility());

        // The list must sit at its top for the downward drag to act as refresh.
        list.scrollToPosition(0);
        shadowOf(getMainLooper()).idle();
        swipe(refreshLayout, 400);
        waitUntil(() -> count(list) == 4);
        // Refresh asks from offset 0 and replaces the rows instead of appending, so the list is
        // back to the first page of four.
        assertEquals(Arrays.asList("0", "4", "5", "0"), loadFroms("RegularViaMainCategory.php"));
        assertEquals(Arrays.asList("Tomato", "Cucumber", "Potato", "Onion"), rows(list, R.id.title));
    }

    /** Also the joined details screen: it reads the preview's five strings and the sub category list's model alike. */
    @Test
    public void categoryWithSubCategoriesShowsEachSubCategorysPreviewsAndMoreListsItsItems() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(categories(main), 2);
        CategoryDetailsWithSubCategoriesActivity dairy = next(main, CategoryDetailsWithSubCategoriesActivity.class).get();
        RecyclerView cards = dairy.findViewById(R.id.recyclerView);
        // Dairy has two sub category cards, Milk and Cheese.
        waitUntil(() -> count(cards) == 2);
        // Idling lays out the cards so `findViewByPosition` returns views for both positions.
        shadowOf(getMainLooper()).idle();

        // Each card holds its own horizontal list of preview items under `row_recycleView`.
        View milk = cards.getLayoutManager().findViewByPosition(0), cheese = cards.getLayoutManager().findViewByPosition(1);
        assertEquals("Milk", text(milk, R.id.title));
        assertEquals(Arrays.asList("Fresh Milk", "Laban"), rows(milk.findViewById(R.id.row_recycleView), R.id.title));
        assertEquals("Cheese", text(cheese, R.id.title));
        assertEquals(Arrays.asList("White Cheese", "Cheddar Cheese"), rows(cheese.findViewById(R.id.row_recycleView), R.id.title));
        // Tapping the second preview of the Cheese card must open that item's details with its own
        // price.
        tap(cheese.findViewById(R.id.row_recycleView), 1);
        assertDetails("Cheddar Cheese", "JOD 3.20", next(dairy, RegularItemDetailsActivity2.class).get());

        // The card's `more` button opens the full list for that one sub category.
        cheese.findViewById(R.id.more).performClick();
        CategoryDetailsWithoutSubCategoriesActivity2 all = next(dairy, CategoryDetailsWithoutSubCategoriesActivity2.class).get();
        RecyclerView items = all.findViewById(R.id.recyclerView);
        waitUntil(() -> count(items) == 2);
        assertEquals("Cheese", text(all.getWindow().getDecorView(), R.id.titleTextView));
        assertEquals(Arrays.asList("White Cheese", "Cheddar Cheese"), rows(items, R.id.title));
        Map<String, String> sent = store.params("RegularViaSubCategory.php").get(0);
        // The request names the main category (Dairy 3), the sub category (Cheese 2) and the
        // area's store (1).
        assertEquals(Arrays.asList("3", "2", "1"), Arrays.asList(sent.get("MainCategoryId"), sent.get("SubCategoryId"), sent.get("StoreId")));
        tap(items, 1);
        assertDetails("Cheddar Cheese", "JOD 3.20", next(all, RegularItemDetailsActivity2.class).get());
    }

    /**
     * Both values are read from the whole window, so the check does not depend on which container
     * holds them.
     */
    private static void assertDetails(String name, String price, RegularItemDetailsActivity2 details) {
        assertEquals(name, text(details.getWindow().getDecorView(), R.id.itemNameTextView));
        assertEquals(price, text(details.getWindow().getDecorView(), R.id.itemPriceTextView));
    }

    @Test
    public void aSuggestedItemOnHomeOpensItsDetails() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView suggested = main.findViewById(R.id.recyclerViewSuggestedItems);
        // Name and price come from the first suggested row itself, so the test holds whichever
        // item the store suggests.
        waitUntil(() -> count(suggested) > 0);
        String name = rows(suggested, R.id.title).get(0), price = rows(suggested, R.id.price).get(0);
        tap(suggested, 0);
        assertDetails(name, price, next(main, RegularItemDetailsActivity2.class).get());
    }

    @Test
    public void addPutsOneCartRowThenUpdatesItAndAnOfferGoesInAtItsNewPrice() {
        RegularItemDetailsActivity2 details = tomatoDetails();
        View screen = details.getWindow().getDecorView();
        assertEquals("Tomato", text(screen, R.id.itemNameTextView));
        QuantityView quantity = details.findViewById(R.id.quantityView);
        // Child 2 of `QuantityView` adds one: starting at 1, two clicks give 3, and the subtotal
        // is 3 × 0.80 = 2.40.
        quantity.getChildAt(2).performClick();
        quantity.getChildAt(2).performClick();
        assertEquals("JOD 2.40", text(screen, R.id.subTotalTextView));
        details.findViewById(R.id.add_to_cart_button).performClick();
        assertEquals("Added to cart successfully.", ShadowToast.getTextOfLatestToast());
        // Adding finishes the details screen.
        assertTrue(details.isFinishing());
        DatabaseHelper cart = new DatabaseHelper(RuntimeEnvironment.getApplication());
        List<CartItemModel> rows = cart.GetCartItemList();
        assertEquals(1, rows.size());
        // The cart row keeps the item's ID, name, quantity, unit price and type "0" for a regular
        // item.
        assertEquals(Arrays.asList("1", "Tomato", "3", "0.80", "0"), Arrays.asList(rows.get(0).getID(),
                rows.get(0).getItemNameEn(), rows.get(0).getItemQTY(), rows.get(0).getItemPrice(), rows.get(0).getItemType()));

        // Reopening the same item is read from the cart, so the quantity starts at the saved 3.
        RegularItemDetailsActivity2 again = tomatoDetails();
        QuantityView quantityAgain = again.findViewById(R.id.quantityView);
        assertEquals(3, quantityAgain.getQuantity());
        assertEquals("JOD 2.40", text(again.getWindow().getDecorView(), R.id.subTotalTextView));
        // Child 0 takes one away: two clicks bring 3 down to 1.
        quantityAgain.getChildAt(0).performClick();
        quantityAgain.getChildAt(0).performClick();
        again.findViewById(R.id.add_to_cart_button).performClick();
        assertEquals("Cart updated successfully.", ShadowToast.getTextOfLatestToast());
        rows = cart.GetCartItemList();
        // Adding an item that is already in the cart updates its row, so the cart still has one
        // row.
        assertEquals(1, rows.size());
        assertEquals("1", rows.get(0).getItemQTY());

        OffersActivity offers = start(OffersActivity.class, new Intent(RuntimeEnvironment.getApplication(), OffersActivity.class));
        RecyclerView offerList = offers.findViewById(R.id.recyclerViewOffers);
        waitUntil(() -> count(offerList) > 0);
        tap(offerList, 0);
        OfferItemDetailsActivity offer = next(offers, OfferItemDetailsActivity.class).get();
        View offerScreen = offer.getWindow().getDecorView();
        // The discount is (8.00 − 6.50) / 8.00 = 18.75%, shown rounded as "19% OFF".
        assertEquals(Arrays.asList("Olive Oil", "JOD 8.00", "JOD 6.50", "19% OFF"), Arrays.asList(text(offerScreen, R.id.itemNameTextView),
                text(offerScreen, R.id.oldPriceTextView), text(offerScreen, R.id.newPriceTextView), text(offerScreen, R.id.discountTextView)));
        offer.findViewById(R.id.add_to_cart_button).performClick();
        CartItemModel olive = cart.GetCartItem("12");
        // An offer is stored with type "1", keeping both its old price and its new price.
        assertEquals(Arrays.asList("1", "1", "8.00", "6.50"), Arrays.asList(olive.getItemType(), olive.getItemQTY(),
                olive.getItemPrice(), olive.getItemNewPrice()));
        // The offer adds a second row beside Tomato.
        assertEquals(2, cart.GetCartItemList().size());
    }

    @Test
    public void anOfferInTheCartReopensWithTheSubtotalOfItsQuantity() {
        OffersActivity offers = start(OffersActivity.class, new Intent(RuntimeEnvironment.getApplication(), OffersActivity.class));
        RecyclerView offerList = offers.findViewById(R.id.recyclerViewOffers);
        waitUntil(() -> count(offerList) > 0);
        tap(offerList, 0);
        // The same intent is used twice, so the reopened screen gets identical extras.
        Intent olive = next(offers);
        OfferItemDetailsActivity offer = start(OfferItemDetailsActivity.class, olive);
        QuantityView quantity = offer.findViewById(R.id.quantityView);
        quantity.getChildAt(2).performClick();
        quantity.getChildAt(2).performClick();
        offer.findViewById(R.id.add_to_cart_button).performClick();

        OfferItemDetailsActivity again = start(OfferItemDetailsActivity.class, olive);
        assertEquals(3, ((QuantityView) again.findViewById(R.id.quantityView)).getQuantity());
        // The subtotal uses the offer's new price: 3 × 6.50 = 19.50.
        assertEquals("JOD 19.50", text(again, R.id.subTotaltTextView));
    }

    @Test
    public void sliderTapShowsTheItemsPictureFullScreen() {
        RegularItemDetailsActivity2 details = tomatoDetails();
        // The click goes to the slide image's parent, where the tap handler sits.
        View slide = details.findViewById(R.id.daimajia_slider_image);
        ((View) slide.getParent()).performClick();

        Intent intent = next(details);
        assertEquals(ImagesViewPagerActivity.class.getName(), intent.getComponent().getClassName());
        ArrayList<ImageModel> images = intent.getParcelableArrayListExtra("images");
        assertEquals(1, images.size());
        // The image URL is the store's base URL plus the item image path.
        assertEquals(store.url() + "/StoreApis/Items/Items_Images/item_1.png", images.get(0).getURL());
        ImagesViewPagerActivity pictures = start(ImagesViewPagerActivity.class, intent);
        ImageView photo = pictures.findViewById(R.id.photo_view);
        // Waiting for a drawable shows the full-screen picture was actually fetched from the
        // store.
        waitUntil(() -> photo.getDrawable() != null);
    }

    @Test
    public void categoryLoadMoreAndRefreshEndWhenTheStoreFailsOrSaysNoAndPagingGoesOn() {
        CategoryDetailsWithoutSubCategoriesActivity activity = vegetables();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        View refreshLayout = activity.findViewById(R.id.refreshLayout);
        View header = activity.findViewById(R.id.animation_view_refreshHeader), footer = activity.findViewById(R.id.animation_view_load_more);

        // A 500 reply on load more: two requests, then the footer hides and the four rows stay.
        store.override("RegularViaMainCategory.php", 500, "");
        swipe(refreshLayout, -400);
        waitUntil(() -> loadFroms("RegularViaMainCategory.php").size() == 2 && footer.getVisibility() == View.INVISIBLE);
        // A reply with `success` false on refresh: the header hides and the list is left as it
        // was.
        store.override("RegularViaMainCategory.php", 200, "{\"success\":false,\"responseCode\":0,\"responseMessage\":\"No\"}");
        list.scrollToPosition(0);
        shadowOf(getMainLooper()).idle();
        swipe(refreshLayout, 400);
        waitUntil(() -> loadFroms("RegularViaMainCategory.php").size() == 3 && header.getVisibility() == View.INVISIBLE);
        assertEquals(4, count(list));

        // Passing `null, null` goes back to the store's regular replies; the test then expects the
        // fifth row again.
        store.override("RegularViaMainCategory.php", null, null);
        swipe(refreshLayout, -400);
        waitUntil(() -> count(list) == 5);
        // Neither failure moved the paging offset: after the refresh from 0, load more again asks
        // from 4 and appends Carrot.
        assertEquals(Arrays.asList("0", "4", "0", "4"), loadFroms("RegularViaMainCategory.php"));
    }

    @Test
    public void subCategoryLoadMoreEndsWhenTheStoreFails() {
        // The extras match what the Cheese card's `more` button passes, so this screen starts
        // directly without going through Dairy.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryDetailsWithoutSubCategoriesActivity2.class)
                .putExtra("SubCategory_ID", "2").putExtra("MainCategory_ID", "3").putExtra("NameAr", "أجبان").putExtra("NameEn", "Cheese");
        CategoryDetailsWithoutSubCategoriesActivity2 cheese = start(CategoryDetailsWithoutSubCategoriesActivity2.class, intent);
        RecyclerView list = cheese.findViewById(R.id.recyclerView);
        View refreshLayout = cheese.findViewById(R.id.refreshLayout), footer = cheese.findViewById(R.id.animation_view_load_more);
        waitUntil(() -> count(list) == 2);

        store.override("RegularViaSubCategory.php", 500, "");
        swipe(refreshLayout, -400);
        // The failed load more leaves the footer hidden.
        waitUntil(() -> loadFroms("RegularViaSubCategory.php").size() == 2 && footer.getVisibility() == View.INVISIBLE);
        store.override("RegularViaSubCategory.php", null, null);
        swipe(refreshLayout, -400);
        waitUntil(() -> loadFroms("RegularViaSubCategory.php").size() == 3 && footer.getVisibility() == View.INVISIBLE);
        // The retry sends the same `LoadFrom` as the failed request, so the failed page is asked
        // for again, not skipped.
        assertEquals(loadFroms("RegularViaSubCategory.php").get(1), loadFroms("RegularViaSubCategory.php").get(2));
    }

    @Test
    public void aCategoryLackingAKeyLeavesTheCategoriesReadBeforeItOnScreen() {
        // The second category has no `Image` key. Reading the categories stops there, so only
        // Vegetables reaches the list.
        store.override("MainCategories_ViaStoreId.php", 200, "{\"success\":true,\"responseCode\":1,\"responseMessage\":\"Categories.\",\"Categories\":["
                + "{\"ID\":\"1\",\"Name_Ar\":\"خضروات\",\"Name_En\":\"Vegetables\",\"Image\":\"cat_1.png\",\"Related_Store_ID\":\"1\",\"Has_SubCategory\":\"0\"},"
                + "{\"ID\":\"2\",\"Name_Ar\":\"فواكه\",\"Name_En\":\"Fruits\",\"Related_Store_ID\":\"1\",\"Has_SubCategory\":\"0\"}]}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        pick(main, R.id.nav_category);
        RecyclerView list = page(main).getView().findViewById(R.id.recyclerView);
        // One request and no showing dialog together mean the load has ended, without assuming a
        // row count.
        waitUntil(() -> store.params("MainCategories_ViaStoreId.php").size() == 1 && !ShadowDialog.getLatestDialog().isShowing());

        // Laid-out children are counted, so this checks what reached the screen.
        assertEquals(1, list.getChildCount());
        tap(list, 0);
        // The category read before the bad entry still opens its screen.
        assertEquals(CategoryDetailsWithoutSubCategoriesActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void anInnerItemOfAReboundSubCategoryCardOpensItsDetailsOnce() throws Exception {
        // Dairy with eight sub category cards, more than the screen holds: the stand-in's two, four times.
        HttpURLConnection preview = (HttpURLConnection) new URL(store.url() + "/StoreAPIs/Items/RegularViaSubCategory_Preview.php").openConnection();
        // The preview endpoint is fetched directly with a form-encoded POST, to get its regular
        // reply as JSON to build on.
        preview.setDoOutput(true);
        preview.getOutputStream().write("MainCategoryId=3&StoreId=1".getBytes(StandardCharsets.UTF_8));
        JSONObject dairy = new JSONObject(new String(preview.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        JSONArray subCategories = dairy.getJSONArray("SubCategoryInfo_Items");
        // Appending entries `i % 2` for i = 0..5 adds Milk, Cheese three times, so the two cards
        // become eight.
        for (int i = 0; i < 6; i++) {
            subCategories.put(subCategories.get(i % 2));
        }
        store.override("RegularViaSubCategory_Preview.php", 200, dairy.toString());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(categories(main), 2);
        CategoryDetailsWithSubCategoriesActivity screen = next(main, CategoryDetailsWithSubCategoriesActivity.class).get();
        RecyclerView cards = screen.findViewById(R.id.recyclerView);
        waitUntil(() -> count(cards) == 8);

        // Scrolled down to the last cards and back up, a screen at a time: the cards' holders are recycled and bound again.
        for (int direction : new int[]{1, 1, 1, 1, -1, -1, -1, -1}) {
            // Each step scrolls one list height; four steps down and four up return to the top
            // with recycled holders.
            cards.scrollBy(0, direction * cards.getHeight());
            shadowOf(getMainLooper()).idle();
        }
        for (int i = 0; i < cards.getChildCount(); i++) {
            // Only the cards laid out after the scroll back are tapped.
            tap(cards.getChildAt(i).findViewById(R.id.row_recycleView), 0);
            assertEquals(RegularItemDetailsActivity2.class.getName(), next(screen).getComponent().getClassName());
            // A second `next` with nothing queued shows a single tap started exactly one details
            // screen.
            assertNull(next(screen));
        }
    }
}
