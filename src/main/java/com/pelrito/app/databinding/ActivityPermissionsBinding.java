package com.pelrito.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.pelrito.app.R;

/**
 * A view binding class for the layout R.layout.activity_permissions.
 *
 * Usage is as follows:
 * - Inflate the layout using {@link #inflate(LayoutInflater)} or {@link #inflate(LayoutInflater, ViewGroup, boolean)}.
 *   The inflate methods take an optional parent, if there is one desired.
 *   Note, unless the parent is passed, the layout params for the root view of the layout will be unavailable.
 *   You can use {@link #getRoot()} directly to get the root view.
 * - Pass the result to an active {@link android.app.Activity} with {@code setContentView} thus:
 *   {@code setContentView(view.getRoot())}.
 *
 * Nullability of fields is dependent upon the content of the source layout.
 * - Fields that are annotated as <code>@NonNull</code> represent views and widgets that
 *   are guaranteed to exist, given the way the source layout is structured.
 * - Fields that are annotated as <code>@Nullable</code> represent widgets that are not guaranteed to exist,
 *   due to some aspect of the layout structure such as an {@code <include>}, {@code <merge>}
 *   or configuration-dependent availability.
 */
public final class ActivityPermissionsBinding implements ViewBinding {
  /**
   * The layout root; getRoot returns it typed as LinearLayout, and bind casts to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnContinue;

  @NonNull
  public final LinearLayout permContainer;

  private ActivityPermissionsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnContinue, @NonNull LinearLayout permContainer) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.permContainer = permContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPermissionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPermissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false always returns the layout's own root. With true the inflater would
    // return the parent, which bind could not use.
    View root = inflater.inflate(R.layout.activity_permissions, parent, false);
    // A null parent with attachToParent true throws NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPermissionsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Lookups run in field order. The first null breaks out with id still naming the missing view,
    // for the exception below.
    missingId: {
      id = R.id.btn_continue;
      MaterialButton btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.perm_container;
      LinearLayout permContainer = ViewBindings.findChildViewById(rootView, id);
      if (permContainer == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a LinearLayout.
      return new ActivityPermissionsBinding((LinearLayout) rootView, btnContinue, permContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
