/*
 * Holds typed references to the views of the calls screen layout, so callers reach them without
 * repeated lookups. Either inflate method builds the view tree and hands its root to bind. bind
 * resolves each required child by id in a fixed order and calls the private constructor only after
 * all of them are found, so every public field is non-null for the life of the object. The four
 * filter tabs are stored as FilterTabBinding objects rather than as raw views.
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

import com.google.android.material.button.MaterialButton;
import com.pelrito.app.R;

/**
 * Instances never change, because each field is final and assigned once in the constructor.
 * Binding a new root means calling bind again and replacing the whole object.
 */
public final class FragmentCallsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnFilter;

  @NonNull
  public final MaterialButton btnGrant;

  @NonNull
  public final ImageView btnMenu;

  @NonNull
  public final ImageView btnSearch;

  @NonNull
  public final TextView empty;

  @NonNull
  public final LinearLayout emptyBox;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final FilterTabBinding tabAll;

  @NonNull
  public final FilterTabBinding tabIncoming;

  @NonNull
  public final FilterTabBinding tabMissed;

  @NonNull
  public final FilterTabBinding tabOutgoing;

  private FragmentCallsBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnFilter,
      @NonNull MaterialButton btnGrant, @NonNull ImageView btnMenu, @NonNull ImageView btnSearch,
      @NonNull TextView empty, @NonNull LinearLayout emptyBox, @NonNull EditText etSearch,
      @NonNull RecyclerView recycler, @NonNull FilterTabBinding tabAll,
      @NonNull FilterTabBinding tabIncoming, @NonNull FilterTabBinding tabMissed,
      @NonNull FilterTabBinding tabOutgoing) {
    this.rootView = rootView;
    this.btnFilter = btnFilter;
    this.btnGrant = btnGrant;
    this.btnMenu = btnMenu;
    this.btnSearch = btnSearch;
    this.empty = empty;
    this.emptyBox = emptyBox;
    this.etSearch = etSearch;
    this.recycler = recycler;
    this.tabAll = tabAll;
    this.tabIncoming = tabIncoming;
    this.tabMissed = tabMissed;
    this.tabOutgoing = tabOutgoing;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false). With no parent, the root's XML layout parameters are
   * not resolved against any container, and the caller must attach the view itself.
   */
  @NonNull
  public static FragmentCallsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCallsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for the root.
    // attachToRoot is always false here, because inflate would otherwise return the parent.
    // Attaching below instead lets bind receive the layout's own root.
    View root = inflater.inflate(R.layout.fragment_calls, parent, false);
    // attachToParent may be true only with a non-null parent; with a null parent the addView call
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCallsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_filter;
      // findChildViewById searches below the root, and its generic result is cast to the
      // variable's type. A view that has this id but an unrelated class therefore throws
      // ClassCastException instead of returning null.
      ImageView btnFilter = ViewBindings.findChildViewById(rootView, id);
      if (btnFilter == null) {
        break missingId;
      }

      id = R.id.btn_grant;
      MaterialButton btnGrant = ViewBindings.findChildViewById(rootView, id);
      if (btnGrant == null) {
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

      id = R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.empty_box;
      LinearLayout emptyBox = ViewBindings.findChildViewById(rootView, id);
      if (emptyBox == null) {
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

      id = R.id.tab_all;
      // The included tab is found as a plain View by its id, then wrapped with
      // FilterTabBinding.bind into the type the constructor expects.
      View tabAll = ViewBindings.findChildViewById(rootView, id);
      if (tabAll == null) {
        break missingId;
      }
      FilterTabBinding binding_tabAll = FilterTabBinding.bind(tabAll);

      id = R.id.tab_incoming;
      View tabIncoming = ViewBindings.findChildViewById(rootView, id);
      if (tabIncoming == null) {
        break missingId;
      }
      FilterTabBinding binding_tabIncoming = FilterTabBinding.bind(tabIncoming);

      id = R.id.tab_missed;
      View tabMissed = ViewBindings.findChildViewById(rootView, id);
      if (tabMissed == null) {
        break missingId;
      }
      FilterTabBinding binding_tabMissed = FilterTabBinding.bind(tabMissed);

      id = R.id.tab_outgoing;
      View tabOutgoing = ViewBindings.findChildViewById(rootView, id);
      if (tabOutgoing == null) {
        break missingId;
      }
      FilterTabBinding binding_tabOutgoing = FilterTabBinding.bind(tabOutgoing);

      // Reached only when all twelve lookups found a view. The root is cast to LinearLayout, so
      // binding a root of another type throws ClassCastException.
      return new FragmentCallsBinding((LinearLayout) rootView, btnFilter, btnGrant, btnMenu,
          btnSearch, empty, emptyBox, etSearch, recycler, binding_tabAll, binding_tabIncoming,
          binding_tabMissed, binding_tabOutgoing);
    }
    // Gives a qualified name such as "com.pelrito.app:id/recycler" for the message, which is
    // easier to trace than the raw int.
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if btn_menu and recycler are both absent, id still holds R.id.btn_menu when the
    // block exits. Only that name appears in the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
