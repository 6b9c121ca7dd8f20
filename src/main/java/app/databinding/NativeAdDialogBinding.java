/*
 * Binds the dialog_native_ad layout: six required child views plus the ConstraintLayout root, each
 * found by id and kept in a final field. inflate creates the layout and delegates to bind. bind
 * looks up the children in a fixed order, stops at the first one absent and throws
 * NullPointerException naming that resource, so a returned instance always has every field filled.
 */
package app.databinding;

import com.eldator.monny.android.R;

public final class NativeAdDialogBinding {

  @androidx.annotation.NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout rootView;

  @androidx.annotation.NonNull
  public final com.google.android.ads.nativetemplates.TemplateView adView;

  @androidx.annotation.NonNull
  public final android.widget.ImageButton closeButton;

  @androidx.annotation.NonNull
  public final androidx.cardview.widget.CardView containerAdView;

  @androidx.annotation.NonNull
  public final android.widget.LinearLayout reasonText;

  @androidx.annotation.NonNull
  public final androidx.appcompat.widget.AppCompatButton reloadButton;

  @androidx.annotation.NonNull
  public final android.view.View topEmitter;

  public NativeAdDialogBinding(@androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout rootView,
      @androidx.annotation.NonNull com.google.android.ads.nativetemplates.TemplateView adView,
      @androidx.annotation.NonNull android.widget.ImageButton closeButton,
      @androidx.annotation.NonNull androidx.cardview.widget.CardView containerAdView,
      @androidx.annotation.NonNull android.widget.LinearLayout reasonText,
      @androidx.annotation.NonNull androidx.appcompat.widget.AppCompatButton reloadButton,
      @androidx.annotation.NonNull android.view.View topEmitter) {
    this.rootView = rootView;
    this.adView = adView;
    this.closeButton = closeButton;
    this.containerAdView = containerAdView;
    this.reasonText = reasonText;
    this.reloadButton = reloadButton;
    this.topEmitter = topEmitter;
  }

  @androidx.annotation.NonNull
  public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static NativeAdDialogBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater, @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {
    // Inflated with attaching off and added by hand afterward, so bind always receives the
    // layout's own root; a null parent with attachToParent true throws NullPointerException at
    // addView.
    android.view.View root = inflater.inflate(R.layout.dialog_native_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static NativeAdDialogBinding bind(@androidx.annotation.NonNull android.view.View rootView) {
    int id;
    // id is updated before each lookup, so on a break it still holds the id that failed; the order
    // below decides which name appears when several views are missing.
    missingId: {
      id = R.id.ad_view;
      // No cast is needed here because findChildViewById is generic and its return type is
      // inferred from the declared local type.
      com.google.android.ads.nativetemplates.TemplateView adView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.close;
      android.widget.ImageButton closeButton = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.container_ad_view;
      androidx.cardview.widget.CardView containerAdView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (containerAdView == null) {
        break missingId;
      }

      id = R.id.reason_text;
      android.widget.LinearLayout reasonText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (reasonText == null) {
        break missingId;
      }

      id = R.id.reload_ad;
      androidx.appcompat.widget.AppCompatButton reloadButton = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (reloadButton == null) {
        break missingId;
      }

      id = R.id.top_emitter;
      android.view.View topEmitter = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (topEmitter == null) {
        break missingId;
      }

      // Throws ClassCastException if the inflated root is not a ConstraintLayout.
      return new NativeAdDialogBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView,
          adView, closeButton, containerAdView, reasonText, reloadButton, topEmitter);
    }
    // getResourceName turns the missing id into its full resource name for the message, so the
    // failure names the view instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
