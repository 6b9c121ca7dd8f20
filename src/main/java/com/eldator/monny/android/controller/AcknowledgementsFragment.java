/*
 * Screen that shows acknowledgements HTML in a WebView and sets its toolbar title once the billing
 * status reports true. It logs a screen view to analytics each time it resumes.
 */
package com.eldator.monny.android.controller;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads.AnalyticsTracker;

import com.eldator.monny.android.R;

import money.AssetLoader;

public class AcknowledgementsFragment extends BaseAdFragment {
  /**
   * Loaded once when the class is initialized and shared by every instance.
   */
  public static String acknowledgementsHtml = AssetLoader.load();

  public AcknowledgementsFragment() {
  }

  @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    getBillingViewModel().getStatusData().observe(getViewLifecycleOwner(), this::showTitle);
  }

  private void showTitle(Boolean isAdFree) {
    // The title is set only for a true status while the fragment is attached, since getString
    // needs a context.
    if (isAdFree && getActivity() != null) {
      getAnalytics().showText(getString(R.string.acknowledgements));
    }
  }

  @Override public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_acknowledgement, container, false);
    WebView webView = root.findViewById(R.id.ack_webview);
    webView.loadData(acknowledgementsHtml, "text/html", null);
    return root;
  }

  @Override public void onResume() {
    super.onResume();
    // Runs on every resume, so returning to this screen logs another view under the class's simple
    // name.
    AnalyticsTracker.logScreenView("Acknowledgement", this.getClass().getSimpleName());
  }
}
