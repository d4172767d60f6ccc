/*
 * Wraps the item_sent layout, whose MaterialCardView root holds five TextViews, so callers set
 * their text through fields rather than ID lookups. Every path ends in bind, which resolves the
 * five IDs in order and throws naming the first absent one. A built instance always has all five
 * fields non-null.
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
import com.pelrito.app.R;

public final class ItemSentBinding implements ViewBinding {
  /**
   * Private, exposed only through getRoot as the MaterialCardView type of the layout root.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView sChannel;

  @NonNull
  public final TextView sDatetime;

  @NonNull
  public final TextView sMessage;

  @NonNull
  public final TextView sNumber;

  @NonNull
  public final TextView sStatus;

  private ItemSentBinding(@NonNull MaterialCardView rootView, @NonNull TextView sChannel,
      @NonNull TextView sDatetime, @NonNull TextView sMessage, @NonNull TextView sNumber,
      @NonNull TextView sStatus) {
    this.rootView = rootView;
    this.sChannel = sChannel;
    this.sDatetime = sDatetime;
    this.sMessage = sMessage;
    this.sNumber = sNumber;
    this.sStatus = sStatus;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSentBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, leaving the root without container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with a parent but attach false lets parent supply layout parameters, while addView
    // decides attachment from attachToParent.
    View root = inflater.inflate(R.layout.item_sent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run s_channel, s_datetime, s_message, s_number, s_status. The first null breaks out
    // with id set to that view's ID, so a layout missing both s_number and s_status reports
    // s_number.
    missingId: {
      id = R.id.s_channel;
      TextView sChannel = ViewBindings.findChildViewById(rootView, id);
      if (sChannel == null) {
        break missingId;
      }

      id = R.id.s_datetime;
      TextView sDatetime = ViewBindings.findChildViewById(rootView, id);
      if (sDatetime == null) {
        break missingId;
      }

      id = R.id.s_message;
      TextView sMessage = ViewBindings.findChildViewById(rootView, id);
      if (sMessage == null) {
        break missingId;
      }

      id = R.id.s_number;
      TextView sNumber = ViewBindings.findChildViewById(rootView, id);
      if (sNumber == null) {
        break missingId;
      }

      id = R.id.s_status;
      TextView sStatus = ViewBindings.findChildViewById(rootView, id);
      if (sStatus == null) {
        break missingId;
      }

      // ClassCastException here means the layout root is not a MaterialCardView.
      return new ItemSentBinding((MaterialCardView) rootView, sChannel, sDatetime, sMessage,
          sNumber, sStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
