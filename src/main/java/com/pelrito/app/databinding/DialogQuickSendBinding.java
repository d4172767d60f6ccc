/*
 * Binds a dialog layout with a LinearLayout root holding two MaterialCheckBoxes and a number
 * input. inflate reads R.layout.dialog_quick_send without attaching during inflation, attaches it
 * afterward if asked, and passes the tree to bind. bind locates the three ids in turn and
 * constructs the instance only when all are found, throwing with the first missing id's name
 * otherwise.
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

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.pelrito.app.R;

public final class DialogQuickSendBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCheckBox cbSms;

  @NonNull
  public final MaterialCheckBox cbWa;

  @NonNull
  public final TextInputEditText etNumber;

  /**
   * Only bind invokes this constructor, once all three views have been found.
   */
  private DialogQuickSendBinding(@NonNull LinearLayout rootView, @NonNull MaterialCheckBox cbSms,
      @NonNull MaterialCheckBox cbWa, @NonNull TextInputEditText etNumber) {
    this.rootView = rootView;
    this.cbSms = cbSms;
    this.cbWa = cbWa;
    this.etNumber = etNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogQuickSendBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent supplying layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogQuickSendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When parent is non-null, it only supplies layout params; attachment, if requested, follows
    // through addView and needs that parent.
    View root = inflater.inflate(R.layout.dialog_quick_send, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogQuickSendBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Order matters for the error: cb_sms is checked first, then cb_wa, then et_number.
    missingId: {
      id = R.id.cb_sms;
      MaterialCheckBox cbSms = ViewBindings.findChildViewById(rootView, id);
      if (cbSms == null) {
        break missingId;
      }

      id = R.id.cb_wa;
      // A view under this id must be a MaterialCheckBox, or the assignment throws
      // ClassCastException.
      MaterialCheckBox cbWa = ViewBindings.findChildViewById(rootView, id);
      if (cbWa == null) {
        break missingId;
      }

      id = R.id.et_number;
      TextInputEditText etNumber = ViewBindings.findChildViewById(rootView, id);
      if (etNumber == null) {
        break missingId;
      }

      // The root cast requires a LinearLayout at the top of the layout.
      return new DialogQuickSendBinding((LinearLayout) rootView, cbSms, cbWa, etNumber);
    }
    // Control reaches this point only through a break, with id still holding the value of the
    // failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
