/*
 * Binds a single tab view: a LinearLayout root holding a text label and an underline view. inflate
 * loads R.layout.filter_tab, optionally attaches it to a parent, and then calls bind. bind
 * requires both ids to be present before returning an instance.
 */
package com.pelrito.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelrito.app.R;

public final class FilterTabBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tabText;

  /**
   * Typed as plain View, so the lookup accepts any view class under this id.
   */
  @NonNull
  public final View tabUnderline;

  /**
   * Reached only from bind, after both child views have been found.
   */
  private FilterTabBinding(@NonNull LinearLayout rootView, @NonNull TextView tabText,
      @NonNull View tabUnderline) {
    this.rootView = rootView;
    this.tabText = tabText;
    this.tabUnderline = tabUnderline;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterTabBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attach, each call yields a new detached tab view, for example to add
    // to a container later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilterTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; a non-null parent only supplies layout params, and the addView
    // below is the only attach step.
    View root = inflater.inflate(R.layout.filter_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterTabBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // tab_text is checked before tab_underline, so if both are missing only tab_text is reported.
    missingId: {
      id = R.id.tab_text;
      TextView tabText = ViewBindings.findChildViewById(rootView, id);
      if (tabText == null) {
        break missingId;
      }

      id = R.id.tab_underline;
      View tabUnderline = ViewBindings.findChildViewById(rootView, id);
      if (tabUnderline == null) {
        break missingId;
      }

      // This cast fails with ClassCastException if the filter_tab layout root is not a
      // LinearLayout.
      return new FilterTabBinding((LinearLayout) rootView, tabText, tabUnderline);
    }
    // For example, a missing tab_underline yields a message ending in a package:id/tab_underline
    // style name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
