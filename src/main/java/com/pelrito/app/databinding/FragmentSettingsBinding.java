/*
 * Binds the fragment_settings layout to typed fields so callers can reach its views without
 * calling findViewById. Both inflate overloads build the view tree from that layout and hand its
 * root to bind. bind looks up each required child by ID in a fixed order and passes them all to
 * the private constructor. Because bind throws at the first ID it cannot find, an instance exists
 * only when every listed view was found under a LinearLayout root.
 */
package com.pelrito.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.pelrito.app.R;

public final class FragmentSettingsBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and reached only through getRoot(). bind casts to
   * LinearLayout, so a layout with any other root type fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView accDone;

  @NonNull
  public final TextView accStatus;

  @NonNull
  public final TextView batteryStatus;

  @NonNull
  public final MaterialButton btnAccessibility;

  @NonNull
  public final MaterialButton btnBattery;

  @NonNull
  public final ImageView btnMenu;

  @NonNull
  public final MaterialButton btnRenew;

  /**
   * The four interval buttons get their own fields besides intervalGroup, so code can check or set
   * one button directly. They are looked up under rootView rather than under intervalGroup, so
   * binding them does not show which group they sit in.
   */
  @NonNull
  public final RadioButton intervalDaily;

  @NonNull
  public final RadioGroup intervalGroup;

  @NonNull
  public final RadioButton intervalMonthly;

  @NonNull
  public final RadioButton intervalSemiMonthly;

  @NonNull
  public final RadioButton intervalWeekly;

  @NonNull
  public final TextView planStatus;

  @NonNull
  public final MaterialCardView simCard;

  /**
   * For simGroup and waAppGroup only the group view is bound; no buttons inside either group have
   * fields here.
   */
  @NonNull
  public final RadioGroup simGroup;

  @NonNull
  public final TextView simWarning;

  @NonNull
  public final MaterialCardView waAppCard;

  @NonNull
  public final RadioGroup waAppGroup;

  @NonNull
  public final TextView waAppWarning;

  /**
   * Private, so bind is the only way to get an instance, and it calls this only after every lookup
   * has returned non-null; each argument is stored unchanged in its final field.
   */
  private FragmentSettingsBinding(@NonNull LinearLayout rootView, @NonNull ImageView accDone,
      @NonNull TextView accStatus, @NonNull TextView batteryStatus,
      @NonNull MaterialButton btnAccessibility, @NonNull MaterialButton btnBattery,
      @NonNull ImageView btnMenu, @NonNull MaterialButton btnRenew,
      @NonNull RadioButton intervalDaily, @NonNull RadioGroup intervalGroup,
      @NonNull RadioButton intervalMonthly, @NonNull RadioButton intervalSemiMonthly,
      @NonNull RadioButton intervalWeekly, @NonNull TextView planStatus,
      @NonNull MaterialCardView simCard, @NonNull RadioGroup simGroup,
      @NonNull TextView simWarning, @NonNull MaterialCardView waAppCard,
      @NonNull RadioGroup waAppGroup, @NonNull TextView waAppWarning) {
    this.rootView = rootView;
    this.accDone = accDone;
    this.accStatus = accStatus;
    this.batteryStatus = batteryStatus;
    this.btnAccessibility = btnAccessibility;
    this.btnBattery = btnBattery;
    this.btnMenu = btnMenu;
    this.btnRenew = btnRenew;
    this.intervalDaily = intervalDaily;
    this.intervalGroup = intervalGroup;
    this.intervalMonthly = intervalMonthly;
    this.intervalSemiMonthly = intervalSemiMonthly;
    this.intervalWeekly = intervalWeekly;
    this.planStatus = planStatus;
    this.simCard = simCard;
    this.simGroup = simGroup;
    this.simWarning = simWarning;
    this.waAppCard = waAppCard;
    this.waAppGroup = waAppGroup;
    this.waAppWarning = waAppWarning;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent and false, so the root gets no layout params from a container and is left
   * detached for the caller to place.
   */
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's own root instead of parent, and bind
    // needs that root. parent is still passed so the root's layout attributes are resolved against
    // it.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    // Attaching is done by hand after inflating. With attachToParent true, parent must be
    // non-null, because a null parent makes this addView call throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also wraps a root the caller inflated separately. rootView must be a LinearLayout that has
   * every listed ID among its descendants.
   */
  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block and set before each lookup, so after a break it still
    // holds the ID that failed.
    int id;
    // Each failed lookup breaks out to the throw below, and reaching the return means all lookups
    // succeeded. If acc_done is found but acc_status is absent, id is left at R.id.acc_status, the
    // message names acc_status, and no later view is searched.
    missingId: {
      id = R.id.acc_done;
      // findChildViewById searches only the children of rootView and their descendants, so the
      // root itself never matches any of these IDs.
      ImageView accDone = ViewBindings.findChildViewById(rootView, id);
      if (accDone == null) {
        break missingId;
      }

      id = R.id.acc_status;
      TextView accStatus = ViewBindings.findChildViewById(rootView, id);
      if (accStatus == null) {
        break missingId;
      }

      id = R.id.battery_status;
      TextView batteryStatus = ViewBindings.findChildViewById(rootView, id);
      if (batteryStatus == null) {
        break missingId;
      }

      id = R.id.btn_accessibility;
      MaterialButton btnAccessibility = ViewBindings.findChildViewById(rootView, id);
      if (btnAccessibility == null) {
        break missingId;
      }

      id = R.id.btn_battery;
      MaterialButton btnBattery = ViewBindings.findChildViewById(rootView, id);
      if (btnBattery == null) {
        break missingId;
      }

      id = R.id.btn_menu;
      ImageView btnMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnMenu == null) {
        break missingId;
      }

      id = R.id.btn_renew;
      MaterialButton btnRenew = ViewBindings.findChildViewById(rootView, id);
      if (btnRenew == null) {
        break missingId;
      }

      id = R.id.interval_daily;
      RadioButton intervalDaily = ViewBindings.findChildViewById(rootView, id);
      if (intervalDaily == null) {
        break missingId;
      }

      id = R.id.interval_group;
      RadioGroup intervalGroup = ViewBindings.findChildViewById(rootView, id);
      if (intervalGroup == null) {
        break missingId;
      }

      id = R.id.interval_monthly;
      RadioButton intervalMonthly = ViewBindings.findChildViewById(rootView, id);
      if (intervalMonthly == null) {
        break missingId;
      }

      id = R.id.interval_semi_monthly;
      RadioButton intervalSemiMonthly = ViewBindings.findChildViewById(rootView, id);
      if (intervalSemiMonthly == null) {
        break missingId;
      }

      id = R.id.interval_weekly;
      RadioButton intervalWeekly = ViewBindings.findChildViewById(rootView, id);
      if (intervalWeekly == null) {
        break missingId;
      }

      id = R.id.plan_status;
      TextView planStatus = ViewBindings.findChildViewById(rootView, id);
      if (planStatus == null) {
        break missingId;
      }

      id = R.id.sim_card;
      MaterialCardView simCard = ViewBindings.findChildViewById(rootView, id);
      if (simCard == null) {
        break missingId;
      }

      id = R.id.sim_group;
      RadioGroup simGroup = ViewBindings.findChildViewById(rootView, id);
      if (simGroup == null) {
        break missingId;
      }

      id = R.id.sim_warning;
      TextView simWarning = ViewBindings.findChildViewById(rootView, id);
      if (simWarning == null) {
        break missingId;
      }

      id = R.id.wa_app_card;
      MaterialCardView waAppCard = ViewBindings.findChildViewById(rootView, id);
      if (waAppCard == null) {
        break missingId;
      }

      id = R.id.wa_app_group;
      RadioGroup waAppGroup = ViewBindings.findChildViewById(rootView, id);
      if (waAppGroup == null) {
        break missingId;
      }

      id = R.id.wa_app_warning;
      TextView waAppWarning = ViewBindings.findChildViewById(rootView, id);
      if (waAppWarning == null) {
        break missingId;
      }

      // The root is cast only after every lookup has passed, so a missing child is reported before
      // a wrong root type would be.
      return new FragmentSettingsBinding((LinearLayout) rootView, accDone, accStatus, batteryStatus,
          btnAccessibility, btnBattery, btnMenu, btnRenew, intervalDaily, intervalGroup,
          intervalMonthly, intervalSemiMonthly, intervalWeekly, planStatus, simCard, simGroup,
          simWarning, waAppCard, waAppGroup, waAppWarning);
    }
    // Turns the numeric ID into its "package:type/entry" resource name, for example
    // "com.pelrito.app:id/sim_group", so the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is the failure type for a missing view, and its message carries the
    // resource name built above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
