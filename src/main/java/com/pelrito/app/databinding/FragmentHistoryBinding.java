/*
 * Keeps typed, non-null references to the views of the history screen layout. The inflate
 * overloads create the layout and pass its root to bind. bind looks up the nine required children
 * by id, one after another, and builds the object only when every one exists; otherwise it throws
 * with the resource name of the first view not found.
 */
package com.pelrito.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelrito.app.R;

public final class FragmentHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnFilter;

  @NonNull
  public final ImageView btnMenu;

  @NonNull
  public final ImageView btnSearch;

  @NonNull
  public final TextView chipAll;

  @NonNull
  public final TextView chipSms;

  @NonNull
  public final TextView chipWa;

  @NonNull
  public final TextView empty;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final RecyclerView recycler;

  /**
   * Private, so bind is the only way to create an instance; this keeps the guarantee that every
   * view was found.
   */
  private FragmentHistoryBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnFilter,
      @NonNull ImageView btnMenu, @NonNull ImageView btnSearch, @NonNull TextView chipAll,
      @NonNull TextView chipSms, @NonNull TextView chipWa, @NonNull TextView empty,
      @NonNull EditText etSearch, @NonNull RecyclerView recycler) {
    this.rootView = rootView;
    this.btnFilter = btnFilter;
    this.btnMenu = btnMenu;
    this.btnSearch = btnSearch;
    this.chipAll = chipAll;
    this.chipSms = chipSms;
    this.chipWa = chipWa;
    this.empty = empty;
    this.etSearch = etSearch;
    this.recycler = recycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false). The root comes back unattached, and its XML layout
    // parameters are not applied to any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here. The explicit addView below keeps the returned root as the
    // layout's own top view, which bind then casts to LinearLayout.
    View root = inflater.inflate(R.layout.fragment_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHistoryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_filter;
      // None of these children come from included layouts, so each lookup yields its final field
      // directly, with no nested binding object.
      ImageView btnFilter = ViewBindings.findChildViewById(rootView, id);
      if (btnFilter == null) {
        break missingId;
      }

      id = R.id.btn_menu;
      ImageView btnMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnMenu == null) {
        break missingId;
      }

      id = R.id.btn_search;
      ImageView btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.chip_all;
      // The chips are typed as TextView. If the layout declares one with a class not assignable to
      // TextView, the assignment throws ClassCastException rather than breaking out.
      TextView chipAll = ViewBindings.findChildViewById(rootView, id);
      if (chipAll == null) {
        break missingId;
      }

      id = R.id.chip_sms;
      TextView chipSms = ViewBindings.findChildViewById(rootView, id);
      if (chipSms == null) {
        break missingId;
      }

      id = R.id.chip_wa;
      TextView chipWa = ViewBindings.findChildViewById(rootView, id);
      if (chipWa == null) {
        break missingId;
      }

      id = R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.et_search;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      // The cast requires the top element of fragment_history to be a LinearLayout, since getRoot
      // returns that type.
      return new FragmentHistoryBinding((LinearLayout) rootView, btnFilter, btnMenu, btnSearch,
          chipAll, chipSms, chipWa, empty, etSearch, recycler);
    }
    // Example: with only et_search absent, the seven earlier lookups pass and id is R.id.et_search
    // when the block exits. recycler is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
