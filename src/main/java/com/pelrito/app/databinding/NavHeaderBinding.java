/*
 * Exposes the three TextViews of the nav_header layout under its LinearLayout root. Callers either
 * inflate through one of the two factory methods or pass an already inflated tree to bind. bind
 * finds nav_mobile, nav_name and nav_plan by ID and throws if any is absent.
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

public final class NavHeaderBinding implements ViewBinding {
  /**
   * Returned as LinearLayout by getRoot, matching the cast in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView navMobile;

  @NonNull
  public final TextView navName;

  @NonNull
  public final TextView navPlan;

  private NavHeaderBinding(@NonNull LinearLayout rootView, @NonNull TextView navMobile,
      @NonNull TextView navName, @NonNull TextView navPlan) {
    this.rootView = rootView;
    this.navMobile = navMobile;
    this.navName = navName;
    this.navPlan = navPlan;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation; addView below does it, so attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.nav_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavHeaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Breaks at the first null lookup with id left on that view. A layout without nav_name fails
    // there, and nav_plan is not checked.
    missingId: {
      id = R.id.nav_mobile;
      TextView navMobile = ViewBindings.findChildViewById(rootView, id);
      if (navMobile == null) {
        break missingId;
      }

      id = R.id.nav_name;
      TextView navName = ViewBindings.findChildViewById(rootView, id);
      if (navName == null) {
        break missingId;
      }

      id = R.id.nav_plan;
      TextView navPlan = ViewBindings.findChildViewById(rootView, id);
      if (navPlan == null) {
        break missingId;
      }

      return new NavHeaderBinding((LinearLayout) rootView, navMobile, navName, navPlan);
    }
    // The message carries the resource name, not the raw integer ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
