/*
 * Collects every poster style as a fixed catalogue of Template instances, indexed by position in
 * ALL. Each style does two things: drawArt paints its background art inside the document's band
 * rectangle, and buildLayers returns the role-tagged text, image and social layers placed over
 * that art. applyColors later recolours those layers, finding them by role, so its role names must
 * match the ones buildLayers assigns. The phone and address text methods format and parse the
 * stored lines through shared static helpers. orderFor, defaultFor and get choose which style a
 * category sees and in what order.
 */
package com.pelrito.app.poster;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import java.util.ArrayList;
import java.util.List;

/**
 * A catalogue of poster styles.
 *
 * A template is a <em>style</em>, not a fixed box: it draws a background band and lays a
 * handful of {@link Layer}s inside it, each tagged with the role it plays ("name", "phone",
 * "address", "tagline", "logo", "social", "badge").
 */
public final class Templates {

    /**
     * Base of every style, each one created below as an anonymous subclass. A subclass must supply
     * drawArt and buildLayers. It may override the phone and address text methods, applyColors and
     * bandRatio. The constructor has package access, so only code in this package can add styles.
     */
    public abstract static class Template {

        /**
         * Display name of the style. Lookups never use it; indexOf compares Template references
         * instead.
         */
        public final String label;

        /** Band ratio before any extra row is added. */
        private final float baseBandRatio;

        /** Whether the style is drawn as an overlay. */
        public final boolean overlay;

        /**
         * Stores the three settings unchanged; the base band ratio can only be read back through
         * bandRatio.
         */
        Template(String label, float baseBandRatio, boolean overlay) {
            this.label = label;
            this.baseBandRatio = baseBandRatio;
            this.overlay = overlay;
        }

        /** Band ratio for this style, grown when an extra row is needed. */
        public float bandRatio(boolean extraRow) {
            // Adds a fixed 0.045 when an extra row is requested; CLASSIC, for example, grows from
            // 0.14 to 0.185. LEADER_PARTY and BRAND override this and always pass false, so their
            // bands never grow.
            return baseBandRatio + (extraRow ? 0.045f : 0f);
        }

        /**
         * The layers placed on the band.
         *
         * Templates tag them as "name", "phone", "address" and "tagline", "logo" for the logo
         * and "social" for the handles strip.
         */
        public abstract List<Layer> buildLayers(RenderCtx ctx, PosterDoc doc, String name,
                String phones, String address, String tagline, String logoPath, int fontIndex);

        /**
         * Paints only the fixed shapes of the style into the document's band; buildLayers supplies
         * all text and images. Both read d.bandRect(), which keeps the art and the layers lined
         * up.
         */
        public abstract void drawArt(Canvas canvas, PosterDoc doc, RenderCtx ctx);

        // Some styles caption their own phone line; they say so here.

        /** What the phone line should read for the given phone text. */
        public String phoneText(String phone1) {
            // The default only trims through phoneLine and adds no label; BRAND overrides it to
            // put its own caption in front.
            return phoneLine(phone1);
        }

        /** The bare number behind a phone layer's text. */
        public String phoneValue(String layerText) {
            // Inverse of phoneText for the default styles: bareNumber drops a leading "Call-" and
            // anything after the first slash, so "Call- 98 / 76" gives "98".
            return bareNumber(layerText);
        }

        /** Most templates show the address exactly as entered. */
        public String addressText(String address) {
            // A null address becomes an empty string so callers never need a null check;
            // whitespace is kept as entered.
            return address == null ? "" : address;
        }

        public String addressValue(String layerText) {
            // Returns the layer text unchanged apart from null; styles that add a label override
            // this to take the label off again.
            return layerText == null ? "" : layerText;
        }

        /**
         * Recolours the role-tagged layers from the document's colours.
         *
         * The default handles layers found by role; templates override it where their lines sit
         * on other colours.
         */
        public void applyColors(PosterDoc doc) {
            // roleText returns null when the style placed no layer with that role, so each
            // assignment below is guarded. A style without a tagline, for example, simply skips
            // that line.
            TextLayer name = doc.roleText("name");
            TextLayer phone = doc.roleText("phone");
            TextLayer address = doc.roleText("address");
            TextLayer tagline = doc.roleText("tagline");
            if (name != null) name.color = doc.textColor;
            if (phone != null) phone.color = doc.accentColor;
            // The address is drawn at 85% of the text colour's alpha, the same value GRADIENT,
            // CARD, SPLIT and CENTERED use when they build it.
            if (address != null) address.color = Draw.alpha(doc.textColor, 0.85f);
            if (tagline != null) tagline.color = doc.textColor;
        }

        // ---- helpers shared by every template -------------------------------------------

        static boolean has(String s) { return s != null && !s.trim().isEmpty(); }

        /**
         * Builds a text layer at the given size and colour and sets its font index. Callers then
         * set bold, shadow or pill on the returned layer before placing it.
         */
        static TextLayer line(String text, float size, int color, int font) {
            TextLayer t = new TextLayer(text, size, color);
            t.fontIndex = font;
            return t;
        }
    }

    // ---------------------------------------------------------------------------------

    private static final Template CLASSIC = new Template("Classic Bar", 0.14f, false) {

        /** How much of the bar goes to the top row versus the bottom row. */
        private float row1H(PosterDoc d) {
            // Splits the band by which lower row is present. With an address the top row takes 47%
            // of the band, with only a tagline 62%, and with neither the whole band. For bandH 200
            // and an address, that gives a 94 top row and a 106 lower row.
            if (d.hasAddressLine) return d.bandH * 0.47f;
            if (d.hasTaglineLine) return d.bandH * 0.62f;
            return d.bandH;
        }

        // Fills the top row with bgColor and any lower row with bgColor2, then lays an accent
        // strip across the top edge.
        @Override public void drawArt(Canvas c, PosterDoc d, RenderCtx ctx) {
            RectF b = d.bandRect();
            float rowH = row1H(d);
            float split = b.top + rowH;
            Draw.fillRect(c, new RectF(b.left, b.top, b.right, split), d.bgColor);
            // The second fill is skipped when row1H returned the whole band, because the lower
            // rect would then have zero height.
            if (rowH < d.bandH) {
                Draw.fillRect(c, new RectF(b.left, split, b.right, b.bottom), d.bgColor2);
            }
            // The accent strip is 3% of the band but never thinner than 2 pixels, so it stays
            // visible on small canvases.
            float accentH = Math.max(2f, d.bandH * 0.03f);
            Draw.fillRect(c, new RectF(b.left, b.top, b.right, b.top + accentH), d.accentColor);
        }

        @Override public List<Layer> buildLayers(RenderCtx ctx, PosterDoc d, String n, String p,
                String a, String t, String logo, int font) {
            // Places the logo first, then the name and phone as one centred cluster in the top
            // row, then tagline and address in the lower row. Each text layer is measured after
            // fitting, and those widths drive the next layer's position.
            List<Layer> ls = new ArrayList<>();
            RectF b = d.bandRect();
            float pad = d.canvasW * 0.03f;

            // The logo only needs the band, so it is laid down before the text that has to
            // make room for it.
            float rowH = row1H(d);
            float midY = b.top + rowH / 2f;

            // The logo is 72% of the top row's height; with no logo path the size stays 0, which
            // turns off every logo offset below.
            float logoSize = has(logo) ? rowH * 0.72f : 0f;
            if (logoSize > 0f) {
                ImageLayer img = new ImageLayer(logo, logoSize);
                img.shape = ImageLayer.SHAPE_CIRCLE;
                img.at(pad + logoSize / 2f, midY).as("logo", Layer.SOURCE_DESIGN);
                ls.add(img);
            }

            // logoSpan is the left margin of the text area: the logo plus a gap when there is one,
            // plus the standard pad. With canvasW 1000, pad is 30, so there is no logo span beyond
            // that 30.
            float logoSpan = (logoSize > 0f ? pad * 0.8f + logoSize : 0f) + pad;
            float area = d.canvasW - pad - logoSpan;

            // Order the row around the space the logo leaves, measuring as we go so two long
            // phones do not run into the name.  The phone gets no more than half the row.
            float gap = pad * 0.7f;
            // The phone is built and fitted before the name so that its measured width can be
            // taken out of the name's allowance. Its limit is half the text area.
            TextLayer phone = line(bothPhones(p, d.phone2), rowH * 0.34f, d.textColor, font);
            phone.fitWidth(ctx, area * 0.5f);
            float phoneW = phone.contentBounds(ctx).width();

            TextLayer name = line(n, rowH * 0.5f, d.textColor, font);
            // The name may use only what the phone and the gap leave. Two long phone numbers
            // therefore shrink the name instead of overlapping it.
            name.fitWidth(ctx, area - phoneW - gap);
            float nameW = name.contentBounds(ctx).width();

            float cluster = nameW + gap + phoneW;
            // Centres the whole cluster in the area and clamps at its left edge when the cluster
            // is too wide. Example: canvasW 1000, no logo, area 940, nameW 400, phoneW 200, gap 21
            // gives a cluster of 621 and x = 30 + 159.5 = 189.5.
            float x = logoSpan + Math.max(0f, (area - cluster) / 2f);

            ls.add(name.at(x + nameW / 2f, midY).as("name", Layer.SOURCE_DESIGN));
            ls.add(phone.at(x + nameW + gap + phoneW / 2f, midY).as("phone", Layer.SOURCE_DESIGN));

            // the band's second half — only exists when a line has something to live in it
            float lower = b.top + rowH;
            // lowerH is 0 when row1H gave the whole band, so no tagline or address layer is
            // created then.
            float lowerH = d.bandH - rowH;
            // Lower-row text takes its colour from Draw.onColor of bgColor2, the fill behind it,
            // not from the document text colour.
            int onLower = Draw.onColor(d.bgColor2);

            if (lowerH > 0) {
                if (d.hasAddressLine) {
                    // With an address present, the tagline centre sits at 30% and the address at
                    // 72% of the lower row. The tagline layer is added even when t is empty.
                    TextLayer tagLine = line(t, lowerH * 0.38f, onLower, font);
                    tagLine.fitWidth(ctx, d.canvasW - pad * 2);
                    ls.add(tagLine.at(d.canvasW / 2f, lower + lowerH * 0.3f)
                            .as("tagline", Layer.SOURCE_DESIGN));

                    TextLayer addrLine = line(a, lowerH * 0.32f, Draw.alpha(onLower, 0.88f), font);
                    addrLine.bold = false;
                    addrLine.fitWidth(ctx, d.canvasW - pad * 2);
                    ls.add(addrLine.at(d.canvasW / 2f, lower + lowerH * 0.72f)
                            .as("address", Layer.SOURCE_DESIGN));
                } else {
                    // single lower row: the tagline owns it
                    TextLayer tagLine = line(t, lowerH * 0.55f, onLower, font);
                    // With only a tagline, it is centred in the lower row and sized at 55% of its
                    // height.
                    tagLine.fitWidth(ctx, d.canvasW - pad * 2);
                    ls.add(tagLine.at(d.canvasW / 2f, lower + lowerH / 2f)
                            .as("tagline", Layer.SOURCE_DESIGN));
                }
            }
            return ls;
        }

        @Override public void applyColors(PosterDoc d) {
            // The default assumes one colour for every line.  Here the top row sits on the plain
            // background and the lower row has its own, so each is read against the colour that
            // is actually behind it.
            TextLayer top = d.roleText("name");
            TextLayer phone = d.roleText("phone");
            TextLayer addr = d.roleText("address");
            TextLayer tag = d.roleText("tagline");
            // Lower-row lines share one colour derived from bgColor2. The address keeps the 0.88
            // alpha used when it was built, so recolouring matches the first layout.
            int onLower = Draw.onColor(d.bgColor2);
            if (top != null) top.color = d.textColor;
            if (phone != null) phone.color = d.textColor;
            if (tag != null) tag.color = onLower;
            if (addr != null) addr.color = Draw.alpha(onLower, 0.88f);
        }
    };

    // ---------------------------------------------------------------------------------

    private static final Template GRADIENT = new Template("Gradient", 0.15f, false) {

        // Fills the whole band with a left-to-right gradient from bgColor to bgColor2. Both
        // endpoints share b.top, which makes the gradient purely horizontal.
        @Override public void drawArt(Canvas c, PosterDoc d, RenderCtx ctx) {
            RectF b = d.bandRect();
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setShader(new LinearGradient(b.left, b.top, b.right, b.top,
                    d.bgColor, d.bgColor2, Shader.TileMode.CLAMP));
            c.drawRect(b, p);
        }

        @Override public List<Layer> buildLayers(RenderCtx ctx, PosterDoc d, String n, String p,
                String a, String t, String logo, int font) {
            List<Layer> ls = new ArrayList<>();
            RectF b = d.bandRect();
            float bandH = d.bandH;
            // A 3.2% side pad is used for the logo inset, the pill inset and the text gaps alike.
            float pad = d.canvasW * 0.032f;
            float cy = b.centerY();

            // The circular logo is 62% of the band height with an accent ring, vertically centred
            // on the band.
            float logoSize = has(logo) ? bandH * 0.62f : 0f;
            if (logoSize > 0) {
                ImageLayer img = new ImageLayer(logo, logoSize);
                img.shape = ImageLayer.SHAPE_CIRCLE;
                img.ringColor = d.accentColor;
                img.at(pad + logoSize / 2f, cy).as("logo", Layer.SOURCE_DESIGN);
                ls.add(img);
            }

            // the phone is a pill on the right, like a call-to-action
            TextLayer phone = line(bothPhones(p, d.phone2), bandH * 0.24f,
                    Draw.onColor(d.accentColor), font);
            // The phone is drawn as a pill filled with the accent colour, so its text colour comes
            // from Draw.onColor of the accent.
            phone.pill = true;
            phone.pillColor = d.accentColor;
            // The pill may take at most 40% of the canvas width. Its measured width then fixes
            // both where the pill goes and where the text area ends.
            phone.fitWidth(ctx, d.canvasW * 0.4f);
            float pillHalfW = phone.contentBounds(ctx).width() / 2f;
            // The pill is placed so that its right edge sits one pad in from the canvas edge.
            phone.at(d.canvasW - pad - pillHalfW, cy).as("phone", Layer.SOURCE_DESIGN);

            float textLeft = (logoSize > 0 ? pad * 0.8f + logoSize : 0f) + pad;
            // textRight stops 0.8 pad short of the pill's left edge, which keeps the name, tagline
            // and address clear of it.
            float textRight = d.canvasW - pad - pillHalfW * 2 - pad * 0.8f;
            float area = textRight - textLeft;

            // the name sits above centre when there is something under it, so they never meet
            float[] rows = stack(cy, bandH, d.hasTaglineLine, d.hasAddressLine);

            // The name shrinks from 34% to 30% of the band when an address line needs room under
            // it.
            TextLayer name = line(n, bandH * (d.hasAddressLine ? 0.30f : 0.34f), d.textColor, font);
            name.fitWidth(ctx, area);
            // Setting the centre at textLeft plus half the measured width left-aligns the name at
            // textLeft.
            ls.add(name.at(textLeft + name.contentBounds(ctx).width() / 2f, rows[0])
                    .as("name", Layer.SOURCE_DESIGN));

            // the phone pill is listed right after the name
            ls.add(phone);

            // The tagline and address are only created when the document flags them, and each
            // takes its row from stack.
            if (d.hasTaglineLine) {
                TextLayer tag = line(t, bandH * 0.19f, d.textColor, font);
                tag.bold = false;
                tag.fitWidth(ctx, area);
                ls.add(tag.at(textLeft + tag.contentBounds(ctx).width() / 2f, rows[1])
                        .as("tagline", Layer.SOURCE_DESIGN));
            }

            if (d.hasAddressLine) {
                TextLayer addr = line(a, bandH * 0.17f, Draw.alpha(d.textColor, 0.85f), font);
                addr.bold = false;
                addr.fitWidth(ctx, area);
                ls.add(addr.at(textLeft + addr.contentBounds(ctx).width() / 2f, rows[2])
                        .as("address", Layer.SOURCE_DESIGN));
            }
            return ls;
        }

        @Override public void applyColors(PosterDoc d) {
            // Runs the default colouring first, then replaces the phone colour. The phone sits on
            // an accent pill rather than the background, so the pill fill, its text and the logo
            // ring are all reset from the accent colour.
            super.applyColors(d);
            TextLayer phone = d.roleText("phone");
            ImageLayer logo = d.roleImage("logo");
            if (phone != null) {
                phone.pillColor = d.accentColor;
                phone.color = Draw.onColor(d.accentColor);
            }
            if (logo != null) logo.ringColor = d.accentColor;
        }

        /** Centre positions for up to three lines, largest line first, from the band centre. */
        private float[] stack(float cy, float bandH, boolean tag, boolean addr) {
            // Returns {name, tagline, address} centres from the band centre. For cy 100 and bandH
            // 200 with both lines, that is 52, 102 and 146. With only a tagline the third entry is
            // just cy and is never read, because no address layer is built then.
            if (tag && addr) return new float[] { cy - bandH * 0.24f, cy + bandH * 0.01f, cy + bandH * 0.23f };
            if (tag) return new float[] { cy - bandH * 0.15f, cy + bandH * 0.21f, cy };
            if (addr) return new float[] { cy - bandH * 0.14f, cy, cy + bandH * 0.19f };
            return new float[] { cy, cy, cy };
        }
    };

    // ---------------------------------------------------------------------------------

    private static final Template CARD = new Template("Card", 0.20f, false) {

        /** The card, inset from the edge so the band's own colour frames it. */
        private RectF card(PosterDoc d) {
            // Insets the card 2.6% of the canvas width on every side, so a frame of bgColor2 shows
            // around it.
            float margin = d.canvasW * 0.026f;
            RectF b = d.bandRect();
            return new RectF(b.left + margin, b.top + margin, b.right - margin, b.bottom - margin);
        }

        private float underlineY(PosterDoc d, RectF c) {
            // The underline rides higher, at 37% of the card height instead of 45%, when an
            // address crowds the card.
            return c.top + c.height() * (d.hasAddressLine ? 0.37f : 0.45f);
        }

        @Override public void drawArt(Canvas cv, PosterDoc d, RenderCtx ctx) {
            RectF b = d.bandRect();
            // the whole band is a tinted backdrop; the card floats on it
            Draw.fillRect(cv, b, d.bgColor2);
            RectF c = card(d);
            // Corner radius is 22% of the card height.
            Draw.fillRound(cv, c, c.height() * 0.22f, d.bgColor);

            // The underline width is the smaller of 30% of the card and 16% of the canvas. Its
            // thickness is 4% of the card height but at least 2 pixels, and its ends are fully
            // rounded.
            float uw = Math.min(c.width() * 0.3f, d.canvasW * 0.16f);
            float uh = Math.max(2f, c.height() * 0.04f);
            float uy = underlineY(d, c);
            Draw.fillRound(cv, new RectF(c.centerX() - uw / 2, uy - uh / 2,
                    c.centerX() + uw / 2, uy + uh / 2), uh / 2, d.accentColor);
        }

        @Override public List<Layer> buildLayers(RenderCtx ctx, PosterDoc d, String n, String p,
                String a, String t, String logo, int font) {
            List<Layer> ls = new ArrayList<>();
            RectF c = card(d);
            float ch = c.height();
            float pad = d.canvasW * 0.026f;
            // An address is the only thing that makes the card crowded; every text size and row
            // position below has a crowded and a normal value.
            boolean crowded = d.hasAddressLine;

            // The logo is 52% of the card height and sits in the card's left padding, centred
            // vertically.
            float logoSize = has(logo) ? ch * 0.52f : 0f;
            if (logoSize > 0) {
                ImageLayer img = new ImageLayer(logo, logoSize);
                img.shape = ImageLayer.SHAPE_CIRCLE;
                img.ringColor = d.accentColor;
                img.at(c.left + pad + logoSize / 2f, c.centerY()).as("logo", Layer.SOURCE_DESIGN);
                ls.add(img);
            }

            float textLeft = c.left + pad + (logoSize > 0 ? logoSize + pad : 0);
            float textRight = c.right - pad;
            // The centre is the midpoint of textLeft - pad and c.right. With canvasW 1000, no logo
            // and the band starting at x 0, the card spans 26 to 974 and textLeft is 52, so cx is
            // 500. A 100-pixel logo moves textLeft to 178 and cx to 563.
            float cx = (c.right + textLeft - pad) / 2f;
            float width = textRight - textLeft;

            // Rows as a fraction of the card height: name 25% (20% crowded), phone 65% (55%),
            // tagline 87% (75%), and address 91% only when crowded.
            TextLayer name = line(n, ch * (crowded ? 0.24f : 0.28f), d.textColor, font);
            name.fitWidth(ctx, width);
            ls.add(name.at(cx, c.top + ch * (crowded ? 0.20f : 0.25f))
                    .as("name", Layer.SOURCE_DESIGN));

            TextLayer phone = line(bothPhones(p, d.phone2), ch * (crowded ? 0.20f : 0.23f), d.accentColor, font);
            phone.fitWidth(ctx, width);
            ls.add(phone.at(cx, c.top + ch * (crowded ? 0.55f : 0.65f))
                    .as("phone", Layer.SOURCE_DESIGN));

            TextLayer tag = line(t, ch * (crowded ? 0.145f : 0.165f), d.textColor, font);
            tag.bold = false;
            tag.fitWidth(ctx, width);
            // The tagline layer is always added, even when t has no text.
            ls.add(tag.at(cx, c.top + ch * (crowded ? 0.75f : 0.87f)).as("tagline", Layer.SOURCE_DESIGN));

            if (crowded) {
                TextLayer addr = line(a, ch * 0.135f, Draw.alpha(d.textColor, 0.85f), font);
                addr.bold = false;
                addr.fitWidth(ctx, width);
                ls.add(addr.at(cx, c.top + ch * 0.91f).as("address", Layer.SOURCE_DESIGN));
            }
            return ls;
        }
    };

    // ---------------------------------------------------------------------------------

    private static final Template SPLIT = new Template("Split", 0.155f, false) {

        @Override public void drawArt(Canvas c, PosterDoc d, RenderCtx ctx) {
            RectF b = d.bandRect();
            // The left 26% of the canvas is an accent panel and the rest of the band is bgColor.
            // buildLayers uses the same 26% for panelW, so the two must change together.
            float split = d.canvasW * 0.26f;
            Draw.fillRect(c, new RectF(b.left, b.top, b.left + split, b.bottom), d.accentColor);
            Draw.fillRect(c, new RectF(b.left + split, b.top, b.right, b.bottom), d.bgColor);
        }

        @Override public List<Layer> buildLayers(RenderCtx ctx, PosterDoc d, String n, String p,
                String a, String t, String logo, int font) {
            List<Layer> ls = new ArrayList<>();
            RectF b = d.bandRect();
            float bandH = d.bandH;
            float pad = d.canvasW * 0.03f;
            // Must equal the split used in drawArt so that the logo stays centred in the accent
            // panel.
            float panelW = d.canvasW * 0.26f;
            boolean crowded = d.hasAddressLine;
            boolean hasTag = d.hasTaglineLine;

            if (has(logo)) {
                // The logo is centred in the panel at 68% of the band height, or 58% when an
                // address is present.
                ImageLayer img = new ImageLayer(logo, bandH * (crowded ? 0.58f : 0.68f));
                img.shape = ImageLayer.SHAPE_CIRCLE;
                img.at(panelW / 2f, b.centerY()).as("logo", Layer.SOURCE_DESIGN);
                ls.add(img);
            }

            // All text starts one pad right of the panel and is left-aligned there. Each layer's
            // centre is rx plus half its measured width.
            float rx = panelW + pad;
            float width = d.canvasW - pad - rx;

            TextLayer name = line(n, bandH * (crowded ? 0.27f : 0.32f), d.textColor, font);
            name.fitWidth(ctx, width);
            // The name's height depends on three cases: 22% with an address, 27% with only a
            // tagline, and 35% with neither.
            ls.add(name.at(rx + name.contentBounds(ctx).width() / 2f,
                    b.top + bandH * (crowded ? 0.22f : (hasTag ? 0.27f : 0.35f)))
                    .as("name", Layer.SOURCE_DESIGN));

            TextLayer phone = line(bothPhones(p, d.phone2), bandH * (crowded ? 0.23f : 0.27f), d.accentColor, font);
            phone.fitWidth(ctx, width);
            // The phone follows the same three cases: 46% with an address, 57% with only a
            // tagline, 72% otherwise.
            ls.add(phone.at(rx + phone.contentBounds(ctx).width() / 2f,
                    b.top + bandH * (crowded ? 0.46f : (hasTag ? 0.57f : 0.72f)))
                    .as("phone", Layer.SOURCE_DESIGN));

            TextLayer tag = line(t, bandH * (crowded ? 0.16f : 0.19f), d.textColor, font);
            tag.bold = false;
            tag.fitWidth(ctx, width);
            // The tagline is always added, at 68% of the band when crowded and 84% otherwise. The
            // address goes under it at 88%.
            ls.add(tag.at(rx + tag.contentBounds(ctx).width() / 2f,
                    b.top + bandH * (crowded ? 0.68f : 0.84f))
                    .as("tagline", Layer.SOURCE_DESIGN));

            if (crowded) {
                TextLayer addr = line(a, bandH * 0.15f, Draw.alpha(d.textColor, 0.85f), font);
                addr.bold = false;
                addr.fitWidth(ctx, width);
                ls.add(addr.at(rx + addr.contentBounds(ctx).width() / 2f, b.top + bandH * 0.88f)
                        .as("address", Layer.SOURCE_DESIGN));
            }
            return ls;
        }
    };

    // ---------------------------------------------------------------------------------

    private static final Template CENTERED = new Template("Centered", 0.165f, false) {

        @Override public void drawArt(Canvas c, PosterDoc d, RenderCtx ctx) {
            RectF b = d.bandRect();
            Draw.fillRect(c, b, d.bgColor);
            // A full-width accent strip along the top edge, 3.5% of the band and at least 2 pixels
            // thick.
            Draw.fillRect(c, new RectF(b.left, b.top, b.right, b.top + Math.max(2f, d.bandH * 0.035f)),
                    d.accentColor);
        }

        @Override public List<Layer> buildLayers(RenderCtx ctx, PosterDoc d, String n, String p,
                String a, String t, String logo, int font) {
            List<Layer> ls = new ArrayList<>();
            RectF b = d.bandRect();
            float bandH = d.bandH;
            float pad = d.canvasW * 0.03f;
            boolean crowded = d.hasAddressLine;

            // The circular logo is 38% of the band, placed at top left with its centre at 30% of
            // the band height.
            float logoSize = has(logo) ? bandH * 0.38f : 0f;
            if (logoSize > 0) {
                ImageLayer img = new ImageLayer(logo, logoSize);
                img.shape = ImageLayer.SHAPE_CIRCLE;
                img.at(pad + logoSize / 2f, b.top + bandH * 0.3f)
                        .as("logo", Layer.SOURCE_DESIGN);
                ls.add(img);
            }

            float textX = d.canvasW / 2f;
            // Reserves twice the logo size because the name is centred on the canvas. Example:
            // canvasW 1000, bandH 200, so pad is 30 and the logo is 76; the width is 788, centred
            // on 500, so it runs from 106 to 894. That left edge is exactly where the logo ends.
            float width = d.canvasW - pad * 2 - (logoSize > 0 ? logoSize * 2 : 0);

            // the name's size doubles as its distance from the top of the band
            float nameSize = bandH * 0.26f;
            TextLayer name = line(n, nameSize, d.textColor, font);
            name.fitWidth(ctx, width);
            ls.add(name.at(textX, b.top + nameSize).as("name", Layer.SOURCE_DESIGN));

            TextLayer phone = line(bothPhones(p, d.phone2), bandH * 0.30f, d.accentColor, font);
            // The phone and tagline get the full width between pads, not the logo-reduced one,
            // because they sit lower than the logo.
            phone.fitWidth(ctx, d.canvasW - pad * 2);
            // The phone centre is at 58% of the band, or 53% when an address line needs the space
            // below.
            ls.add(phone.at(textX, b.top + bandH * (crowded ? 0.53f : 0.58f))
                    .as("phone", Layer.SOURCE_DESIGN));

            TextLayer tag = line(t, bandH * 0.17f, d.textColor, font);
            tag.fitWidth(ctx, d.canvasW - pad * 2);
            ls.add(tag.at(textX, b.top + bandH * (crowded ? 0.74f : 0.85f))
                    .as("tagline", Layer.SOURCE_DESIGN));

            if (crowded) {
                TextLayer addr = line(a, bandH * 0.15f, Draw.alpha(d.textColor, 0.85f), font);
                addr.bold = false;
                addr.fitWidth(ctx, d.canvasW - pad * 2);
                ls.add(addr.at(textX, b.top + bandH * 0.91f).as("address", Layer.SOURCE_DESIGN));
            }
            return ls;
        }
    };

    // ---------------------------------------------------------------------------------

    private static final Template RIBBON = new Template("Ribbon", 0.22f, true) {

        // The only style built with overlay true. Its art is a vertical scrim that runs from fully
        // transparent bgColor at the band top to 62% alpha at 45% of the height and 94% at the
        // bottom, so the lower text sits on the darkest part.
        @Override public void drawArt(Canvas c, PosterDoc d, RenderCtx ctx) {
            // Only a gradient scrim: it keeps the type legible over the photo.
            RectF b = d.bandRect();
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setShader(new LinearGradient(b.left, b.top, b.left, b.bottom,
                    new int[] {
                            Draw.alpha(d.bgColor, 0f),
                            Draw.alpha(d.bgColor, 0.62f),
                            Draw.alpha(d.bgColor, 0.94f),
                    }, new float[] { 0f, 0.45f, 1f }, Shader.TileMode.CLAMP));
            c.drawRect(b, p);
        }

        @Override public List<Layer> buildLayers(RenderCtx ctx, PosterDoc d, String n, String p,
                String a, String t, String logo, int font) {
            List<Layer> ls = new ArrayList<>();
            RectF b = d.bandRect();
            float bandH = d.bandH;
            // A 3.5% pad, wider than the other styles use, for the logo inset and the text
            // margins.
            float pad = d.canvasW * 0.035f;
            boolean crowded = d.hasAddressLine;

            // The circular logo is 36% of the band with its centre at 60% of the band height,
            // beside the lower text rows.
            float logoSize = has(logo) ? bandH * 0.36f : 0f;
            if (logoSize > 0) {
                ImageLayer img = new ImageLayer(logo, logoSize);
                img.shape = ImageLayer.SHAPE_CIRCLE;
                img.at(pad + logoSize / 2f, b.top + bandH * 0.6f)
                        .as("logo", Layer.SOURCE_DESIGN);
                ls.add(img);
            }

            // Text starts after the logo and a 0.7-pad gap. Every line is left-aligned at textLeft
            // through its measured width.
            float textLeft = (logoSize > 0 ? pad * 0.7f + logoSize : 0f) + pad;
            float textRight = d.canvasW - pad;
            float width = textRight - textLeft;

            TextLayer name = line(n, bandH * 0.24f, d.textColor, font);
            // Every RIBBON text layer sets shadow, since it may sit over the photo where the scrim
            // is still thin.
            name.shadow = true;
            name.fitWidth(ctx, width);
            // With an address, the rows are name 38%, phone 58%, tagline 74% and address 89%.
            // Without one, they are name 45%, phone 71% and tagline 88%.
            ls.add(name.at(textLeft + name.contentBounds(ctx).width() / 2f,
                    b.top + bandH * (crowded ? 0.38f : 0.45f))
                    .as("name", Layer.SOURCE_DESIGN));

            TextLayer phone = line(bothPhones(p, d.phone2), bandH * 0.17f, d.accentColor, font);
            phone.shadow = true;
            phone.fitWidth(ctx, width);
            ls.add(phone.at(textLeft + phone.contentBounds(ctx).width() / 2f,
                    b.top + bandH * (crowded ? 0.58f : 0.71f))
                    .as("phone", Layer.SOURCE_DESIGN));

            TextLayer tag = line(t, bandH * 0.145f, d.textColor, font);
            tag.bold = false;
            tag.shadow = true;
            tag.fitWidth(ctx, width);
            ls.add(tag.at(textLeft + tag.contentBounds(ctx).width() / 2f,
                    b.top + bandH * (crowded ? 0.74f : 0.88f))
                    .as("tagline", Layer.SOURCE_DESIGN));

            if (crowded) {
                TextLayer addr = line(a, bandH * 0.13f, Draw.alpha(d.textColor, 0.88f), font);
                addr.bold = false;
                addr.shadow = true;
                addr.fitWidth(ctx, width);
                ls.add(addr.at(textLeft + addr.contentBounds(ctx).width() / 2f, b.top + bandH * 0.89f)
                        .as("address", Layer.SOURCE_DESIGN));
            }
            return ls;
        }
    };

    // ---------------------------------------------------------------------------------

    private static final Template LEADER = new Template("Leader", 0.125f, false) {

        // Fills the band with bgColor2 and a thin accent strip on top, 1.8% of the band and at
        // least 2 pixels.
        @Override public void drawArt(Canvas c, PosterDoc d, RenderCtx ctx) {
            RectF b = d.bandRect();
            Draw.fillRect(c, b, d.bgColor2);
            Draw.fillRect(c, new RectF(b.left, b.top, b.right, b.top + Math.max(2f, d.bandH * 0.018f)),
                    d.accentColor);
        }

        @Override public List<Layer> buildLayers(RenderCtx ctx, PosterDoc d, String n, String p,
                String a, String t, String logo, int font) {
            List<Layer> ls = new ArrayList<>();
            RectF b = d.bandRect();
            float bandH = d.bandH;
            float pad = d.canvasW * 0.028f;
            // ink contrasts with bgColor2, the band fill. applyColors derives it the same way, so
            // recolouring gives the same result as the first layout.
            int ink = Draw.onColor(d.bgColor2);

            // the logo stands on the bottom edge of the band
            float logoSize = has(logo) ? d.canvasW * 0.205f * d.logoScale : 0f;
            // The logo size comes from the canvas width, 20.5%, scaled by logoScale, not from the
            // band height, so a large scale can make it taller than the band.
            if (logoSize > 0) {
                ImageLayer img = new ImageLayer(logo, logoSize);
                img.shape = ImageLayer.SHAPE_NONE;
                // The logo has no shape mask, so its real height is taken from its content bounds
                // instead of being assumed equal to its width.
                float logoH = img.contentBounds(ctx).height();
                // Centring at b.bottom minus half the height puts the logo's bottom edge on the
                // band's bottom edge.
                img.at(pad + logoSize / 2f, b.bottom - logoH / 2f).as("logo", Layer.SOURCE_DESIGN);
                ls.add(img);
            }

            // Text starts at 92% of the logo width plus a pad, so the text column may slightly
            // overlap the logo's box.
            float left = (logoSize > 0 ? logoSize * 0.92f : 0f) + pad;
            float width = d.canvasW - pad - left;
            float cx = left + width / 2f;

            // The social strip is built before the text because whether it is empty decides the
            // name and tagline sizes and rows.
            SocialLayer social = socialFor(d, bandH * 0.22f, font, ink);
            boolean hasSocial = !social.isEmpty();

            // With social handles, the name drops from 46% to 40% of the band and moves up from
            // 33% to 27% to make room for the strip at 86%.
            TextLayer name = line(n, bandH * (hasSocial ? 0.4f : 0.46f), ink, font);
            name.fitWidth(ctx, width);
            ls.add(name.at(cx, b.top + bandH * (hasSocial ? 0.27f : 0.33f)).as("name", Layer.SOURCE_DESIGN));

            TextLayer tag = line(t, bandH * (hasSocial ? 0.22f : 0.26f), ink, font);
            tag.fitWidth(ctx, width);
            ls.add(tag.at(cx, b.top + bandH * (hasSocial ? 0.6f : 0.74f)).as("tagline", Layer.SOURCE_DESIGN));

            if (hasSocial) {
                social.color = ink;
                ls.add(social.at(cx, b.top + bandH * 0.86f).as("social", Layer.SOURCE_DESIGN));
            }
            return ls;
        }

        // LEADER builds no phone or address layer, so only the name, tagline and social strip are
        // recoloured, all with the ink derived from bgColor2.
        @Override public void applyColors(PosterDoc d) {
            int ink = Draw.onColor(d.bgColor2);
            TextLayer name = d.roleText("name");
            TextLayer tag = d.roleText("tagline");
            if (name != null) name.color = ink;
            if (tag != null) tag.color = ink;
            Layer s = d.role("social");
            if (s instanceof SocialLayer) ((SocialLayer) s).color = ink;
        }
    };

    // ---------------------------------------------------------------------------------

    /**
     * A badge on the left, the logo standing on the bottom right, and the name, tagline and
     * address centred between them.
     */
    private static final Template LEADER_PARTY = new Template("Leader Party", 0.150f, false) {

        // Only trims the address and adds no label.
        @Override public String addressText(String a)  { return a == null ? "" : a.trim(); }

        // Draws bgColor2, an accent strip at the top, and a thinner strip at 45% accent alpha just
        // below it. For bandH 150 the edge is 3.3, the first strip spans 0 to 3.3 and the second
        // spans about 5.9 to 7.9.
        @Override public void drawArt(Canvas c, PosterDoc d, RenderCtx ctx) {
            RectF b = d.bandRect();
            Draw.fillRect(c, b, d.bgColor2);
            float edge = Math.max(2f, d.bandH * 0.022f);
            Draw.fillRect(c,
                    new RectF(b.left, b.top, b.right, b.top + edge), d.accentColor);
            Draw.fillRect(c,
                    new RectF(b.left, b.top + edge * 1.8f, b.right, b.top + edge * 2.4f),
                    Draw.alpha(d.accentColor, 0.45f));
        }

        @Override public List<Layer> buildLayers(RenderCtx ctx, PosterDoc d, String n, String ph,
                String a, String t, String logo, int font) {
            List<Layer> ls = new ArrayList<>();
            RectF b = d.bandRect();
            float bandH = d.bandH;
            float pad = d.canvasW * 0.028f;
            // ink follows bgColor2, the band fill, and applyColors uses the same derivation.
            int ink = Draw.onColor(d.bgColor2);

            // The badge image comes from the document's badgePath, not from the logo parameter. It
            // is 78% of the band with its centre at 52% of the band height.
            float badge = has(d.badgePath) ? bandH * 0.78f : 0f;
            if (badge > 0) {
                ImageLayer img = new ImageLayer(d.badgePath, badge);
                img.shape = ImageLayer.SHAPE_NONE;
                img.at(pad + badge / 2f, b.top + bandH * 0.52f).as("badge", Layer.SOURCE_DESIGN);
                ls.add(img);
            }
            float rightSpan = 0f;
            if (has(logo)) {
                // The logo is 26% of the canvas width times logoScale, and its bottom edge is
                // aligned with the band's bottom on the right side.
                float logoSize = d.canvasW * 0.26f * d.logoScale;
                ImageLayer lg = new ImageLayer(logo, logoSize);
                lg.shape = ImageLayer.SHAPE_NONE;
                float logoH = lg.contentBounds(ctx).height();
                lg.at(d.canvasW - pad - logoSize / 2f, b.bottom - logoH / 2f).as("logo", Layer.SOURCE_DESIGN);
                ls.add(lg);
                // Only 72% of the logo width is reserved for it, so the text area may run partly
                // over the logo's box.
                rightSpan = logoSize * 0.72f;
            }
            float left = (badge > 0 ? badge + pad * 0.8f : 0f) + pad;
            // The text column runs from after the badge to one pad before the reserved logo span.
            // Its centre cx is used for every line.
            float width = d.canvasW - left - (rightSpan > 0 ? pad + rightSpan : pad);
            float cx = left + width / 2f;

            // The address goes through addressText first, so an address of only spaces counts as
            // absent and takes no row.
            String addressLine = addressText(a);
            // Counts the rows: the name, plus a tagline and an address when present. This style
            // never builds a phone layer.
            int rows = 1 + (has(t) ? 1 : 0) + (has(addressLine) ? 1 : 0);
            // The rows are spread over the band from 6% down to its bottom. For bandH 150 and 3
            // rows: top +9, height 141, spacing 35.25, centres at +44.25, +79.5 and +114.75.
            float[] ys = rowCentres(b.top + bandH * 0.06f, bandH * 0.94f, rows);

            // The name is 38% of the band with at most one line under it, and 31% when both lines
            // are present.
            TextLayer name = line(n, bandH * (rows > 2 ? 0.31f : 0.38f), ink, font);
            name.fitWidth(ctx, width);
            ls.add(name.at(cx, ys[0]).as("name", Layer.SOURCE_DESIGN));
            // slot walks through ys so that a missing tagline moves the address up into its row.
            int slot = 1;

            if (has(t)) {
                TextLayer tag = line(t, bandH * 0.17f, ink, font);
                tag.fitWidth(ctx, width);
                ls.add(tag.at(cx, ys[slot]).as("tagline", Layer.SOURCE_DESIGN));
                slot++;
            }
            if (has(addressLine)) {
                TextLayer addr = line(addressLine, bandH * 0.17f, ink, font);
                addr.fitWidth(ctx, width);
                ls.add(addr.at(cx, ys[slot]).as("address", Layer.SOURCE_DESIGN));
            }
            return ls;
        }

        // Ignores extraRow, so this band stays at 0.15 of the canvas however many rows are shown.
        @Override public float bandRatio(boolean extraRow) { return super.bandRatio(false); }

        // Name, tagline and address all take the ink derived from bgColor2; no phone layer exists
        // to recolour.
        @Override public void applyColors(PosterDoc d) {
            int ink = Draw.onColor(d.bgColor2);
            TextLayer name = d.roleText("name");
            TextLayer tag = d.roleText("tagline");
            TextLayer addr = d.roleText("address");
            if (name != null) name.color = ink;
            if (tag != null) tag.color = ink;
            if (addr != null) addr.color = ink;
        }
    };

    /**
     * Slanted bands across an accent field: the name on top, the address in the middle, and the
     * phone with the social handles at the bottom.
     */
    private static final Template SHOP_SLANT = new Template("Shop Slant", 0.215f, false) {

        // Only trims the phone text and adds no label.
        @Override public String phoneText(String r)  { return r == null ? "" : r.trim(); }

        // Takes only the text before the first slash and, unlike the default, does not strip a
        // "Call-" prefix.
        @Override public String phoneValue(String t)  { return firstPhone(t); }

        @Override public void drawArt(Canvas c, PosterDoc d, RenderCtx ctx) {
            RectF b = d.bandRect();
            float h = d.bandH;
            // slant is 20% of the band height and controls how far the two bands lean.
            float slant = h * 0.20f;
            // The accent field starts 5% below the band top, so a thin strip of whatever lies
            // above stays visible.
            float top = b.top + h * 0.05f;

            // an accent field with a wedge in the background colour, then two slanted bands
            Draw.fillRect(c, new RectF(b.left, top, b.right, b.bottom), d.accentColor);
            // A wedge in bgColor on the left: the top runs from the left edge to 34% of the width,
            // and the bottom to 26%. This leaves a slanted right edge.
            fillPath(c, d.bgColor, b.left, top, d.canvasW * 0.34f, top,
                    d.canvasW * 0.26f, b.bottom, b.left, b.bottom);
            // Upper slanted band in bgColor2, from 6% to 42% of the band height, holding the name.
            fillPath(c, d.bgColor2, slant, b.top + h * 0.06f, d.canvasW - slant * 0.2f, b.top + h * 0.06f,
                    d.canvasW - slant * 1.2f, b.top + h * 0.42f, 0, b.top + h * 0.42f);
            // Lower slanted band in bgColor2, from 47% to the bottom, holding the address, phone
            // and social row.
            fillPath(c, d.bgColor2, slant * 0.8f, b.top + h * 0.47f, d.canvasW, b.top + h * 0.47f,
                    d.canvasW - slant, b.bottom, 0, b.bottom);
        }

        @Override public List<Layer> buildLayers(RenderCtx ctx, PosterDoc d, String n, String ph,
                String a, String t, String logo, int font) {
            List<Layer> ls = new ArrayList<>();
            RectF b = d.bandRect();
            float h = d.bandH;
            float pad = d.canvasW * 0.055f;

            // All text is drawn on the bgColor2 bands, so ink contrasts with that colour.
            int ink = Draw.onColor(d.bgColor2);

            TextLayer name = line(n, h * 0.22f, ink, font);
            name.fitWidth(ctx, d.canvasW - pad * 2f);
            // The name centre at 24% falls inside the upper band, and the address at 61.5% inside
            // the lower one. This style builds no tagline layer.
            ls.add(name.at(d.canvasW / 2f, b.top + h * 0.24f).as("name", Layer.SOURCE_DESIGN));

            TextLayer addr = line(a, h * 0.135f, ink, font);
            addr.fitWidth(ctx, d.canvasW - pad * 2f);
            ls.add(addr.at(d.canvasW / 2f, b.top + h * 0.615f).as("address", Layer.SOURCE_DESIGN));

            SocialLayer social = socialFor(d, h * 0.145f, font, ink);
            boolean hasSocial = !social.isEmpty();

            TextLayer phone = line(bothPhones(ph, d.phone2), h * 0.155f, ink, font);
            // When handles are present the phone gets 48% of the width so that it shares its row
            // with them. Otherwise it may use the full width between pads.
            phone.fitWidth(ctx, hasSocial ? d.canvasW * 0.48f : d.canvasW - pad * 2f);
            float phoneW = phone.contentBounds(ctx).width();
            // With handles the phone is left-aligned at pad; without them it is centred on the
            // canvas.
            ls.add(phone.at(hasSocial ? pad + phoneW / 2f : d.canvasW / 2f, b.top + h * 0.83f).as("phone", Layer.SOURCE_DESIGN));
            if (hasSocial) {
                float sw = social.contentBounds(ctx).width();
                // The social strip is measured and right-aligned one pad from the canvas edge, on
                // the same 83% row as the phone.
                ls.add(social.at(d.canvasW - pad - sw / 2f, b.top + h * 0.83f).as("social", Layer.SOURCE_DESIGN));
            }

            return ls;
        }

        @Override public void applyColors(PosterDoc d) {
            // Phone, name, address and handles all sit on bgColor2 bands, so one contrast colour
            // serves all four.
            int onBand = Draw.onColor(d.bgColor2);
            TextLayer name = d.roleText("name");
            TextLayer phone = d.roleText("phone");
            TextLayer addr = d.roleText("address");
            if (name != null) name.color = onBand;
            if (phone != null) phone.color = onBand;
            if (addr != null) addr.color = onBand;
            Layer s = d.role("social");
            if (s instanceof SocialLayer) ((SocialLayer) s).color = onBand;
        }
    };

    // ---------------------------------------------------------------------------------

    /**
     * A framed pill carrying the name over a plain band, with the phone, social handles and
     * address beneath it.
     */
    private static final Template SHOP_PLATE = new Template("Shop Plate", 0.215f, false) {

        @Override public String phoneText(String r)  { return r == null ? "" : r.trim(); }

        @Override public String phoneValue(String t)  { return firstPhone(t); }

        @Override public void drawArt(Canvas c, PosterDoc d, RenderCtx ctx) {
            RectF b = d.bandRect();
            float h = d.bandH;

            Draw.fillRect(c, b, d.bgColor);
            Draw.fillRect(c, new RectF(b.left, b.top, b.right, b.top + Math.max(2f, h * 0.03f)), d.accentColor);

            float pad = d.canvasW * 0.035f;
            // The pill spans 13% to 44% of the band height and is inset 2.2 pads from each side.
            RectF pill = new RectF(pad * 2.2f, b.top + h * 0.13f, d.canvasW - pad * 2.2f, b.top + h * 0.44f);
            // The border is the accent colour, 1.8% of the band and at least 2 pixels wide.
            pill(c, pill, d.bgColor2, d.accentColor, Math.max(2f, h * 0.018f));
        }

        @Override public List<Layer> buildLayers(RenderCtx ctx, PosterDoc d, String n, String ph,
                String a, String t, String logo, int font) {
            List<Layer> ls = new ArrayList<>();
            RectF b = d.bandRect();
            float h = d.bandH;
            float pad = d.canvasW * 0.045f;
            // ink is for the lines drawn on the plain bgColor part of the band. The name uses
            // bgColor2 instead because it sits on the pill.
            int ink = Draw.onColor(d.bgColor);

            // The name sits at 28.5% of the band, the midpoint of the pill's 13% to 44% span, and
            // is fitted within three pads less than the canvas width.
            TextLayer name = line(n, h * 0.22f, Draw.onColor(d.bgColor2), font);
            name.fitWidth(ctx, d.canvasW - pad * 3f);
            ls.add(name.at(d.canvasW / 2f, b.top + h * 0.285f).as("name", Layer.SOURCE_DESIGN));

            SocialLayer social = socialFor(d, h * 0.155f, font, ink);
            boolean hasSocial = !social.isEmpty();

            TextLayer phone = line(bothPhones(ph, d.phone2), h * 0.165f, ink, font);
            // The phone may take 52% of the width when it shares its row with handles, otherwise
            // the full width between pads.
            phone.fitWidth(ctx, hasSocial ? d.canvasW * 0.52f : d.canvasW - pad * 2f);
            float phoneW = phone.contentBounds(ctx).width();
            // The phone is left-aligned at pad when handles share the row and centred otherwise.
            // The row sits at 63% of the band, below the pill.
            ls.add(phone.at(hasSocial ? pad + phoneW / 2f : d.canvasW / 2f, b.top + h * 0.63f).as("phone", Layer.SOURCE_DESIGN));
            if (hasSocial) {
                float sw = social.contentBounds(ctx).width();
                ls.add(social.at(d.canvasW - pad - sw / 2f, b.top + h * 0.63f).as("social", Layer.SOURCE_DESIGN));
            }

            TextLayer addr = line(a, h * 0.135f, ink, font);
            addr.fitWidth(ctx, d.canvasW - pad * 2f);
            // The address is always added, centred at 86% of the band. This style builds no
            // tagline layer.
            ls.add(addr.at(d.canvasW / 2f, b.top + h * 0.86f).as("address", Layer.SOURCE_DESIGN));

            return ls;
        }

        @Override public void applyColors(PosterDoc d) {
            // Name and lines below the pill are coloured against different fills, matching the
            // colours buildLayers chose.
            int ink = Draw.onColor(d.bgColor);
            TextLayer name = d.roleText("name");
            TextLayer phone = d.roleText("phone");
            TextLayer addr = d.roleText("address");
            if (name != null) name.color = Draw.onColor(d.bgColor2);
            if (phone != null) phone.color = ink;
            if (addr != null) addr.color = ink;
            Layer s = d.role("social");
            if (s instanceof SocialLayer) ((SocialLayer) s).color = ink;
        }
    };

    /**
     * A block in the second background colour with an accent parallelogram on its right and a
     * wedge in the background colour at its bottom left.
     */
    private static final Template SHOP_DIAGONAL = new Template("Shop Diagonal", 0.190f, false) {

        @Override public String phoneText(String r)  { return r == null ? "" : r.trim(); }

        @Override public String phoneValue(String t)  { return firstPhone(t); }

        @Override public void drawArt(Canvas c, PosterDoc d, RenderCtx ctx) {
            RectF b = d.bandRect();
            float h = d.bandH;
            // The block fills the band below 30% of its height. The area above it is left
            // unpainted for the phone pill.
            float blockTop = b.top + h * 0.30f;

            Draw.fillRect(c, new RectF(b.left, blockTop, b.right, b.bottom), d.bgColor2);
            float mid = d.canvasW * 0.62f;
            float lean = h * 0.42f;
            // An accent parallelogram on the right of the block. Its left side leans by 42% of the
            // band height: for canvasW 1000 and h 200, that edge runs from x 704 at the block top
            // to x 536 at the bottom.
            fillPath(c, d.accentColor,
                    mid + lean, blockTop,
                    b.right, blockTop,
                    b.right, b.bottom,
                    mid - lean, b.bottom);
            // A triangle in bgColor at the bottom-left corner, 26% of the band tall and 30% of the
            // canvas wide.
            fillPath(c, d.bgColor,
                    b.left, b.bottom,
                    b.left, b.bottom - h * 0.26f,
                    d.canvasW * 0.3f, b.bottom);
        }

        @Override public List<Layer> buildLayers(RenderCtx ctx, PosterDoc d, String n, String ph,
                String a, String t, String logo, int font) {
            List<Layer> ls = new ArrayList<>();
            RectF b = d.bandRect();
            float h = d.bandH;
            float pad = d.canvasW * 0.035f;

            // Name, address and phone pill all sit on bgColor2, so one contrast colour serves
            // them.
            int ink = Draw.onColor(d.bgColor2);
            float block = b.top + h * 0.30f;

            // the phone sits in a pill above the block
            TextLayer phone = line(bothPhones(ph, d.phone2), h * 0.24f, ink, font);
            // The phone is fitted to 60% of the width and drawn in a bgColor2 pill. Its centre is
            // at 42% of the width and 16% of the band, in the space above the block.
            phone.fitWidth(ctx, d.canvasW * 0.60f);
            phone.pill = true;
            phone.pillColor = d.bgColor2;
            ls.add(phone.at(d.canvasW * 0.42f, b.top + h * 0.16f).as("phone", Layer.SOURCE_DESIGN));

            // The name and address share one column from pad to 58% of the width, each centred in
            // it.
            float nameRight = d.canvasW * 0.58f;
            TextLayer name = line(n, h * 0.30f, ink, font);
            name.fitWidth(ctx, nameRight - pad);
            // Both rows are measured from the block top: the name at 28% of the band below it, the
            // address at 55%.
            ls.add(name.at(pad + (nameRight - pad) / 2f, block + h * 0.28f).as("name", Layer.SOURCE_DESIGN));

            TextLayer addr = line(a, h * 0.145f, ink, font);
            addr.bold = false;
            addr.fitWidth(ctx, nameRight - pad);
            ls.add(addr.at(pad + (nameRight - pad) / 2f, block + h * 0.55f).as("address", Layer.SOURCE_DESIGN));

            // The handles sit on the accent parallelogram, so their colour contrasts with the
            // accent colour. They are centred at 81% of the width.
            SocialLayer social = socialFor(d, h * 0.20f, font, Draw.onColor(d.accentColor));
            if (!social.isEmpty()) {
                ls.add(social.at(d.canvasW * 0.81f, block + h * 0.35f).as("social", Layer.SOURCE_DESIGN));
            }
            return ls;
        }

        @Override public void applyColors(PosterDoc d) {
            int ink = Draw.onColor(d.bgColor2);
            TextLayer name = d.roleText("name");
            TextLayer phone = d.roleText("phone");
            TextLayer addr = d.roleText("address");
            if (name != null) name.color = ink;
            if (addr != null) addr.color = ink;
            // The pill fill is reset with the text colour so that the pill tracks a changed
            // bgColor2.
            if (phone != null) { phone.color = ink; phone.pillColor = d.bgColor2; }
            Layer s = d.role("social");
            if (s instanceof SocialLayer) ((SocialLayer) s).color = Draw.onColor(d.accentColor);
        }
    };

    // ---------------------------------------------------------------------------------

    /**
     * A round logo beside stacked name, phone and address rows, with the phone and address
     * lines carrying Hindi labels ("मो. नं:-" / "पत्ता :-").
     */
    private static final Template BRAND = new Template("Brand", 0.145f, false) {

        @Override public String phoneText(String p) {
            // Prepends the labelled prefix to the trimmed phone; an absent phone gives an empty
            // line with no label.
            return has(p) ? PHONE_LABEL + p.trim() : "";
        }

        @Override public String phoneValue(String text) {
            if (text == null) return "";
            String t = text.trim();
            // Compares against the label without its trailing space, whose eight characters
            // substring(8) drops. The following trim removes the space.
            if (t.startsWith("मो. नं:-")) t = t.substring(8).trim();
            // After the label is removed only the first number is kept, so "label 98 / 76" gives
            // "98".
            return firstPhone(t);
        }

        // The trailing space separates the label from the number; phoneValue relies on trim to
        // drop it again.
        private static final String PHONE_LABEL = "मो. नं:- ";
        private static final String ADDRESS_LABEL = "पत्ता :- ";

        @Override public String addressText(String a) {
            // Stripping before relabelling means an address that already carries the label is not
            // labelled twice. "Address: Main Rd" becomes the labelled "Main Rd".
            String v = stripAddressLabel(a);
            return has(v) ? ADDRESS_LABEL + v : "";
        }

        // Returns the address without any label, which inverts addressText for both the Hindi
        // label and the English ones.
        @Override public String addressValue(String addr) { return stripAddressLabel(addr); }

        @Override public void drawArt(Canvas c, PosterDoc d, RenderCtx ctx) {
            RectF b = d.bandRect();
            Draw.fillRect(c, b, d.bgColor2);
            float edge = Math.max(2f, d.bandH * 0.018f);
            Draw.fillRect(c, new RectF(b.left, b.top, b.right, b.top + edge), d.accentColor);
        }

        // Ignores extraRow, so the band stays at 0.145 of the canvas.
        @Override public float bandRatio(boolean extraRow) { return super.bandRatio(false); }

        @Override public List<Layer> buildLayers(RenderCtx ctx, PosterDoc d, String n, String ph,
                String a, String t, String logo, int font) {
            List<Layer> ls = new ArrayList<>();
            RectF b = d.bandRect();
            float h = d.bandH;
            float pad = d.canvasW * 0.03f;
            int ink = Draw.onColor(d.bgColor2);

            float logoSize = 0f;
            if (has(logo)) {
                // The logo is 95% of the band times logoScale, so a scale above about 1.05 makes
                // it taller than the band.
                logoSize = h * 0.95f * d.logoScale;
                ImageLayer img = new ImageLayer(logo, logoSize);
                img.shape = ImageLayer.SHAPE_CIRCLE;
                img.backingColor = 0xFFFFFFFF;          // white backing behind the logo
                img.ringColor = d.accentColor;
                // The centre is 46% of the band, but it rises when the logo is large so its bottom
                // stays 4% above the band bottom. With h 100 and scale 1 it stays at 46; at scale
                // 1.2 the logo is 114 and the centre moves to 39.
                img.at(pad + logoSize / 2f, b.top + Math.min(h * 0.46f, h - logoSize / 2f - h * 0.04f))
                        .as("logo", Layer.SOURCE_DESIGN);
                ls.add(img);
            }
            // Text starts 0.9 pad after the logo, or at pad with no logo.
            float left = logoSize > 0 ? pad + logoSize + pad * 0.9f : pad;
            float width = d.canvasW - pad - left;

            SocialLayer social = socialFor(d, h * 0.15f, font, ink);
            boolean hasSocial = !social.isEmpty();
            // Handles take 42% of the band height off the right end of the text width, which keeps
            // the rows clear of the strip.
            if (hasSocial) width -= h * 0.42f;

            // Unlike most styles, BRAND builds its phone row from phoneText, so the row carries
            // the Hindi label.
            String phoneLine = phoneText(bothPhones(ph, d.phone2));
            String addressLine = addressText(a);
            int rows = 1 + (has(phoneLine) ? 1 : 0) + (has(addressLine) ? 1 : 0);
            // The rows are spread over the whole band height. For h 100 and three rows the centres
            // are at 25, 50 and 75 below the band top.
            float[] ys = rowCentres(b.top, h, rows);
            int slot = 0;

            // The name is 44% of the band with at most one row under it, and 38% when both phone
            // and address rows are present.
            TextLayer name = line(n, h * (rows > 2 ? 0.38f : 0.44f), ink, font);
            name.fitWidth(ctx, width);
            ls.add(name.at(left + width / 2f, ys[slot++]).as("name", Layer.SOURCE_DESIGN));

            if (has(phoneLine)) {
                TextLayer p = line(phoneLine, h * 0.17f, ink, font);
                p.bold = false;
                p.fitWidth(ctx, width);
                float pw = p.contentBounds(ctx).width();
                // The phone and address are left-aligned at left, while the name is centred in the
                // width.
                ls.add(p.at(left + pw / 2f, ys[slot]).as("phone", Layer.SOURCE_DESIGN));
                slot++;
            }
            if (has(addressLine)) {
                TextLayer addr = line(addressLine, h * 0.17f, ink, font);
                addr.bold = false;
                addr.fitWidth(ctx, width);
                float aw = addr.contentBounds(ctx).width();
                ls.add(addr.at(left + aw / 2f, ys[slot]).as("address", Layer.SOURCE_DESIGN));
            }
            if (hasSocial) {
                social.color = ink;
                // The social strip's centre is fixed at 0.16 band heights in from the right pad,
                // at 72% of the band height.
                ls.add(social.at(d.canvasW - pad - h * 0.16f, b.top + h * 0.72f).as("social", Layer.SOURCE_DESIGN));
            }

            return ls;
        }

        @Override public void applyColors(PosterDoc d) {
            int ink = Draw.onColor(d.bgColor2);
            TextLayer name = d.roleText("name");
            TextLayer phone = d.roleText("phone");
            TextLayer addr = d.roleText("address");
            if (name != null) name.color = ink;
            if (phone != null) phone.color = ink;
            if (addr != null) addr.color = ink;
            ImageLayer logo = d.roleImage("logo");
            // The logo ring is re-tinted so that it follows a changed accent colour.
            if (logo != null) logo.ringColor = d.accentColor;
            Layer s = d.role("social");
            if (s instanceof SocialLayer) ((SocialLayer) s).color = ink;
        }
    };

    // ---------------------------------------------------------------------------------

    /** A name plate on an accent pill, then tagline, address and contact rows beneath it. */
    private static final Template SHOP_GOLD = new Template("Shop Gold", 0.235f, false) {

        // The same label BRAND uses, declared again in this style.
        private static final String ADDRESS_LABEL = "पत्ता :- ";

        @Override public String phoneText(String p) { return p == null ? "" : p.trim(); }

        // Takes the text before the first slash without stripping any prefix.
        @Override public String phoneValue(String text) { return firstPhone(text); }

        @Override public String addressText(String a) {
            String v = stripAddressLabel(a);
            return has(v) ? ADDRESS_LABEL + v : "";
        }

        // Removes the label that addressText added, along with the English variants.
        @Override public String addressValue(String addr) { return stripAddressLabel(addr); }

        @Override public void drawArt(Canvas cv, PosterDoc d, RenderCtx ctx) {
            RectF b = d.bandRect();
            float h = d.bandH;
            Draw.fillRect(cv, b, d.bgColor2);
            float pad = d.canvasW * 0.045f;
            // the name plate overlaps the top edge of the band
            RectF sheet = new RectF(pad, b.top - h * 0.08f, d.canvasW - pad, b.top + h * 0.30f);
            // The name plate is an accent pill with a white border at 90% alpha. It spans from 8%
            // above the band top to 30% below it, so it crosses the band's top edge.
            pill(cv, sheet, d.accentColor, Draw.alpha(0xFFFFFFFF, 0.9f),
                    Math.max(2f, h * 0.022f));
        }

        // Keeps the default growth: 0.235 of the canvas, or 0.28 with an extra row.
        @Override public float bandRatio(boolean extraRow) { return super.bandRatio(extraRow); }

        @Override public List<Layer> buildLayers(RenderCtx ctx, PosterDoc d, String n, String ph,
                String a, String t, String logo, int font) {
            List<Layer> ls = new ArrayList<>();
            RectF b = d.bandRect();
            float h = d.bandH;
            float pad = d.canvasW * 0.045f;
            int ink = Draw.onColor(d.bgColor2);

            // --- nameplate, stamped on the accent colour ---
            TextLayer name = line(n, h * 0.20f, Draw.onColor(d.accentColor), font);
            // The name is coloured against the accent colour of the plate and fitted within three
            // pads less than the canvas width.
            name.fitWidth(ctx, d.canvasW - pad * 3);
            // The name centre at 9% of the band lies inside the plate's span from -8% to 30%.
            ls.add(name.at(d.canvasW / 2f, b.top + h * 0.09f).as("name", Layer.SOURCE_DESIGN));

            // The two optional lines shift the rows instead of leaving gaps: each line is
            // present or absent, and the survivors space themselves across what remains.
            String addressLine = addressText(a);
            // The leading 1 stands for the contact row, which always comes last; the tagline and
            // address add one row each when present.
            int rows = 1 + (has(t) ? 1 : 0) + (has(addressLine) ? 1 : 0);
            // The rows fill the band from 32% down to its bottom. For h 200 and three rows: top
            // +64, height 136, spacing 34, centres at +98, +132 and +166.
            float[] ys = rowCentres(b.top + h * 0.32f, h * 0.68f, rows);
            int slot = 0;

            if (has(t)) {
                TextLayer tag = line(t, h * 0.145f, ink, font);
                tag.fitWidth(ctx, d.canvasW - pad * 2);
                // slot advances past the tagline only when one was placed, so the address and
                // phone move up when it is absent.
                ls.add(tag.at(d.canvasW / 2f, ys[slot++]).as("tagline", Layer.SOURCE_DESIGN));
            }
            if (has(addressLine)) {
                TextLayer addr = line(addressLine, h * 0.135f, ink, font);
                addr.bold = false;
                addr.fitWidth(ctx, d.canvasW - pad * 2);
                ls.add(addr.at(d.canvasW / 2f, ys[slot]).as("address", Layer.SOURCE_DESIGN));
                slot++;
            }

            // --- contact line in the last row, social handles on the right ---
            SocialLayer social = socialFor(d, h * 0.16f, font, ink);
            boolean hasSocial = !social.isEmpty();
            float avail = d.canvasW - pad * 2f;
            // Handles are measured before the phone so that the phone knows how much of the row is
            // left.
            float sw = hasSocial ? social.contentBounds(ctx).width() : 0f;
            // The handles' share is capped at 45% of the row. With canvasW 1000 the pad is 45, the
            // row is 910, and the cap is 409.5.
            if (sw > avail * 0.45f) sw = avail * 0.45f;
            float gap = hasSocial ? pad : 0f;

            TextLayer phone = line(bothPhones(ph, d.phone2), h * 0.165f, ink, font);
            // The phone gets the rest of the row after the handles and a one-pad gap, or the whole
            // row when there are no handles.
            phone.fitWidth(ctx, avail - sw - gap);
            float pw = phone.contentBounds(ctx).width();
            // The phone goes into the last computed row: left-aligned at pad beside handles,
            // centred without them.
            ls.add(phone.at(hasSocial ? pad + pw / 2f : d.canvasW / 2f, ys[slot]).as("phone", Layer.SOURCE_DESIGN));

            // The handles are right-aligned one pad from the edge, using the capped width for
            // their centre.
            if (hasSocial)
                ls.add(social.at(d.canvasW - pad - sw / 2f, ys[slot]).as("social", Layer.SOURCE_DESIGN));

            return ls;
        }

        @Override public void applyColors(PosterDoc d) {
            int ink = Draw.onColor(d.bgColor2);
            TextLayer name = d.roleText("name");
            TextLayer phone = d.roleText("phone");
            TextLayer addr = d.roleText("address");
            if (name != null) name.color = Draw.onColor(d.accentColor);
            if (phone != null) phone.color = ink;
            if (addr != null) addr.color = ink;
            Layer s = d.role("social");
            if (s instanceof SocialLayer) ((SocialLayer) s).color = ink;
        }
    };

    // ---------------------------------------------------------------------------------

    private static SocialLayer socialFor(PosterDoc d, float size, int font, int ink) {
        // Builds the handles strip from the document's show flags and handles, with the given
        // size, font and colour. Callers check isEmpty to decide whether to place it, and leave it
        // out of the list when it is empty.
        SocialLayer social = new SocialLayer(d.showFacebook, d.showInstagram, size);
        social.handles(d.facebookHandle, d.instagramHandle);
        social.fontIndex = font;
        social.color = ink;
        return social;
    }

    /** A rounded rectangle with an optional solid border, for the pill-shaped sheets. */
    private static void pill(Canvas cv, RectF r, int fill, int stroke, float strokeW) {
        // A radius of half the height gives fully round ends.
        float radius = r.height() / 2f;
        Draw.fillRound(cv, r, radius, fill);
        // The border is skipped when the stroke colour is 0 or the width is not positive; the fill
        // is always drawn.
        if (stroke != 0 && strokeW > 0) {
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(strokeW);
            p.setColor(stroke);
            cv.drawRoundRect(r, radius, radius, p);
        }
    }

    /** A filled polygon from alternating x,y pairs. */
    private static void fillPath(Canvas c, int color, float... xy) {
        // Expects an even number of values with at least one pair. The first pair starts the path,
        // each later pair adds a straight edge, and close() joins back to the start.
        Path p = new Path();
        p.moveTo(xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) p.lineTo(xy[i], xy[i + 1]);
        p.close();
        Paint pt = new Paint(Paint.ANTI_ALIAS_FLAG);
        pt.setColor(color);
        c.drawPath(p, pt);
    }

    // ---- style order ----

    public static int[] orderFor(int category) {
        // Lead with the styles for the category, then every other style in catalogue order.
        int[] lead = category == PosterConfig.PROFILE_LEADER
                ? new int[] { indexOf(LEADER_PARTY), indexOf(LEADER) }
                : new int[] { indexOf(SHOP_GOLD), indexOf(SHOP_PLATE),
                              indexOf(SHOP_DIAGONAL), indexOf(SHOP_SLANT), indexOf(BRAND) };
        // Example for the leader category: the leading styles are LEADER_PARTY and LEADER at
        // indices 11 and 6, followed by 0 to 5 and 7 to 10, then 12. Any other category leads with
        // indices 12, 9, 8, 10 and 7, followed by 0 to 6 and 11.
        int[] order = new int[ALL.length];
        boolean[] taken = new boolean[ALL.length];
        int k = 0;
        // taken marks the leading indices so that the catalogue pass below does not repeat them.
        // The result has exactly ALL.length entries, each index appearing once.
        for (int i : lead) { order[k++] = i; taken[i] = true; }
        for (int i = 0; i < ALL.length; i++) if (!taken[i]) order[k++] = i;
        return order;
    }

    /** Index into {@link #ALL} of the style a category should start on. */
    public static int defaultFor(int category) {
        // Returns the first style of orderFor's leading list: LEADER_PARTY for the leader
        // category, SHOP_GOLD for every other.
        return indexOf(category == PosterConfig.PROFILE_LEADER ? LEADER_PARTY : SHOP_GOLD);
    }

    private static int indexOf(Template t) {
        // Compares references, not labels. ALL is declared after every template constant, so its
        // initialiser sees them all; indexOf only runs from methods called after the class is
        // initialised. An unknown template falls back to 0.
        for (int i = 0; i < ALL.length; i++) if (ALL[i] == t) return i;
        return 0;
    }

    /** Separator between the two phone numbers on one line. */
    private static final String PHONE_JOIN = " / ";
    /** Prefix an older phone line may carry in front of the number. */
    private static final String LEGACY_CALL_PREFIX = "Call-";

    /** The text a phone line is initialised with. */
    public static String phoneLine(String phone) {
        // Only trims; null becomes an empty line.
        return phone == null ? "" : phone.trim();
    }

    /** An address with any leading address label and its separator taken off. */
    static String stripAddressLabel(String s) {
        if (s == null) return "";
        String v = s.trim();
        // Checks the Hindi label first, then three English spellings. Matching is case-sensitive,
        // so only those exact forms are removed.
        for (String label : new String[] { "पत्ता", "Address", "address", "ADDRESS" }) {
            if (!v.startsWith(label)) continue;
            // After the label, any leading run of colons, hyphens, en dashes and em dashes is
            // removed, trimming after each one. "Address: - Main St" becomes "Main St".
            v = v.substring(label.length()).trim();
            while (!v.isEmpty() && ":-\u2013\u2014".indexOf(v.charAt(0)) >= 0) v = v.substring(1).trim();
            // Stops after the first label that matches, so a label that follows another label
            // stays in the text.
            break;
        }
        return v;
    }

    /** The number of a phone line, without the older prefix and without a second number. */
    public static String bareNumber(String s) {
        if (s == null) return "";
        String v = s.trim();
        // Removes "Call-" only at the very start, then keeps the first number. "Call- 98 / 76"
        // gives "98".
        return firstPhone(v.startsWith(LEGACY_CALL_PREFIX) ? v.substring(LEGACY_CALL_PREFIX.length()).trim() : v);
    }

    /**
     * The first number alone, to seed a field that holds exactly one.
     *
     * A stored phone line is "a / b" when both were entered.
     */
    static String firstPhone(String s) {
        if (s == null) return "";
        String v = s.trim();
        int slash = v.indexOf("/");
        // Cuts at the first slash in any position, so "98 / 76" gives "98" and "98/76/55" also
        // gives "98". Text with no slash comes back trimmed.
        return slash >= 0 ? v.substring(0, slash).trim() : v;
    }

    /** The pair joined onto one line, first number first, empties dropped. */
    static String bothPhones(String p1, String p2) {
        // The first phone is reduced to its first number, but the second is only trimmed. So ("98
        // / 11", " 76 ") gives "98 / 76".
        boolean a = !firstPhone(p1).isEmpty(), b = (p2 != null && !p2.trim().isEmpty());
        if (a && b) return firstPhone(p1) + PHONE_JOIN + p2.trim();
        if (a) return firstPhone(p1);
        if (b) return p2.trim();
        return "";
    }

    /** Vertical centres for a stack of rows, evenly spaced across [top, top+height]. */
    static float[] rowCentres(float top, float height, int rows) {
        // A row count below 1 is raised to 1, so the array is never empty.
        rows = Math.max(1, rows);
        float[] ys = new float[rows];
        // The height is divided into rows + 1 equal gaps and a centre is placed at each inner
        // boundary. Example: top 0, height 100, 3 rows gives spacing 25 and centres at 25, 50 and
        // 75.
        float band = height / (rows + 1f);
        for (int i = 0; i < rows; i++) ys[i] = top + band * (i + 1);
        return ys;
    }

    // ---- catalogue ----

    private static final Template[] ALL = {
        CLASSIC, GRADIENT, CARD, SPLIT, CENTERED, RIBBON,
        LEADER, BRAND, SHOP_DIAGONAL, SHOP_PLATE, SHOP_SLANT, LEADER_PARTY, SHOP_GOLD
    };

    /**
     * The number of styles in ALL, which is the exclusive upper bound for get.
     */
    public static int count() { return ALL.length; }

    public static Template get(int i) {
        // An out-of-range index, negative or too large, falls back to the first style instead of
        // throwing.
        return (i < 0 || i >= ALL.length) ? ALL[0] : ALL[i];
    }

    /**
     * A private constructor, so the class is never instantiated and all access goes through its
     * static members.
     */
    private Templates() {}
}
