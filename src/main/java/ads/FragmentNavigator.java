/*
 * Performs fragment changes on the activity's R.id.content_frame container and tells a
 * FragmentChangeListener after each one. Each change is applied at once with
 * executePendingTransactions, so the listener sees the new fragment already in place. Activity and
 * listener are weak references. With no activity the methods return without acting, and with no
 * listener the notification is skipped.
 */
package ads;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui.CategoryRankingsFragment;
import app.ui.EntryDetailFragment;

import com.eldator.monny.android.R;

import java.lang.ref.WeakReference;
import java.util.Objects;

/** Centralizes fragment transaction logic. */
public class FragmentNavigator {

  public final WeakReference<AppCompatActivity> activityRef;
  public final WeakReference<FragmentChangeListener> listenerRef;

  public FragmentNavigator(AppCompatActivity activity, FragmentChangeListener listener) {
    activityRef = new WeakReference<>(activity);
    listenerRef = new WeakReference<>(listener);
  }

  public void clearBackStack() {
    AppCompatActivity activity = activityRef.get();
    if (activity == null) return;

    activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    FragmentManager fm = activity.getSupportFragmentManager();
    // A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry.
    fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    fm.executePendingTransactions();

    FragmentChangeListener listener = listenerRef.get();
    if (listener != null) {
      listener.onFragmentChanged();
    }
  }

  public FragmentManager getFragmentManager() {
    AppCompatActivity activity = activityRef.get();
    return activity == null ? null : activity.getSupportFragmentManager();
  }

  /** Opens an entry detail fragment. */
  public void openEntry(String entryId, boolean setChecked, boolean addToBackStack) {
    Fragment fragment = new EntryDetailFragment();
    Bundle args = new Bundle();
    args.putString("EntryId", entryId);
    // setChecked is stored under the allowEdit argument key.
    args.putBoolean("allowEdit", setChecked);
    fragment.setArguments(args);
    replaceFragment(fragment, addToBackStack);
  }

  /** Generic fragment replace. */
  public FragmentManager replaceFragment(
      Fragment fragment, String tag, boolean addToBackStack
  ) {
    AppCompatActivity activity = activityRef.get();
    if (Objects.requireNonNull(fragment) == null || activity == null) return null;
    // Committing after state is saved would throw IllegalStateException, so the call returns null
    // and nothing changes.
    if (activity.getSupportFragmentManager().isStateSaved()) return null;

    activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    FragmentManager fm = activity.getSupportFragmentManager();
    FragmentTransaction tx = fm.beginTransaction();
    // addToBackStack only picks the open transition; the transaction goes on the back stack in
    // every case.
    if (addToBackStack) {
      tx.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
    }
    tx.replace(R.id.content_frame, fragment, tag);
    tx.addToBackStack(null);
    tx.commit();
    fm.executePendingTransactions();

    FragmentChangeListener listener = listenerRef.get();
    if (listener != null) listener.onFragmentChanged();

    // Returns null when nothing was done, so callers can tell skips apart from replacements.
    return fm;
  }

  public FragmentManager replaceFragment(Fragment fragment, boolean addToBackStack) {
    return replaceFragment(fragment, null, addToBackStack);
  }

  public void showHome(boolean setChecked) {
    // setChecked only decides whether the open transition plays.
    replaceFragment(new CategoryRankingsFragment(), setChecked);
  }

  public void addFragment(Fragment fragment, String tag) {
    AppCompatActivity activity = activityRef.get();
    if (activity == null) return;

    FragmentManager fm = activity.getSupportFragmentManager();
    if (fm.isStateSaved()) return;

    activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    FragmentTransaction tx = fm.beginTransaction();
    // A null tag uses the untagged replace. Either way the entry goes on the back stack with no
    // transition.
    if (tag != null) {
      tx.replace(R.id.content_frame, fragment, tag);
    } else {
      tx.replace(R.id.content_frame, fragment);
    }
    tx.addToBackStack(null);
    tx.commit();
    fm.executePendingTransactions();

    FragmentChangeListener listener = listenerRef.get();
    if (listener != null) {
      listener.onFragmentChanged();
    }
  }
}
