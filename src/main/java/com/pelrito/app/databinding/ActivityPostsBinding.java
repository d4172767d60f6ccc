/*
 * Holds typed references to the views of the activity_posts layout, so callers reach them without
 * doing their own lookups. A caller gets an instance in one of two ways: inflate builds
 * R.layout.activity_posts and hands the tree to bind, or bind is called directly on a tree
 * inflated elsewhere. bind resolves each required child by id in alphabetical order of the id
 * names and stops at the first one that is absent. A returned binding therefore has all fourteen
 * child fields set.
 */
package com.pelrito.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;
import com.pelrito.app.R;

public final class ActivityPostsBinding implements ViewBinding {
  /**
   * Top-level view of the layout. It is typed as LinearLayout because bind casts the given root to
   * that type, and every other field refers to a view found beneath it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnPickGallery;

  @NonNull
  public final MaterialButton btnRetry;

  @NonNull
  public final ImageView btnSearch;

  @NonNull
  public final MaterialButton btnUseOwn;

  @NonNull
  public final ChipGroup chipGroup;

  @NonNull
  public final HorizontalScrollView chipScroll;

  @NonNull
  public final HorizontalScrollView dateScroll;

  @NonNull
  public final LinearLayout dateStrip;

  @NonNull
  public final LinearLayout emptyBox;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView rvPosts;

  @NonNull
  public final TextView tvEmpty;

  /**
   * Private, so an instance can only come from bind, which checks every view before calling here.
   * The arguments are stored as given, and no view is changed.
   */
  private ActivityPostsBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnBack,
      @NonNull ImageView btnPickGallery, @NonNull MaterialButton btnRetry,
      @NonNull ImageView btnSearch, @NonNull MaterialButton btnUseOwn,
      @NonNull ChipGroup chipGroup, @NonNull HorizontalScrollView chipScroll,
      @NonNull HorizontalScrollView dateScroll, @NonNull LinearLayout dateStrip,
      @NonNull LinearLayout emptyBox, @NonNull EditText etSearch, @NonNull ProgressBar progress,
      @NonNull RecyclerView rvPosts, @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnPickGallery = btnPickGallery;
    this.btnRetry = btnRetry;
    this.btnSearch = btnSearch;
    this.btnUseOwn = btnUseOwn;
    this.chipGroup = chipGroup;
    this.chipScroll = chipScroll;
    this.dateScroll = dateScroll;
    this.dateStrip = dateStrip;
    this.emptyBox = emptyBox;
    this.etSearch = etSearch;
    this.progress = progress;
    this.rvPosts = rvPosts;
    this.tvEmpty = tvEmpty;
  }

  /**
   * Returns the top-level view that a caller attaches to the screen. All the child fields lie
   * beneath it.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root's layout parameters are not resolved
   * against any container.
   */
  @NonNull
  public static ActivityPostsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPostsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here means the parent only supplies layout parameters, and the view is added
    // explicitly below. If attachToParent is true, parent must be non-null, or addView throws.
    View root = inflater.inflate(R.layout.activity_posts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPostsBinding bind(@NonNull View rootView) {
    // id is set before each lookup. When the labeled block is left early, it still holds the id of
    // the view that was not found.
    int id;
    // A break out of this block skips the constructor and falls to the error path. Completing
    // every lookup returns from inside the block.
    missingId: {
      id = R.id.btn_back;
      // findChildViewById searches the descendants of rootView, not rootView itself, and yields
      // null when no descendant carries the id.
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_pick_gallery;
      ImageView btnPickGallery = ViewBindings.findChildViewById(rootView, id);
      if (btnPickGallery == null) {
        break missingId;
      }

      // Example: if btn_retry is absent, the break leaves id equal to R.id.btn_retry. The lookups
      // for btn_search through tv_empty are never made, and the exception names btn_retry.
      id = R.id.btn_retry;
      MaterialButton btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.btn_search;
      ImageView btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.btn_use_own;
      MaterialButton btnUseOwn = ViewBindings.findChildViewById(rootView, id);
      if (btnUseOwn == null) {
        break missingId;
      }

      id = R.id.chip_group;
      ChipGroup chipGroup = ViewBindings.findChildViewById(rootView, id);
      if (chipGroup == null) {
        break missingId;
      }

      id = R.id.chip_scroll;
      HorizontalScrollView chipScroll = ViewBindings.findChildViewById(rootView, id);
      if (chipScroll == null) {
        break missingId;
      }

      id = R.id.date_scroll;
      HorizontalScrollView dateScroll = ViewBindings.findChildViewById(rootView, id);
      if (dateScroll == null) {
        break missingId;
      }

      id = R.id.date_strip;
      LinearLayout dateStrip = ViewBindings.findChildViewById(rootView, id);
      if (dateStrip == null) {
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

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.rv_posts;
      RecyclerView rvPosts = ViewBindings.findChildViewById(rootView, id);
      if (rvPosts == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout, even after every
      // lookup has succeeded.
      return new ActivityPostsBinding((LinearLayout) rootView, btnBack, btnPickGallery, btnRetry,
          btnSearch, btnUseOwn, chipGroup, chipScroll, dateScroll, dateStrip, emptyBox, etSearch,
          progress, rvPosts, tvEmpty);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message names
    // the view rather than showing a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Because of this throw, callers never receive a binding with a null field, and a layout that
    // lacks a view fails at bind time rather than at first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
