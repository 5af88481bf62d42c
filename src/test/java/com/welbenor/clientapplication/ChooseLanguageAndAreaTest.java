/*
 * Robolectric tests for the launch flow, run against the same local store. The language picker
 * passes the chosen code as an extra to the area screen, which loads the store's service areas and
 * shows their names in that language. On Done, the area screen saves the area, its store and the
 * language, then opens `MainActivity`. A further test checks that Done with no areas loaded saves
 * nothing and asks the store again.
 */
package com.welbenor.clientapplication;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.shawnlin.numberpicker.NumberPicker;
import com.welbenor.clientapplication.activities.ChooseAreaActivity2;
import com.welbenor.clientapplication.activities.ChooseLanguageActivity;
import com.welbenor.clientapplication.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static android.content.Context.MODE_PRIVATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChooseLanguageAndAreaTest extends WithStore {

    /**
     * Picker rows are read as `TextView`s; the tests read entries from child 1 onward.
     */
    private static String text(View row) {
        return ((TextView) row).getText().toString();
    }

    @Test
    public void launcherOffersBothLanguagesAndHandsArabicToTheAreaScreen() {
        ChooseLanguageActivity activity = Robolectric.buildActivity(ChooseLanguageActivity.class).setup().get();
        NumberPicker picker = activity.findViewById(R.id.number_picker);
        assertEquals("English", text(picker.getChildAt(1)));
        assertEquals("العربية", text(picker.getChildAt(2)));

        // Clicking child 2 selects Arabic before Done.
        picker.getChildAt(2).performClick();
        activity.findViewById(R.id.doneButton).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChooseAreaActivity2.class.getName(), next.getComponent().getClassName());
        // The language goes only into the extra; the area screen stores it, as the next test
        // checks.
        assertEquals("Ar", next.getStringExtra("selectedLang"));
        // The language screen finishes, so Back does not return to it.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void areaScreenListsTheStoreAreasInTheChosenLanguageAndStoresTheChoice() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseAreaActivity2.class).putExtra("selectedLang", "Ar");
        ChooseAreaActivity2 activity = Robolectric.buildActivity(ChooseAreaActivity2.class, intent).setup().get();
        NumberPicker picker = activity.findViewById(R.id.number_picker);
        // The first area appears only once the `ServiceAreas` reply has been read.
        waitUntil(() -> "عبدون".equals(text(picker.getChildAt(1))));
        assertEquals("خلدا", text(picker.getChildAt(2)));

        picker.getChildAt(2).performClick();
        activity.findViewById(R.id.doneButton).performClick();

        SharedPreferences area = activity.getSharedPreferences("AreaPref", MODE_PRIVATE);
        // Khalda's area ID and its `Related_Store_ID` are both "2"; both names are stored,
        // whatever the display language.
        assertEquals("2", area.getString("selectedAreaId", null));
        assertEquals("Khalda", area.getString("selectedAreaNameEn", null));
        assertEquals("خلدا", area.getString("selectedAreaNameAr", null));
        assertEquals("2", area.getString("Related_Store_ID", null));
        assertEquals("Ar", activity.getSharedPreferences("CommonPrefs", MODE_PRIVATE).getString("Language", null));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void doneWithoutLoadedAreasStoresNoAreaAndAsksForTheAreasAgain() {
        // The first areas request fails with 500.
        store.override("ServiceAreas.php", 500, "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseAreaActivity2.class).putExtra("selectedLang", "En");
        ChooseAreaActivity2 activity = Robolectric.buildActivity(ChooseAreaActivity2.class, intent).setup().get();
        SharedPreferences area = activity.getSharedPreferences("AreaPref", MODE_PRIVATE);
        // The failed request, then a reply that lacks the areas: Done after each stores nothing and stays.
        String[] nextReplies = {"{\"success\":true,\"responseCode\":1,\"responseMessage\":\"OK\"}", null};
        for (int i = 0; i < nextReplies.length; i++) {
            // `asked` is copied into an effectively final local so the lambda can use it.
            int asked = i + 1;
            // The request count and the absence of a showing dialog together mark that attempt as
            // finished.
            waitUntil(() -> store.params("ServiceAreas.php").size() == asked
                    && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
            // The next reply is set before Done because Done asks for the areas again; null
            // restores the regular reply.
            store.override("ServiceAreas.php", nextReplies[i] == null ? null : 200, nextReplies[i]);
            activity.findViewById(R.id.doneButton).performClick();
            assertNull(area.getString("selectedAreaId", null));
            assertNull(shadowOf(activity).getNextStartedActivity());
            // The screen stays open and waits for a new attempt.
            assertFalse(activity.isFinishing());
        }

        NumberPicker picker = activity.findViewById(R.id.number_picker);
        // After the regular reply, Abdoun is the first entry. Done without moving the picker saves
        // it as area "1" and opens `MainActivity`.
        waitUntil(() -> "Abdoun".equals(text(picker.getChildAt(1))));
        activity.findViewById(R.id.doneButton).performClick();
        assertEquals("1", area.getString("selectedAreaId", null));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
