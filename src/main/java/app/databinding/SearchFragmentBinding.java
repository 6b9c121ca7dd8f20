/*
 * Binds a search layout with a FrameLayout root: an ad TemplateView, two LinearLayouts, an
 * ImageView, a ListView, a ConstraintLayout and a TextView, all required. inflate creates the
 * root, attaches it to the parent only when asked, and passes it to bind. bind resolves each id in
 * sequence and builds the binding, or throws naming the first id it could not find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.ads.nativetemplates.TemplateView;
import com.eldator.monny.android.R;

/**
 * ViewBinding for {@link R.layout#fragment_search}. This class holds a reference to the root view
 * and all the views in this layout.
 */
public final class SearchFragmentBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TemplateView adView;

  @NonNull
  public final LinearLayout emptyPlaceholder;

  @NonNull
  public final LinearLayout listViewBackground;

  @NonNull
  public final ImageView searchIcon;

  /**
   * A framework ListView rather than a RecyclerView, so it takes a ListAdapter.
   */
  @NonNull
  public final ListView searchList;

  /**
   * Bound only as a ConstraintLayout container; views nested in it get no fields of their own
   * here.
   */
  @NonNull
  public final ConstraintLayout searchResultField;

  @NonNull
  public final TextView searchText;

  public SearchFragmentBinding(@NonNull FrameLayout rootView, @NonNull TemplateView adView,
      @NonNull LinearLayout emptyPlaceholder, @NonNull LinearLayout listViewBackground,
      @NonNull ImageView searchIcon, @NonNull ListView searchList,
      @NonNull ConstraintLayout searchResultField, @NonNull TextView searchText) {
    this.rootView = rootView;
    this.adView = adView;
    this.emptyPlaceholder = emptyPlaceholder;
    this.listViewBackground = listViewBackground;
    this.searchIcon = searchIcon;
    this.searchList = searchList;
    this.searchResultField = searchResultField;
    this.searchText = searchText;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the FrameLayout root itself is returned and passed to bind,
    // with layout params taken from parent.
    View root = inflater.inflate(R.layout.fragment_search, parent, false);
    // With this flag true, parent must be non-null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.ad_view;
      TemplateView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.empty_placeholder;
      LinearLayout emptyPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (emptyPlaceholder == null) {
        break missingId;
      }

      id = R.id.list_view_background;
      LinearLayout listViewBackground = ViewBindings.findChildViewById(rootView, id);
      if (listViewBackground == null) {
        break missingId;
      }

      id = R.id.search_icon;
      ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.search_list;
      ListView searchList = ViewBindings.findChildViewById(rootView, id);
      if (searchList == null) {
        break missingId;
      }

      // This id is camelCase while the others use underscores; the R constant must match the
      // layout's spelling exactly, or this line fails to compile.
      id = R.id.searchResultField;
      ConstraintLayout searchResultField = ViewBindings.findChildViewById(rootView, id);
      if (searchResultField == null) {
        break missingId;
      }

      id = R.id.search_text;
      TextView searchText = ViewBindings.findChildViewById(rootView, id);
      if (searchText == null) {
        break missingId;
      }

      // The two LinearLayouts, emptyPlaceholder then listViewBackground, share a type, so swapping
      // them here would compile and bind each to the other's field.
      return new SearchFragmentBinding((FrameLayout) rootView, adView, emptyPlaceholder,
          listViewBackground, searchIcon, searchList, searchResultField, searchText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message reads, for example, Missing required view with ID: package:id/search_list.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
