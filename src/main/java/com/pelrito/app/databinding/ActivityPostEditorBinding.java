/*
 * Holds typed references to the root of the activity_post_editor layout and 47 child views inside
 * it, so callers can reach each widget without repeated findViewById calls or casts. The two
 * inflate methods expand the layout and optionally attach it to a parent, then pass the root to
 * bind. bind resolves every child by its id in a fixed order. Only when all of them are found does
 * it call the private constructor, which stores them in public final fields. No instance is ever
 * built with a null field, and the binding itself keeps no other state and changes no view.
 */
package com.pelrito.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.pelrito.app.R;
import com.pelrito.app.ui.PosterCanvasView;

/**
 * A view binding class for the layout R.layout.activity_post_editor.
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
public final class ActivityPostEditorBinding implements ViewBinding {
  /**
   * The view handed to bind, cast to LinearLayout; every child field below was found among its
   * descendants, and getRoot returns it unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The six act* TextViews are found like every other field; bind attaches no listeners and
   * changes no text, so any click behaviour must be wired by the code that holds this binding.
   */
  @NonNull
  public final TextView actBigger;

  @NonNull
  public final TextView actCopy;

  @NonNull
  public final TextView actDelete;

  @NonNull
  public final TextView actEdit;

  @NonNull
  public final TextView actFront;

  @NonNull
  public final TextView actSmaller;

  /**
   * Button-like fields mix MaterialButton and ImageView; each declared type must match the widget
   * class in the layout, because the generic result of findChildViewById is assigned to that type
   * in bind and a mismatch fails there with ClassCastException.
   */
  @NonNull
  public final MaterialButton btnAddText;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final MaterialButton btnDetails;

  @NonNull
  public final ImageView btnDownload;

  @NonNull
  public final MaterialButton btnEditText;

  @NonNull
  public final MaterialButton btnPickLogo;

  @NonNull
  public final ImageView btnRedo;

  @NonNull
  public final MaterialButton btnRemoveLogo;

  @NonNull
  public final ImageView btnShare;

  @NonNull
  public final ImageView btnUndo;

  /**
   * Typed as the app's PosterCanvasView, so the layout must declare that class, or a subclass,
   * under R.id.canvas for bind to succeed.
   */
  @NonNull
  public final PosterCanvasView canvas;

  @NonNull
  public final LinearLayout colorHolder;

  @NonNull
  public final LinearLayout effectRow;

  @NonNull
  public final LinearLayout fontRow;

  @NonNull
  public final LinearLayout frameRow;

  @NonNull
  public final LinearLayout headerRow;

  @NonNull
  public final LinearLayout layerActions;

  @NonNull
  public final ImageView logoPreview;

  /**
   * The panel* containers use three types: ScrollView for color, sticker and text,
   * HorizontalScrollView for design, font, frame and header, and LinearLayout for logo. Changing
   * one in the layout means changing the field, the constructor parameter and the local in bind
   * together.
   */
  @NonNull
  public final ScrollView panelColor;

  @NonNull
  public final HorizontalScrollView panelDesign;

  @NonNull
  public final HorizontalScrollView panelFont;

  @NonNull
  public final HorizontalScrollView panelFrame;

  @NonNull
  public final HorizontalScrollView panelHeader;

  @NonNull
  public final LinearLayout panelLogo;

  @NonNull
  public final ScrollView panelSticker;

  @NonNull
  public final ScrollView panelText;

  /**
   * progress and seekOpacity are plain framework widgets; the binding sets no range, value or
   * visibility on them.
   */
  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final SeekBar seekOpacity;

  @NonNull
  public final LinearLayout shapeRow;

  @NonNull
  public final LinearLayout stickerHolder;

  @NonNull
  public final LinearLayout styleRow;

  @NonNull
  public final TextView tabColor;

  @NonNull
  public final TextView tabDesign;

  @NonNull
  public final TextView tabFont;

  @NonNull
  public final TextView tabFrame;

  @NonNull
  public final TextView tabHeader;

  @NonNull
  public final TextView tabLogo;

  /**
   * Unlike the other tab* fields, tabRow is a LinearLayout resolved from its own id; it is not
   * derived from the tab TextViews.
   */
  @NonNull
  public final LinearLayout tabRow;

  @NonNull
  public final TextView tabSticker;

  @NonNull
  public final TextView tabText;

  @NonNull
  public final TextView tvHint;

  private ActivityPostEditorBinding(@NonNull LinearLayout rootView, @NonNull TextView actBigger,
      @NonNull TextView actCopy, @NonNull TextView actDelete, @NonNull TextView actEdit,
      @NonNull TextView actFront, @NonNull TextView actSmaller, @NonNull MaterialButton btnAddText,
      @NonNull ImageView btnBack, @NonNull MaterialButton btnDetails,
      @NonNull ImageView btnDownload, @NonNull MaterialButton btnEditText,
      @NonNull MaterialButton btnPickLogo, @NonNull ImageView btnRedo,
      @NonNull MaterialButton btnRemoveLogo, @NonNull ImageView btnShare,
      @NonNull ImageView btnUndo, @NonNull PosterCanvasView canvas,
      @NonNull LinearLayout colorHolder, @NonNull LinearLayout effectRow,
      @NonNull LinearLayout fontRow, @NonNull LinearLayout frameRow,
      @NonNull LinearLayout headerRow, @NonNull LinearLayout layerActions,
      @NonNull ImageView logoPreview, @NonNull ScrollView panelColor,
      @NonNull HorizontalScrollView panelDesign, @NonNull HorizontalScrollView panelFont,
      @NonNull HorizontalScrollView panelFrame, @NonNull HorizontalScrollView panelHeader,
      @NonNull LinearLayout panelLogo, @NonNull ScrollView panelSticker,
      @NonNull ScrollView panelText, @NonNull ProgressBar progress, @NonNull SeekBar seekOpacity,
      @NonNull LinearLayout shapeRow, @NonNull LinearLayout stickerHolder,
      @NonNull LinearLayout styleRow, @NonNull TextView tabColor, @NonNull TextView tabDesign,
      @NonNull TextView tabFont, @NonNull TextView tabFrame, @NonNull TextView tabHeader,
      @NonNull TextView tabLogo, @NonNull LinearLayout tabRow, @NonNull TextView tabSticker,
      @NonNull TextView tabText, @NonNull TextView tvHint) {
    // Plain assignments only; the constructor does not touch the views, so construction has no
    // visible effect on the UI.
    this.rootView = rootView;
    this.actBigger = actBigger;
    this.actCopy = actCopy;
    this.actDelete = actDelete;
    this.actEdit = actEdit;
    this.actFront = actFront;
    this.actSmaller = actSmaller;
    this.btnAddText = btnAddText;
    this.btnBack = btnBack;
    this.btnDetails = btnDetails;
    this.btnDownload = btnDownload;
    this.btnEditText = btnEditText;
    this.btnPickLogo = btnPickLogo;
    this.btnRedo = btnRedo;
    this.btnRemoveLogo = btnRemoveLogo;
    this.btnShare = btnShare;
    this.btnUndo = btnUndo;
    this.canvas = canvas;
    this.colorHolder = colorHolder;
    this.effectRow = effectRow;
    this.fontRow = fontRow;
    this.frameRow = frameRow;
    this.headerRow = headerRow;
    this.layerActions = layerActions;
    this.logoPreview = logoPreview;
    this.panelColor = panelColor;
    this.panelDesign = panelDesign;
    this.panelFont = panelFont;
    this.panelFrame = panelFrame;
    this.panelHeader = panelHeader;
    this.panelLogo = panelLogo;
    this.panelSticker = panelSticker;
    this.panelText = panelText;
    this.progress = progress;
    this.seekOpacity = seekOpacity;
    this.shapeRow = shapeRow;
    this.stickerHolder = stickerHolder;
    this.styleRow = styleRow;
    this.tabColor = tabColor;
    this.tabDesign = tabDesign;
    this.tabFont = tabFont;
    this.tabFrame = tabFrame;
    this.tabHeader = tabHeader;
    this.tabLogo = tabLogo;
    this.tabRow = tabRow;
    this.tabSticker = tabSticker;
    this.tabText = tabText;
    this.tvHint = tvHint;
  }

  /**
   * Overrides ViewBinding.getRoot with the narrower LinearLayout return type, so callers can use
   * LinearLayout methods without casting.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPostEditorBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attach set to false, so the returned root is detached; a
    // caller typically passes getRoot() to setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPostEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when attachToParent is true. With attach
    // true LayoutInflater would return the parent instead of the layout's own root, and bind needs
    // that root. Passing parent still lets the inflater build layout params for the root from it.
    View root = inflater.inflate(R.layout.activity_post_editor, parent, false);
    if (attachToParent) {
      // parent is dereferenced here, so a caller asking to attach must supply a non-null parent or
      // this line throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also usable on a view tree inflated elsewhere, as long as that tree contains every id looked
   * up below and its root is a LinearLayout.
   */
  @NonNull
  public static ActivityPostEditorBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Any break leaves this labeled block and falls through to the throw after it, with id still
    // holding the lookup that failed; the only normal exit is the return at the end of the block.
    // For example, if R.id.btn_back is absent, the six act_* lookups and btn_add_text succeed. id
    // is then set to R.id.btn_back, findChildViewById returns null, and the exception names
    // btn_back while no later id is examined.
    missingId: {
      // id is assigned before each lookup rather than after, so at a break it always names the
      // view being searched for; assigning it afterwards would report the previous, successfully
      // found id.
      id = R.id.act_bigger;
      TextView actBigger = ViewBindings.findChildViewById(rootView, id);
      if (actBigger == null) {
        break missingId;
      }

      id = R.id.act_copy;
      TextView actCopy = ViewBindings.findChildViewById(rootView, id);
      if (actCopy == null) {
        break missingId;
      }

      id = R.id.act_delete;
      TextView actDelete = ViewBindings.findChildViewById(rootView, id);
      if (actDelete == null) {
        break missingId;
      }

      id = R.id.act_edit;
      TextView actEdit = ViewBindings.findChildViewById(rootView, id);
      if (actEdit == null) {
        break missingId;
      }

      id = R.id.act_front;
      TextView actFront = ViewBindings.findChildViewById(rootView, id);
      if (actFront == null) {
        break missingId;
      }

      id = R.id.act_smaller;
      TextView actSmaller = ViewBindings.findChildViewById(rootView, id);
      if (actSmaller == null) {
        break missingId;
      }

      id = R.id.btn_add_text;
      MaterialButton btnAddText = ViewBindings.findChildViewById(rootView, id);
      if (btnAddText == null) {
        break missingId;
      }

      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_details;
      MaterialButton btnDetails = ViewBindings.findChildViewById(rootView, id);
      if (btnDetails == null) {
        break missingId;
      }

      id = R.id.btn_download;
      ImageView btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.btn_edit_text;
      MaterialButton btnEditText = ViewBindings.findChildViewById(rootView, id);
      if (btnEditText == null) {
        break missingId;
      }

      id = R.id.btn_pick_logo;
      MaterialButton btnPickLogo = ViewBindings.findChildViewById(rootView, id);
      if (btnPickLogo == null) {
        break missingId;
      }

      id = R.id.btn_redo;
      ImageView btnRedo = ViewBindings.findChildViewById(rootView, id);
      if (btnRedo == null) {
        break missingId;
      }

      id = R.id.btn_remove_logo;
      MaterialButton btnRemoveLogo = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoveLogo == null) {
        break missingId;
      }

      id = R.id.btn_share;
      ImageView btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.btn_undo;
      ImageView btnUndo = ViewBindings.findChildViewById(rootView, id);
      if (btnUndo == null) {
        break missingId;
      }

      // The first lookup typed as an app class instead of a framework or Material widget; a stray
      // view of another class under this id fails with ClassCastException, not with the
      // missing-view exception.
      id = R.id.canvas;
      PosterCanvasView canvas = ViewBindings.findChildViewById(rootView, id);
      if (canvas == null) {
        break missingId;
      }

      id = R.id.color_holder;
      LinearLayout colorHolder = ViewBindings.findChildViewById(rootView, id);
      if (colorHolder == null) {
        break missingId;
      }

      id = R.id.effect_row;
      LinearLayout effectRow = ViewBindings.findChildViewById(rootView, id);
      if (effectRow == null) {
        break missingId;
      }

      id = R.id.font_row;
      LinearLayout fontRow = ViewBindings.findChildViewById(rootView, id);
      if (fontRow == null) {
        break missingId;
      }

      id = R.id.frame_row;
      LinearLayout frameRow = ViewBindings.findChildViewById(rootView, id);
      if (frameRow == null) {
        break missingId;
      }

      id = R.id.header_row;
      LinearLayout headerRow = ViewBindings.findChildViewById(rootView, id);
      if (headerRow == null) {
        break missingId;
      }

      id = R.id.layer_actions;
      LinearLayout layerActions = ViewBindings.findChildViewById(rootView, id);
      if (layerActions == null) {
        break missingId;
      }

      id = R.id.logo_preview;
      ImageView logoPreview = ViewBindings.findChildViewById(rootView, id);
      if (logoPreview == null) {
        break missingId;
      }

      id = R.id.panel_color;
      ScrollView panelColor = ViewBindings.findChildViewById(rootView, id);
      if (panelColor == null) {
        break missingId;
      }

      id = R.id.panel_design;
      HorizontalScrollView panelDesign = ViewBindings.findChildViewById(rootView, id);
      if (panelDesign == null) {
        break missingId;
      }

      id = R.id.panel_font;
      HorizontalScrollView panelFont = ViewBindings.findChildViewById(rootView, id);
      if (panelFont == null) {
        break missingId;
      }

      id = R.id.panel_frame;
      HorizontalScrollView panelFrame = ViewBindings.findChildViewById(rootView, id);
      if (panelFrame == null) {
        break missingId;
      }

      id = R.id.panel_header;
      HorizontalScrollView panelHeader = ViewBindings.findChildViewById(rootView, id);
      if (panelHeader == null) {
        break missingId;
      }

      id = R.id.panel_logo;
      LinearLayout panelLogo = ViewBindings.findChildViewById(rootView, id);
      if (panelLogo == null) {
        break missingId;
      }

      id = R.id.panel_sticker;
      ScrollView panelSticker = ViewBindings.findChildViewById(rootView, id);
      if (panelSticker == null) {
        break missingId;
      }

      id = R.id.panel_text;
      ScrollView panelText = ViewBindings.findChildViewById(rootView, id);
      if (panelText == null) {
        break missingId;
      }

      // Both progress and tab_row-style ids are searched among the descendants of rootView, so an
      // id that happens to repeat elsewhere in the tree resolves to the first match the search
      // reaches.
      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.seek_opacity;
      SeekBar seekOpacity = ViewBindings.findChildViewById(rootView, id);
      if (seekOpacity == null) {
        break missingId;
      }

      id = R.id.shape_row;
      LinearLayout shapeRow = ViewBindings.findChildViewById(rootView, id);
      if (shapeRow == null) {
        break missingId;
      }

      id = R.id.sticker_holder;
      LinearLayout stickerHolder = ViewBindings.findChildViewById(rootView, id);
      if (stickerHolder == null) {
        break missingId;
      }

      id = R.id.style_row;
      LinearLayout styleRow = ViewBindings.findChildViewById(rootView, id);
      if (styleRow == null) {
        break missingId;
      }

      id = R.id.tab_color;
      TextView tabColor = ViewBindings.findChildViewById(rootView, id);
      if (tabColor == null) {
        break missingId;
      }

      id = R.id.tab_design;
      TextView tabDesign = ViewBindings.findChildViewById(rootView, id);
      if (tabDesign == null) {
        break missingId;
      }

      id = R.id.tab_font;
      TextView tabFont = ViewBindings.findChildViewById(rootView, id);
      if (tabFont == null) {
        break missingId;
      }

      id = R.id.tab_frame;
      TextView tabFrame = ViewBindings.findChildViewById(rootView, id);
      if (tabFrame == null) {
        break missingId;
      }

      id = R.id.tab_header;
      TextView tabHeader = ViewBindings.findChildViewById(rootView, id);
      if (tabHeader == null) {
        break missingId;
      }

      id = R.id.tab_logo;
      TextView tabLogo = ViewBindings.findChildViewById(rootView, id);
      if (tabLogo == null) {
        break missingId;
      }

      id = R.id.tab_row;
      LinearLayout tabRow = ViewBindings.findChildViewById(rootView, id);
      if (tabRow == null) {
        break missingId;
      }

      id = R.id.tab_sticker;
      TextView tabSticker = ViewBindings.findChildViewById(rootView, id);
      if (tabSticker == null) {
        break missingId;
      }

      id = R.id.tab_text;
      TextView tabText = ViewBindings.findChildViewById(rootView, id);
      if (tabText == null) {
        break missingId;
      }

      // Last lookup; once it succeeds, all 47 locals are non-null and the constructor call can go
      // ahead.
      id = R.id.tv_hint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      // The cast of rootView to LinearLayout runs only after every lookup has succeeded. A root of
      // another type therefore throws ClassCastException here instead of the missing-view
      // exception, and only when no child is missing.
      return new ActivityPostEditorBinding((LinearLayout) rootView, actBigger, actCopy, actDelete,
          actEdit, actFront, actSmaller, btnAddText, btnBack, btnDetails, btnDownload, btnEditText,
          btnPickLogo, btnRedo, btnRemoveLogo, btnShare, btnUndo, canvas, colorHolder, effectRow,
          fontRow, frameRow, headerRow, layerActions, logoPreview, panelColor, panelDesign,
          panelFont, panelFrame, panelHeader, panelLogo, panelSticker, panelText, progress,
          seekOpacity, shapeRow, stickerHolder, styleRow, tabColor, tabDesign, tabFont, tabFrame,
          tabHeader, tabLogo, tabRow, tabSticker, tabText, tvHint);
    }
    // Converts the integer id into its full resource name, which has the form package:type/entry.
    // This keeps the message readable instead of showing a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is the failure signal for a required view that is missing. The message
    // is the fixed prefix joined to the resource name; with btn_back missing it reads "Missing
    // required view with ID: " followed by the package, ":id/btn_back".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
