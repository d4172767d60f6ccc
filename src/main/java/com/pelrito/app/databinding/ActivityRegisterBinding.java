/*
 * Holds typed references to the registration screen's views, with a ScrollView as the root. Both
 * inflate overloads inflate R.layout.activity_register and pass the tree to bind, and bind can
 * also be called on a tree inflated elsewhere. bind looks up ten ids in a fixed order and
 * constructs the object only when all ten are found. As a result, every public field is non-null
 * once an instance exists, and a missing view instead produces an exception that names the first
 * absent id.
 */
package com.pelrito.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.pelrito.app.R;

public final class ActivityRegisterBinding implements ViewBinding {
  /**
   * The root is kept private and reached only through getRoot; its declared type matches the cast
   * that bind applies before construction.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnRegister;

  @NonNull
  public final TextInputEditText etAddress;

  @NonNull
  public final TextInputEditText etConfirm;

  @NonNull
  public final TextInputEditText etMobile;

  @NonNull
  public final TextInputEditText etName;

  @NonNull
  public final TextInputEditText etPassword;

  @NonNull
  public final TextInputEditText etRef;

  @NonNull
  public final LinearLayout packagesContainer;

  @NonNull
  public final ProgressBar pkgLoading;

  @NonNull
  public final TextView tvLogin;

  /**
   * Only bind reaches this constructor, after every lookup has returned a view, so the references
   * are stored without further checks.
   */
  private ActivityRegisterBinding(@NonNull ScrollView rootView, @NonNull MaterialButton btnRegister,
      @NonNull TextInputEditText etAddress, @NonNull TextInputEditText etConfirm,
      @NonNull TextInputEditText etMobile, @NonNull TextInputEditText etName,
      @NonNull TextInputEditText etPassword, @NonNull TextInputEditText etRef,
      @NonNull LinearLayout packagesContainer, @NonNull ProgressBar pkgLoading,
      @NonNull TextView tvLogin) {
    this.rootView = rootView;
    this.btnRegister = btnRegister;
    this.etAddress = etAddress;
    this.etConfirm = etConfirm;
    this.etMobile = etMobile;
    this.etName = etName;
    this.etPassword = etPassword;
    this.etRef = etRef;
    this.packagesContainer = packagesContainer;
    this.pkgLoading = pkgLoading;
    this.tvLogin = tvLogin;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the same object bind received, already narrowed from View to ScrollView by the cast
    // in bind.
    return rootView;
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, the root gets no layout params from a parent and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false so that a given parent only supplies layout params and the
    // returned View is the layout's own root rather than the parent; attaching is done by hand
    // below.
    View root = inflater.inflate(R.layout.activity_register, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing id throws even though the view has already been
    // added to the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step assigns id before its lookup, so a null result breaks out with id still naming
    // that view.
    missingId: {
      id = R.id.btn_register;
      // If the found view is not a MaterialButton, the assignment from the generic lookup fails
      // with ClassCastException rather than breaking out.
      MaterialButton btnRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnRegister == null) {
        break missingId;
      }

      id = R.id.et_address;
      TextInputEditText etAddress = ViewBindings.findChildViewById(rootView, id);
      if (etAddress == null) {
        break missingId;
      }

      id = R.id.et_confirm;
      TextInputEditText etConfirm = ViewBindings.findChildViewById(rootView, id);
      if (etConfirm == null) {
        break missingId;
      }

      id = R.id.et_mobile;
      TextInputEditText etMobile = ViewBindings.findChildViewById(rootView, id);
      if (etMobile == null) {
        break missingId;
      }

      id = R.id.et_name;
      TextInputEditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.et_password;
      TextInputEditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.et_ref;
      TextInputEditText etRef = ViewBindings.findChildViewById(rootView, id);
      if (etRef == null) {
        break missingId;
      }

      id = R.id.packages_container;
      LinearLayout packagesContainer = ViewBindings.findChildViewById(rootView, id);
      if (packagesContainer == null) {
        break missingId;
      }

      id = R.id.pkg_loading;
      ProgressBar pkgLoading = ViewBindings.findChildViewById(rootView, id);
      if (pkgLoading == null) {
        break missingId;
      }

      id = R.id.tv_login;
      TextView tvLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvLogin == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ScrollView; a tree with another root type passes
      // every lookup and then fails here with ClassCastException.
      return new ActivityRegisterBinding((ScrollView) rootView, btnRegister, etAddress, etConfirm,
          etMobile, etName, etPassword, etRef, packagesContainer, pkgLoading, tvLogin);
    }
    // For example, if btn_register is found but et_address is not, id holds R.id.et_address at the
    // break, and getResourceName returns a package:id/et_address style name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing keeps bind's @NonNull return contract; a caller never receives a partly filled
    // binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
