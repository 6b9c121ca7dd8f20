package com.eldator.monny.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the job tests share: finding and tapping what the user sees. */
public class Screens {

    /** The shown views under root, in drawing order. */
    public static List<View> shown(View root) {
        List<View> out = new ArrayList<>();
        if (root == null || !root.isShown()) return out;
        out.add(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            out.addAll(shown(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    /** The texts shown under root. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (View v : shown(root)) if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        return out;
    }

    /** The text fields under view, in layout order. */
    public static List<EditText> editTexts(View view) {
        List<EditText> out = new ArrayList<>();
        if (view instanceof EditText) out.add((EditText) view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(editTexts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** Taps the view (or the nearest clickable parent of the view) that shows this text, then lets it settle. */
    public static void tap(View root, String text) throws InterruptedException {
        for (View v : shown(root)) {
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                while (!v.hasOnClickListeners() && !v.isClickable() && v.getParent() instanceof View
                        && !(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
                if (v.getParent() instanceof AdapterView) {   // a list row
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int position = list.getPositionForView(v);
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                    StartApp.FirstScreen.settle();
                } else {
                    tap(v);
                }
                return;
            }
        }
        throw new AssertionError("nothing shows " + text + " in " + texts(root));
    }

    /** Opens the drawer and taps one of its screens; the drawer slides shut. */
    public static void openFromDrawer(Activity activity, String item) throws InterruptedException {
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        StartApp.FirstScreen.settle();
        tap(activity.findViewById(R.id.drawer_list), item);
        drawerSlides(activity);
    }

    /** Robolectric draws no frames here, so the drawer's slide is computed as a draw would, once its time is over. */
    public static void drawerSlides(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).computeScroll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    public static void tap(View view) throws InterruptedException {
        view.performClick();
        StartApp.FirstScreen.settle();
    }

    /** Fills the saving goal dialog (its name, goal, the period as offered, the first account) and saves it. */
    public static void fillSavingGoal(DialogFragment edit, String name, String goal) throws InterruptedException {
        List<EditText> fields = editTexts(edit.requireView());
        fields.get(0).setText(name);
        fields.get(1).setText(goal);
        tap(edit.requireView().findViewById(R.id.duration_control));
        tap(edit.getChildFragmentManager().findFragmentByTag("DateIntervalPicker").requireView()
                .findViewById(R.id.custom_report_interval_save));
        tap(edit.requireView().findViewById(R.id.account_control));
        View accounts = edit.getChildFragmentManager().findFragmentByTag("AccountSelectionDialog").requireView();
        tap(((RecyclerView) accounts.findViewById(R.id.listview)).getChildAt(0));
        tap(accounts.findViewById(R.id.save_button));
        tap(edit.requireView().findViewById(R.id.btn_confirm));
        for (int i = 0; i < 4; i++) StartApp.FirstScreen.settle();
    }
}
