package com.welbenor.clientapplication;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.welbenor.clientapplication.activities.MainActivity;
import com.welbenor.clientapplication.utils.URL_API;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import standin.StoreServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: the store stand-in, started once per JVM (it sets the host that URL_API reads) and reset to
 * its seed before each test, a wait that runs the main looper while Volley, OkHttp or Glide answer, and the
 * user's steps the test classes share.
 */
public abstract class WithStore {

    protected static final StoreServer store = StoreServer.start();

    static {
        // URL_API reads the host now, while the property names this sandbox's stand-in: a test with a Robolectric
        // config of its own runs in another sandbox, which starts a stand-in of its own and moves the property.
        String host = URL_API.URL_HOST;
    }

    @Before
    public void resetStore() {
        store.reset();
    }

    protected static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /** The message of the latest dialog while it shows, else null (the progress HUD has none). */
    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.messageTextView);
        return message == null ? null : message.getText().toString();
    }

    protected static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Starts the activity the given one started, as Android would. */
    protected static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = next(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The drawer opened, the item picked and the drawer closed, as the user does it. */
    protected static void pick(MainActivity main, int navItem) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(navItem, 0);
        drawer.closeDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Fragment page(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    protected static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** A finger tap on the row at {@code position}. */
    protected static void tap(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_UP, x, y);
    }

    /** A finger drag over the refresh layout: down for pull-to-refresh, up to scroll to the end and load more. */
    protected static void swipe(View refreshLayout, float dy) {
        float x = refreshLayout.getWidth() / 2f, y = dy > 0 ? 5 : refreshLayout.getHeight() - 5;
        touch(refreshLayout, MotionEvent.ACTION_DOWN, x, y);
        touch(refreshLayout, MotionEvent.ACTION_MOVE, x, y + dy / 2);
        touch(refreshLayout, MotionEvent.ACTION_MOVE, x, y + dy);
        touch(refreshLayout, MotionEvent.ACTION_UP, x, y + dy);
    }
}
