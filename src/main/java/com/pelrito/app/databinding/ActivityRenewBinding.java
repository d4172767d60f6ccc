/*
 * Holds typed references to the renewal screen's views under a LinearLayout root. inflate reads
 * R.layout.activity_renew without attaching it during inflation, optionally adds the root to a
 * parent, and then delegates to bind. bind checks nine ids one after another and builds the
 * instance only if all are present, so the public fields can be used without null checks. The
 * first missing id ends the search and is reported by its resource name in a NullPointerException.
 */
package com.pelrito.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.pelrito.app.R;

public final class ActivityRenewBinding implements ViewBinding {
  /**
   * Exposed through getRoot; bind casts the incoming view to LinearLayout before storing it here.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A LinearLayout that is distinct from the root; it is found by the box_days id.
   */
  @NonNull
  public final LinearLayout boxDays;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final MaterialButton btnPay;

  @NonNull
  public final LinearLayout plansContainer;

  @NonNull
  public final ProgressBar plansLoading;

  @NonNull
  public final TextView renewBanner;

  @NonNull
  public final TextView tvDays;

  @NonNull
  public final TextView tvPlanState;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so instances come only from bind, where each argument has already been checked to be
   * non-null.
   */
  private ActivityRenewBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout boxDays,
      @NonNull ImageView btnBack, @NonNull MaterialButton btnPay,
      @NonNull LinearLayout plansContainer, @NonNull ProgressBar plansLoading,
      @NonNull TextView renewBanner, @NonNull TextView tvDays, @NonNull TextView tvPlanState,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.boxDays = boxDays;
    this.btnBack = btnBack;
    this.btnPay = btnPay;
    this.plansContainer = plansContainer;
    this.plansLoading = plansLoading;
    this.renewBanner = renewBanner;
    this.tvDays = tvDays;
    this.tvPlanState = tvPlanState;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root as a LinearLayout, so callers need no cast of their own.
    return rootView;
  }

  @NonNull
  public static ActivityRenewBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attach, so the returned root has no parent
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRenewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and adding the view separately keeps the returned root the layout's own
    // view, while a non-null parent still shapes its layout params.
    View root = inflater.inflate(R.layout.activity_renew, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which requires a non-null parent or addView
      // throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRenewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The labelled block lets any failed lookup jump straight to the error path below with id set
    // to the failing view.
    missingId: {
      // The order of the checks decides which id is reported when several views are missing; for
      // example, if box_days and tv_title are both absent, only box_days is named.
      id = R.id.box_days;
      LinearLayout boxDays = ViewBindings.findChildViewById(rootView, id);
      if (boxDays == null) {
        break missingId;
      }

      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_pay;
      MaterialButton btnPay = ViewBindings.findChildViewById(rootView, id);
      if (btnPay == null) {
        break missingId;
      }

      id = R.id.plans_container;
      LinearLayout plansContainer = ViewBindings.findChildViewById(rootView, id);
      if (plansContainer == null) {
        break missingId;
      }

      id = R.id.plans_loading;
      ProgressBar plansLoading = ViewBindings.findChildViewById(rootView, id);
      if (plansLoading == null) {
        break missingId;
      }

      id = R.id.renew_banner;
      TextView renewBanner = ViewBindings.findChildViewById(rootView, id);
      if (renewBanner == null) {
        break missingId;
      }

      id = R.id.tv_days;
      TextView tvDays = ViewBindings.findChildViewById(rootView, id);
      if (tvDays == null) {
        break missingId;
      }

      id = R.id.tv_plan_state;
      TextView tvPlanState = ViewBindings.findChildViewById(rootView, id);
      if (tvPlanState == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed; the cast fails with ClassCastException if the
      // layout root is not a LinearLayout.
      return new ActivityRenewBinding((LinearLayout) rootView, boxDays, btnBack, btnPay,
          plansContainer, plansLoading, renewBanner, tvDays, tvPlanState, tvTitle);
    }
    // getResourceName turns the numeric id into a readable package:id/name string so that the
    // message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    // Control reaches this point only through a break, because the success path returns inside the
    // block.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
