/*
 * Binds the item_festival_post layout to a MaterialCardView root, an ImageView and one TextView.
 * inflate builds the tree from the layout and passes its root to bind. bind finds both children by
 * ID, throwing NullPointerException naming the first one missing, and then stores them through the
 * private constructor.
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

public final class ItemFestivalPostBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView imgPost;

  @NonNull
  public final TextView tvDay;

  private ItemFestivalPostBinding(@NonNull MaterialCardView rootView, @NonNull ImageView imgPost,
      @NonNull TextView tvDay) {
    this.rootView = rootView;
    this.imgPost = imgPost;
    this.tvDay = tvDay;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFestivalPostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFestivalPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the card itself; parent only shapes layout params and must be
    // non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.item_festival_post, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFestivalPostBinding bind(@NonNull View rootView) {
    int id;
    // If img_post is missing, the block is left with id at R.id.img_post and tv_day is never
    // searched.
    missingId: {
      id = R.id.img_post;
      ImageView imgPost = ViewBindings.findChildViewById(rootView, id);
      if (imgPost == null) {
        break missingId;
      }

      id = R.id.tv_day;
      TextView tvDay = ViewBindings.findChildViewById(rootView, id);
      if (tvDay == null) {
        break missingId;
      }

      // Requires a MaterialCardView root; otherwise the cast throws ClassCastException.
      return new ItemFestivalPostBinding((MaterialCardView) rootView, imgPost, tvDay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
