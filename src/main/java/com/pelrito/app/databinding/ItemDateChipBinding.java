/*
 * Binds the item_date_chip layout to a LinearLayout root and four child views. inflate builds the
 * tree from the layout, and bind finds each child by ID in order before calling the private
 * constructor. bind throws NullPointerException naming the first ID it cannot find.
 */
package com.pelrito.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelrito.app.R;

public final class ItemDateChipBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dateCircle;

  @NonNull
  public final TextView dateDay;

  /**
   * Typed as plain View, so without a cast only View methods such as visibility or background are
   * available on it.
   */
  @NonNull
  public final View dateDot;

  @NonNull
  public final TextView dateMonth;

  private ItemDateChipBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dateCircle,
      @NonNull TextView dateDay, @NonNull View dateDot, @NonNull TextView dateMonth) {
    this.rootView = rootView;
    this.dateCircle = dateCircle;
    this.dateDay = dateDay;
    this.dateDot = dateDot;
    this.dateMonth = dateMonth;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDateChipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDateChipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the chip's own root; parent, when given, only
    // supplies layout params.
    View root = inflater.inflate(R.layout.item_date_chip, parent, false);
    // With attachToParent true, parent must be non-null or this call throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDateChipBinding bind(@NonNull View rootView) {
    int id;
    // For example, if date_circle and date_day are found but date_dot is missing, id is left at
    // R.id.date_dot and date_month is not searched.
    missingId: {
      id = R.id.date_circle;
      LinearLayout dateCircle = ViewBindings.findChildViewById(rootView, id);
      if (dateCircle == null) {
        break missingId;
      }

      id = R.id.date_day;
      TextView dateDay = ViewBindings.findChildViewById(rootView, id);
      if (dateDay == null) {
        break missingId;
      }

      id = R.id.date_dot;
      View dateDot = ViewBindings.findChildViewById(rootView, id);
      if (dateDot == null) {
        break missingId;
      }

      id = R.id.date_month;
      TextView dateMonth = ViewBindings.findChildViewById(rootView, id);
      if (dateMonth == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other type fails the cast with ClassCastException.
      return new ItemDateChipBinding((LinearLayout) rootView, dateCircle, dateDay, dateDot,
          dateMonth);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
