/*
 * Holds final references to the dashboard layout's root and to twenty-eight child views, so
 * callers reach them without repeated lookups. inflate builds the layout from
 * R.layout.fragment_dashboard, optionally adds it to a parent, and passes the root to bind. bind
 * finds each child by id in a fixed order, casts it to its declared class, and passes the children
 * and the root to the constructor. If any id is absent, bind throws instead of returning a partly
 * filled binding, so a returned object never holds a null field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;

import com.eldator.monny.android.R;
import com.lb.auto_fit_textview.AutoResizeTextView;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import androidx.viewbinding.ViewBindings;

public final class DashboardBinding {
  /**
   * Root of the layout. bind casts whatever view it receives to ConstraintLayout only after all
   * child lookups succeed, so a root of another type fails late, with ClassCastException.
   */
  public final ConstraintLayout rootView;

  public final TextView adIndicator;

  public final ImageButton addEntryButton;

  public final FrameLayout budgetField;

  public final LinearLayout budgetNoteField;

  public final TextView budgetPercentage;

  public final ImageView budgetProgress;

  public final AutoResizeTextView budgetValue;

  public final AutoResizeTextView remainingBudgetValue;

  /**
   * shadow, divider and questContainer are kept as plain View with no cast, so any view class is
   * accepted under these three ids.
   */
  public final View shadow;

  public final AutoResizeTextView totalAmount;

  public final TextView totalAmountNote;

  public final ImageButton displayExpense;

  public final ImageButton displayIncome;

  public final View divider;

  /**
   * Guidelines only position other views inside a ConstraintLayout and draw nothing. They are
   * still required, and a missing one fails bind like any other child.
   */
  public final Guideline dividerGuideline;

  public final FrameLayout expenseIncomeListFrame;

  public final LinearLayout expenseInfo;

  public final TextView gameLevelName;

  public final Guideline guideline1;

  public final Guideline guideline2;

  public final FrameLayout levelProgress;

  public final CircularProgressBar levelProgressBar;

  public final TextView levelProgressText;

  public final ImageView logo;

  public final View questContainer;

  public final ImageView questStatusImage;

  public final ImageView showAdButton;

  /**
   * A ConstraintLayout Group applies its own visibility to every view it references, so changing
   * this one shows or hides several views at once.
   */
  public final Group snackAd;

  /**
   * Stores each reference as given, with no checks. Only bind verifies that the views exist, so
   * calling this directly with a null argument leaves that field null.
   */
  public DashboardBinding(ConstraintLayout rootView, TextView adIndicator,
      ImageButton addEntryButton, FrameLayout budgetField,
      LinearLayout budgetNoteField, TextView budgetPercentage,
      ImageView budgetProgress, AutoResizeTextView budgetValue,
      AutoResizeTextView remainingBudgetValue, View shadow,
      AutoResizeTextView totalAmount, TextView totalAmountNote,
      ImageButton displayExpense, ImageButton displayIncome, View divider,
      Guideline dividerGuideline, FrameLayout expenseIncomeListFrame,
      LinearLayout expenseInfo, TextView gameLevelName,
      Guideline guideline1, Guideline guideline2,
      FrameLayout levelProgress, CircularProgressBar levelProgressBar,
      TextView levelProgressText, ImageView logo, View questContainer,
      ImageView questStatusImage, ImageView showAdButton,
      Group snackAd) {
    this.rootView = rootView;
    this.adIndicator = adIndicator;
    this.addEntryButton = addEntryButton;
    this.budgetField = budgetField;
    this.budgetNoteField = budgetNoteField;
    this.budgetPercentage = budgetPercentage;
    this.budgetProgress = budgetProgress;
    this.budgetValue = budgetValue;
    this.remainingBudgetValue = remainingBudgetValue;
    this.shadow = shadow;
    this.totalAmount = totalAmount;
    this.totalAmountNote = totalAmountNote;
    this.displayExpense = displayExpense;
    this.displayIncome = displayIncome;
    this.divider = divider;
    this.dividerGuideline = dividerGuideline;
    this.expenseIncomeListFrame = expenseIncomeListFrame;
    this.expenseInfo = expenseInfo;
    this.gameLevelName = gameLevelName;
    this.guideline1 = guideline1;
    this.guideline2 = guideline2;
    this.levelProgress = levelProgress;
    this.levelProgressBar = levelProgressBar;
    this.levelProgressText = levelProgressText;
    this.logo = logo;
    this.questContainer = questContainer;
    this.questStatusImage = questStatusImage;
    this.showAdButton = showAdButton;
    this.snackAd = snackAd;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates against parent but never lets the inflater attach the view; when asked, attaching is
   * done afterwards with addView. Passing parent still lets the root's layout parameters be
   * resolved from it. When attachToParent is true, parent must be non-null, or addView throws
   * NullPointerException.
   */
  public static DashboardBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // With false, the inflater returns the layout's own root rather than parent, and that root is
    // what bind must receive.
    View root = inflater.inflate(R.layout.fragment_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order of the constructor's arguments, and the first failure stops the
   * search. If both ad_indicator and addEntryBtn are absent, only ad_indicator is named in the
   * exception.
   */
  public static DashboardBinding bind(View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // A failed lookup breaks out of this labelled block, skipping the return and reaching the
    // throw below. Control leaves by returning only when all twenty-eight lookups succeed.
    missingId: {
      id = R.id.ad_indicator;
      // A view found under this id but of another class makes the cast throw ClassCastException,
      // not the NullPointerException used for missing views.
      TextView adIndicator = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (adIndicator == null) {
        break missingId;
      }

      id = R.id.addEntryBtn;
      ImageButton addEntryButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (addEntryButton == null) {
        break missingId;
      }

      id = R.id.dashboardBudgetField;
      FrameLayout budgetField = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (budgetField == null) {
        break missingId;
      }

      id = R.id.dashboardBudgetNoteField;
      LinearLayout budgetNoteField = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (budgetNoteField == null) {
        break missingId;
      }

      id = R.id.dashboard_budgetPercentage;
      TextView budgetPercentage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (budgetPercentage == null) {
        break missingId;
      }

      id = R.id.dashboard_budgetProgress;
      ImageView budgetProgress = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (budgetProgress == null) {
        break missingId;
      }

      id = R.id.dashboard_budgetValue;
      AutoResizeTextView budgetValue = (AutoResizeTextView) ViewBindings.findChildViewById(rootView, id);
      if (budgetValue == null) {
        break missingId;
      }

      id = R.id.dashboard_remainingBudgetValue;
      AutoResizeTextView remainingBudgetValue = (AutoResizeTextView) ViewBindings.findChildViewById(rootView, id);
      if (remainingBudgetValue == null) {
        break missingId;
      }

      id = R.id.dashboard_shadow;
      View shadow = ViewBindings.findChildViewById(rootView, id);
      if (shadow == null) {
        break missingId;
      }

      id = R.id.dashboard_totalAmount;
      AutoResizeTextView totalAmount = (AutoResizeTextView) ViewBindings.findChildViewById(rootView, id);
      if (totalAmount == null) {
        break missingId;
      }

      id = R.id.dashboard_totalAmount_note;
      TextView totalAmountNote = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (totalAmountNote == null) {
        break missingId;
      }

      id = R.id.displayExpense;
      ImageButton displayExpense = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (displayExpense == null) {
        break missingId;
      }

      id = R.id.displayIncome;
      ImageButton displayIncome = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (displayIncome == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.divider_guideline;
      Guideline dividerGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (dividerGuideline == null) {
        break missingId;
      }

      id = R.id.expense_income_list_frame;
      FrameLayout expenseIncomeListFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (expenseIncomeListFrame == null) {
        break missingId;
      }

      id = R.id.expense_info;
      LinearLayout expenseInfo = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (expenseInfo == null) {
        break missingId;
      }

      id = R.id.game_level_name;
      TextView gameLevelName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (gameLevelName == null) {
        break missingId;
      }

      id = R.id.guideline1;
      Guideline guideline1 = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guideline1 == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.level_progress;
      FrameLayout levelProgress = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (levelProgress == null) {
        break missingId;
      }

      id = R.id.level_progress_bar;
      CircularProgressBar levelProgressBar = (CircularProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (levelProgressBar == null) {
        break missingId;
      }

      id = R.id.level_progress_text;
      TextView levelProgressText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (levelProgressText == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.quest_container;
      View questContainer = ViewBindings.findChildViewById(rootView, id);
      if (questContainer == null) {
        break missingId;
      }

      id = R.id.quest_status_image;
      ImageView questStatusImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (questStatusImage == null) {
        break missingId;
      }

      id = R.id.show_ad_button;
      ImageView showAdButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (showAdButton == null) {
        break missingId;
      }

      id = R.id.snack_ad;
      Group snackAd = (Group) ViewBindings.findChildViewById(rootView, id);
      if (snackAd == null) {
        break missingId;
      }

      // rootView itself is never looked up; this cast to ConstraintLayout is the only check made
      // on the root.
      return new DashboardBinding((ConstraintLayout) rootView, adIndicator, addEntryButton,
          budgetField, budgetNoteField, budgetPercentage, budgetProgress, budgetValue,
          remainingBudgetValue, shadow, totalAmount, totalAmountNote, displayExpense, displayIncome,
          divider, dividerGuideline, expenseIncomeListFrame, expenseInfo, gameLevelName, guideline1,
          guideline2, levelProgress, levelProgressBar, levelProgressText, logo, questContainer,
          questStatusImage, showAdButton, snackAd);
    }
    // getResourceName turns the numeric id into a readable name of the form package:id/entry. A
    // missing addEntryBtn is therefore reported with a name ending in id/addEntryBtn.
    String missingId = rootView.getResources().getResourceName(id);
    // Every missing id raises the same exception class, so only the message tells which view was
    // absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
