/*
 * Binds the dashboard_list_native_ad layout: a ConstraintLayout root holding one TemplateView
 * under ad_view. inflate builds the layout, optionally attaches it, and defers to bind. bind
 * returns the binding only when ad_view is found beneath the root.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.ads.nativetemplates.TemplateView;
import com.eldator.monny.android.R;

import androidx.viewbinding.ViewBindings;

public final class DashboardListNativeAdBinding {
  public final ConstraintLayout rootView;

  public final TemplateView adView;

  public DashboardListNativeAdBinding(ConstraintLayout rootView,
      TemplateView adView) {
    this.rootView = rootView;
    this.adView = adView;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static DashboardListNativeAdBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dashboard_list_native_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * With only one required child, any NullPointerException here names ad_view. A root that is not
   * a ConstraintLayout throws ClassCastException at the return.
   */
  public static DashboardListNativeAdBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.ad_view;
      TemplateView adView = (TemplateView) ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      return new DashboardListNativeAdBinding((ConstraintLayout) rootView, adView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
