/*
 * Binds a screen layout with a ConstraintLayout root that holds an ad TemplateView, a TextView, a
 * RecyclerView, two RadioButtons and a SegmentedGroup, all required. inflate creates the tree,
 * attaches it only on request, and passes the root to bind. bind resolves the six ids one after
 * another and returns a binding only if every view exists; otherwise it throws with the name of
 * the first missing id. The fields are final and set once by the constructor.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.ads.nativetemplates.TemplateView;
import com.eldator.monny.android.R;

import info.hoang8f.android.segmented.SegmentedGroup;

/**
 * ViewBinding for {@link R.layout#fragment_saving}. This class holds a reference to the root view
 * and all the views in this layout.
 */
public final class SavingFragmentBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A TemplateView from the native ads templates library; bind requires a view at ad_view, so the
   * layout must keep one there.
   */
  @NonNull
  public final TemplateView adView;

  @NonNull
  public final TextView emptyPlaceholderText;

  /**
   * history and ongoing are both RadioButtons, so only their positions in the constructor call
   * keep the two fields from being swapped.
   */
  @NonNull
  public final RadioButton history;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final RadioButton ongoing;

  @NonNull
  public final SegmentedGroup segmentControl;

  public SavingFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull TemplateView adView,
      @NonNull TextView emptyPlaceholderText, @NonNull RadioButton history,
      @NonNull RecyclerView listView, @NonNull RadioButton ongoing,
      @NonNull SegmentedGroup segmentControl) {
    this.rootView = rootView;
    this.adView = adView;
    this.emptyPlaceholderText = emptyPlaceholderText;
    this.history = history;
    this.listView = listView;
    this.ongoing = ongoing;
    this.segmentControl = segmentControl;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SavingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view as the fragment layout's own root while
    // still letting the parent shape its layout params; attaching is handled by the flag below.
    View root = inflater.inflate(R.layout.fragment_saving, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SavingFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // The ids are checked in the order listed, from ad_view to segment_control; a layout missing
    // both list_view and ongoing reports list_view.
    missingId: {
      id = R.id.ad_view;
      TemplateView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.empty_placeholder_text;
      TextView emptyPlaceholderText = ViewBindings.findChildViewById(rootView, id);
      if (emptyPlaceholderText == null) {
        break missingId;
      }

      id = R.id.history;
      RadioButton history = ViewBindings.findChildViewById(rootView, id);
      if (history == null) {
        break missingId;
      }

      id = R.id.list_view;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.ongoing;
      RadioButton ongoing = ViewBindings.findChildViewById(rootView, id);
      if (ongoing == null) {
        break missingId;
      }

      id = R.id.segment_control;
      SegmentedGroup segmentControl = ViewBindings.findChildViewById(rootView, id);
      if (segmentControl == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; a root of any other type throws
      // ClassCastException here.
      return new SavingFragmentBinding((ConstraintLayout) rootView, adView, emptyPlaceholderText,
          history, listView, ongoing, segmentControl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message appends the full resource name, for example package:id/segment_control.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
