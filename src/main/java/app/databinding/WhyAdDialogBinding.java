/*
 * Binds the dialog_why_ad layout, whose root is a NestedScrollView. inflate builds the view and
 * bind resolves nine child views by id. bind returns a binding only when all nine are present;
 * otherwise it throws, naming the first absent id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;

import com.eldator.monny.android.R;
import com.makeramen.roundedimageview.RoundedImageView;

import androidx.viewbinding.ViewBindings;

/**
 * A view binding for {@code dialog_why_ad.xml}.
 */
public final class WhyAdDialogBinding {
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final AppCompatButton acceptAdButton;

  @NonNull
  public final TextView content;

  @NonNull
  public final RoundedImageView headerImage;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView priceHeader;

  @NonNull
  public final LinearLayout priceSection;

  @NonNull
  public final AppCompatButton purchaseButton;

  /**
   * A ConstraintLayout Group holds references to other views rather than containing them.
   */
  @NonNull
  public final Group purchaseGroup;

  @NonNull
  public final TextView title;

  public WhyAdDialogBinding(@NonNull NestedScrollView rootView,
      @NonNull AppCompatButton acceptAdButton, @NonNull TextView content,
      @NonNull RoundedImageView headerImage, @NonNull TextView price,
      @NonNull TextView priceHeader, @NonNull LinearLayout priceSection,
      @NonNull AppCompatButton purchaseButton, @NonNull Group purchaseGroup,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.acceptAdButton = acceptAdButton;
    this.content = content;
    this.headerImage = headerImage;
    this.price = price;
    this.priceHeader = priceHeader;
    this.priceSection = priceSection;
    this.purchaseButton = purchaseButton;
    this.purchaseGroup = purchaseGroup;
    this.title = title;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static WhyAdDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; the optional attach happens separately so bind
    // receives the inflated root.
    View root = inflater.inflate(R.layout.dialog_why_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WhyAdDialogBinding bind(@NonNull View rootView) {
    // id always holds the id of the current lookup, so an early break reports exactly the view not
    // found.
    int id;
    missingId: {
      // The lookup order here decides which id is named when more than one view is absent.
      id = R.id.accept_ad_button;
      AppCompatButton acceptAdButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptAdButton == null) {
        break missingId;
      }

      // The layout's text view carries the app's id "content".
      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.header_image;
      RoundedImageView headerImage = ViewBindings.findChildViewById(rootView, id);
      if (headerImage == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.price_header;
      TextView priceHeader = ViewBindings.findChildViewById(rootView, id);
      if (priceHeader == null) {
        break missingId;
      }

      id = R.id.price_section;
      LinearLayout priceSection = ViewBindings.findChildViewById(rootView, id);
      if (priceSection == null) {
        break missingId;
      }

      id = R.id.purchase_button;
      AppCompatButton purchaseButton = ViewBindings.findChildViewById(rootView, id);
      if (purchaseButton == null) {
        break missingId;
      }

      id = R.id.purchase_group;
      Group purchaseGroup = ViewBindings.findChildViewById(rootView, id);
      if (purchaseGroup == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root cast requires the layout's top element to be a NestedScrollView.
      return new WhyAdDialogBinding((NestedScrollView) rootView, acceptAdButton, content,
          headerImage, price, priceHeader, priceSection, purchaseButton, purchaseGroup, title);
    }
    // The resource name replaces the numeric id in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
