/*
 * Inflates or wraps a list-item layout and resolves its three required child views into final
 * fields, so callers reach them without repeated lookups. inflate builds the view tree and hands
 * its root to bind. bind looks each child up by id and either returns a complete binding or
 * throws, naming the first view that is absent. The constructor only stores what bind found.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.eldator.monny.android.R;

/**
 * ViewBinding for {@link R.layout#item_account_list_dialog}. This class holds a reference to the
 * root view and all the views in this layout.
 */
public final class AccountListItemBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView accountCurrency;

  @NonNull
  public final TextView accountName;

  @NonNull
  public final ImageView carrot;

  public AccountListItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView accountCurrency, @NonNull TextView accountName,
      @NonNull ImageView carrot) {
    this.rootView = rootView;
    this.accountCurrency = accountCurrency;
    this.accountName = accountName;
    this.carrot = carrot;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the inflater can give the new root layout
    // params from that parent and still return the new root, not the parent, which is the view
    // bind must search.
    View root = inflater.inflate(R.layout.item_account_list_dialog, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountListItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.account_currency;
      TextView accountCurrency = ViewBindings.findChildViewById(rootView, id);
      if (accountCurrency == null) {
        break missingId;
      }

      id = R.id.account_name;
      TextView accountName = ViewBindings.findChildViewById(rootView, id);
      if (accountName == null) {
        break missingId;
      }

      id = R.id.carrot;
      ImageView carrot = ViewBindings.findChildViewById(rootView, id);
      if (carrot == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root given to bind is not a LinearLayout.
      return new AccountListItemBinding((LinearLayout) rootView, accountCurrency, accountName,
          carrot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
