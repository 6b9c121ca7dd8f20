/*
 * Declares the view fields and one bindable SavingViewModel variable for a data-binding layout,
 * and leaves the variable's setter to a concrete subclass. The subclass passes every view into the
 * constructor. The constructor forwards the binding component, the root and the observed field
 * count to ViewDataBinding, then stores the views. After that the view fields never change, while
 * mViewModel is written through setViewModel and read back by getViewModel.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.saving.SavingViewModel;

import com.lb.auto_fit_textview.AutoResizeTextView;

public abstract class BaseScreenBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final AutoResizeTextView expenseText;

  @NonNull
  public final AppCompatButton confirmButton;

  @NonNull
  public final AppCompatButton cancelButton;

  @NonNull
  public final ImageView headerImage;

  @NonNull
  public final FrameLayout contentLayout;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final TextView badgeText;

  @NonNull
  public final EditText inputField;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final EditText secondInputField;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final TextView extraText;

  @Bindable
  public SavingViewModel mViewModel;

  /**
   * Arguments are positional, so a caller must pass the views in exactly this order. Swapping two
   * views of the same type, such as the two AppCompatButtons or the two EditTexts, would still
   * compile and would silently bind the wrong views.
   */
  public BaseScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, ImageView imageView, TextView titleText,
      AutoResizeTextView expenseText, AppCompatButton confirmButton, AppCompatButton cancelButton,
      ImageView headerImage, FrameLayout contentLayout, ImageView badgeImage, TextView badgeText,
      EditText inputField, TextView labelText, TextView hintText, EditText secondInputField,
      TextView footerText, TextView extraText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.imageView = imageView;
    this.titleText = titleText;
    this.expenseText = expenseText;
    this.confirmButton = confirmButton;
    this.cancelButton = cancelButton;
    this.headerImage = headerImage;
    this.contentLayout = contentLayout;
    this.badgeImage = badgeImage;
    this.badgeText = badgeText;
    this.inputField = inputField;
    this.labelText = labelText;
    this.hintText = hintText;
    this.secondInputField = secondInputField;
    this.footerText = footerText;
    this.extraText = extraText;
  }

  @Nullable
  public SavingViewModel getViewModel() {
    // Returns null until a view model has been assigned to the field.
    return mViewModel;
  }

  public abstract void setViewModel(@Nullable SavingViewModel viewModel);
}
