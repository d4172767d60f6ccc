/*
 * Holds typed references to thirty-nine views of the activity_profile layout plus its root
 * LinearLayout. inflate builds R.layout.activity_profile, optionally adds it to a parent, and
 * hands the tree to bind; bind can also be called on a tree inflated elsewhere. bind looks up each
 * child id in alphabetical order of the id names and keeps the id of the current lookup in one
 * local. On the first miss it turns that id into its resource name and throws, so a returned
 * binding never holds a null field. The instance keeps no state beyond these final references and
 * sets no listeners on any view.
 */
package com.pelrito.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.pelrito.app.R;

public final class ActivityProfileBinding implements ViewBinding {
  /**
   * Top-level view of the layout. It is typed as LinearLayout because bind casts the given root to
   * that type, and every other field refers to a view found beneath it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView badgeCard;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final MaterialButton btnClearBadge;

  @NonNull
  public final MaterialButton btnClearLogo;

  @NonNull
  public final MaterialButton btnCutout;

  @NonNull
  public final MaterialButton btnPickBadge;

  @NonNull
  public final MaterialButton btnPickLogo;

  @NonNull
  public final MaterialButton btnSave;

  /**
   * The check box fields expose isChecked and setOnCheckedChangeListener from CompoundButton.
   * Reacting to them is left entirely to the code that holds this binding.
   */
  @NonNull
  public final MaterialCheckBox cbFacebook;

  @NonNull
  public final MaterialCheckBox cbInstagram;

  /**
   * Each TextInputEditText field has a TextInputLayout field with a matching name, such as
   * etAddress and tilAddress. The binding keeps both, so text can be read from the edit field
   * while hint and error text are set on the layout.
   */
  @NonNull
  public final TextInputEditText etAddress;

  @NonNull
  public final TextInputEditText etFbHandle;

  @NonNull
  public final TextInputEditText etIgHandle;

  @NonNull
  public final TextInputEditText etName;

  @NonNull
  public final TextInputEditText etPhone;

  @NonNull
  public final TextInputEditText etPhone2;

  @NonNull
  public final TextInputEditText etTagline;

  @NonNull
  public final LinearLayout fontRow;

  @NonNull
  public final ImageView imgBadge;

  @NonNull
  public final ImageView imgLogo;

  @NonNull
  public final ImageView imgPreview;

  /**
   * The two RadioButton fields and profileTypeGroup are held separately. A caller can check a
   * button directly or read the group's checked id, which RadioGroup reports as -1 when nothing is
   * checked.
   */
  @NonNull
  public final RadioButton profileBusiness;

  @NonNull
  public final RadioButton profileLeader;

  @NonNull
  public final RadioGroup profileTypeGroup;

  /**
   * Held as a plain SeekBar, so callers read its int progress and attach their own
   * OnSeekBarChangeListener to react to changes.
   */
  @NonNull
  public final SeekBar seekZoom;

  @NonNull
  public final LinearLayout styleRow;

  @NonNull
  public final HorizontalScrollView styleScroll;

  @NonNull
  public final TextInputLayout tilAddress;

  @NonNull
  public final TextInputLayout tilFbHandle;

  @NonNull
  public final TextInputLayout tilIgHandle;

  @NonNull
  public final TextInputLayout tilName;

  @NonNull
  public final TextInputLayout tilPhone;

  @NonNull
  public final TextInputLayout tilPhone2;

  @NonNull
  public final TextInputLayout tilTagline;

  @NonNull
  public final TextView tvLogoHelp;

  @NonNull
  public final TextView tvLogoTitle;

  @NonNull
  public final TextView tvZoomHelp;

  @NonNull
  public final TextView tvZoomValue;

  @NonNull
  public final MaterialCardView zoomCard;

  /**
   * Private, so instances come only from bind after all thirty-nine lookups succeed. The arguments
   * are stored in the same order as the fields, and no view is altered.
   */
  private ActivityProfileBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView badgeCard, @NonNull ImageView btnBack,
      @NonNull MaterialButton btnClearBadge, @NonNull MaterialButton btnClearLogo,
      @NonNull MaterialButton btnCutout, @NonNull MaterialButton btnPickBadge,
      @NonNull MaterialButton btnPickLogo, @NonNull MaterialButton btnSave,
      @NonNull MaterialCheckBox cbFacebook, @NonNull MaterialCheckBox cbInstagram,
      @NonNull TextInputEditText etAddress, @NonNull TextInputEditText etFbHandle,
      @NonNull TextInputEditText etIgHandle, @NonNull TextInputEditText etName,
      @NonNull TextInputEditText etPhone, @NonNull TextInputEditText etPhone2,
      @NonNull TextInputEditText etTagline, @NonNull LinearLayout fontRow,
      @NonNull ImageView imgBadge, @NonNull ImageView imgLogo, @NonNull ImageView imgPreview,
      @NonNull RadioButton profileBusiness, @NonNull RadioButton profileLeader,
      @NonNull RadioGroup profileTypeGroup, @NonNull SeekBar seekZoom,
      @NonNull LinearLayout styleRow, @NonNull HorizontalScrollView styleScroll,
      @NonNull TextInputLayout tilAddress, @NonNull TextInputLayout tilFbHandle,
      @NonNull TextInputLayout tilIgHandle, @NonNull TextInputLayout tilName,
      @NonNull TextInputLayout tilPhone, @NonNull TextInputLayout tilPhone2,
      @NonNull TextInputLayout tilTagline, @NonNull TextView tvLogoHelp,
      @NonNull TextView tvLogoTitle, @NonNull TextView tvZoomHelp, @NonNull TextView tvZoomValue,
      @NonNull MaterialCardView zoomCard) {
    this.rootView = rootView;
    this.badgeCard = badgeCard;
    this.btnBack = btnBack;
    this.btnClearBadge = btnClearBadge;
    this.btnClearLogo = btnClearLogo;
    this.btnCutout = btnCutout;
    this.btnPickBadge = btnPickBadge;
    this.btnPickLogo = btnPickLogo;
    this.btnSave = btnSave;
    this.cbFacebook = cbFacebook;
    this.cbInstagram = cbInstagram;
    this.etAddress = etAddress;
    this.etFbHandle = etFbHandle;
    this.etIgHandle = etIgHandle;
    this.etName = etName;
    this.etPhone = etPhone;
    this.etPhone2 = etPhone2;
    this.etTagline = etTagline;
    this.fontRow = fontRow;
    this.imgBadge = imgBadge;
    this.imgLogo = imgLogo;
    this.imgPreview = imgPreview;
    this.profileBusiness = profileBusiness;
    this.profileLeader = profileLeader;
    this.profileTypeGroup = profileTypeGroup;
    this.seekZoom = seekZoom;
    this.styleRow = styleRow;
    this.styleScroll = styleScroll;
    this.tilAddress = tilAddress;
    this.tilFbHandle = tilFbHandle;
    this.tilIgHandle = tilIgHandle;
    this.tilName = tilName;
    this.tilPhone = tilPhone;
    this.tilPhone2 = tilPhone2;
    this.tilTagline = tilTagline;
    this.tvLogoHelp = tvLogoHelp;
    this.tvLogoTitle = tvLogoTitle;
    this.tvZoomHelp = tvZoomHelp;
    this.tvZoomValue = tvZoomValue;
    this.zoomCard = zoomCard;
  }

  /**
   * Returns the top-level view that a caller attaches to the screen. Every child field lies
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
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here means the parent, when given, only supplies layout parameters, and the
    // view is added explicitly below. If attachToParent is true, parent must be non-null, or
    // addView throws.
    View root = inflater.inflate(R.layout.activity_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProfileBinding bind(@NonNull View rootView) {
    // Assigned before each lookup, so after an early break it holds exactly the id that failed and
    // nothing later.
    int id;
    // A break out of this block skips the constructor and falls to the error path. Completing all
    // thirty-nine lookups returns from inside the block.
    missingId: {
      id = R.id.badge_card;
      // findChildViewById searches the descendants of rootView, not the root itself, and yields
      // null when none carries the id.
      MaterialCardView badgeCard = ViewBindings.findChildViewById(rootView, id);
      if (badgeCard == null) {
        break missingId;
      }

      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_clear_badge;
      MaterialButton btnClearBadge = ViewBindings.findChildViewById(rootView, id);
      if (btnClearBadge == null) {
        break missingId;
      }

      id = R.id.btn_clear_logo;
      MaterialButton btnClearLogo = ViewBindings.findChildViewById(rootView, id);
      if (btnClearLogo == null) {
        break missingId;
      }

      id = R.id.btn_cutout;
      MaterialButton btnCutout = ViewBindings.findChildViewById(rootView, id);
      if (btnCutout == null) {
        break missingId;
      }

      id = R.id.btn_pick_badge;
      MaterialButton btnPickBadge = ViewBindings.findChildViewById(rootView, id);
      if (btnPickBadge == null) {
        break missingId;
      }

      id = R.id.btn_pick_logo;
      MaterialButton btnPickLogo = ViewBindings.findChildViewById(rootView, id);
      if (btnPickLogo == null) {
        break missingId;
      }

      id = R.id.btn_save;
      MaterialButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.cb_facebook;
      MaterialCheckBox cbFacebook = ViewBindings.findChildViewById(rootView, id);
      if (cbFacebook == null) {
        break missingId;
      }

      id = R.id.cb_instagram;
      MaterialCheckBox cbInstagram = ViewBindings.findChildViewById(rootView, id);
      if (cbInstagram == null) {
        break missingId;
      }

      id = R.id.et_address;
      TextInputEditText etAddress = ViewBindings.findChildViewById(rootView, id);
      if (etAddress == null) {
        break missingId;
      }

      id = R.id.et_fb_handle;
      TextInputEditText etFbHandle = ViewBindings.findChildViewById(rootView, id);
      if (etFbHandle == null) {
        break missingId;
      }

      id = R.id.et_ig_handle;
      TextInputEditText etIgHandle = ViewBindings.findChildViewById(rootView, id);
      if (etIgHandle == null) {
        break missingId;
      }

      // Example: if et_name is missing but badge_card through et_ig_handle exist, the first
      // thirteen lookups succeed and id becomes R.id.et_name. The break then skips the remaining
      // twenty-five lookups and the constructor, and the exception names et_name.
      id = R.id.et_name;
      TextInputEditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.et_phone;
      TextInputEditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      // et_phone2 is a separate id from et_phone. Both must be present, and each is bound to its
      // own field.
      id = R.id.et_phone2;
      TextInputEditText etPhone2 = ViewBindings.findChildViewById(rootView, id);
      if (etPhone2 == null) {
        break missingId;
      }

      id = R.id.et_tagline;
      TextInputEditText etTagline = ViewBindings.findChildViewById(rootView, id);
      if (etTagline == null) {
        break missingId;
      }

      id = R.id.font_row;
      LinearLayout fontRow = ViewBindings.findChildViewById(rootView, id);
      if (fontRow == null) {
        break missingId;
      }

      id = R.id.img_badge;
      ImageView imgBadge = ViewBindings.findChildViewById(rootView, id);
      if (imgBadge == null) {
        break missingId;
      }

      id = R.id.img_logo;
      ImageView imgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLogo == null) {
        break missingId;
      }

      id = R.id.img_preview;
      ImageView imgPreview = ViewBindings.findChildViewById(rootView, id);
      if (imgPreview == null) {
        break missingId;
      }

      id = R.id.profile_business;
      RadioButton profileBusiness = ViewBindings.findChildViewById(rootView, id);
      if (profileBusiness == null) {
        break missingId;
      }

      id = R.id.profile_leader;
      RadioButton profileLeader = ViewBindings.findChildViewById(rootView, id);
      if (profileLeader == null) {
        break missingId;
      }

      // If two descendants share an id, the lookup returns the first one met in its depth-first
      // search, so only that view is bound.
      id = R.id.profile_type_group;
      RadioGroup profileTypeGroup = ViewBindings.findChildViewById(rootView, id);
      if (profileTypeGroup == null) {
        break missingId;
      }

      id = R.id.seek_zoom;
      SeekBar seekZoom = ViewBindings.findChildViewById(rootView, id);
      if (seekZoom == null) {
        break missingId;
      }

      id = R.id.style_row;
      LinearLayout styleRow = ViewBindings.findChildViewById(rootView, id);
      if (styleRow == null) {
        break missingId;
      }

      id = R.id.style_scroll;
      HorizontalScrollView styleScroll = ViewBindings.findChildViewById(rootView, id);
      if (styleScroll == null) {
        break missingId;
      }

      id = R.id.til_address;
      TextInputLayout tilAddress = ViewBindings.findChildViewById(rootView, id);
      if (tilAddress == null) {
        break missingId;
      }

      id = R.id.til_fb_handle;
      TextInputLayout tilFbHandle = ViewBindings.findChildViewById(rootView, id);
      if (tilFbHandle == null) {
        break missingId;
      }

      id = R.id.til_ig_handle;
      TextInputLayout tilIgHandle = ViewBindings.findChildViewById(rootView, id);
      if (tilIgHandle == null) {
        break missingId;
      }

      id = R.id.til_name;
      TextInputLayout tilName = ViewBindings.findChildViewById(rootView, id);
      if (tilName == null) {
        break missingId;
      }

      id = R.id.til_phone;
      TextInputLayout tilPhone = ViewBindings.findChildViewById(rootView, id);
      if (tilPhone == null) {
        break missingId;
      }

      id = R.id.til_phone2;
      TextInputLayout tilPhone2 = ViewBindings.findChildViewById(rootView, id);
      if (tilPhone2 == null) {
        break missingId;
      }

      id = R.id.til_tagline;
      TextInputLayout tilTagline = ViewBindings.findChildViewById(rootView, id);
      if (tilTagline == null) {
        break missingId;
      }

      id = R.id.tv_logo_help;
      TextView tvLogoHelp = ViewBindings.findChildViewById(rootView, id);
      if (tvLogoHelp == null) {
        break missingId;
      }

      id = R.id.tv_logo_title;
      TextView tvLogoTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLogoTitle == null) {
        break missingId;
      }

      id = R.id.tv_zoom_help;
      TextView tvZoomHelp = ViewBindings.findChildViewById(rootView, id);
      if (tvZoomHelp == null) {
        break missingId;
      }

      id = R.id.tv_zoom_value;
      TextView tvZoomValue = ViewBindings.findChildViewById(rootView, id);
      if (tvZoomValue == null) {
        break missingId;
      }

      id = R.id.zoom_card;
      MaterialCardView zoomCard = ViewBindings.findChildViewById(rootView, id);
      if (zoomCard == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter order exactly. Since many
      // neighbouring parameters share a type, a swap here would still compile but would put views
      // in the wrong fields. The cast throws ClassCastException if the root is not a LinearLayout.
      return new ActivityProfileBinding((LinearLayout) rootView, badgeCard, btnBack, btnClearBadge,
          btnClearLogo, btnCutout, btnPickBadge, btnPickLogo, btnSave, cbFacebook, cbInstagram,
          etAddress, etFbHandle, etIgHandle, etName, etPhone, etPhone2, etTagline, fontRow,
          imgBadge, imgLogo, imgPreview, profileBusiness, profileLeader, profileTypeGroup, seekZoom,
          styleRow, styleScroll, tilAddress, tilFbHandle, tilIgHandle, tilName, tilPhone, tilPhone2,
          tilTagline, tvLogoHelp, tvLogoTitle, tvZoomHelp, tvZoomValue, zoomCard);
    }
    // Converts the failed numeric id into its package:type/entry resource name, so the message
    // identifies the view by name.
    String missingId = rootView.getResources().getResourceName(id);
    // Because of this throw, a caller never holds a partly filled binding. When several views are
    // missing, only the alphabetically first id is reported.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
