package app.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.eldator.monny.android.R;
import com.eldator.monny.android.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The accounts screen from the drawer: a new account shows in the list, and so does a renamed one. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @Test
    public void addedAndEditedAccountsShowInTheList() throws Exception {
        Activity activity = StartApp.FirstScreen.launch();
        tapText(activity.findViewById(R.id.drawer_list), "Accounts");
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.getChildAt(toolbar.getChildCount() - 1).performClick();   // the add button
        StartApp.FirstScreen.settle();
        ((EditText) activity.findViewById(R.id.newbook_name)).setText("Travel");
        toolbar.getChildAt(toolbar.getChildCount() - 1).performClick();   // save
        StartApp.FirstScreen.settle();
        View list = activity.findViewById(R.id.list_view);
        assertTrue(texts(list).toString(), texts(list).contains("Travel"));

        tapText(list, "Travel");                                           // open it again
        ((EditText) activity.findViewById(R.id.newbook_name)).setText("Holidays");
        toolbar.getChildAt(toolbar.getChildCount() - 1).performClick();
        StartApp.FirstScreen.settle();
        List<String> shown = texts(activity.findViewById(R.id.list_view));
        assertTrue(shown.toString(), shown.contains("Holidays") && !shown.contains("Travel"));
    }

    /** Taps the row that shows the text (the clickable view around it). */
    static void tapText(View root, String text) throws InterruptedException {
        for (View v : all(root)) {
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                View row = v;
                while (!row.hasOnClickListeners() && row.getParent() instanceof View) row = (View) row.getParent();
                row.performClick();
                StartApp.FirstScreen.settle();
                return;
            }
        }
        throw new AssertionError("no " + text + " in " + texts(root));
    }

    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (View v : all(root)) if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        return out;
    }

    static List<View> all(View v) {
        List<View> out = new ArrayList<>();
        out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(all(((ViewGroup) v).getChildAt(i)));
        return out;
    }
}
