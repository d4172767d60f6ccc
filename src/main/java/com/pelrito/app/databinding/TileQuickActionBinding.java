/*
 * Binds the tile_quick_action layout: a MaterialCardView root containing a FrameLayout, an
 * ImageView and a TextView. The inflate overloads create the tree and pass it to bind, which finds
 * tile_circle, tile_icon and tile_label by ID. It builds the instance only when all three exist.
 */
package com.pelrito.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.pelrito.app.R;

public final class TileQuickActionBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final FrameLayout tileCircle;

  @NonNull
  public final ImageView tileIcon;

  @NonNull
  public final TextView tileLabel;

  /**
   * Private; reached only from bind once all three views are non-null.
   */
  private TileQuickActionBinding(@NonNull MaterialCardView rootView,
      @NonNull FrameLayout tileCircle, @NonNull ImageView tileIcon, @NonNull TextView tileLabel) {
    this.rootView = rootView;
    this.tileCircle = tileCircle;
    this.tileIcon = tileIcon;
    this.tileLabel = tileLabel;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static TileQuickActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TileQuickActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent provides layout parameters only; addView attaches it afterwards, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.tile_quick_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TileQuickActionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // On the first missing view, the block is left with id set to its ID. A layout lacking
    // tile_circle fails at once, and neither later ID is checked.
    missingId: {
      id = R.id.tile_circle;
      FrameLayout tileCircle = ViewBindings.findChildViewById(rootView, id);
      if (tileCircle == null) {
        break missingId;
      }

      id = R.id.tile_icon;
      ImageView tileIcon = ViewBindings.findChildViewById(rootView, id);
      if (tileIcon == null) {
        break missingId;
      }

      id = R.id.tile_label;
      TextView tileLabel = ViewBindings.findChildViewById(rootView, id);
      if (tileLabel == null) {
        break missingId;
      }

      return new TileQuickActionBinding((MaterialCardView) rootView, tileCircle, tileIcon,
          tileLabel);
    }
    // Builds the exception message from the resource name of the missing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
