/*
 * Defines six header designs kept in ALL and picked by index through get; any index out of range
 * falls back to the first design, which paints nothing and adds no layers. Each preset pairs
 * drawArt, which paints into doc.headerRect(), with buildLayers, which returns logo and text
 * layers tagged with h_* roles and SOURCE_HEADER and placed by their centres in canvas
 * coordinates. Both methods read the band from doc and repeat the same geometry, so the layers
 * line up with the art only while the two agree. applyColors later recolours the h_name and
 * h_phone text layers from the document's colours.
 */
package com.pelrito.app.poster;

import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * The header (top-band) designs to choose between.
 *
 * <p>A preset header draws its own band in code and adds its text layers
 * tagged with the {@code h_*} roles. The first entry draws nothing and adds
 * no layers.</p>
 */
public final class Headers {

    private Headers() {}

    /**
     * One selectable header design.
     *
     * <p>{@link #buildLayers} returns the {@code h_*} layers to paint on top of
     * the design art, or an empty list when the header adds none.</p>
     *
     * <p>{@link #drawArt} draws a preset's header band. It defaults to
     * nothing.</p>
     */
    public abstract static class Header {

        /** Display label of the design. */
        public final String label;

        /** Header band height as a fraction of the canvas. */
        public final float heightRatio;

        /** True when the band has no background of its own. */
        public final boolean overlay;

        /**
         * Package-private, so designs can only be added as subclasses inside this package, as the
         * presets below are.
         */
        Header(String label, float heightRatio, boolean overlay) {
            this.label = label;
            this.heightRatio = heightRatio;
            this.overlay = overlay;
        }

        /** The header's artwork. Empty by default; presets override it. */
        public void drawArt(Canvas canvas, PosterDoc doc, RenderCtx ctx) {
        }

        /**
         * The {@code h_*} layers to paint for this header, or an empty list when
         * the header adds none.
         */
        public List<Layer> buildLayers(RenderCtx ctx, PosterDoc doc,
                                       String name, String phone, String logoPath, int font) {
            return new ArrayList<>();
        }

        /**
         * Paints the template's text colours onto whatever {@code h_*} text
         * layers are on the page.
         */
        public void applyColors(PosterDoc doc) {
            // Either layer may be absent, for example when a design adds no phone line, so each is
            // null-checked. The h_logo layer has no colour and is left alone.
            TextLayer name = doc.roleText(Layer.ROLE_H_NAME);
            TextLayer phone = doc.roleText(Layer.ROLE_H_PHONE);
            if (name != null)  name.color = doc.textColor;
            if (phone != null) phone.color = doc.accentColor;
        }

        /**
         * Null, empty and whitespace-only strings all count as missing, so "  " leaves out a logo
         * or phone line just as null does.
         */
        static boolean has(String s) { return s != null && !s.trim().isEmpty(); }

    }

    /**
     * Zero height and no overrides, so it draws no art and returns an empty layer list.
     */
    private static final Header NONE = new Header("None", 0f, false) {};

    private static final Header NAME_BAR = new Header("Name Bar", 0.090f, false) {
        @Override public void drawArt(Canvas canvas, PosterDoc doc, RenderCtx ctx) {
            Draw.fillRect(canvas, doc.headerRect(), doc.bgColor);
        }
        @Override
        public List<Layer> buildLayers(RenderCtx ctx, PosterDoc doc,
                                       String name, String phone, String logoPath, int font) {
            List<Layer> out = new ArrayList<>();
            RectF band = doc.headerRect();
            // Example with canvasW 1080 and a 100 px band: gap is 32.4 and usable is 1015.2. The
            // logo side is 76, centred at x 70.4, which makes left 98.68 and textLeft 131.08. The
            // name is then given 916.52 px, so its allowed width ends at 1047.6, which is canvasW
            // minus gap.
            float gap = doc.canvasW * 0.030f;
            float usable = doc.canvasW - 2f * gap;

            float left = 0f;
            float side = has(logoPath) ? band.height() * 0.76f : 0f;
            if (side > 0f) {
                ImageLayer logo = new ImageLayer(logoPath, side);
                logo.shape = ImageLayer.SHAPE_CIRCLE;
                logo.at(left + gap + side / 2f, band.centerY()).as(Layer.ROLE_H_LOGO, Layer.SOURCE_HEADER);
                out.add(logo);
                // The logo's right edge is at gap + side and textLeft adds one more gap, so the
                // logo and the text start end up 0.7 gap apart.
                left += side + 0.7f * gap;
            }

            float textLeft = left + gap;
            TextLayer nameLayer = new TextLayer(name, band.height() * 0.46f, doc.textColor).font(font);
            nameLayer.fitWidth(ctx, usable - left);
            // Layers are placed by their centre, so half the width measured after fitWidth is
            // added to textLeft to left-align the name.
            float w = nameLayer.contentBounds(ctx).width();
            out.add(nameLayer.at(textLeft + w / 2f, band.centerY()).as(Layer.ROLE_H_NAME, Layer.SOURCE_HEADER));
            return out;
        }
    };

    private static final Header CENTERED = new Header("Centered", 0.098f, false) {
        @Override public void drawArt(Canvas canvas, PosterDoc doc, RenderCtx ctx) {
            RectF band = doc.headerRect();
            Draw.fillRect(canvas, band, doc.bgColor);

            // An accent dash under the name.
            float w = doc.canvasW * 0.16f;
            // The dash is 5.5% of the band tall but never under 2 px; a 20 px band gives 1.1,
            // which is raised to 2. A radius of h / 2 rounds its ends fully.
            float h = Math.max(2f, band.height() * 0.055f);
            float cy = band.bottom - band.height() * 0.20f;
            Draw.fillRound(canvas, new RectF(band.centerX() - w / 2f, cy - h / 2f,
                    band.centerX() + w / 2f, cy + h / 2f), h / 2f, doc.accentColor);
        }

        @Override
        public List<Layer> buildLayers(RenderCtx ctx, PosterDoc doc,
                                       String name, String phone, String logoPath, int font) {
            List<Layer> out = new ArrayList<>();
            RectF band = doc.headerRect();
            float gap = doc.canvasW * 0.06f;
            // Centred stays above the dash, which sits at 0.80 of the band.
            TextLayer nameLayer = new TextLayer(name, band.height() * 0.46f, doc.textColor).font(font);
            nameLayer.fitWidth(ctx, doc.canvasW - 2f * gap);
            out.add(nameLayer.at(doc.canvasW / 2f, band.top + band.height() * 0.42f)
                    .as(Layer.ROLE_H_NAME, Layer.SOURCE_HEADER));
            return out;
        }
    };

    private static final Header SPLIT = new Header("Split", 0.105f, false) {
        @Override public void drawArt(Canvas canvas, PosterDoc doc, RenderCtx ctx) {
            RectF band = doc.headerRect();
            // The 0.24 canvasW tab width is repeated in buildLayers for textLeft and the logo
            // centre. Change all of them together, or the text will overlap the tab.
            float stripe = doc.canvasW * 0.24f;
            // An accent tab with the text beside it.
            Draw.fillRect(canvas, new RectF(band.left, band.top, band.left + stripe, band.bottom),
                    doc.accentColor);
            Draw.fillRect(canvas, new RectF(band.left + stripe, band.top, band.right, band.bottom),
                    doc.bgColor);
        }

        @Override
        public List<Layer> buildLayers(RenderCtx ctx, PosterDoc doc,
                                       String name, String phone, String logoPath, int font) {
            List<Layer> out = new ArrayList<>();
            RectF band = doc.headerRect();
            float h = band.height();
            float gap = doc.canvasW * 0.028f;
            float textLeft = doc.canvasW * 0.24f + gap;
            float usable = doc.canvasW - gap - textLeft;

            if (has(logoPath)) {
                ImageLayer logo = new ImageLayer(logoPath, h * 0.70f);
                logo.shape = ImageLayer.SHAPE_CIRCLE;
                logo.at(doc.canvasW * 0.24f / 2f, band.centerY()).as(Layer.ROLE_H_LOGO, Layer.SOURCE_HEADER);
                out.add(logo);
            }

            boolean hasPhone = has(phone);
            // With a phone line, the name shrinks to 0.40 of the band and moves up to 0.36, so the
            // 0.30-size phone fits at 0.74. Without one, the name is 0.48 of the band and centred
            // at 0.50.
            TextLayer nameLayer = new TextLayer(name, h * (hasPhone ? 0.40f : 0.48f), doc.textColor).font(font);
            nameLayer.fitWidth(ctx, usable);
            out.add(nameLayer.at(textLeft + nameLayer.contentBounds(ctx).width() / 2f,
                            band.top + h * (hasPhone ? 0.36f : 0.50f))
                    .as(Layer.ROLE_H_NAME, Layer.SOURCE_HEADER));
            if (hasPhone) {
                TextLayer p = new TextLayer(Templates.phoneLine(phone), h * 0.30f, doc.accentColor).font(font);
                p.fitWidth(ctx, usable);
                out.add(p.at(textLeft + p.contentBounds(ctx).width() / 2f, band.top + h * 0.74f)
                        .as(Layer.ROLE_H_PHONE, Layer.SOURCE_HEADER));
            }
            return out;
        }
    };

    /**
     * Marked as an overlay because drawArt fills only a pill, not the whole band.
     */
    private static final Header PILL = new Header("Badge", 0.110f, true) {
        // drawArt and buildLayers both call this, so the pill and its contents share one
        // rectangle. It is 62% of canvas width and 62% of band height, centred horizontally and
        // placed at 55% of the band height.
        private RectF pill(PosterDoc doc) {
            RectF band = doc.headerRect();
            float w = doc.canvasW * 0.62f;
            float h = band.height() * 0.62f;
            float cy = band.top + band.height() * 0.55f;
            return new RectF(band.centerX() - w / 2f, cy - h / 2f,
                    band.centerX() + w / 2f, cy + h / 2f);
        }

        @Override public void drawArt(Canvas canvas, PosterDoc doc, RenderCtx ctx) {
            RectF p = pill(doc);
            // A radius of half the height gives a stadium shape. The fill is doc.bgColor passed
            // through Draw.alpha with 0.92.
            Draw.fillRound(canvas, p, p.height() / 2f, Draw.alpha(doc.bgColor, 0.92f));
        }

        @Override
        public List<Layer> buildLayers(RenderCtx ctx, PosterDoc doc,
                                       String name, String phone, String logoPath, int font) {
            List<Layer> out = new ArrayList<>();
            RectF p = pill(doc);
            // Example with a 62 px pill: pad is 9.92 and the logo side is 48.36. The name then
            // spans from p.left + 68.2 to p.right − 9.92 and is centred between those edges.
            float pad = p.height() * 0.16f;

            float left = p.left + pad;
            float side = has(logoPath) ? p.height() * 0.78f : 0f;
            if (side > 0f) {
                ImageLayer logo = new ImageLayer(logoPath, side);
                logo.shape = ImageLayer.SHAPE_CIRCLE;
                logo.at(left + side / 2f, p.centerY()).as(Layer.ROLE_H_LOGO, Layer.SOURCE_HEADER);
                out.add(logo);
                left += side + pad;
            }
            float right = p.right - pad;
            TextLayer nameLayer = new TextLayer(name, p.height() * 0.48f, doc.textColor).font(font);
            nameLayer.fitWidth(ctx, right - left);
            out.add(nameLayer.at((left + right) / 2f, p.centerY()).as(Layer.ROLE_H_NAME, Layer.SOURCE_HEADER));
            return out;
        }
    };

    private static final Header NAME_PHONE = new Header("Name + Call", 0.088f, false) {
        @Override public void drawArt(Canvas canvas, PosterDoc doc, RenderCtx ctx) {
            RectF band = doc.headerRect();
            Draw.fillRect(canvas, band, doc.bgColor);
            Draw.fillRect(canvas, new RectF(band.left, band.bottom - Math.max(2f, band.height() * 0.055f),
                    band.right, band.bottom), doc.accentColor);
        }

        @Override
        public List<Layer> buildLayers(RenderCtx ctx, PosterDoc doc,
                                       String name, String phone, String logoPath, int font) {
            List<Layer> out = new ArrayList<>();
            RectF band = doc.headerRect();
            float h = band.height();
            float gap = doc.canvasW * 0.032f;

            // The phone is built first so that its fitted width pw is known before the name's
            // width is chosen.
            TextLayer p = new TextLayer(Templates.phoneLine(phone), h * 0.38f, doc.accentColor).font(font);
            p.fitWidth(ctx, doc.canvasW * 0.40f);
            float pw = p.contentBounds(ctx).width();
            // Right-aligns the phone at canvasW − gap. Both texts sit 3% of the band height above
            // its centre.
            out.add(p.at(doc.canvasW - gap - pw / 2f, band.centerY() - h * 0.03f)
                    .as(Layer.ROLE_H_PHONE, Layer.SOURCE_HEADER));

            TextLayer nameLayer = new TextLayer(name, h * 0.44f, doc.textColor).font(font);
            // The name is given canvasW − 3 gaps − pw, so it runs from gap to canvasW − 2 gaps −
            // pw and leaves one gap before the phone. For example, canvasW 1080 and pw 300 give a
            // gap of 34.56 and 676.32 px for the name.
            nameLayer.fitWidth(ctx, doc.canvasW - 2f * gap - pw - gap);
            out.add(nameLayer.at(gap + nameLayer.contentBounds(ctx).width() / 2f,
                            band.centerY() - h * 0.03f)
                    .as(Layer.ROLE_H_NAME, Layer.SOURCE_HEADER));
            return out;
        }
    };

    /**
     * This order sets the ids used by get: 0 is None and 5 is Name + Call. Reordering changes
     * which design each id selects.
     */
    private static final Header[] ALL = {
            NONE, NAME_BAR, CENTERED, SPLIT, PILL, NAME_PHONE,
    };

    /** Distinct selectable header designs. */
    public static int count() { return ALL.length; }

    /** The header at {@code id}, and {@link #NONE} for anything out of range. */
    public static Header get(int id) {
        // For example, get(-1) and get(6) both return NONE.
        if (id < 0 || id >= ALL.length) id = 0;
        return ALL[id];
    }

}
