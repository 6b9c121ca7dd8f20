package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.eldator.monny.android.R;
import com.eldator.monny.android.Screens;
import com.eldator.monny.android.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.account.dao.CategoryTable;

/** The category editor, opened from the calculator's edit cell: a category is added, renamed and deleted. */
@RunWith(RobolectricTestRunner.class)
public class CategoryScreensTest {
    Activity activity;

    @Test
    public void aCategoryIsAddedRenamedAndDeleted() throws Exception {
        activity = Screens.start();
        Screens.tap(activity.findViewById(R.id.addEntryBtn));
        RecyclerView grid = activity.findViewById(R.id.category);
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        StartApp.FirstScreen.settle();
        Screens.tap(grid, "Edit categories");
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        Screens.tap(toolbar.getChildAt(toolbar.getChildCount() - 1));   // the add button

        save("Pets");
        assertEquals("Pets", stored().get(stored().size() - 1));
        assertTrue(Screens.texts(list()).contains("Pets"));

        Screens.tap(list(), "Pets");
        save("Pet food");
        assertEquals("Pet food", stored().get(stored().size() - 1));
        assertTrue(Screens.texts(list()).contains("Pet food"));

        Screens.tap(list(), "Pet food");
        Screens.tap(dialog().findViewById(R.id.dialog_category_delete));
        assertFalse(stored().contains("Pet food"));
        assertFalse(Screens.texts(list()).contains("Pet food"));
    }

    /** The category list, scrolled to its end. */
    View list() throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.category_list_recyclerview);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        StartApp.FirstScreen.settle();
        return list;
    }

    View dialog() {
        return ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentByTag("MNEditCategoryDialog").requireView();
    }

    void save(String name) throws InterruptedException {
        ((EditText) dialog().findViewById(R.id.dialog_category_name)).setText(name);
        Screens.tap(dialog().findViewById(R.id.dialog_category_save));
    }

    static List<String> stored() {
        List<String> labels = new ArrayList<>();
        for (Object c : new CategoryTable().listByType(1)) labels.add(((CategoryTable.Category) c).label);
        return labels;
    }
}
