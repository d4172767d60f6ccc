/*
 * Holds the label, description and icon views of the tile_feature layout under a MaterialCardView
 * root. Instances exist only after bind has found all three IDs. Both inflate overloads end there,
 * and bind can also wrap an existing tree.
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

public final class TileFeatureBinding implements ViewBinding {
  /**
   * Root card; getRoot returns it as MaterialCardView.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView tileDesc;

  @NonNull
  public final ImageView tileIcon;

  @NonNull
  public final TextView tileLabel;

  private TileFeatureBinding(@NonNull MaterialCardView rootView, @NonNull TextView tileDesc,
      @NonNull ImageView tileIcon, @NonNull TextView tileLabel) {
    this.rootView = rootView;
    this.tileDesc = tileDesc;
    this.tileIcon = tileIcon;
    this.tileLabel = tileLabel;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static TileFeatureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TileFeatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and lets addView attach, so passing attachToParent true with a null
    // parent throws NullPointerException.
    View root = inflater.inflate(R.layout.tile_feature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TileFeatureBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups go tile_desc, tile_icon, tile_label, and id is set before each. If tile_icon is
    // missing, the block ends with id equal to R.id.tile_icon and tile_label is never searched.
    missingId: {
      id = R.id.tile_desc;
      TextView tileDesc = ViewBindings.findChildViewById(rootView, id);
      if (tileDesc == null) {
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

      return new TileFeatureBinding((MaterialCardView) rootView, tileDesc, tileIcon, tileLabel);
    }
    // Runs only after a break, turning id into a readable resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
