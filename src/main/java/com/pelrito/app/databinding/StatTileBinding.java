/*
 * Binds the stat_tile layout: a MaterialCardView root with an ImageView and three TextViews. Both
 * inflate overloads feed the new tree into bind, which checks stat_icon, stat_label, stat_note and
 * stat_value in that order. Only a tree with all four yields an instance.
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

public final class StatTileBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView statIcon;

  @NonNull
  public final TextView statLabel;

  @NonNull
  public final TextView statNote;

  @NonNull
  public final TextView statValue;

  /**
   * Private; fields are final and set once, so a binding never changes its views.
   */
  private StatTileBinding(@NonNull MaterialCardView rootView, @NonNull ImageView statIcon,
      @NonNull TextView statLabel, @NonNull TextView statNote, @NonNull TextView statValue) {
    this.rootView = rootView;
    this.statIcon = statIcon;
    this.statLabel = statLabel;
    this.statNote = statNote;
    this.statValue = statValue;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static StatTileBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached root with no parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StatTileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only for layout parameters. attachToParent takes effect
    // through addView and requires a non-null parent when true.
    View root = inflater.inflate(R.layout.stat_tile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StatTileBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The first missing view ends the block with id still set to it. With stat_note absent, the
    // exception names stat_note even if stat_value is also absent.
    missingId: {
      id = R.id.stat_icon;
      ImageView statIcon = ViewBindings.findChildViewById(rootView, id);
      if (statIcon == null) {
        break missingId;
      }

      id = R.id.stat_label;
      TextView statLabel = ViewBindings.findChildViewById(rootView, id);
      if (statLabel == null) {
        break missingId;
      }

      id = R.id.stat_note;
      TextView statNote = ViewBindings.findChildViewById(rootView, id);
      if (statNote == null) {
        break missingId;
      }

      id = R.id.stat_value;
      TextView statValue = ViewBindings.findChildViewById(rootView, id);
      if (statValue == null) {
        break missingId;
      }

      // Fails with ClassCastException if the root is not a MaterialCardView.
      return new StatTileBinding((MaterialCardView) rootView, statIcon, statLabel, statNote,
          statValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
