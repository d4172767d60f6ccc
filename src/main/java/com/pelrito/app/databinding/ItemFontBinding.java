/*
 * Binds the item_font layout to a MaterialCardView root and two text views. inflate builds the
 * tree from the layout, and bind casts the root once, finds label and sample by ID, and passes the
 * root in twice so it serves as both the private root and the public card field. bind throws
 * NullPointerException naming any child ID it cannot find.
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

public final class ItemFontBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Holds the same instance as rootView, so getRoot() and card are interchangeable. No ID lookup
   * is made for it, because findChildViewById only searches below the root.
   */
  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView sample;

  private ItemFontBinding(@NonNull MaterialCardView rootView, @NonNull MaterialCardView card,
      @NonNull TextView label, @NonNull TextView sample) {
    this.rootView = rootView;
    this.card = card;
    this.label = label;
    this.sample = sample;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFontBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFontBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the card itself; with attachToParent true, parent must be
    // non-null.
    View root = inflater.inflate(R.layout.item_font, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFontBinding bind(@NonNull View rootView) {
    // The root card itself is also exposed as the "card" view.
    MaterialCardView card = (MaterialCardView) rootView;

    // The cast above runs before any lookup, so a root of another type fails with
    // ClassCastException even when label and sample both exist.
    int id;
    missingId: {
      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.sample;
      TextView sample = ViewBindings.findChildViewById(rootView, id);
      if (sample == null) {
        break missingId;
      }

      // The first two arguments are the same object, filling both rootView and card.
      return new ItemFontBinding(card, card, label, sample);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
