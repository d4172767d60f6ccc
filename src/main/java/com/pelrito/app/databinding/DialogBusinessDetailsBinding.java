/*
 * Binds a dialog layout that has a ScrollView root and four text inputs for address, name, phone
 * and tagline. The inflate overloads inflate R.layout.dialog_business_details, attach only on
 * request, and delegate to bind. bind resolves the four ids in a fixed order and builds the object
 * only if every one resolves. A missing view stops the process with a NullPointerException that
 * carries the resource name of the first absent id.
 */
package com.pelrito.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.pelrito.app.R;

public final class DialogBusinessDetailsBinding implements ViewBinding {
  /**
   * Declared as a ScrollView, matching the cast in bind and the return type of getRoot.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextInputEditText inAddress;

  @NonNull
  public final TextInputEditText inName;

  @NonNull
  public final TextInputEditText inPhone;

  @NonNull
  public final TextInputEditText inTagline;

  /**
   * Private and reached only through bind, so all four inputs are guaranteed non-null.
   */
  private DialogBusinessDetailsBinding(@NonNull ScrollView rootView,
      @NonNull TextInputEditText inAddress, @NonNull TextInputEditText inName,
      @NonNull TextInputEditText inPhone, @NonNull TextInputEditText inTagline) {
    this.rootView = rootView;
    this.inAddress = inAddress;
    this.inName = inName;
    this.inPhone = inPhone;
    this.inTagline = inTagline;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the ScrollView root that bind received.
    return rootView;
  }

  @NonNull
  public static DialogBusinessDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBusinessDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only shapes layout params here, because attaching happens in the branch below
    // and needs that parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_business_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBusinessDetailsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The four lookups share one id variable, so whichever lookup fails first determines the
    // reported name.
    missingId: {
      id = R.id.in_address;
      TextInputEditText inAddress = ViewBindings.findChildViewById(rootView, id);
      if (inAddress == null) {
        break missingId;
      }

      id = R.id.in_name;
      TextInputEditText inName = ViewBindings.findChildViewById(rootView, id);
      if (inName == null) {
        break missingId;
      }

      id = R.id.in_phone;
      TextInputEditText inPhone = ViewBindings.findChildViewById(rootView, id);
      if (inPhone == null) {
        break missingId;
      }

      id = R.id.in_tagline;
      // in_tagline is the last id checked, so it is reported only when the other three are all
      // present.
      TextInputEditText inTagline = ViewBindings.findChildViewById(rootView, id);
      if (inTagline == null) {
        break missingId;
      }

      // This point is reached only when the lookups succeed; the ScrollView cast fails with
      // ClassCastException if the layout root has a different type.
      return new DialogBusinessDetailsBinding((ScrollView) rootView, inAddress, inName, inPhone,
          inTagline);
    }
    // For example, a layout that has in_address but lacks in_name produces a message with a
    // package:id/in_name style name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
