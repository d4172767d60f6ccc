/*
 * Holds the five child views of the item_permission layout, one MaterialButton and four TextViews,
 * under a MaterialCardView root. Inflation always flows into bind, which looks each view up by ID
 * in a fixed order. It builds the object only if all are present, and otherwise throws with the
 * missing ID's name.
 */
package com.pelrito.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.pelrito.app.R;

public final class ItemPermissionBinding implements ViewBinding {
  /**
   * Root card handed back by getRoot; the constructor stores the same view bind received.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton permAction;

  @NonNull
  public final TextView permGranted;

  @NonNull
  public final TextView permOptional;

  @NonNull
  public final TextView permRationale;

  @NonNull
  public final TextView permTitle;

  private ItemPermissionBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton permAction, @NonNull TextView permGranted,
      @NonNull TextView permOptional, @NonNull TextView permRationale,
      @NonNull TextView permTitle) {
    this.rootView = rootView;
    this.permAction = permAction;
    this.permGranted = permGranted;
    this.permOptional = permOptional;
    this.permRationale = permRationale;
    this.permTitle = permTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout parameters from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only for layout parameters. Attaching is done separately below and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPermissionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the ID of the lookup being tried, so breaking out of this block leaves the
    // ID of the first missing view. For instance, a layout without perm_optional fails there,
    // before perm_rationale is checked.
    missingId: {
      id = R.id.perm_action;
      // Assigning to a MaterialButton throws ClassCastException if the view with this ID is of
      // another type.
      MaterialButton permAction = ViewBindings.findChildViewById(rootView, id);
      if (permAction == null) {
        break missingId;
      }

      id = R.id.perm_granted;
      TextView permGranted = ViewBindings.findChildViewById(rootView, id);
      if (permGranted == null) {
        break missingId;
      }

      id = R.id.perm_optional;
      TextView permOptional = ViewBindings.findChildViewById(rootView, id);
      if (permOptional == null) {
        break missingId;
      }

      id = R.id.perm_rationale;
      TextView permRationale = ViewBindings.findChildViewById(rootView, id);
      if (permRationale == null) {
        break missingId;
      }

      id = R.id.perm_title;
      TextView permTitle = ViewBindings.findChildViewById(rootView, id);
      if (permTitle == null) {
        break missingId;
      }

      return new ItemPermissionBinding((MaterialCardView) rootView, permAction, permGranted,
          permOptional, permRationale, permTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
