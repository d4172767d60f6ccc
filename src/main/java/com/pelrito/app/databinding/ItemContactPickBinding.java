/*
 * Binds the item_contact_pick layout to a MaterialCardView root holding a check box and three text
 * views. inflate builds the tree from the layout, and bind finds the children by ID in order, then
 * passes them to the private constructor. If any child is absent, bind throws NullPointerException
 * naming the first missing ID, so every field of a built instance is non-null.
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

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.pelrito.app.R;

public final class ItemContactPickBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView cBlocked;

  @NonNull
  public final MaterialCheckBox cCheck;

  @NonNull
  public final TextView cName;

  @NonNull
  public final TextView cNumber;

  private ItemContactPickBinding(@NonNull MaterialCardView rootView, @NonNull TextView cBlocked,
      @NonNull MaterialCheckBox cCheck, @NonNull TextView cName, @NonNull TextView cNumber) {
    this.rootView = rootView;
    this.cBlocked = cBlocked;
    this.cCheck = cCheck;
    this.cName = cName;
    this.cNumber = cNumber;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemContactPickBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContactPickBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the card is returned instead of parent; parent only shapes layout
    // params.
    View root = inflater.inflate(R.layout.item_contact_pick, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContactPickBinding bind(@NonNull View rootView) {
    int id;
    // If c_blocked is found but c_check is not, id holds R.id.c_check when the block is left, and
    // c_name and c_number are never searched.
    missingId: {
      id = R.id.c_blocked;
      TextView cBlocked = ViewBindings.findChildViewById(rootView, id);
      if (cBlocked == null) {
        break missingId;
      }

      id = R.id.c_check;
      MaterialCheckBox cCheck = ViewBindings.findChildViewById(rootView, id);
      if (cCheck == null) {
        break missingId;
      }

      id = R.id.c_name;
      TextView cName = ViewBindings.findChildViewById(rootView, id);
      if (cName == null) {
        break missingId;
      }

      id = R.id.c_number;
      TextView cNumber = ViewBindings.findChildViewById(rootView, id);
      if (cNumber == null) {
        break missingId;
      }

      // Requires the layout's root to be a MaterialCardView; otherwise the cast throws
      // ClassCastException.
      return new ItemContactPickBinding((MaterialCardView) rootView, cBlocked, cCheck, cName,
          cNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
