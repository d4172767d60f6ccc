/*
 * Binds the item_call layout to a MaterialCardView root and eight child views: two ImageViews,
 * cBadgeWa and cTypeIcon, and six TextViews. inflate creates the tree from the layout, and bind
 * finds each child by ID in the order below, then builds the object through the private
 * constructor. The references are kept in final fields, so later reads need no further search of
 * the tree. A missing child raises NullPointerException naming its ID.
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
import com.pelrito.app.R;

public final class ItemCallBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Typed as TextView, not ImageView, so callers work with it through text methods.
   */
  @NonNull
  public final TextView cAvatar;

  @NonNull
  public final TextView cBadgeSms;

  @NonNull
  public final ImageView cBadgeWa;

  @NonNull
  public final TextView cNumber;

  @NonNull
  public final TextView cReply;

  @NonNull
  public final TextView cTime;

  @NonNull
  public final TextView cType;

  @NonNull
  public final ImageView cTypeIcon;

  /**
   * Called only from bind, after all eight lookups have returned non-null.
   */
  private ItemCallBinding(@NonNull MaterialCardView rootView, @NonNull TextView cAvatar,
      @NonNull TextView cBadgeSms, @NonNull ImageView cBadgeWa, @NonNull TextView cNumber,
      @NonNull TextView cReply, @NonNull TextView cTime, @NonNull TextView cType,
      @NonNull ImageView cTypeIcon) {
    this.rootView = rootView;
    this.cAvatar = cAvatar;
    this.cBadgeSms = cBadgeSms;
    this.cBadgeWa = cBadgeWa;
    this.cNumber = cNumber;
    this.cReply = cReply;
    this.cTime = cTime;
    this.cType = cType;
    this.cTypeIcon = cTypeIcon;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the card itself, which bind casts; parent only
    // provides layout params.
    View root = inflater.inflate(R.layout.item_call, parent, false);
    // Attaching is done by hand; with attachToParent true, a null parent makes this call throw
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCallBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run from c_avatar to c_type_icon. If only c_reply is absent, the first four succeed,
    // id ends at R.id.c_reply, and c_time, c_type and c_type_icon are never searched.
    missingId: {
      id = R.id.c_avatar;
      TextView cAvatar = ViewBindings.findChildViewById(rootView, id);
      if (cAvatar == null) {
        break missingId;
      }

      id = R.id.c_badge_sms;
      TextView cBadgeSms = ViewBindings.findChildViewById(rootView, id);
      if (cBadgeSms == null) {
        break missingId;
      }

      id = R.id.c_badge_wa;
      ImageView cBadgeWa = ViewBindings.findChildViewById(rootView, id);
      if (cBadgeWa == null) {
        break missingId;
      }

      id = R.id.c_number;
      TextView cNumber = ViewBindings.findChildViewById(rootView, id);
      if (cNumber == null) {
        break missingId;
      }

      id = R.id.c_reply;
      TextView cReply = ViewBindings.findChildViewById(rootView, id);
      if (cReply == null) {
        break missingId;
      }

      id = R.id.c_time;
      TextView cTime = ViewBindings.findChildViewById(rootView, id);
      if (cTime == null) {
        break missingId;
      }

      id = R.id.c_type;
      TextView cType = ViewBindings.findChildViewById(rootView, id);
      if (cType == null) {
        break missingId;
      }

      id = R.id.c_type_icon;
      ImageView cTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (cTypeIcon == null) {
        break missingId;
      }

      // Fails with ClassCastException if the root of item_call is not a MaterialCardView.
      return new ItemCallBinding((MaterialCardView) rootView, cAvatar, cBadgeSms, cBadgeWa, cNumber,
          cReply, cTime, cType, cTypeIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name of the first ID that was not found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
