/*
 * Binds the item_blocked layout, whose root is a MaterialCardView, to a check box, a delete image
 * and two text views. inflate creates the card from the layout, and bind looks up the four
 * children by ID in order before calling the private constructor. If any child is missing, the
 * lookups stop and a NullPointerException names that ID.
 */
package com.pelrito.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.pelrito.app.R;

public final class ItemBlockedBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialCheckBox bCheck;

  @NonNull
  public final ImageView bDelete;

  @NonNull
  public final TextView bName;

  @NonNull
  public final TextView bNumber;

  private ItemBlockedBinding(@NonNull MaterialCardView rootView, @NonNull MaterialCheckBox bCheck,
      @NonNull ImageView bDelete, @NonNull TextView bName, @NonNull TextView bNumber) {
    this.rootView = rootView;
    this.bCheck = bCheck;
    this.bDelete = bDelete;
    this.bName = bName;
    this.bNumber = bNumber;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBlockedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBlockedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflate returns the card rather than parent; parent only supplies
    // layout params. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.item_blocked, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBlockedBinding bind(@NonNull View rootView) {
    int id;
    // If b_check and b_delete are found but b_name is not, id stays at R.id.b_name, b_number is
    // never searched, and the message names b_name.
    missingId: {
      id = R.id.b_check;
      MaterialCheckBox bCheck = ViewBindings.findChildViewById(rootView, id);
      if (bCheck == null) {
        break missingId;
      }

      id = R.id.b_delete;
      ImageView bDelete = ViewBindings.findChildViewById(rootView, id);
      if (bDelete == null) {
        break missingId;
      }

      id = R.id.b_name;
      TextView bName = ViewBindings.findChildViewById(rootView, id);
      if (bName == null) {
        break missingId;
      }

      id = R.id.b_number;
      TextView bNumber = ViewBindings.findChildViewById(rootView, id);
      if (bNumber == null) {
        break missingId;
      }

      // The cast requires the card to be the layout's top element; any other root type throws
      // ClassCastException here.
      return new ItemBlockedBinding((MaterialCardView) rootView, bCheck, bDelete, bName, bNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
