/*
 * Binds the item_saving_list layout to typed fields. inflate creates the row and bind looks up
 * fourteen child views by id in a fixed order. The first absent view stops bind with an exception
 * naming it. The resulting binding keeps the root plus those children in final fields set once by
 * the constructor.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.eldator.monny.android.R;
import com.lb.auto_fit_textview.AutoResizeTextView;

import androidx.viewbinding.ViewBindings;

/**
 * A view binding for {@code item_saving_list.xml}.
 */
public final class SavingListItemBinding {
  /**
   * The layout's top ConstraintLayout, returned by getRoot.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout accountGroup;

  @NonNull
  public final TextView accountNames;

  @NonNull
  public final AutoResizeTextView balance;

  @NonNull
  public final LinearLayout balanceGroup;

  @NonNull
  public final AutoResizeTextView duration;

  @NonNull
  public final LinearLayout durationGroup;

  @NonNull
  public final AutoResizeTextView goal;

  @NonNull
  public final LinearLayout goalGroup;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageButton refreshButton;

  /**
   * Typed only as View because bind looks it up as a plain View.
   */
  @NonNull
  public final View sep1;

  @NonNull
  public final LinearLayout statusGroup;

  @NonNull
  public final ImageView statusImage;

  @NonNull
  public final TextView statusText;

  /**
   * Stores the references without checks. bind is the path that ensures none of them is null.
   */
  public SavingListItemBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout accountGroup,
      @NonNull TextView accountNames, @NonNull AutoResizeTextView balance,
      @NonNull LinearLayout balanceGroup, @NonNull AutoResizeTextView duration,
      @NonNull LinearLayout durationGroup, @NonNull AutoResizeTextView goal,
      @NonNull LinearLayout goalGroup, @NonNull TextView name, @NonNull ImageButton refreshButton,
      @NonNull View sep1, @NonNull LinearLayout statusGroup, @NonNull ImageView statusImage,
      @NonNull TextView statusText) {
    this.rootView = rootView;
    this.accountGroup = accountGroup;
    this.accountNames = accountNames;
    this.balance = balance;
    this.balanceGroup = balanceGroup;
    this.duration = duration;
    this.durationGroup = durationGroup;
    this.goal = goal;
    this.goalGroup = goalGroup;
    this.name = name;
    this.refreshButton = refreshButton;
    this.sep1 = sep1;
    this.statusGroup = statusGroup;
    this.statusImage = statusImage;
    this.statusText = statusText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SavingListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens separately below, so bind
    // gets the new row's root either way.
    View root = inflater.inflate(R.layout.item_saving_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SavingListItemBinding bind(@NonNull View rootView) {
    // id tracks the id of the lookup in progress. On a null result the break leaves id pointing at
    // the view that was not found.
    int id;
    missingId: {
      // Lookups run in this listed order, so when several views are absent the message names the
      // earliest one. For example, with both name and status_text absent, the error names name.
      id = R.id.account_group;
      LinearLayout accountGroup = ViewBindings.findChildViewById(rootView, id);
      if (accountGroup == null) {
        break missingId;
      }

      id = R.id.account_names;
      TextView accountNames = ViewBindings.findChildViewById(rootView, id);
      if (accountNames == null) {
        break missingId;
      }

      id = R.id.balance;
      AutoResizeTextView balance = ViewBindings.findChildViewById(rootView, id);
      if (balance == null) {
        break missingId;
      }

      id = R.id.balance_group;
      LinearLayout balanceGroup = ViewBindings.findChildViewById(rootView, id);
      if (balanceGroup == null) {
        break missingId;
      }

      id = R.id.duration;
      AutoResizeTextView duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.duration_group;
      LinearLayout durationGroup = ViewBindings.findChildViewById(rootView, id);
      if (durationGroup == null) {
        break missingId;
      }

      id = R.id.goal;
      AutoResizeTextView goal = ViewBindings.findChildViewById(rootView, id);
      if (goal == null) {
        break missingId;
      }

      id = R.id.goal_group;
      LinearLayout goalGroup = ViewBindings.findChildViewById(rootView, id);
      if (goalGroup == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.refresh_button;
      ImageButton refreshButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      id = R.id.sep1;
      View sep1 = ViewBindings.findChildViewById(rootView, id);
      if (sep1 == null) {
        break missingId;
      }

      id = R.id.status_group;
      LinearLayout statusGroup = ViewBindings.findChildViewById(rootView, id);
      if (statusGroup == null) {
        break missingId;
      }

      id = R.id.status_image;
      ImageView statusImage = ViewBindings.findChildViewById(rootView, id);
      if (statusImage == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // The root cast assumes a ConstraintLayout top element; another type throws
      // ClassCastException.
      return new SavingListItemBinding((ConstraintLayout) rootView, accountGroup, accountNames,
          balance, balanceGroup, duration, durationGroup, goal, goalGroup, name, refreshButton,
          sep1, statusGroup, statusImage, statusText);
    }
    // Converts the recorded id into its resource name so the exception text identifies the view by
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
