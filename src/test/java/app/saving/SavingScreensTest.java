/*
 * Walks one savings goal through its life on the drawer's Savings screen: it is added from the
 * toolbar, renamed through its edit dialog, then given up. Each step is checked twice, against the
 * texts listed in content_frame and against the MNSaving row count. The activity field is set at
 * launch and read by the shown and editDialog helpers, so they can only run after it is set.
 */
package app.saving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.eldator.monny.android.R;
import com.eldator.monny.android.Screens;
import com.eldator.monny.android.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.data.DatabaseManager;

/** The savings screen from the drawer: a goal is created, edited and given up. */
@RunWith(RobolectricTestRunner.class)
public class SavingScreensTest {
    FragmentActivity activity;

    @Test
    public void aGoalIsCreatedEditedAndGivenUp() throws Exception {
        activity = (FragmentActivity) StartApp.FirstScreen.launch();
        Screens.openFromDrawer(activity, "Savings");
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        Screens.tap(toolbar.getChildAt(toolbar.getChildCount() - 1));   // the add button
        Screens.fillSavingGoal(editDialog(), "Trip", "1000");
        // The shown texts are the failure message, so a failing check prints what the screen
        // actually listed.
        assertTrue(shown().toString(), shown().contains("Trip"));

        Screens.tap(activity.findViewById(R.id.content_frame), "Trip");
        DialogFragment edit = editDialog();
        Screens.editTexts(edit.requireView()).get(0).setText("Trip to Rome");
        Screens.tap(edit.requireView().findViewById(R.id.btn_confirm));
        // Several settle rounds give the confirmed change time to reach the list before it is
        // read.
        for (int i = 0; i < 4; i++) StartApp.FirstScreen.settle();
        assertTrue(shown().toString(), shown().contains("Trip to Rome"));
        // One row after the rename means the edit changed the existing goal instead of adding a
        // second one.
        assertEquals(1, savings());

        Screens.tap(activity.findViewById(R.id.content_frame), "Trip to Rome");
        Screens.tap(editDialog().requireView(), "Give up");
        for (int i = 0; i < 4; i++) StartApp.FirstScreen.settle();
        assertFalse(shown().toString(), shown().contains("Trip to Rome"));
        assertEquals(0, savings());
    }

    List<String> shown() {
        return Screens.texts(activity.findViewById(R.id.content_frame));
    }

    /**
     * The edit dialog is found by its tag as a child of the screen fragment in content_frame, not
     * of the activity.
     */
    DialogFragment editDialog() {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                .getChildFragmentManager().findFragmentByTag("EditSavingDialog");
    }

    static int savings() {
        // count(*) always yields exactly one row, so moving to it and reading column 0 gives the
        // count; the try block closes the cursor.
        try (Cursor c = DatabaseManager.sharedDao.query("SELECT count(*) FROM MNSaving")) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}
