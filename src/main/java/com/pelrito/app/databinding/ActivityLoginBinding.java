package com.pelrito.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.pelrito.app.R;

/**
 * A view binding class for the layout R.layout.activity_login.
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
public final class ActivityLoginBinding implements ViewBinding {
  /**
   * The root is private and is reached through getRoot, which returns it typed as ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnLogin;

  @NonNull
  public final TextInputEditText etMobile;

  @NonNull
  public final TextInputEditText etPassword;

  @NonNull
  public final TileFeatureBinding featureSms;

  @NonNull
  public final TileFeatureBinding featureWa;

  @NonNull
  public final TextView tvForgot;

  @NonNull
  public final TextView tvRegister;

  /**
   * Private: instances come only from bind, after every child has been found. So no field here is
   * ever null.
   */
  private ActivityLoginBinding(@NonNull ScrollView rootView, @NonNull MaterialButton btnLogin,
      @NonNull TextInputEditText etMobile, @NonNull TextInputEditText etPassword,
      @NonNull TileFeatureBinding featureSms, @NonNull TileFeatureBinding featureWa,
      @NonNull TextView tvForgot, @NonNull TextView tvRegister) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.etMobile = etMobile;
    this.etPassword = etPassword;
    this.featureSms = featureSms;
    this.featureWa = featureWa;
    this.tvForgot = tvForgot;
    this.tvRegister = tvRegister;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params come from it. Attaching is done
    // separately below, because inflating with true would return the parent rather than this
    // layout's root.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // With attachToParent true the parent must not be null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Labelled block: each lookup sets id before it searches, so a break leaves id holding the ID
    // that was not found. Only a complete set of views reaches the return.
    missingId: {
      id = R.id.btn_login;
      MaterialButton btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.et_mobile;
      TextInputEditText etMobile = ViewBindings.findChildViewById(rootView, id);
      if (etMobile == null) {
        break missingId;
      }

      id = R.id.et_password;
      TextInputEditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.feature_sms;
      View featureSms = ViewBindings.findChildViewById(rootView, id);
      if (featureSms == null) {
        break missingId;
      }
      // The included tile is wrapped in its own binding, and this binding keeps that object rather
      // than the bare view.
      TileFeatureBinding binding_featureSms = TileFeatureBinding.bind(featureSms);

      id = R.id.feature_wa;
      View featureWa = ViewBindings.findChildViewById(rootView, id);
      if (featureWa == null) {
        break missingId;
      }
      TileFeatureBinding binding_featureWa = TileFeatureBinding.bind(featureWa);

      id = R.id.tv_forgot;
      TextView tvForgot = ViewBindings.findChildViewById(rootView, id);
      if (tvForgot == null) {
        break missingId;
      }

      id = R.id.tv_register;
      TextView tvRegister = ViewBindings.findChildViewById(rootView, id);
      if (tvRegister == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a ScrollView, for example when bind is given
      // a view other than this layout's root.
      return new ActivityLoginBinding((ScrollView) rootView, btnLogin, etMobile, etPassword,
          binding_featureSms, binding_featureWa, tvForgot, tvRegister);
    }
    // Turns the numeric ID into its resource name so the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
