/*
 * Gives typed, final-field access to the seven child views of the item_package layout. Both
 * inflate overloads build the view tree and pass it to bind, which finds each child by ID and only
 * then calls the private constructor. bind can also wrap a tree inflated elsewhere. The root must
 * be a MaterialCardView and every required ID must exist under it, or bind throws.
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

public final class ItemPackageBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView pkgAmount;

  @NonNull
  public final ImageView pkgCheck;

  @NonNull
  public final TextView pkgDescription;

  @NonNull
  public final TextView pkgDuration;

  @NonNull
  public final TextView pkgFeatures;

  @NonNull
  public final TextView pkgName;

  @NonNull
  public final TextView pkgType;

  /**
   * Private, so instances come only from bind after every view was found.
   */
  private ItemPackageBinding(@NonNull MaterialCardView rootView, @NonNull TextView pkgAmount,
      @NonNull ImageView pkgCheck, @NonNull TextView pkgDescription, @NonNull TextView pkgDuration,
      @NonNull TextView pkgFeatures, @NonNull TextView pkgName, @NonNull TextView pkgType) {
    this.rootView = rootView;
    this.pkgAmount = pkgAmount;
    this.pkgCheck = pkgCheck;
    this.pkgDescription = pkgDescription;
    this.pkgDuration = pkgDuration;
    this.pkgFeatures = pkgFeatures;
    this.pkgName = pkgName;
    this.pkgType = pkgType;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPackageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPackageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false and adds the view itself, so parent only supplies layout
    // parameters. Passing attachToParent true with a null parent makes addView throw
    // NullPointerException.
    View root = inflater.inflate(R.layout.item_package, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPackageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step writes its ID to id before the lookup, so a break leaves id on the first missing
    // view. If pkg_amount and pkg_check are found but pkg_description is not, the exception names
    // pkg_description and later IDs are never checked.
    missingId: {
      id = R.id.pkg_amount;
      TextView pkgAmount = ViewBindings.findChildViewById(rootView, id);
      if (pkgAmount == null) {
        break missingId;
      }

      id = R.id.pkg_check;
      ImageView pkgCheck = ViewBindings.findChildViewById(rootView, id);
      if (pkgCheck == null) {
        break missingId;
      }

      id = R.id.pkg_description;
      TextView pkgDescription = ViewBindings.findChildViewById(rootView, id);
      if (pkgDescription == null) {
        break missingId;
      }

      id = R.id.pkg_duration;
      TextView pkgDuration = ViewBindings.findChildViewById(rootView, id);
      if (pkgDuration == null) {
        break missingId;
      }

      id = R.id.pkg_features;
      TextView pkgFeatures = ViewBindings.findChildViewById(rootView, id);
      if (pkgFeatures == null) {
        break missingId;
      }

      id = R.id.pkg_name;
      TextView pkgName = ViewBindings.findChildViewById(rootView, id);
      if (pkgName == null) {
        break missingId;
      }

      id = R.id.pkg_type;
      TextView pkgType = ViewBindings.findChildViewById(rootView, id);
      if (pkgType == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a MaterialCardView.
      return new ItemPackageBinding((MaterialCardView) rootView, pkgAmount, pkgCheck,
          pkgDescription, pkgDuration, pkgFeatures, pkgName, pkgType);
    }
    // Reached only through a break; converts the numeric ID to its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
