/*
 * Binds the fragment_report_pie_chart layout, whose root is a MotionLayout, to thirteen child
 * views and one nested binding. inflate builds the layout, optionally attaches it to a parent, and
 * passes the root to bind. bind looks up the thirteen children by id with casts to their declared
 * classes. It then finds time_period, binds it separately through TimePeriodBinding and stores the
 * binding that call returns. The first missing id ends the lookup with a NullPointerException
 * naming it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;

import com.eldator.monny.android.R;
import com.eldator.monny.android.view.MNPieChartView;
import com.eldator.monny.android.view.PremiumPageView;

import androidx.viewbinding.ViewBindings;

import info.hoang8f.android.segmented.SegmentedGroup;

public final class ReportPieChartBinding {
  /**
   * The root is cast to MotionLayout only at the return, after every child and the nested binding
   * have been resolved.
   */
  public final MotionLayout rootView;

  public final FrameLayout adContainer;

  public final SegmentedGroup categoryTypeGroup;

  public final TextView dateText;

  public final LinearLayout dateField;

  public final RadioButton expenseButton;

  public final RadioButton incomeButton;

  public final ListView categoryListView;

  /**
   * The month controls are bound as TextView. The cast accepts any TextView subclass, Button
   * included, since Button extends TextView.
   */
  public final TextView nextMonthButton;

  public final TextView prevMonthButton;

  public final ImageView upArrow;

  public final FrameLayout upArrowBackground;

  public final MNPieChartView pieChartView;

  public final PremiumPageView purchaseView;

  /**
   * Holds a binding rather than a view: the time_period child is bound as its own layout, and the
   * views inside it are reached through this object.
   */
  public final TimePeriodBinding timePeriod;

  /**
   * Stores the references as given without checks; only bind guarantees they are non-null.
   */
  public ReportPieChartBinding(MotionLayout rootView, FrameLayout adContainer,
      SegmentedGroup categoryTypeGroup, TextView dateText,
      LinearLayout dateField, RadioButton expenseButton,
      RadioButton incomeButton, ListView categoryListView,
      TextView nextMonthButton, TextView prevMonthButton,
      ImageView upArrow, FrameLayout upArrowBackground,
      MNPieChartView pieChartView, PremiumPageView purchaseView,
      TimePeriodBinding timePeriod) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.categoryTypeGroup = categoryTypeGroup;
    this.dateText = dateText;
    this.dateField = dateField;
    this.expenseButton = expenseButton;
    this.incomeButton = incomeButton;
    this.categoryListView = categoryListView;
    this.nextMonthButton = nextMonthButton;
    this.prevMonthButton = prevMonthButton;
    this.upArrow = upArrow;
    this.upArrowBackground = upArrowBackground;
    this.pieChartView = pieChartView;
    this.purchaseView = purchaseView;
    this.timePeriod = timePeriod;
  }

  public MotionLayout getRoot() {
    return rootView;
  }

  public static ReportPieChartBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_report_pie_chart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Children are checked in field order from ad_container to purchase_view, and time_period comes
   * last. A layout missing both pie_chart_date and time_period is therefore reported as missing
   * pie_chart_date.
   */
  public static ReportPieChartBinding bind(View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    missingId: {
      id = R.id.ad_container;
      FrameLayout adContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.pie_chart_category_type_segmented_group;
      SegmentedGroup categoryTypeGroup = (SegmentedGroup) ViewBindings.findChildViewById(rootView, id);
      if (categoryTypeGroup == null) {
        break missingId;
      }

      id = R.id.pie_chart_date;
      TextView dateText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.pie_chart_date_field;
      LinearLayout dateField = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (dateField == null) {
        break missingId;
      }

      id = R.id.pie_chart_expense;
      RadioButton expenseButton = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (expenseButton == null) {
        break missingId;
      }

      id = R.id.pie_chart_income;
      RadioButton incomeButton = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (incomeButton == null) {
        break missingId;
      }

      id = R.id.pie_chart_listview;
      ListView categoryListView = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (categoryListView == null) {
        break missingId;
      }

      id = R.id.pie_chart_next_month;
      TextView nextMonthButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nextMonthButton == null) {
        break missingId;
      }

      id = R.id.pie_chart_prev_month;
      TextView prevMonthButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (prevMonthButton == null) {
        break missingId;
      }

      id = R.id.pie_chart_up_arrow;
      ImageView upArrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (upArrow == null) {
        break missingId;
      }

      id = R.id.pie_chart_up_arrow_bg;
      FrameLayout upArrowBackground = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (upArrowBackground == null) {
        break missingId;
      }

      id = R.id.pie_chart_view;
      MNPieChartView pieChartView = (MNPieChartView) ViewBindings.findChildViewById(rootView, id);
      if (pieChartView == null) {
        break missingId;
      }

      id = R.id.purchase_view;
      PremiumPageView purchaseView = (PremiumPageView) ViewBindings.findChildViewById(rootView, id);
      if (purchaseView == null) {
        break missingId;
      }

      id = R.id.time_period;
      // Looked up as a plain View because only its presence is checked here; the views inside it
      // are handled by the next line.
      View timePeriod = ViewBindings.findChildViewById(rootView, id);
      if (timePeriod == null) {
        break missingId;
      }
      // Runs only after all other ids were found. Nothing here catches an exception thrown from
      // this call, so it leaves this bind unchanged.
      TimePeriodBinding binding_timePeriod = TimePeriodBinding.bind(timePeriod);

      // A root that is not a MotionLayout throws ClassCastException here, after all lookups,
      // including the nested bind, have already run.
      return new ReportPieChartBinding((MotionLayout) rootView, adContainer, categoryTypeGroup,
          dateText, dateField, expenseButton, incomeButton, categoryListView, nextMonthButton,
          prevMonthButton, upArrow, upArrowBackground, pieChartView, purchaseView,
          binding_timePeriod);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
