/*
 * Holds the views of a saving-options dialog: two MaterialButtons, a close icon, an inner
 * ConstraintLayout box and a title. inflate produces the view tree, and bind turns it into a
 * holder. bind throws a NullPointerException carrying the resource name of the first required
 * child it cannot find. Once built, the holder's references never change.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.eldator.monny.android.R;

public final class SavingOptionsDialogBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton createButton;

  @NonNull
  public final MaterialButton selectExistingButton;

  @NonNull
  public final ImageView closeButton;

  /**
   * An inner ConstraintLayout separate from rootView, found by R.id.dialog_box.
   */
  @NonNull
  public final ConstraintLayout dialogBox;

  @NonNull
  public final TextView titleText;

  public SavingOptionsDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton createButton, @NonNull MaterialButton selectExistingButton,
      @NonNull ImageView closeButton, @NonNull ConstraintLayout dialogBox,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.createButton = createButton;
    this.selectExistingButton = selectExistingButton;
    this.closeButton = closeButton;
    this.dialogBox = dialogBox;
    this.titleText = titleText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SavingOptionsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachment off and adds the view afterwards, so bind gets the layout's own
    // root; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_saving_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SavingOptionsDialogBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order btn_create, btn_select_existing, close, dialog_box, title. id holds
    // the one being searched, so the thrown message names the first one missing. The root cast
    // requires a ConstraintLayout.
    missingId: {
      id = R.id.btn_create;
      MaterialButton createButton = ViewBindings.findChildViewById(rootView, id);
      if (createButton == null) {
        break missingId;
      }

      id = R.id.btn_select_existing;
      MaterialButton selectExistingButton = ViewBindings.findChildViewById(rootView, id);
      if (selectExistingButton == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.dialog_box;
      ConstraintLayout dialogBox = ViewBindings.findChildViewById(rootView, id);
      if (dialogBox == null) {
        break missingId;
      }

      id = R.id.title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new SavingOptionsDialogBinding((ConstraintLayout) rootView, createButton,
          selectExistingButton, closeButton, dialogBox, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
