/*
 * Gives the home screen typed, non-null access to every view it uses from the fragment_home
 * layout. Inflation builds the view tree, and bind then walks thirty-five child ids in a fixed
 * order. It stops at the first absent id and throws with that resource name. Three stat tiles and
 * four quick-action tiles come from included layouts, so they are stored as StatTileBinding and
 * TileQuickActionBinding objects built from the found include roots. The private constructor runs
 * only after every lookup succeeds, so each public field is set exactly once and is never null.
 */
package com.pelrito.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.pelrito.app.R;

/**
 * Ids such as btn_menu and btn_search also appear in the calls and history bindings. Each lookup
 * is scoped to the root passed to bind, so a shared id matches only views inside this layout's
 * tree.
 */
public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout banner;

  @NonNull
  public final LinearLayout boxDays;

  @NonNull
  public final ImageView btnMenu;

  @NonNull
  public final MaterialButton btnPlan;

  @NonNull
  public final LinearLayout btnPostsAll;

  @NonNull
  public final ImageView btnSearch;

  @NonNull
  public final LinearLayout btnUpgrade;

  @NonNull
  public final TextView btnViewAll;

  @NonNull
  public final ChipGroup categoryChips;

  @NonNull
  public final HorizontalScrollView categoryScroll;

  @NonNull
  public final HorizontalScrollView dateScroll;

  @NonNull
  public final LinearLayout dateStrip;

  @NonNull
  public final ProgressBar festivalProgress;

  @NonNull
  public final ImageView imgPromo;

  @NonNull
  public final RecyclerView rvFestival;

  /**
   * Holds the binding built from the included stat_calls view, not the view itself, so it is
   * reached through StatTileBinding rather than as a plain View.
   */
  @NonNull
  public final StatTileBinding statCalls;

  @NonNull
  public final StatTileBinding statMessages;

  @NonNull
  public final StatTileBinding statPosts;

  @NonNull
  public final SwitchMaterial swService;

  @NonNull
  public final SwitchMaterial swSms;

  @NonNull
  public final SwitchMaterial swWa;

  /**
   * Like the stat tiles, each quick-action tile is a nested binding object; the four tile fields
   * share the TileQuickActionBinding type.
   */
  @NonNull
  public final TileQuickActionBinding tileBlocked;

  @NonNull
  public final TileQuickActionBinding tileHistory;

  @NonNull
  public final TileQuickActionBinding tilePosts;

  @NonNull
  public final TileQuickActionBinding tileTemplates;

  @NonNull
  public final TextView tvDays;

  @NonNull
  public final TextView tvFestivalEmpty;

  @NonNull
  public final TextView tvFestivalTitle;

  @NonNull
  public final TextView tvGreeting;

  @NonNull
  public final TextView tvHello;

  @NonNull
  public final TextView tvLocked;

  @NonNull
  public final TextView tvPlanSub;

  @NonNull
  public final TextView tvSmsState;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvWaState;

  /**
   * Takes views already resolved by bind and never checks them again. Because the constructor is
   * private, bind is the only caller, and it passes values only after each one was found.
   */
  private FragmentHomeBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout banner,
      @NonNull LinearLayout boxDays, @NonNull ImageView btnMenu, @NonNull MaterialButton btnPlan,
      @NonNull LinearLayout btnPostsAll, @NonNull ImageView btnSearch,
      @NonNull LinearLayout btnUpgrade, @NonNull TextView btnViewAll,
      @NonNull ChipGroup categoryChips, @NonNull HorizontalScrollView categoryScroll,
      @NonNull HorizontalScrollView dateScroll, @NonNull LinearLayout dateStrip,
      @NonNull ProgressBar festivalProgress, @NonNull ImageView imgPromo,
      @NonNull RecyclerView rvFestival, @NonNull StatTileBinding statCalls,
      @NonNull StatTileBinding statMessages, @NonNull StatTileBinding statPosts,
      @NonNull SwitchMaterial swService, @NonNull SwitchMaterial swSms,
      @NonNull SwitchMaterial swWa, @NonNull TileQuickActionBinding tileBlocked,
      @NonNull TileQuickActionBinding tileHistory, @NonNull TileQuickActionBinding tilePosts,
      @NonNull TileQuickActionBinding tileTemplates, @NonNull TextView tvDays,
      @NonNull TextView tvFestivalEmpty, @NonNull TextView tvFestivalTitle,
      @NonNull TextView tvGreeting, @NonNull TextView tvHello, @NonNull TextView tvLocked,
      @NonNull TextView tvPlanSub, @NonNull TextView tvSmsState, @NonNull TextView tvTitle,
      @NonNull TextView tvWaState) {
    this.rootView = rootView;
    this.banner = banner;
    this.boxDays = boxDays;
    this.btnMenu = btnMenu;
    this.btnPlan = btnPlan;
    this.btnPostsAll = btnPostsAll;
    this.btnSearch = btnSearch;
    this.btnUpgrade = btnUpgrade;
    this.btnViewAll = btnViewAll;
    this.categoryChips = categoryChips;
    this.categoryScroll = categoryScroll;
    this.dateScroll = dateScroll;
    this.dateStrip = dateStrip;
    this.festivalProgress = festivalProgress;
    this.imgPromo = imgPromo;
    this.rvFestival = rvFestival;
    this.statCalls = statCalls;
    this.statMessages = statMessages;
    this.statPosts = statPosts;
    this.swService = swService;
    this.swSms = swSms;
    this.swWa = swWa;
    this.tileBlocked = tileBlocked;
    this.tileHistory = tileHistory;
    this.tilePosts = tilePosts;
    this.tileTemplates = tileTemplates;
    this.tvDays = tvDays;
    this.tvFestivalEmpty = tvFestivalEmpty;
    this.tvFestivalTitle = tvFestivalTitle;
    this.tvGreeting = tvGreeting;
    this.tvHello = tvHello;
    this.tvLocked = tvLocked;
    this.tvPlanSub = tvPlanSub;
    this.tvSmsState = tvSmsState;
    this.tvTitle = tvTitle;
    this.tvWaState = tvWaState;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false). The returned root is unattached, and the caller
    // decides where it goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout's root and not the parent. The
    // parent is used only to build the root's layout parameters.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.banner;
      // The generic lookup result is cast to LinearLayout on assignment. A view with this id but
      // an unrelated class throws ClassCastException here rather than being reported as missing.
      LinearLayout banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.box_days;
      LinearLayout boxDays = ViewBindings.findChildViewById(rootView, id);
      if (boxDays == null) {
        break missingId;
      }

      id = R.id.btn_menu;
      ImageView btnMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnMenu == null) {
        break missingId;
      }

      id = R.id.btn_plan;
      MaterialButton btnPlan = ViewBindings.findChildViewById(rootView, id);
      if (btnPlan == null) {
        break missingId;
      }

      id = R.id.btn_posts_all;
      LinearLayout btnPostsAll = ViewBindings.findChildViewById(rootView, id);
      if (btnPostsAll == null) {
        break missingId;
      }

      id = R.id.btn_search;
      ImageView btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.btn_upgrade;
      LinearLayout btnUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (btnUpgrade == null) {
        break missingId;
      }

      id = R.id.btn_view_all;
      TextView btnViewAll = ViewBindings.findChildViewById(rootView, id);
      if (btnViewAll == null) {
        break missingId;
      }

      id = R.id.category_chips;
      // ChipGroup and SwitchMaterial come from the Material Components library. These lookups
      // succeed only if the layout declares those classes or their subclasses.
      ChipGroup categoryChips = ViewBindings.findChildViewById(rootView, id);
      if (categoryChips == null) {
        break missingId;
      }

      id = R.id.category_scroll;
      HorizontalScrollView categoryScroll = ViewBindings.findChildViewById(rootView, id);
      if (categoryScroll == null) {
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

      id = R.id.festival_progress;
      ProgressBar festivalProgress = ViewBindings.findChildViewById(rootView, id);
      if (festivalProgress == null) {
        break missingId;
      }

      id = R.id.img_promo;
      ImageView imgPromo = ViewBindings.findChildViewById(rootView, id);
      if (imgPromo == null) {
        break missingId;
      }

      id = R.id.rv_festival;
      RecyclerView rvFestival = ViewBindings.findChildViewById(rootView, id);
      if (rvFestival == null) {
        break missingId;
      }

      id = R.id.stat_calls;
      // The include's root is found by its id and passed to StatTileBinding.bind. The same binding
      // type serves all three stat tiles, so calls, messages and posts each get their own
      // instance.
      View statCalls = ViewBindings.findChildViewById(rootView, id);
      if (statCalls == null) {
        break missingId;
      }
      StatTileBinding binding_statCalls = StatTileBinding.bind(statCalls);

      id = R.id.stat_messages;
      View statMessages = ViewBindings.findChildViewById(rootView, id);
      if (statMessages == null) {
        break missingId;
      }
      StatTileBinding binding_statMessages = StatTileBinding.bind(statMessages);

      id = R.id.stat_posts;
      View statPosts = ViewBindings.findChildViewById(rootView, id);
      if (statPosts == null) {
        break missingId;
      }
      StatTileBinding binding_statPosts = StatTileBinding.bind(statPosts);

      id = R.id.sw_service;
      // The three switches are checked in a row. If sw_service is absent, the lookups for sw_sms
      // and sw_wa never run.
      SwitchMaterial swService = ViewBindings.findChildViewById(rootView, id);
      if (swService == null) {
        break missingId;
      }

      id = R.id.sw_sms;
      SwitchMaterial swSms = ViewBindings.findChildViewById(rootView, id);
      if (swSms == null) {
        break missingId;
      }

      id = R.id.sw_wa;
      SwitchMaterial swWa = ViewBindings.findChildViewById(rootView, id);
      if (swWa == null) {
        break missingId;
      }

      id = R.id.tile_blocked;
      // Quick-action tiles follow the same include pattern as the stat tiles. Each found view is
      // wrapped before the next lookup runs, so a failing tile leaves the earlier wrappers unused.
      View tileBlocked = ViewBindings.findChildViewById(rootView, id);
      if (tileBlocked == null) {
        break missingId;
      }
      TileQuickActionBinding binding_tileBlocked = TileQuickActionBinding.bind(tileBlocked);

      id = R.id.tile_history;
      View tileHistory = ViewBindings.findChildViewById(rootView, id);
      if (tileHistory == null) {
        break missingId;
      }
      TileQuickActionBinding binding_tileHistory = TileQuickActionBinding.bind(tileHistory);

      id = R.id.tile_posts;
      View tilePosts = ViewBindings.findChildViewById(rootView, id);
      if (tilePosts == null) {
        break missingId;
      }
      TileQuickActionBinding binding_tilePosts = TileQuickActionBinding.bind(tilePosts);

      id = R.id.tile_templates;
      View tileTemplates = ViewBindings.findChildViewById(rootView, id);
      if (tileTemplates == null) {
        break missingId;
      }
      TileQuickActionBinding binding_tileTemplates = TileQuickActionBinding.bind(tileTemplates);

      // The last ten lookups are plain TextViews. A missing one near the end is reported only
      // after all twenty-five earlier views were found, because the checks run strictly in
      // sequence.
      id = R.id.tv_days;
      TextView tvDays = ViewBindings.findChildViewById(rootView, id);
      if (tvDays == null) {
        break missingId;
      }

      id = R.id.tv_festival_empty;
      TextView tvFestivalEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvFestivalEmpty == null) {
        break missingId;
      }

      id = R.id.tv_festival_title;
      TextView tvFestivalTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFestivalTitle == null) {
        break missingId;
      }

      id = R.id.tv_greeting;
      TextView tvGreeting = ViewBindings.findChildViewById(rootView, id);
      if (tvGreeting == null) {
        break missingId;
      }

      id = R.id.tv_hello;
      TextView tvHello = ViewBindings.findChildViewById(rootView, id);
      if (tvHello == null) {
        break missingId;
      }

      id = R.id.tv_locked;
      TextView tvLocked = ViewBindings.findChildViewById(rootView, id);
      if (tvLocked == null) {
        break missingId;
      }

      id = R.id.tv_plan_sub;
      TextView tvPlanSub = ViewBindings.findChildViewById(rootView, id);
      if (tvPlanSub == null) {
        break missingId;
      }

      id = R.id.tv_sms_state;
      TextView tvSmsState = ViewBindings.findChildViewById(rootView, id);
      if (tvSmsState == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_wa_state;
      TextView tvWaState = ViewBindings.findChildViewById(rootView, id);
      if (tvWaState == null) {
        break missingId;
      }

      // All thirty-five lookups passed. The argument order must match the constructor's parameter
      // list: several neighbouring parameters share a type, such as the ten TextViews at the end,
      // so a swap would still compile.
      return new FragmentHomeBinding((LinearLayout) rootView, banner, boxDays, btnMenu, btnPlan,
          btnPostsAll, btnSearch, btnUpgrade, btnViewAll, categoryChips, categoryScroll, dateScroll,
          dateStrip, festivalProgress, imgPromo, rvFestival, binding_statCalls, binding_statMessages,
          binding_statPosts, swService, swSms, swWa, binding_tileBlocked, binding_tileHistory,
          binding_tilePosts, binding_tileTemplates, tvDays, tvFestivalEmpty, tvFestivalTitle,
          tvGreeting, tvHello, tvLocked, tvPlanSub, tvSmsState, tvTitle, tvWaState);
    }
    // Yields a name such as "com.pelrito.app:id/tv_wa_state", naming the first view in lookup
    // order that is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if the layout lacks sw_sms and tv_title, the walk stops at sw_sms, the twentieth
    // lookup, and the message names only sw_sms. tv_title is reported only on a later bind, once
    // sw_sms is present.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
