/*
 * Robolectric tests of MainActivity's cart, order placing and My Orders screens, run against the
 * test store. Before each test the client is signed in by posting straight to the store's log-in
 * endpoint and copying its answer into userData. The area is also set in AreaPref, and the default
 * time zone is moved so that the local clock reads 06:00; after each test the zone is put back.
 * Items are written straight into the cart database, and the cart is opened from the toolbar once
 * Home has kept the delivery periods. Spinners and clicks then drive the fragment while the looper
 * is idled and the store's recorded requests are checked.
 */
package com.welbenor.clientapplication;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.welbenor.clientapplication.activities.MainActivity;
import com.welbenor.clientapplication.activities.OrderDetalisActivity;
import com.welbenor.clientapplication.activities.OrderReceivedActivity;
import com.welbenor.clientapplication.activities.ShowQRCodeActivity;
import com.welbenor.clientapplication.database.DatabaseHelper;
import com.welbenor.clientapplication.models.CartItemModel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.ZoneOffset;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import static android.content.Context.MODE_PRIVATE;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CartAndOrdersTest extends WithStore {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The device time zone, kept so that restoreClock can put it back after signIn has moved it.
     */
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * Set by openCart or by the test itself; fromDrawer and shown read the fragment this activity
     * shows.
     */
    private ActivityController<MainActivity> main;

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, MODE_PRIVATE);
    }

    /** Client 1 signed in, as the area screen and LoginActivity leave the preferences; 06:00 on the cart's clock. */
    @Before
    public void signIn() throws Exception {
        // The cart leaves out the day's delivery periods by the time of day; at 06:00 it offers all four.
        int minutes = Math.floorMod(360 - System.currentTimeMillis() / 60_000, 1440);
        // minutes is the offset that brings UTC to 06:00 (360 minutes). At 14:30 UTC, 870 minutes
        // past midnight, floorMod(360 - 870, 1440) = 930; that exceeds 720, so it becomes -510, a
        // UTC-08:30 zone in which it is 06:00. The adjustment keeps the offset within ±12 hours.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds((minutes > 720 ? minutes - 1440 : minutes) * 60)));
        // App language is English, so texts such as the period names are checked in English.
        prefs("CommonPrefs").edit().putString("Language", "En").commit();
        prefs("AreaPref").edit().putString("selectedAreaId", "1").putString("selectedAreaNameAr", "عبدون")
                .putString("selectedAreaNameEn", "Abdoun").putString("Related_Store_ID", "1").commit();
        // Logs in over plain HTTP rather than through LoginActivity; the body is form-encoded,
        // with %40 standing for the @ of the email.
        HttpURLConnection login = (HttpURLConnection) new URL(store.url() + "/StoreAPIs/Client/Login2.php").openConnection();
        login.setDoOutput(true);
        login.getOutputStream().write("UserName=client%40example.com&Password=secret123&FCM_TokenId=t&StoreId=1".getBytes(UTF_8));
        // Reading the input stream sends the request and waits for the store's whole answer.
        String response = new String(login.getInputStream().readAllBytes(), UTF_8);
        JSONObject info = new JSONObject(response).getJSONObject("ClientInfo");
        // clear() drops any earlier user before the ClientInfo fields are copied under the same
        // keys.
        SharedPreferences.Editor user = prefs("userData").edit().clear();
        for (String key : new String[]{"ID", "Name", "Phone", "Email", "Image", "App_Language", "Related_Store_ID"}) {
            user.putString(key, info.getString(key));
        }
        user.putString("response", response).commit();
    }

    @After
    public void restoreClock() {
        // Without this, the moved zone would carry into later tests run in the same JVM.
        TimeZone.setDefault(zone);
    }

    /** A cart row as the item screens add it: type "0" regular, "1" offer, "2" gift (new price = points). */
    private void addToCart(String id, String name, int qty, String price, String newPrice, String type) {
        // Writes the row straight into the cart database, bypassing the item screens; only offers
        // get a discount value, and each image URL is built from the item id.
        CartItemModel row = new CartItemModel();
        row.setID(id);
        row.setItemNameEn(name);
        row.setItemNameAr(name);
        row.setItemQTY(String.valueOf(qty));
        row.setItemPrice(price);
        row.setItemNewPrice(newPrice);
        row.setItemWeight("1 kg");
        row.setItemDiscount(type.equals("1") ? "19" : "");
        row.setItemImage(store.url() + "/StoreApis/Items/Items_Images/item_" + id + ".png");
        row.setItemType(type);
        new DatabaseHelper(app).AddToCart(row);
    }

    private void addTwoItems() {
        // Olive Oil costs 2 × 6.50 = 13.00 at the offer price and Tomato 3 × 0.80 = 2.40, giving 5
        // items and a total of 15.40.
        addToCart("12", "Olive Oil", 2, "8.00", "6.50", "1");
        addToCart("1", "Tomato", 3, "0.80", "", "0");
    }

    /** MainActivity signed in; once Home has kept the delivery periods, the toolbar cart opens the cart. */
    private Fragment openCart() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> prefs("userData").contains("DeliveryPeriods"));
        shadowOf(main.get()).clickMenuItem(R.id.action_cart);
        return shown();
    }

    private Fragment fromDrawer(int item) {
        DrawerLayout drawer = main.get().findViewById(R.id.drawer_layout);
        // Opening and closing without animation means no animation has to run before the menu
        // action and the fragment lookup.
        drawer.openDrawer(GravityCompat.START, false);
        ((NavigationView) main.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        drawer.closeDrawer(GravityCompat.START, false);
        return shown();
    }

    private Fragment shown() {
        // Idling the main looper lets the pending fragment transaction commit before the frame is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return main.get().getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    private static String trimmedText(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString().trim();
    }

    private static View row(RecyclerView list, String name) {
        // Looks only at rows the RecyclerView has laid out as children and matches on the trimmed
        // name; a missing row fails the test.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (trimmedText(list.getChildAt(i), R.id.itemNameTextView).equals(name)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    private static void choose(View cart, int spinner, int position) {
        Spinner s = cart.findViewById(spinner);
        // setSelection reports the choice through a posted callback, so the looper is idled for
        // the cart to see it.
        s.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent placeOrder(View cart) {
        cart.findViewById(R.id.placeOrderButton).performClick();
        // peekNextStartedActivity waits without taking the intent; getNextStartedActivity then
        // takes it, so later checks see the next intent.
        waitUntil(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
        return shadowOf(main.get()).getNextStartedActivity();
    }

    private RecyclerView rows(View parent, int list, int count) {
        RecyclerView rows = parent.findViewById(list);
        // Waits until exactly count rows are laid out, which also waits out adapter updates after
        // a load or a delete.
        waitUntil(() -> rows.getChildCount() == count);
        return rows;
    }

    private static View quantityStep(View row, int child) {
        // As these tests use it, child 1 of quantityView holds the quantity text and child 2 is
        // the step that raises it.
        return ((ViewGroup) row.findViewById(R.id.quantityView)).getChildAt(child);
    }

    @Test
    public void cartShowsCountAndTotalAndFollowsQuantityAndDelete() {
        addTwoItems();
        View cart = openCart().getView();
        // Count is 2 + 3 = 5 and total 13.00 + 2.40 = 15.40; points earned are ten per unit of
        // total, so 15.40 gives 154.
        assertEquals("5", trimmedText(cart, R.id.itemsCountTextView));
        assertEquals("15.40", trimmedText(cart, R.id.totalTextView));
        assertEquals("154", trimmedText(cart, R.id.earnedPointsTextView));

        RecyclerView list = rows(cart, R.id.recyclerViewCart, 2);
        // One more Tomato makes 4 × 0.80 = 3.20, so the count is 6, the total 16.20 and the points
        // 162.
        quantityStep(row(list, "Tomato"), 2).performClick();
        assertEquals("6", trimmedText(cart, R.id.itemsCountTextView));
        assertEquals("16.20", trimmedText(cart, R.id.totalTextView));
        assertEquals("162", trimmedText(cart, R.id.earnedPointsTextView));
        assertEquals("JOD 3.20", trimmedText(row(list, "Tomato"), R.id.newPriceTextView));

        // Deleting Olive Oil shows a toast, removes the row from the database and leaves 4 items,
        // 3.20 and 32 points.
        row(list, "Olive Oil").findViewById(R.id.deleteImageView).performClick();
        assertEquals(app.getString(R.string.item_deleted), ShadowToast.getTextOfLatestToast());
        rows(cart, R.id.recyclerViewCart, 1);
        assertEquals("4", trimmedText(cart, R.id.itemsCountTextView));
        assertEquals("3.20", trimmedText(cart, R.id.totalTextView));
        assertEquals("32", trimmedText(cart, R.id.earnedPointsTextView));
        assertEquals(1, new DatabaseHelper(app).GetCartItemList().size());
    }

    @Test
    public void placeOrderSubmitsItEmptiesTheCartAndShowsTheOrder() {
        addTwoItems();
        View cart = openCart().getView();
        // Position 1 picks the first delivery point and the first period, and both are sent as id
        // 1 below.
        choose(cart, R.id.Spinner, 1);
        choose(cart, R.id.Spinner1, 1);
        Intent received = placeOrder(cart);

        // Index 1 because the store already holds one order, so the new one is the second and is
        // shown as #2.
        Map<String, String> order = store.orders().get(1);
        assertEquals("15.40", order.get("Total_Price"));
        assertEquals("1", order.get("DeliveryPoint_ID"));
        assertEquals("1", order.get("DeliveryPeriod_ID"));
        // The cart database is emptied once the order is accepted.
        assertEquals(0, new DatabaseHelper(app).GetCartItemList().size());
        assertEquals("#4CAF50", received.getStringExtra("Color_Value"));
        // The received screen is built from the started intent, which carries the colour extra
        // checked above.
        OrderReceivedActivity done = Robolectric.buildActivity(OrderReceivedActivity.class, received).setup().get();
        View screen = done.findViewById(android.R.id.content);
        assertEquals("#2", trimmedText(screen, R.id.orderNumberTextView));
        assertEquals("JOD  15.40", trimmedText(screen, R.id.orderTotalTextView));

        // The empty layout is checked only after the activity has been paused and resumed.
        main.pause().resume();
        assertEquals(View.VISIBLE, cart.findViewById(R.id.empty_cart_layout).getVisibility());
    }

    @Test
    public void anOrderWithoutPointOrPeriodOrUnderTheMinimumIsRefusedUnsent() {
        // One Tomato row, 3 × 0.80 = 2.40, which the third click shows is under the order minimum.
        addToCart("1", "Tomato", 3, "0.80", "", "0");
        View cart = openCart().getView();
        View place = cart.findViewById(R.id.placeOrderButton);
        // The missing choices are reported in order, point, then period, then the minimum; the
        // button stays enabled and Request_Submit.php is never called.
        place.performClick();
        assertEquals(app.getString(R.string.select_delivery_point), ShadowToast.getTextOfLatestToast());
        choose(cart, R.id.Spinner, 1);
        place.performClick();
        assertEquals(app.getString(R.string.select_delivery_period), ShadowToast.getTextOfLatestToast());
        choose(cart, R.id.Spinner1, 1);
        place.performClick();
        assertEquals(app.getString(R.string.total_min_vaildtion_message), ShadowToast.getTextOfLatestToast());
        assertTrue(place.isEnabled());
        assertTrue(store.params("Request_Submit.php").isEmpty());
    }

    @Test
    public void periodsAreListedInTheAppsLanguageOnADeviceInAnotherLanguage() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> prefs("userData").contains("DeliveryPeriods"));
        Locale device = Locale.getDefault();
        // A French device locale must not change the period names, which follow the app's En
        // setting; the locale is restored in finally.
        Locale.setDefault(Locale.FRENCH);
        try {
            shadowOf(main.get()).clickMenuItem(R.id.action_cart);
            Spinner periods = shown().getView().findViewById(R.id.Spinner1);
            // Five entries: one more than the four periods offered at 06:00.
            assertEquals(5, periods.getCount());
            assertEquals("Morning\n09:00 - 12:00", periods.getItemAtPosition(1));
        } finally {
            Locale.setDefault(device);
        }
    }

    @Test
    public void noDeliveryPeriodsLoadedRefusesTheOrderUnsent() {
        // Delivery_Periods.php answers 500, so Home never keeps periods and openCart's wait cannot
        // be used; the test waits for the request itself instead.
        store.override("Delivery_Periods.php", 500, "");
        addTwoItems();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> !store.params("Delivery_Periods.php").isEmpty());
        shadowOf(main.get()).clickMenuItem(R.id.action_cart);
        View cart = shown().getView();
        choose(cart, R.id.Spinner, 1);
        // With a point chosen but no period to choose, placing the order asks for a period and
        // sends nothing.
        cart.findViewById(R.id.placeOrderButton).performClick();
        assertEquals(app.getString(R.string.select_delivery_period), ShadowToast.getTextOfLatestToast());
        assertTrue(store.params("Request_Submit.php").isEmpty());
    }

    @Test
    public void anOrderNotPlacedEndsTheWaitKeepsTheCartAndSaysSo() {
        addTwoItems();
        View cart = openCart().getView();
        choose(cart, R.id.Spinner, 1);
        choose(cart, R.id.Spinner1, 1);
        View place = cart.findViewById(R.id.placeOrderButton);
        // The order request gets these answers in turn: status -1 with no body, a success false
        // body, and a success true body. Each one ends as a failed order and none leads to the
        // received screen.
        String[][] answers = {{"-1", ""}, {"200", "{\"success\":false,\"responseCode\":0,\"responseMessage\":\"No\"}"},
                {"200", "{\"success\":true,\"responseCode\":1,\"responseMessage\":\"OK\"}"}};
        for (String[] answer : answers) {
            store.override("Request_Submit.php", Integer.valueOf(answer[0]), answer[1]);
            // Reset so that the toast checked belongs to this click only.
            ShadowToast.reset();
            place.performClick();
            // The button is re-enabled when the attempt ends, which is what the loop waits for,
            // and the progress dialog must be gone by then.
            waitUntil(place::isEnabled);
            assertEquals(app.getString(R.string.sorry_error), ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        // Both cart rows remain and no screen was started.
        assertEquals(2, new DatabaseHelper(app).GetCartItemList().size());
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void leavingTheCartWhileTheOrderIsSentStillShowsTheOrder() {
        addTwoItems();
        View cart = openCart().getView();
        choose(cart, R.id.Spinner, 1);
        choose(cart, R.id.Spinner1, 1);
        // The store answers under its own lock: holding it keeps the answer back until the page has changed.
        synchronized (store) {
            cart.findViewById(R.id.placeOrderButton).performClick();
            // Switches to My Orders while the order request's answer is still held back.
            fromDrawer(R.id.nav_my_orders);
        }
        // Once the lock is released, the answer still opens the received screen and empties the
        // cart, even though the cart fragment is gone.
        waitUntil(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
        assertEquals(OrderReceivedActivity.class.getName(), next(main.get()).getComponent().getClassName());
        assertEquals(0, new DatabaseHelper(app).GetCartItemList().size());
    }

    @Test
    public void rowsMovedUpByADeleteShowTheirOfferAndGiftLabels() {
        addToCart("1", "Tomato", 3, "0.80", "", "0");
        addToCart("12", "Olive Oil", 2, "8.00", "6.50", "1");
        addToCart("2", "Cucumber", 1, "0.60", "", "0");
        addToCart("19", "Coffee Mug", 1, "", "250", "2");
        View cart = openCart().getView();
        RecyclerView list = rows(cart, R.id.recyclerViewCart, 4);
        // Deleting the first row moves the others up into reused row views, and each must still
        // show its own item's labels.
        row(list, "Tomato").findViewById(R.id.deleteImageView).performClick();
        rows(cart, R.id.recyclerViewCart, 3);
        View olive = row(list, "Olive Oil");
        assertEquals(View.VISIBLE, olive.findViewById(R.id.oldPriceTextView).getVisibility());
        // The old price is the regular total, 2 × 8.00 = 16.00.
        assertEquals("JOD 16.00", trimmedText(olive, R.id.oldPriceTextView));
        assertEquals(View.VISIBLE, olive.findViewById(R.id.discountTextView).getVisibility());
        View mug = row(list, "Coffee Mug");
        // The gift row's discount label shows the gift text.
        assertEquals(View.VISIBLE, mug.findViewById(R.id.discountTextView).getVisibility());
        assertEquals(app.getString(R.string.gift), trimmedText(mug, R.id.discountTextView));
    }

    @Test
    public void giftsAreCappedByThePointsAndTheOrderSpendsAndEarnsByQuantity() throws Exception {
        // The client holds 500 points, and the mug costs 250 points per unit.
        prefs("pointsData").edit().putString("ClientPoints", "500").commit();
        addToCart("19", "Coffee Mug", 1, "", "250", "2");
        addToCart("12", "Olive Oil", 1, "8.00", "6.50", "1");
        View cart = openCart().getView();
        RecyclerView list = rows(cart, R.id.recyclerViewCart, 2);
        View mug = row(list, "Coffee Mug");
        // Quantity 2 costs 2 × 250 = 500 points, exactly the balance.
        quantityStep(mug, 2).performClick();
        assertEquals("Points 500", trimmedText(mug, R.id.newPriceTextView));
        // A third mug would need 750 points, more than the 500 held, so a dialog refuses it and
        // the quantity stays 2 on screen and in the database.
        quantityStep(mug, 2).performClick();
        assertEquals(app.getString(R.string.invaild_client_points),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.messageTextView)).getText().toString());
        assertEquals("2", ((TextView) quantityStep(mug, 1)).getText().toString());
        assertEquals("2", new DatabaseHelper(app).GetCartItem("19").getItemQTY());

        // Raising Olive Oil to 2 makes the paid total 2 × 6.50 = 13.00; the gifts add nothing to
        // the price.
        quantityStep(row(list, "Olive Oil"), 2).performClick();
        choose(cart, R.id.Spinner, 1);
        choose(cart, R.id.Spinner1, 1);
        placeOrder(cart);
        JSONObject info = new JSONObject(store.params("Request_Submit.php").get(0).get("RequestInfoJSON")).getJSONObject("RequestInfo");
        // The order spends the 500 points of the two mugs and earns 130, ten per unit of the 13.00
        // paid; afterwards the store's client record holds 130 points.
        assertEquals("13.00", info.getString("TotalPrice"));
        assertEquals("500", info.getString("UsedPointsCount"));
        assertEquals("130", info.getString("EarnedPoints"));
        assertEquals("130", store.clients().get(0).get("Points"));
    }

    @Test
    public void myOrdersListsThePlacedOrderAndItsDetails() {
        addTwoItems();
        View cart = openCart().getView();
        choose(cart, R.id.Spinner, 1);
        choose(cart, R.id.Spinner1, 1);
        placeOrder(cart);

        // Two orders are listed: the store's existing one, and the new one shown first.
        RecyclerView list = rows(fromDrawer(R.id.nav_my_orders).getView(), R.id.recyclerView, 2);
        View mine = list.getChildAt(0);
        assertEquals("Order No. 2", trimmedText(mine, R.id.orderNumberTextView));
        assertEquals("JOD 15.40", trimmedText(mine, R.id.total_bill_amountTextView));
        assertEquals("New", trimmedText(mine, R.id.orderStatusTextView));

        // The details screen is built from the intent the Details button started, and it is
        // checked once its content is visible.
        mine.findViewById(R.id.detailsButton).performClick();
        OrderDetalisActivity details = Robolectric.buildActivity(OrderDetalisActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        View screen = details.findViewById(android.R.id.content);
        waitUntil(() -> screen.findViewById(R.id.nsvContainer).getVisibility() == View.VISIBLE);
        // The point, area and period names follow the choices made in the cart, and no driver card
        // is shown for a new order.
        assertEquals("Home", trimmedText(screen, R.id.deliveryNameTextView));
        assertEquals("Abdoun", trimmedText(screen, R.id.deliveryAreaNameTextView));
        assertEquals("Morning", trimmedText(screen, R.id.deliveryPeriodTextView));
        assertEquals(View.GONE, screen.findViewById(R.id.driverCardView).getVisibility());
        RecyclerView items = rows(screen, R.id.recycleView, 2);
        assertEquals("2", trimmedText(row(items, "Olive Oil"), R.id.itemQTYTextView));
        // Each line price is quantity times unit price: 2 × 6.50 = 13.00 and 3 × 0.80 = 2.40.
        assertEquals("JOD 13.00", trimmedText(row(items, "Olive Oil"), R.id.itemPriceTextView));
        assertEquals("JOD 2.40", trimmedText(row(items, "Tomato"), R.id.itemPriceTextView));
    }

    @Test
    public void showQrOpensTheQrCodeOfTheOrder() throws Exception {
        // No cart is needed here: the store already holds one order, which is the only row in My
        // Orders.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        View order = rows(fromDrawer(R.id.nav_my_orders).getView(), R.id.recyclerView, 1).getChildAt(0);
        order.findViewById(R.id.showQRButton).performClick();
        Intent show = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ShowQRCodeActivity.class.getName(), show.getComponent().getClassName());

        ImageView image = Robolectric.buildActivity(ShowQRCodeActivity.class, show).setup().get().findViewById(R.id.imageView_qr_code);
        waitUntil(() -> image.getDrawable() != null);
        // Reads the pixels back through ZXing, so the test checks what the code encodes and not
        // only that an image appeared.
        Bitmap qr = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap code = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        assertEquals("1_1", new QRCodeReader().decode(code).getText());
    }
}
