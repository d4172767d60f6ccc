package com.pelrito.app.poster;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The whole design as a fixed-width document.
 *
 * The image fills the width and keeps the photo's aspect. The header sits above the
 * image unless it overlays it; the footer band follows the image unless the template
 * overlays it at the bottom. Canvas = image + header + band.
 */
public class PosterDoc {

    /**
     * Fixed logical canvas width. All layout happens in this space, and the renderer scales it at
     * output time.
     */
    public static final int WIDTH = 1080;

    // colors
    public int bgColor     = 0xFF1F2328;
    public int bgColor2    = 0xFFFFFFFF;
    public int textColor   = 0xFFFFFFFF;
    public int accentColor = 0xFFF2C230;

    // design
    public int     templateIndex;
    public int     headerIndex;
    public int     frameIndex;
    public boolean hasTaglineLine = true;
    public boolean hasAddressLine;

    /** Business socials + alternate phone (persisted in the config). */
    public boolean showFacebook, showInstagram;
    /** Handle typed for each network. Shown only when the matching flag above is on. */
    public String  facebookHandle  = "";
    public String  instagramHandle = "";
    public String  phone2 = "";
    /** Optional small badge icon path; null/blank hides it. */
    public String  badgePath;
    /** User-adjustable logo size multiplier; 1 = default proportions (see clampScale). */
    public float   logoScale = 1f;

    // geometry (derived by layout())
    public int   canvasW = WIDTH, canvasH = WIDTH;
    /**
     * Zone geometry in canvas pixels, valid only after layout() has run for the current template
     * and header.
     */
    public float imageTop, imageH, headerH, bandTop, bandH;

    public final List<Layer> layers = new ArrayList<>();

    /**
     * Photo size reused when applyDesigns re-lays out. It starts square so a layout before any
     * photo is known still gets a square image zone.
     */
    private int lastBaseW = WIDTH, lastBaseH = WIDTH;

    /**
     * Copies design settings only. Layers stay empty and geometry keeps its defaults until
     * layout() and a layer build run.
     */
    public static PosterDoc from(PosterConfig cfg) {
        PosterDoc d    = new PosterDoc();
        d.templateIndex = cfg.styleIndex;
        d.headerIndex   = cfg.headerIndex;
        d.bgColor       = cfg.bgColor;
        d.bgColor2      = cfg.bgColor2;
        d.textColor     = cfg.textColor;
        d.accentColor   = cfg.accentColor;
        d.hasTaglineLine = !cfg.tagline.trim().isEmpty();
        d.hasAddressLine = !cfg.address.trim().isEmpty();
        d.showFacebook  = cfg.facebook;
        d.showInstagram = cfg.instagram;
        d.logoScale     = PosterConfig.clampScale(cfg.logoScale);
        d.facebookHandle  = cfg.facebookHandle;
        d.instagramHandle = cfg.instagramHandle;
        d.phone2          = cfg.phone2;
        d.badgePath       = cfg.badgePath;
        return d;
    }

    /**
     * Lays out the zones for a base image of baseW x baseH pixels, scaled to the fixed
     * canvas width (square when the width is unknown).
     */
    public void layout(int baseW, int baseH) {
        Templates.Template t = Templates.get(templateIndex);
        Headers.Header     h = Headers.get(headerIndex);

        canvasW     = WIDTH;
        // Scaled to fill WIDTH: a 1600x1200 photo gives 1200 * 1080/1600 = 810. A width of 0 or
        // less falls back to a square zone WIDTH high.
        imageH      = baseW > 0 ? baseH * (WIDTH / (float) baseW) : WIDTH;
        headerH = h.heightRatio * WIDTH;
        // Band height depends on whether an address line is shown, so hasAddressLine must be set
        // before layout.
        bandH = t.bandRatio(hasAddressLine) * WIDTH;

        imageTop   = h.overlay ? 0f : headerH;
        // An overlaying header or band adds no height. A header of 160, an image of 810 and a
        // non-overlay band of 200 give canvasH 1170.
        canvasH    = Math.round(imageTop + imageH + (t.overlay ? 0f : bandH));
        // With an overlaying band, canvasH ends at imageTop + imageH, so the band covers the
        // bottom of the image.
        bandTop    = t.overlay ? (canvasH - bandH) : (imageTop + imageH);
    }

    public RectF bandRect()   { return new RectF(0, bandTop, canvasW, bandTop + bandH); }
    public RectF headerRect() { return new RectF(0, 0, canvasW, headerH); }
    public RectF imageRect()  { return new RectF(0, imageTop, canvasW, imageTop + imageH); }

    /** Remember the photo's pixel size used by later re-layouts. */
    public void rememberBase(int w, int h) {
        // Non-positive sizes are ignored and the previous base stays in force.
        if (w > 0 && h > 0) { lastBaseW = w; lastBaseH = h; }
    }

    /** Apply a chosen template to the LIVE doc: rebuild its layers for the new zones. */
    public void applyTemplate(RenderCtx ctx, int newTemplateIndex, PosterConfig cfg) {
        applyDesigns(ctx, newTemplateIndex, headerIndex, cfg, /*fromConfig=*/false);
    }

    /** Apply a chosen header to the LIVE doc from the user's text. */
    public void applyHeader(RenderCtx ctx, int newHeaderIndex, PosterConfig cfg) {
        applyDesigns(ctx, templateIndex, newHeaderIndex, cfg, /*fromConfig=*/false);
    }

    /** Rebuilds the generated layers for the given designs. Unless fromConfig is set,
     *  content comes from the CURRENT doc's own text, so user edits survive the swap. */
    public void applyDesigns(RenderCtx ctx, int newTemplate, int newHeader,
                             PosterConfig cfg, boolean fromConfig) {
        // Captured before templateIndex is overwritten. The phone and address text in the live
        // layers was formatted by this template, so this template has to unwrap it.
        Templates.Template cur = Templates.get(templateIndex);     // current, before any swap

        // These reads must happen before the generated layers are removed below; otherwise textOf
        // falls back to cfg and in-doc edits are lost.
        String name      = fromConfig ? cfg.name      : textOf("name", cfg.name);
        String phone     = fromConfig ? cfg.phone
                : cur.phoneValue(textOf("phone", cfg.phone));
        String address   = fromConfig ? cfg.address
                : cur.addressValue(textOf("address", cfg.address));
        String tagline   = fromConfig ? cfg.tagline   : textOf("tagline", cfg.tagline);
        String logoPath  = fromConfig ? cfg.logoPath  : logoPath(cfg.logoPath);
        // The font comes from the name layer even when fromConfig is set; cfg is used only when no
        // such layer exists.
        int    fontIndex = fontOf(cfg.fontIndex);

        this.templateIndex = newTemplate;
        this.headerIndex   = newHeader;
        // Always take the remaining settings from cfg, so switching design never reverts a
        // size / social / badge choice the user changed in the studio settings.
        this.showFacebook  = cfg.facebook;
        this.showInstagram = cfg.instagram;
        this.logoScale     = PosterConfig.clampScale(cfg.logoScale);
        this.facebookHandle  = cfg.facebookHandle;
        this.instagramHandle = cfg.instagramHandle;
        this.phone2        = cfg.phone2;
        this.badgePath     = cfg.badgePath;
        // The line flags follow the text actually used, so layout sizes the band for the content
        // being rebuilt.
        this.hasTaglineLine = tagline != null && !tagline.trim().isEmpty();
        this.hasAddressLine = address != null && !address.trim().isEmpty();

        // Must run after the flags above and before buildLayers, which places layers in the
        // recomputed zones.
        layout(lastBaseW, lastBaseH);   // recompute zones/canvas for the new design

        // Discard the old design's generated layers; user-added layers (source 0) are kept.
        for (Iterator<Layer> it = layers.iterator(); it.hasNext();) {
            if (it.next().source != Layer.SOURCE_USER) it.remove();
        }

        // Rebuild for the new zones and place beneath any kept layers.
        List<Layer> auto = new ArrayList<>(
                Headers.get(headerIndex).buildLayers(ctx, this, name, phone, logoPath, fontIndex));
        auto.addAll(Templates.get(templateIndex).buildLayers(ctx, this,
                name, phone, address, tagline, logoPath, fontIndex));
        // Inserted at the front so generated layers draw first and kept layers paint on top.
        layers.addAll(0, auto);

        // The new design can shorten the canvas, leaving kept layers outside it.
        clampUserLayers();
    }

    /** Keep the centers of user-added layers inside the canvas. */
    private void clampUserLayers() {
        for (Layer l : layers) {
            if (l.source != Layer.SOURCE_USER) continue;
            l.cx = Math.max(0f, Math.min(canvasW, l.cx));
            l.cy = Math.max(0f, Math.min(canvasH, l.cy));
        }
    }

    /**
     * Push a freshly-typed config into the LIVE doc.
     * If the set of address / tagline / logo / social elements is unchanged, the text
     * layers are updated in place; otherwise the designs are rebuilt from the config.
     */
    public void applyBranding(RenderCtx ctx, PosterConfig cfg) {
        // Each check compares whether the element exists now with whether the config wants it. Any
        // mismatch needs a different set of layers, so the design is rebuilt from cfg.
        boolean addrOn = roleText("address") != null;
        if (addrOn != !cfg.address.trim().isEmpty()) {
            applyDesigns(ctx, templateIndex, headerIndex, cfg, /*fromConfig=*/true);
            return;
        }
        if (roleText("tagline") != null != !cfg.tagline.trim().isEmpty()) {
            applyDesigns(ctx, templateIndex, headerIndex, cfg, /*fromConfig=*/true);
            return;
        }
        if ((roleImage("logo") != null || roleImage("h_logo") != null) != (cfg.logoPath != null && !cfg.logoPath.trim().isEmpty())) {
            applyDesigns(ctx, templateIndex, headerIndex, cfg, /*fromConfig=*/true);
            return;
        }
        if ((role("social") != null) != (cfg.facebook || cfg.instagram)) {
            applyDesigns(ctx, templateIndex, headerIndex, cfg, /*fromConfig=*/true);
            return;
        }
        // The element set is unchanged, so only the text, the logo file and the handles are
        // replaced; positions, fonts and pins survive.
        ImageLayer logo = roleImage("logo"), hLogo = roleImage("h_logo");
        if (logo != null) logo.path = cfg.logoPath;
        if (hLogo != null) hLogo.path = cfg.logoPath;
        Layer s = role("social");
        if (s instanceof SocialLayer) {
            SocialLayer social = (SocialLayer) s;
            social.facebook = cfg.facebook;
            social.instagram = cfg.instagram;
            social.handles(cfg.facebookHandle, cfg.instagramHandle);
        }
        Templates.Template t = Templates.get(templateIndex);
        setText("name", cfg.name);
        setText("h_name", cfg.name);
        setText("phone", t.phoneText(cfg.phone));
        // The header phone uses the shared phone-line format, while the template phone uses the
        // template's own.
        setText("h_phone", Templates.phoneLine(cfg.phone));
        setText("address", t.addressText(cfg.address));
        setText("tagline", cfg.tagline);
    }

    // ---- small helpers for the studio editing surface -------------------------------
    public TextLayer roleText(String role) {
        for (Layer l : layers) if (role.equals(l.role) && l instanceof TextLayer) return (TextLayer) l;
        return null;
    }
    public ImageLayer roleImage(String role) {
        for (Layer l : layers) if (role.equals(l.role) && l instanceof ImageLayer) return (ImageLayer) l;
        return null;
    }
    /** Any layer (text OR image) carrying this role. */
    public Layer role(String role) {
        for (Layer l : layers) if (role.equals(l.role)) return l;
        return null;
    }
    private void setText(String role, String v) {
        // Roles with no layer in the current design are skipped without error.
        TextLayer t = roleText(role); if (t != null) t.text = v == null ? "" : v;
    }
    // Current text of the role's layer, else the fallback (empty when null).
    private String textOf(String role, String fallback) {
        TextLayer t = roleText(role);
        return t != null ? t.text : (fallback == null ? "" : fallback);
    }
    private String logoPath(String fallback) {
        ImageLayer i = roleImage("logo");
        if (i == null) i = roleImage("h_logo");
        return i != null ? i.path : fallback;
    }
    private int fontOf(int fallback) {
        TextLayer t = roleText("name");
        return t != null ? t.fontIndex : fallback;
    }

    /**
     * Re-apply the template's and the header's colors to the live layers. Color-PINNED
     * text keeps its color across the sweep.
     */
    public void applyColors() {
        // Parallel lists: colors.get(i) is the color pinned.get(i) had before the sweep.
        List<TextLayer> pinned  = new ArrayList<>();
        List<Integer>   colors  = new ArrayList<>();
        for (Layer l : layers)
            if (l instanceof TextLayer && ((TextLayer) l).colorPinned) {
                pinned.add((TextLayer) l);
                colors.add(((TextLayer) l).color);
            }
        Templates.get(templateIndex).applyColors(this);
        Headers.get(headerIndex).applyColors(this);
        // Restored after both the template and the header sweep, so neither can override a pinned
        // color.
        for (int i = 0; i < pinned.size(); i++) pinned.get(i).color = colors.get(i);
    }

    /** Apply one font to every TEXT layer. */
    public void setFontForAllText(int fontIndex) {
        for (Layer l : layers)
            if (l instanceof TextLayer) ((TextLayer) l).fontIndex = fontIndex;
    }

    /** Independent deep copy of the design, geometry and layers. */
    public PosterDoc copy() {
        // Each layer goes through its own copy(), so changes to the copy's list leave this doc's
        // list unchanged.
        PosterDoc d = new PosterDoc();
        d.templateIndex = templateIndex; d.headerIndex = headerIndex; d.frameIndex = frameIndex;
        d.bgColor = bgColor; d.bgColor2 = bgColor2; d.textColor = textColor; d.accentColor = accentColor;
        d.hasTaglineLine = hasTaglineLine; d.hasAddressLine = hasAddressLine;
        d.showFacebook = showFacebook; d.showInstagram = showInstagram;
        d.facebookHandle = facebookHandle; d.instagramHandle = instagramHandle;
        d.phone2 = phone2; d.badgePath = badgePath; d.logoScale = logoScale;
        d.canvasW = canvasW; d.canvasH = canvasH;
        d.imageTop = imageTop; d.imageH = imageH; d.headerH = headerH;
        d.bandTop = bandTop; d.bandH = bandH;
        d.lastBaseW = lastBaseW; d.lastBaseH = lastBaseH;
        for (Layer l : layers) d.layers.add(l.copy());
        return d;
    }

    /** Design settings only: fonts + template/header/colors. Identity
     *  fields (name, phone, logo, socials…) are never touched from here. */
    public void saveDesignInto(PosterConfig cfg) {
        // The template's name layer takes priority over the header's for the font.
        TextLayer n = roleText("name"); if (n == null) n = roleText("h_name");
        if (n != null) cfg.fontIndex = n.fontIndex;
        cfg.styleIndex  = templateIndex;
        cfg.headerIndex = headerIndex;
        cfg.bgColor = bgColor; cfg.bgColor2 = bgColor2;
        cfg.textColor = textColor; cfg.accentColor = accentColor;
    }

    /** Export the edited content, the font, the designs and the colors back to config. */
    public void saveBrandingInto(PosterConfig cfg) {
        TextLayer name   = roleText("name");   if (name == null) name = roleText("h_name");
        TextLayer phone  = roleText("phone");  if (phone == null) phone = roleText("h_phone");
        TextLayer addrT  = roleText("address");
        TextLayer tagT   = roleText("tagline");
        ImageLayer logoI = roleImage("logo");  if (logoI == null) logoI = roleImage("h_logo");

        if (name != null) { cfg.name = name.text; cfg.fontIndex = name.fontIndex; }
        Templates.Template t = Templates.get(templateIndex);
        if (phone != null) {
            // Header phone text is reduced with bareNumber; template phone text goes through the
            // current template's phoneValue.
            cfg.phone = phone.role != null && phone.role.equals("h_phone")
                    ? Templates.bareNumber(phone.text) : t.phoneValue(phone.text);
        }
        if (addrT != null) cfg.address = t.addressValue(addrT.text);
        if (tagT != null)  cfg.tagline = tagT.text;
        // Unlike the text fields, the logo is always written, so a doc without a logo layer sets
        // cfg.logoPath to null.
        cfg.logoPath  = logoI == null ? null : logoI.path;
        cfg.styleIndex  = templateIndex;
        cfg.headerIndex = headerIndex;
        cfg.bgColor = bgColor; cfg.bgColor2 = bgColor2;
        cfg.textColor = textColor; cfg.accentColor = accentColor;
    }
}
