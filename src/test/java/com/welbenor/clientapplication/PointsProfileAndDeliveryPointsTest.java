/*
 * Robolectric tests cover the gifts-and-points page, the cart rules of the gift details screen,
 * the profile with log-out and editing, and the delivery point list and form. Before each test,
 * signIn writes the language, the area and a signed-in client 1 whose saved login reply holds one
 * delivery point "Home", so every screen starts as that client. mainAt opens a drawer page and
 * waits until its fragment has a view. gift opens the details screen straight from a model extra.
 * Results are checked on screen, in the cart database, in the preferences and in the requests and
 * rows recorded by the inherited store.
 */
package com.welbenor.clientapplication;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.welbenor.clientapplication.activities.DeliveryPointDetalisActivity;
import com.welbenor.clientapplication.activities.EditProfileActivity;
import com.welbenor.clientapplication.activities.GiftAndPointItemDetailsActivity;
import com.welbenor.clientapplication.activities.LocationInfoAndDeliveryPointsFromProfileActivity;
import com.welbenor.clientapplication.activities.LoginActivity;
import com.welbenor.clientapplication.activities.MainActivity;
import com.welbenor.clientapplication.database.DatabaseHelper;
import com.welbenor.clientapplication.fragments.HomeFragment2;
import com.welbenor.clientapplication.models.CartItemModel;
import com.welbenor.clientapplication.models.GiftAndPointModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import me.himanshusoni.quantityview.QuantityView;

import static android.content.Context.MODE_PRIVATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PointsProfileAndDeliveryPointsTest extends WithStore {

    private final Context app = RuntimeEnvironment.getApplication();

    /** English, area 1 (ChooseAreaActivity2), then client 1 signed in as LoginActivity stores a Login2.php answer. */
    @Before
    public void signIn() {
        // commit writes synchronously, so the activities built in the test already see these
        // values.
        app.getSharedPreferences("CommonPrefs", MODE_PRIVATE).edit().putString("Language", "En").commit();
        app.getSharedPreferences("AreaPref", MODE_PRIVATE).edit().putString("selectedAreaId", "1")
                .putString("selectedAreaNameAr", "عبدون").putString("selectedAreaNameEn", "Abdoun")
                .putString("Related_Store_ID", "1").commit();
        // The single delivery point of client 1, with street, building, landmark and coordinates;
        // the later edit test expects its Latitude to survive.
        String point = "{\"ID\":\"1\",\"Name\":\"Home\",\"Area_ID\":\"1\",\"Area_Name_Ar\":\"عبدون\",\"Area_Name_En\":\"Abdoun\","
                + "\"Street_Name\":\"Abdoun Main Street\",\"Building_Number\":\"12\",\"Landmark\":\"Near the park\","
                + "\"Latitude\":\"31.9539\",\"Longitude\":\"35.9106\",\"Related_Client_ID\":\"1\",\"Deleted\":\"0\"}";
        String client = "{\"ID\":\"1\",\"Name\":\"Sami Client\",\"Phone\":\"0790000001\",\"Email\":\"client@example.com\","
                + "\"Image\":\"client_1.png\",\"App_Language\":\"En\",\"Related_Store_ID\":\"1\"}";
        // clear() first removes any other userData keys. "response" keeps the whole login reply as
        // a string, and its ClientInfo repeats the separate keys, so the profile's point list can
        // be filled from the "DeliveryPoints" array.
        app.getSharedPreferences("userData", MODE_PRIVATE).edit().clear().putString("ID", "1")
                .putString("Name", "Sami Client").putString("Phone", "0790000001").putString("Email", "client@example.com")
                .putString("Image", "client_1.png").putString("App_Language", "En").putString("Related_Store_ID", "1")
                .putString("response", "{\"success\":true,\"responseCode\":1,\"responseMessage\":\"Logged in.\",\"ClientInfo\":"
                        + client + ",\"DeliveryPoints\":[" + point + "]}").commit();
    }

    /** MainActivity, then the drawer item picked and the drawer closed, as the user does it. */
    private static ActivityController<MainActivity> mainAt(int navItem) {
        // The page switch after a drawer pick happens asynchronously.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        pick(main.get(), navItem);
        // Waits for three things: a current page exists, it is no longer HomeFragment2, and its
        // view has been created.
        waitUntil(() -> page(main.get()) != null && !(page(main.get()) instanceof HomeFragment2) && page(main.get()).getView() != null);
        return main;
    }

    /**
     * Waits until at least position + 1 rows are laid out, so row 2 needs three children.
     */
    private static View row(RecyclerView list, int position) {
        waitUntil(() -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    private static void tap(RecyclerView list, View row) {
        // getX and getY are relative to the list, which is the view receiving the events, so the
        // point is the row's centre in the list's own coordinates.
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and then up 10 ms later at the same point makes a short tap rather than a long
        // press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * For example, gift("18", "Shopping Bag", "100") gives an 18th-item model priced at 100 points
     * with image "item_18.png". The screen is launched with the model as its "giftAndPointModel"
     * extra.
     */
    private static GiftAndPointItemDetailsActivity gift(String id, String name, String points) {
        GiftAndPointModel model = new GiftAndPointModel();
        model.setID(id);
        model.setName_En(name);
        model.setPoints_Price(points);
        model.setImage("item_" + id + ".png");
        return Robolectric.buildActivity(GiftAndPointItemDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GiftAndPointItemDetailsActivity.class)
                        .putExtra("giftAndPointModel", model)).setup().get();
    }

    @Test
    public void pointsPageShowsTheBalanceAndGiftsAndAGiftGoesIntoTheCartWithinThePoints() {
        MainActivity main = mainAt(R.id.nav_points_gifts).get();
        View page = page(main).getView();
        // The balance arrives from the store after the page opens, so the test waits for "500".
        waitUntil(() -> text(page, R.id.yourPointsValueTextView).equals("500"));
        RecyclerView gifts = page.findViewById(R.id.recyclerView);
        assertEquals("Shopping Bag", text(row(gifts, 0), R.id.title));
        assertEquals("Kitchen Towel", text(row(gifts, 2), R.id.title));
        assertEquals("250 points", text(row(gifts, 1), R.id.points));
        assertEquals(3, gifts.getAdapter().getItemCount());

        // Coffee Mug is row 1, priced at 250 points.
        tap(gifts, row(gifts, 1));
        GiftAndPointItemDetailsActivity details = next(main, GiftAndPointItemDetailsActivity.class).get();
        assertEquals("Coffee Mug", text(details.getWindow().getDecorView(), R.id.itemNameTextView));
        QuantityView quantity = details.findViewById(R.id.quantityView);
        // Child 2 of the QuantityView is the control that raises the quantity. From 1 to 2 the
        // subtotal becomes 2 × 250 = 500, which exactly fits the balance.
        quantity.getChildAt(2).performClick();
        assertEquals("Points 500.0", text(details.getWindow().getDecorView(), R.id.subTotalTextView));
        // A third mug would cost 750 of 500 points, so the refusal dialog shows and the quantity
        // stays at 2.
        quantity.getChildAt(2).performClick();
        assertEquals(app.getString(R.string.invaild_client_points), dialogText());
        assertEquals(2, quantity.getQuantity());

        // The gift is stored under its ID 19 with item type "2", quantity 2 and the unit points
        // price 250 as the new price. The toast confirms it and the screen finishes.
        details.findViewById(R.id.add_to_cart_button).performClick();
        CartItemModel row = new DatabaseHelper(app).GetCartItem("19");
        assertEquals("2", row.getItemType());
        assertEquals("2", row.getItemQTY());
        assertEquals("250", row.getItemNewPrice());
        assertEquals(app.getString(R.string.added_to_cart_success), ShadowToast.getTextOfLatestToast());
        assertTrue(details.isFinishing());
    }

    @Test
    public void otherGiftsInTheCartCountAgainstThePointsButAGiftsOwnRowDoesNot() {
        // The balance is put straight into pointsData here instead of being loaded by the points
        // page.
        app.getSharedPreferences("pointsData", MODE_PRIVATE).edit().putString("ClientPoints", "500").commit();
        GiftAndPointItemDetailsActivity bag = gift("18", "Shopping Bag", "100");
        QuantityView bags = bag.findViewById(R.id.quantityView);
        // Two raises take the bag from 1 to 3, so 300 points' worth goes into the cart.
        bags.getChildAt(2).performClick();
        bags.getChildAt(2).performClick();
        bag.findViewById(R.id.add_to_cart_button).performClick();

        GiftAndPointItemDetailsActivity mug = gift("19", "Coffee Mug", "250");
        ((QuantityView) mug.findViewById(R.id.quantityView)).getChildAt(2).performClick();
        assertEquals(app.getString(R.string.invaild_client_points), dialogText());
        // Dismissing this dialog keeps it from being picked up by the later check that no dialog
        // is showing.
        ShadowDialog.getLatestDialog().dismiss();

        // Reopening the bag reads its cart row: quantity 3 and subtotal 3 × 100 = 300.
        bag = gift("18", "Shopping Bag", "100");
        bags = bag.findViewById(R.id.quantityView);
        assertEquals(3, bags.getQuantity());
        assertEquals("Points 300.0", text(bag, R.id.subTotalTextView));
        // Raising to 4 and then 5 is allowed, because the bag's own 300 is not counted twice; 5 ×
        // 100 = 500 fits.
        bags.getChildAt(2).performClick();
        bags.getChildAt(2).performClick();
        assertNull(dialogText());
        assertEquals(5, bags.getQuantity());
        // A sixth bag would need 600 points, so the dialog shows and the quantity stays at 5.
        bags.getChildAt(2).performClick();
        assertEquals(5, bags.getQuantity());
        assertEquals(app.getString(R.string.invaild_client_points), dialogText());
        // The existing row 18 is updated to 5, and the update toast shows instead of the added
        // one.
        bag.findViewById(R.id.add_to_cart_button).performClick();
        assertEquals("5", new DatabaseHelper(app).GetCartItem("18").getItemQTY());
        assertEquals(app.getString(R.string.update_in_cart_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void profileShowsTheClientAndLogOutReturnsHomeAsAGuest() {
        MainActivity main = mainAt(R.id.nav_profile).get();
        View page = page(main).getView();
        assertEquals("Sami Client", text(page, R.id.nameTextView));
        assertEquals("ID: 1", text(page, R.id.idTextView));
        assertEquals("client@example.com", text(page, R.id.input_email));
        assertEquals("0790000001", text(page, R.id.input_phone));
        // MainActivity.userNameTextView is a static reference to the drawer header's name view.
        assertEquals("Sami Client", MainActivity.userNameTextView.getText().toString());
        RecyclerView points = page.findViewById(R.id.recyclerView);
        assertEquals("Home", text(row(points, 0), R.id.locationTitleTextView));
        // The list holds the one point from the saved login reply.
        assertEquals(1, points.getAdapter().getItemCount());

        page.findViewById(R.id.logout_button).performClick();
        // Logging out returns to HomeFragment2 and removes the client ID from userData. The title
        // is plain "Home", and the header shows the guest prompt.
        waitUntil(() -> page(main) instanceof HomeFragment2);
        assertFalse(app.getSharedPreferences("userData", MODE_PRIVATE).contains("ID"));
        assertEquals("Home", text(main.getWindow().getDecorView(), R.id.titleTextView));
        assertEquals("Sign in / Register now", MainActivity.userNameTextView.getText().toString());
        // Once signed out, the Profile item sends the user to LoginActivity.
        pick(main, R.id.nav_profile);
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void editedNameIsSavedAndShownOnTheProfileAndDrawerHeader() {
        ActivityController<MainActivity> main = mainAt(R.id.nav_profile);
        page(main.get()).getView().findViewById(R.id.ll_edit).performClick();
        // Main is paused and stopped as it would be under the edit screen, so restart and resume
        // later run its refresh.
        main.pause().stop();
        ActivityController<EditProfileActivity> edit = next(main.get(), EditProfileActivity.class);
        assertEquals("Sami Client", ((EditText) edit.get().findViewById(R.id.input_name)).getText().toString());
        ImageView photo = edit.get().findViewById(R.id.photoImageView);
        waitUntil(() -> photo.getDrawable() != null);
        edit.get().findViewById(R.id.choosePhotoButton).performClick();
        // Choose photo starts an ACTION_GET_CONTENT request for a result, and the reply hands back
        // the test resource photo.png.
        Intent pickPhoto = shadowOf(edit.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pickPhoto.getAction());
        shadowOf(edit.get()).receiveResult(pickPhoto, Activity.RESULT_OK,
                new Intent().setData(Uri.parse(getClass().getResource("/photo.png").toString())));
        // A width of 3 shows the drawable now comes from the picked file.
        assertEquals(3, photo.getDrawable().getIntrinsicWidth());
        type(edit.get(), R.id.input_name, "Sami Edited");
        edit.get().findViewById(R.id.saveButton).performClick();
        waitUntil(() -> edit.get().isFinishing());

        // The store holds the new name and keeps the email. Add_Img is "1" because a new photo was
        // chosen.
        assertEquals("Sami Edited", store.clients().get(0).get("Name"));
        assertEquals("1", store.params("Profile_Edit.php").get(0).get("Add_Img"));
        assertEquals("client@example.com", store.clients().get(0).get("Email"));
        SharedPreferences user = app.getSharedPreferences("userData", MODE_PRIVATE);
        // The saved client keeps App_Language while its name changes.
        assertEquals("Sami Edited", user.getString("Name", null));
        assertEquals("En", user.getString("App_Language", null));
        // The restarted main shows the new name both on the profile page and in the drawer header.
        main.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sami Edited", text(page(main.get()).getView(), R.id.nameTextView));
        assertEquals("Sami Edited", MainActivity.userNameTextView.getText().toString());
    }

    @Test
    public void invalidEmailIsRefusedAndNothingIsSent() {
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        // An address without "@" is refused. The error appears on the layout, no Profile_Edit.php
        // request is sent, and the screen stays open.
        type(edit, R.id.input_email, "sami.example.com");
        edit.findViewById(R.id.saveButton).performClick();
        assertEquals(app.getString(R.string.invalid_email_text),
                String.valueOf(((TextInputLayout) edit.findViewById(R.id.input_layout_email)).getError()));
        assertTrue(store.params("Profile_Edit.php").isEmpty());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void deliveryPointsAreListedAndAnEditChangesThePointOnTheStoreAndInTheList() {
        MainActivity main = mainAt(R.id.nav_profile).get();
        // Manage opens the delivery point list on top of main.
        page(main).getView().findViewById(R.id.ll_manage).performClick();
        ActivityController<LocationInfoAndDeliveryPointsFromProfileActivity> list =
                next(main, LocationInfoAndDeliveryPointsFromProfileActivity.class);
        RecyclerView points = list.get().findViewById(R.id.recyclerView);
        assertEquals("Home", text(row(points, 0), R.id.locationTitleTextView));
        assertEquals("Abdoun Main Street", text(row(points, 0), R.id.addressDetalisTextView));

        tap(points, row(points, 0));
        // The list is paused and stopped behind the details screen, so restart and resume later
        // reload it.
        list.pause().stop();
        DeliveryPointDetalisActivity details = next(list.get(), DeliveryPointDetalisActivity.class).get();
        assertEquals("Home", ((EditText) details.findViewById(R.id.input_name)).getText().toString());
        type(details, R.id.input_name, "Office");
        type(details, R.id.input_location_address, "Rainbow Street");
        details.findViewById(R.id.saveButton).performClick();
        waitUntil(details::isFinishing);

        List<Map<String, String>> stored = store.deliveryPoints();
        // One stored point after saving means the edit changed point 1 rather than adding a new
        // one. Latitude stays unchanged because only the name and street were typed.
        assertEquals(1, stored.size());
        assertEquals("Office", stored.get(0).get("Name"));
        assertEquals("Rainbow Street", stored.get(0).get("Street_Name"));
        assertEquals("31.9539", stored.get(0).get("Latitude"));
        list.restart().resume();
        // The reloaded list shows the edited name and street.
        waitUntil(() -> text(points.getChildAt(0), R.id.locationTitleTextView).equals("Office"));
        assertEquals("Rainbow Street", text(points.getChildAt(0), R.id.addressDetalisTextView));
    }

    @Test
    public void aReplyWithAnIncompletePointShowsOnlyTheRowsReadAndEachOpensItsPoint() {
        String home = "{\"ID\":\"1\",\"Name\":\"Home\",\"Area_ID\":\"1\",\"Area_Name_Ar\":\"عبدون\",\"Area_Name_En\":\"Abdoun\","
                + "\"Street_Name\":\"Abdoun Main Street\",\"Building_Number\":\"12\",\"Landmark\":\"Near the park\","
                + "\"Latitude\":\"31.9539\",\"Longitude\":\"35.9106\",\"Related_Client_ID\":\"1\"}";
        String reply = "{\"success\":true,\"responseCode\":1,\"responseMessage\":\"OK\",\"DeliveryPoints\":[";
        // The same template is reused with ID and Name swapped, giving a second point "Office"
        // with ID 2.
        store.override("DeliveryPoints.php", 200, reply + home + "," + home.replace("\"ID\":\"1\",\"Name\":\"Home\"",
                "\"ID\":\"2\",\"Name\":\"Office\"") + "]}");
        ActivityController<LocationInfoAndDeliveryPointsFromProfileActivity> list =
                Robolectric.buildActivity(LocationInfoAndDeliveryPointsFromProfileActivity.class).setup();
        RecyclerView points = list.get().findViewById(R.id.recyclerView);
        assertEquals("Office", text(row(points, 1), R.id.locationTitleTextView));

        // The office entry now lacks its landmark.
        store.override("DeliveryPoints.php", 200, reply + home + "," + home.replace("\"ID\":\"1\",\"Name\":\"Home\"",
                "\"ID\":\"2\",\"Name\":\"Office\"").replace("\"Landmark\":\"Near the park\",", "") + "]}");
        // Resuming requests the points again. The wait needs the second request and no dialog
        // still showing, so the reply has been handled.
        list.pause().resume();
        waitUntil(() -> store.params("DeliveryPoints.php").size() == 2
                && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        // Only Home is shown, so the Office entry without a landmark is left out of the list.
        assertEquals(1, points.getChildCount());
        // Tapping the remaining row opens the point it shows: Home.
        tap(points, row(points, 0));
        assertEquals("Home", next(list.get(), DeliveryPointDetalisActivity.class).get()
                .<EditText>findViewById(R.id.input_name).getText().toString());
    }

    @Test
    public void deliveryPointFormNeedsANameAndAnAddressBeforeSending() {
        DeliveryPointDetalisActivity details = Robolectric.buildActivity(DeliveryPointDetalisActivity.class).setup().get();
        // Saving an empty form marks the name as required.
        details.findViewById(R.id.saveButton).performClick();
        assertEquals(app.getString(R.string.required_filed_missing_text),
                String.valueOf(((TextInputLayout) details.findViewById(R.id.input_layout_name)).getError()));
        type(details, R.id.input_name, "Office");
        // With a name but no point picked on the map, the address field shows its error, and no
        // Add_Delivery_Point.php request is sent.
        details.findViewById(R.id.saveButton).performClick();
        assertEquals(app.getString(R.string.select_delivery_point_from_the_map),
                String.valueOf(((TextInputLayout) details.findViewById(R.id.input_layout_location_address)).getError()));
        assertTrue(store.params("Add_Delivery_Point.php").isEmpty());
    }
}
