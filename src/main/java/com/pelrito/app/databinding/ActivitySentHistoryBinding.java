/*
 * Binds the sent-history screen, which has a LinearLayout root, a back image, a clear control, an
 * empty-state text and a RecyclerView. inflate reads R.layout.activity_sent_history, attaches it
 * only on request, and passes the tree to bind. bind fetches four ids in order and constructs the
 * binding only when none is missing; otherwise it throws a NullPointerException naming the first
 * absent id.
 */
package com.pelrito.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelrito.app.R;

public final class ActivitySentHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnBack;

  /**
   * Typed as a plain TextView, so click handling is attached to a TextView rather than a button
   * class.
   */
  @NonNull
  public final TextView btnClear;

  @NonNull
  public final TextView empty;

  @NonNull
  public final RecyclerView recycler;

  /**
   * Called only by bind, once all four views have been located.
   */
  private ActivitySentHistoryBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnBack,
      @NonNull TextView btnClear, @NonNull TextView empty, @NonNull RecyclerView recycler) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnClear = btnClear;
    this.empty = empty;
    this.recycler = recycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySentHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so the root carries no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySentHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded here; when requested, the view is attached by the addView
    // call below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_sent_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySentHistoryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // If any one of the four lookups returns null, the code skips construction and falls through
    // to the error path with id set to that view.
    missingId: {
      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_clear;
      TextView btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.recycler;
      // A view found under this id must be a RecyclerView, or the assignment fails with
      // ClassCastException.
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      // The root cast assumes a LinearLayout root; another root type fails here after the lookups
      // have passed.
      return new ActivitySentHistoryBinding((LinearLayout) rootView, btnBack, btnClear, empty,
          recycler);
    }
    // For example, a missing recycler id leads to a message ending in a package:id/recycler style
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
