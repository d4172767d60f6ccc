/*
 * Binds the templates screen, which has a LinearLayout root, two text inputs, an image view and
 * three material buttons plus a back image. Either inflate overload inflates
 * R.layout.activity_templates detached, optionally attaches it, and then calls bind. bind resolves
 * seven ids in a fixed sequence and creates the instance only if all of them resolve. Because of
 * this, callers can use every public field directly, while a layout lacking one of the ids fails
 * fast with that id's name.
 */
package com.pelrito.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.pelrito.app.R;

public final class ActivityTemplatesBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind stores it only after casting it to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnAttach;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final MaterialButton btnRemoveImage;

  @NonNull
  public final MaterialButton btnSave;

  @NonNull
  public final TextInputEditText inSms;

  @NonNull
  public final TextInputEditText inWa;

  /**
   * An ImageView that is distinct from btnBack; it is found by the wa_image id.
   */
  @NonNull
  public final ImageView waImage;

  /**
   * Private constructor, so the only path to an instance is through bind's full set of successful
   * lookups.
   */
  private ActivityTemplatesBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnAttach, @NonNull ImageView btnBack,
      @NonNull MaterialButton btnRemoveImage, @NonNull MaterialButton btnSave,
      @NonNull TextInputEditText inSms, @NonNull TextInputEditText inWa,
      @NonNull ImageView waImage) {
    this.rootView = rootView;
    this.btnAttach = btnAttach;
    this.btnBack = btnBack;
    this.btnRemoveImage = btnRemoveImage;
    this.btnSave = btnSave;
    this.inSms = inSms;
    this.inWa = inWa;
    this.waImage = waImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Gives callers the LinearLayout root, for use wherever the whole inflated tree is needed.
    return rootView;
  }

  @NonNull
  public static ActivityTemplatesBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTemplatesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; this keeps the return value the layout root and lets the parent,
    // if any, supply layout params.
    View root = inflater.inflate(R.layout.activity_templates, parent, false);
    // A true flag with a null parent makes the addView call throw, so callers pass a parent
    // whenever they ask for attachment.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTemplatesBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each id is assigned before its lookup, which lets the break carry the identity of the
    // missing view out of the block.
    missingId: {
      id = R.id.btn_attach;
      // A view under btn_attach that is not a MaterialButton causes a ClassCastException on this
      // assignment, not a break.
      MaterialButton btnAttach = ViewBindings.findChildViewById(rootView, id);
      if (btnAttach == null) {
        break missingId;
      }

      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_remove_image;
      MaterialButton btnRemoveImage = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoveImage == null) {
        break missingId;
      }

      id = R.id.btn_save;
      MaterialButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.in_sms;
      TextInputEditText inSms = ViewBindings.findChildViewById(rootView, id);
      if (inSms == null) {
        break missingId;
      }

      id = R.id.in_wa;
      TextInputEditText inWa = ViewBindings.findChildViewById(rootView, id);
      if (inWa == null) {
        break missingId;
      }

      id = R.id.wa_image;
      ImageView waImage = ViewBindings.findChildViewById(rootView, id);
      if (waImage == null) {
        break missingId;
      }

      // All seven references are non-null at this point; the cast of the root requires the layout
      // to start with a LinearLayout.
      return new ActivityTemplatesBinding((LinearLayout) rootView, btnAttach, btnBack,
          btnRemoveImage, btnSave, inSms, inWa, waImage);
    }
    // If btn_attach is present but btn_back is missing, id equals R.id.btn_back, and the message
    // ends with that entry's package:id/btn_back style name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
