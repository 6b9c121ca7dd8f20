/*
 * Wraps a dialog layout that has a FrameLayout root and exposes sixteen required children:
 * TextViews, FrameLayout controls, one EditText, two AppCompatButtons, ImageViews, an ImageButton,
 * a RelativeLayout and an AutoResizeTextView. inflate creates the tree and passes it to bind. bind
 * looks up every view by id in a fixed sequence and calls the constructor only when all sixteen
 * are present; the constructor just copies them into final fields. If any lookup fails, bind
 * throws instead of returning a partly filled binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBindings;

import com.eldator.monny.android.R;
import com.lb.auto_fit_textview.AutoResizeTextView;

/**
 * ViewBinding for {@link R.layout#dialog_budget_v2}. This class holds a reference to the root
 * view and all the views in this layout.
 */
public final class BudgetDialogBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView budgetAccount;

  @NonNull
  public final FrameLayout budgetAccountControl;

  @NonNull
  public final EditText budgetAmount;

  @NonNull
  public final TextView budgetAmountTitle;

  @NonNull
  public final ImageView budgetClose;

  @NonNull
  public final AppCompatButton budgetDialogConfirm;

  @NonNull
  public final AppCompatButton budgetDialogGiveup;

  @NonNull
  public final TextView budgetDuration;

  @NonNull
  public final FrameLayout budgetDurationControl;

  @NonNull
  public final AutoResizeTextView budgetExpense;

  @NonNull
  public final ImageButton budgetHistoryButton;

  @NonNull
  public final TextView budgetHistoryChatBubble;

  /**
   * Only this container is bound; any views inside it that have no field here need their own
   * lookup.
   */
  @NonNull
  public final RelativeLayout budgetHistoryPanel;

  @NonNull
  public final ImageView hintBudgetAccount;

  @NonNull
  public final ImageView hintBudgetDuration;

  @NonNull
  public final TextView title;

  /**
   * Seventeen positional parameters, including five TextViews, three ImageViews and two
   * AppCompatButtons. The compiler cannot catch two views of the same type swapped, so the order
   * must match the call in bind.
   */
  public BudgetDialogBinding(@NonNull FrameLayout rootView, @NonNull TextView budgetAccount,
      @NonNull FrameLayout budgetAccountControl, @NonNull EditText budgetAmount,
      @NonNull TextView budgetAmountTitle, @NonNull ImageView budgetClose,
      @NonNull AppCompatButton budgetDialogConfirm, @NonNull AppCompatButton budgetDialogGiveup,
      @NonNull TextView budgetDuration, @NonNull FrameLayout budgetDurationControl,
      @NonNull AutoResizeTextView budgetExpense, @NonNull ImageButton budgetHistoryButton,
      @NonNull TextView budgetHistoryChatBubble, @NonNull RelativeLayout budgetHistoryPanel,
      @NonNull ImageView hintBudgetAccount, @NonNull ImageView hintBudgetDuration,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.budgetAccount = budgetAccount;
    this.budgetAccountControl = budgetAccountControl;
    this.budgetAmount = budgetAmount;
    this.budgetAmountTitle = budgetAmountTitle;
    this.budgetClose = budgetClose;
    this.budgetDialogConfirm = budgetDialogConfirm;
    this.budgetDialogGiveup = budgetDialogGiveup;
    this.budgetDuration = budgetDuration;
    this.budgetDurationControl = budgetDurationControl;
    this.budgetExpense = budgetExpense;
    this.budgetHistoryButton = budgetHistoryButton;
    this.budgetHistoryChatBubble = budgetHistoryChatBubble;
    this.budgetHistoryPanel = budgetHistoryPanel;
    this.hintBudgetAccount = hintBudgetAccount;
    this.hintBudgetDuration = hintBudgetDuration;
    this.title = title;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BudgetDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params for the FrameLayout root, but attachToRoot stays false so
    // this call returns that root. Attaching here would make inflate return the parent, and bind
    // would then search the wrong tree.
    View root = inflater.inflate(R.layout.dialog_budget_v2, parent, false);
    // If this flag is true and parent is null, addView throws NullPointerException; passing false
    // leaves attaching to the caller.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BudgetDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // The lookups run in the order below, so when several views are missing the error names the
    // earliest one in this sequence; for example, budget_account is reported before title.
    missingId: {
      id = R.id.budget_account;
      TextView budgetAccount = ViewBindings.findChildViewById(rootView, id);
      if (budgetAccount == null) {
        break missingId;
      }

      id = R.id.budget_account_control;
      FrameLayout budgetAccountControl = ViewBindings.findChildViewById(rootView, id);
      if (budgetAccountControl == null) {
        break missingId;
      }

      id = R.id.budget_amount;
      EditText budgetAmount = ViewBindings.findChildViewById(rootView, id);
      if (budgetAmount == null) {
        break missingId;
      }

      id = R.id.budget_amount_title;
      TextView budgetAmountTitle = ViewBindings.findChildViewById(rootView, id);
      if (budgetAmountTitle == null) {
        break missingId;
      }

      // The ids here mix underscore and camelCase spellings. Each name must match the layout
      // exactly, because the R constant exists only for the spelling the layout declares.
      id = R.id.budgetClose;
      ImageView budgetClose = ViewBindings.findChildViewById(rootView, id);
      if (budgetClose == null) {
        break missingId;
      }

      id = R.id.budgetDialog_confirm;
      AppCompatButton budgetDialogConfirm = ViewBindings.findChildViewById(rootView, id);
      if (budgetDialogConfirm == null) {
        break missingId;
      }

      id = R.id.budgetDialog_giveup;
      AppCompatButton budgetDialogGiveup = ViewBindings.findChildViewById(rootView, id);
      if (budgetDialogGiveup == null) {
        break missingId;
      }

      id = R.id.budget_duration;
      TextView budgetDuration = ViewBindings.findChildViewById(rootView, id);
      if (budgetDuration == null) {
        break missingId;
      }

      id = R.id.budget_duration_control;
      FrameLayout budgetDurationControl = ViewBindings.findChildViewById(rootView, id);
      if (budgetDurationControl == null) {
        break missingId;
      }

      id = R.id.budget_expense;
      // The generic result is cast to AutoResizeTextView on assignment. If the layout puts a view
      // of an unrelated class at this id, this line throws ClassCastException rather than reaching
      // the missing-view error.
      AutoResizeTextView budgetExpense = ViewBindings.findChildViewById(rootView, id);
      if (budgetExpense == null) {
        break missingId;
      }

      id = R.id.budget_history_button;
      ImageButton budgetHistoryButton = ViewBindings.findChildViewById(rootView, id);
      if (budgetHistoryButton == null) {
        break missingId;
      }

      id = R.id.budget_history_chat_bubble;
      TextView budgetHistoryChatBubble = ViewBindings.findChildViewById(rootView, id);
      if (budgetHistoryChatBubble == null) {
        break missingId;
      }

      id = R.id.budget_history_panel;
      RelativeLayout budgetHistoryPanel = ViewBindings.findChildViewById(rootView, id);
      if (budgetHistoryPanel == null) {
        break missingId;
      }

      id = R.id.hint_budget_account;
      ImageView hintBudgetAccount = ViewBindings.findChildViewById(rootView, id);
      if (hintBudgetAccount == null) {
        break missingId;
      }

      id = R.id.hint_budget_duration;
      ImageView hintBudgetDuration = ViewBindings.findChildViewById(rootView, id);
      if (hintBudgetDuration == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded; the cast also requires the root to be a
      // FrameLayout.
      return new BudgetDialogBinding((FrameLayout) rootView, budgetAccount, budgetAccountControl,
          budgetAmount, budgetAmountTitle, budgetClose, budgetDialogConfirm, budgetDialogGiveup,
          budgetDuration, budgetDurationControl, budgetExpense, budgetHistoryButton,
          budgetHistoryChatBubble, budgetHistoryPanel, hintBudgetAccount, hintBudgetDuration,
          title);
    }
    // getResourceName turns the int id into its package:type/entry form, for example ending in
    // id/budget_amount, so the message can name the view.
    String missingId = rootView.getResources().getResourceName(id);
    // The thrown type is NullPointerException; only the message text tells which view was absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
