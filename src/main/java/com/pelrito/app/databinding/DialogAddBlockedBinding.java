/*
 * Binds a dialog layout whose LinearLayout root holds two text inputs for a name and a number.
 * inflate loads R.layout.dialog_add_blocked detached, adds it to a parent only on request, and
 * hands it to bind. bind requires both ids to be present before constructing the object; otherwise
 * it throws with the first missing id's resource name.
 */
package com.pelrito.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.pelrito.app.R;

public final class DialogAddBlockedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText inName;

  @NonNull
  public final TextInputEditText inNumber;

  /**
   * Reached only from bind, after both inputs have been found.
   */
  private DialogAddBlockedBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText inName, @NonNull TextInputEditText inNumber) {
    this.rootView = rootView;
    this.inName = inName;
    this.inNumber = inNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddBlockedBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddBlockedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attach fixed at false, and the attach step is done separately
    // below, which requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_add_blocked, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddBlockedBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // in_name is checked before in_number, so if both are missing the error names in_name.
    missingId: {
      id = R.id.in_name;
      TextInputEditText inName = ViewBindings.findChildViewById(rootView, id);
      if (inName == null) {
        break missingId;
      }

      id = R.id.in_number;
      TextInputEditText inNumber = ViewBindings.findChildViewById(rootView, id);
      if (inNumber == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; a different root throws
      // ClassCastException here.
      return new DialogAddBlockedBinding((LinearLayout) rootView, inName, inNumber);
    }
    // This maps the numeric id back to a package:id/name string for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
