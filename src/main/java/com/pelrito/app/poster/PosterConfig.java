/*
 * Holds the poster studio's settings as public mutable fields, which the editor reads and changes
 * directly. load builds an instance from Prefs: it falls back to the general name and mobile
 * entries, maps an unknown profile type to business, and clamps indices and logo scale into range.
 * save writes every field back. Integers pass through getInt and putInt as decimal strings.
 * copyForPreview derives a throwaway instance with placeholder text for sample renders.
 */
package com.pelrito.app.poster;

import android.content.Context;

import com.pelrito.app.Prefs;

/**
 * The poster studio's strongly-typed view of its settings. Every value is persisted
 * individually through {@link Prefs} under its OWN keys and is re-read verbatim on the
 * next open.
 *
 * Each key is namespaced with "poster_" so the studio can never collide with the
 * general business-details store (name / mobile / …) held in {@link Prefs}.
 */
public class PosterConfig {

    /**
     * Only these two profile values survive load; any other stored number is read back as
     * PROFILE_BUSINESS.
     */
    public static final int PROFILE_BUSINESS = 0;
    public static final int PROFILE_LEADER   = 1;

    /** Allowed range for the user's logo size adjustment. 1.0 = the default look. */
    public static final float SCALE_MIN = 0.6f;
    /**
     * save stores the scale as a whole percentage, so SCALE_MAX is persisted as 220 and SCALE_MIN
     * as 60.
     */
    public static final float SCALE_MAX = 2.2f;

    /**
     * Integer settings under these keys are written as decimal strings by putInt, not as native
     * ints.
     */
    private static final String K_PROFILE_TYPE = "poster_profile_type";
    private static final String K_NAME     = "poster_name";
    private static final String K_PHONE    = "poster_phone";
    private static final String K_PHONE2   = "poster_phone2";
    private static final String K_ADDRESS  = "poster_address";
    private static final String K_TAGLINE  = "poster_tagline";
    private static final String K_LOGO       = "poster_logo";
    private static final String K_LOGO_SCALE = "poster_logo_scale";
    private static final String K_BADGE      = "poster_badge";
    private static final String K_FACEBOOK   = "poster_facebook";
    private static final String K_INSTAGRAM  = "poster_instagram";
    private static final String K_FB_HANDLE  = "poster_fb_handle";
    private static final String K_IG_HANDLE  = "poster_ig_handle";
    private static final String K_STYLE        = "poster_style";
    private static final String K_STYLE_PICKED = "poster_style_picked";
    private static final String K_HEADER       = "poster_header";
    private static final String K_FONT         = "poster_font";
    private static final String K_BG      = "poster_bg";
    private static final String K_BG2     = "poster_bg2";
    private static final String K_TEXT    = "poster_text";
    private static final String K_ACCENT  = "poster_accent";

    /**
     * These initial values double as load's fallbacks: the color fields are passed to getInt as
     * the defaults when a key is missing or unparsable.
     */
    public int    profileType = PROFILE_BUSINESS;
    public String name = "", phone = "", phone2 = "", address = "", tagline = "";
    public String facebookHandle = "", instagramHandle = "";
    /**
     * save writes an empty string in place of null.
     */
    public String logoPath;           // null = none picked
    public String badgePath;          // null = none picked (small icon)
    public float  logoScale = 1f;     // user-adjustable logo size (see SCALE_MIN/MAX)
    public boolean facebook, instagram;
    /**
     * Only meaningful from storage once stylePicked is true; before that load replaces it with the
     * profile type's default template.
     */
    public int styleIndex;
    public boolean stylePicked;
    public int headerIndex;
    public int fontIndex;
    public int bgColor  = 0xFF1F2328;
    public int bgColor2 = 0xFFFFFFFF;
    public int textColor   = 0xFFFFFFFF;
    public int accentColor = 0xFFF2C230;

    /** Loads the persisted configuration, falling back to existing app values. */
    public static PosterConfig load(Context c) {
        PosterConfig p = new PosterConfig();
        // A poster name not yet saved falls back to the general "name" entry, so the studio opens
        // pre-filled.
        p.name = Prefs.getString(c, K_NAME, Prefs.getString(c, "name", ""));
        // The poster uses one main number.
        p.phone = Templates.firstPhone(Prefs.getString(c, K_PHONE, Prefs.getString(c, "mobile", "")));
        p.phone2    = Prefs.getString(c, K_PHONE2, "");
        p.address   = Prefs.getString(c, K_ADDRESS, "");
        p.tagline   = Prefs.getString(c, K_TAGLINE, "");
        p.logoPath  = Prefs.getString(c, K_LOGO, null);
        p.badgePath = Prefs.getString(c, K_BADGE, null);
        // Stored as a percentage: "150" gives 1.5, a missing key gives 100 and so 1.0, and "30"
        // gives 0.3, which clampScale raises to 0.6.
        p.logoScale = clampScale(getInt(c, K_LOGO_SCALE, 100) / 100f);
        // A stored 1 yields PROFILE_LEADER; 0, 7 or an unparsable value all yield
        // PROFILE_BUSINESS.
        p.profileType   = getInt(c, K_PROFILE_TYPE, PROFILE_BUSINESS) == PROFILE_LEADER ? PROFILE_LEADER : PROFILE_BUSINESS;
        p.facebook      = Prefs.getBoolean(c, K_FACEBOOK, false);
        p.instagram     = Prefs.getBoolean(c, K_INSTAGRAM, false);
        p.facebookHandle  = Prefs.getString(c, K_FB_HANDLE, "");
        p.instagramHandle = Prefs.getString(c, K_IG_HANDLE, "");
        p.stylePicked = Prefs.getBoolean(c, K_STYLE_PICKED, false);
        // Until the user picks a style, the template defaults to one for the profile type.
        p.styleIndex = p.stylePicked ? clamp(getInt(c, K_STYLE, 0), 0, Templates.count() - 1)
                                     : Templates.defaultFor(p.profileType);
        // Clamped into 0..count-1 so a stored index beyond the current header list still selects a
        // valid header.
        p.headerIndex     = clamp(getInt(c, K_HEADER, 0), 0, Headers.count() - 1);
        // Only the lower bound is enforced here; negative values become 0.
        p.fontIndex       = Math.max(0, getInt(c, K_FONT, 0));
        // Colors are ARGB ints and often negative, such as 0xFF1F2328; String.valueOf writes the
        // minus sign and Integer.parseInt reads it back unchanged.
        p.bgColor         = getInt(c, K_BG, p.bgColor);
        p.bgColor2        = getInt(c, K_BG2, p.bgColor2);
        p.textColor       = getInt(c, K_TEXT, p.textColor);
        p.accentColor     = getInt(c, K_ACCENT, p.accentColor);
        return p;
    }

    /** Persists every setting verbatim. */
    public void save(Context c) {
        Prefs.putString(c, K_NAME, name);
        Prefs.putString(c, K_PHONE, phone);
        Prefs.putString(c, K_PHONE2, phone2);
        Prefs.putString(c, K_ADDRESS, address);
        Prefs.putString(c, K_TAGLINE, tagline);
        Prefs.putString(c, K_LOGO, logoPath == null ? "" : logoPath);
        Prefs.putString(c, K_BADGE, badgePath == null ? "" : badgePath);
        // Rounding keeps two decimals: 1.234 is saved as 123 and reloads as 1.23.
        putInt(c, K_LOGO_SCALE, Math.round(clampScale(logoScale) * 100f));
        putInt(c, K_PROFILE_TYPE, profileType);
        Prefs.putBoolean(c, K_FACEBOOK, facebook);
        Prefs.putBoolean(c, K_INSTAGRAM, instagram);
        Prefs.putString(c, K_FB_HANDLE, facebookHandle);
        Prefs.putString(c, K_IG_HANDLE, instagramHandle);
        // Written even when no style was picked; load ignores it unless stylePicked is true.
        putInt(c, K_STYLE, styleIndex);
        Prefs.putBoolean(c, K_STYLE_PICKED, stylePicked);
        putInt(c, K_HEADER, headerIndex);
        putInt(c, K_FONT, fontIndex);
        putInt(c, K_BG, bgColor);
        putInt(c, K_BG2, bgColor2);
        putInt(c, K_TEXT, textColor);
        putInt(c, K_ACCENT, accentColor);
    }

    /** Copy for previews, with placeholder text for an empty name, phone or tagline. */
    public PosterConfig copyForPreview() {
        // styleIndex, headerIndex and stylePicked are not copied and stay at their defaults.
        PosterConfig p = new PosterConfig();
        p.name = name.isEmpty() ? "Your Business" : name;
        p.phone = phone.isEmpty() ? "9876543210" : phone;
        p.address = address;
        p.tagline = tagline.isEmpty() ? "Your services line here" : tagline;
        p.logoPath = logoPath;
        p.badgePath = badgePath;
        p.logoScale = logoScale;
        p.profileType = profileType;
        p.facebook  = facebook;
        p.instagram = instagram;
        p.phone2 = phone2;
        p.facebookHandle = facebookHandle;
        p.instagramHandle = instagramHandle;
        p.fontIndex = fontIndex;
        p.bgColor = bgColor; p.bgColor2 = bgColor2; p.textColor = textColor; p.accentColor = accentColor;
        return p;
    }

    /** Whether any of the text fields has non-blank content. */
    public boolean hasAnyText() {
        // Whitespace-only values count as empty; phone2 and the social handles are not considered.
        return !name.trim().isEmpty() || !phone.trim().isEmpty()
                || !address.trim().isEmpty() || !tagline.trim().isEmpty();
    }

    /**
     * Missing, empty or non-numeric strings all yield dflt, so a corrupt entry never throws.
     */
    private static int getInt(Context c, String k, int dflt) {
        String v = Prefs.getString(c, k, "");
        if (v == null || v.isEmpty()) return dflt;
        try { return Integer.parseInt(v); } catch (NumberFormatException e) { return dflt; }
    }

    private static void putInt(Context c, String k, int v) {
        Prefs.putString(c, k, String.valueOf(v));
    }

    private static int clamp(int v, int lo, int hi) { return v < lo ? lo : (v > hi ? hi : v); }

    /**
     * NaN and non-positive values reset to the default 1, not to SCALE_MIN: 0 gives 1, 0.3 gives
     * 0.6, 3 gives 2.2.
     */
    public static float clampScale(float v) {
        if (Float.isNaN(v) || v <= 0f) return 1f;
        if (v < SCALE_MIN) return SCALE_MIN;
        if (v > SCALE_MAX) return SCALE_MAX;
        return v;
    }
}
