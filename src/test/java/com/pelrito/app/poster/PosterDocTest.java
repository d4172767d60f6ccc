/*
 * Checks PosterDoc design switching and drawing. Moving between designs keeps layers the user
 * added and text the user edited. Refreshing branding replaces the logo and social handles. A
 * fully transparent text layer draws nothing, shadow included.
 */
package com.pelrito.app.poster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class PosterDocTest {

    @Test
    public void applyDesignsKeepsUserLayersAndEditedText() {
        RenderCtx ctx = new RenderCtx(RuntimeEnvironment.getApplication());
        int brand = TemplatesTest.index("Brand");
        int classic = TemplatesTest.index("Classic Bar");
        PosterConfig cfg = new PosterConfig();
        cfg.name = "Shop"; cfg.phone = "98765"; cfg.address = "Main Rd"; cfg.tagline = "Best";
        PosterDoc doc = PosterDoc.from(cfg);
        doc.applyDesigns(ctx, brand, 0, cfg, true);
        // The Brand design puts its phone label in front of the number.
        assertEquals("मो. नं:- 98765", doc.roleText("phone").text);

        doc.roleText("name").text = "Edited Shop";
        doc.roleText("phone").text = "मो. नं:- 11111";
        doc.roleText("address").text = "पत्ता :- New Rd";
        // A user layer placed far below the canvas, at y 99999.
        TextLayer mine = new TextLayer("sale", 40f, 0xFF000000).at(50f, 99999f);
        doc.layers.add(mine);
        int before = doc.layers.size();

        doc.applyTemplate(ctx, classic, cfg);
        assertSame(mine, doc.layers.get(doc.layers.size() - 1));
        // After the design change the layer is still last, and its y is pulled back to the canvas
        // height.
        assertEquals(doc.canvasH, mine.cy, 0f);
        assertEquals("Edited Shop", doc.roleText("name").text);
        // Classic Bar has no labels, so the edited phone and address are kept as bare values.
        assertEquals("11111", doc.roleText("phone").text);
        assertEquals("New Rd", doc.roleText("address").text);

        doc.applyTemplate(ctx, brand, cfg);
        // Back on Brand the labels return around the same edited values. The layer count matches
        // the count before, so no layer was duplicated.
        assertEquals(before, doc.layers.size());
        assertSame(mine, doc.layers.get(before - 1));
        assertEquals("Edited Shop", doc.roleText("name").text);
        assertEquals("मो. नं:- 11111", doc.roleText("phone").text);
        assertEquals("पत्ता :- New Rd", doc.roleText("address").text);
    }

    @Test
    public void brandingWithTheSameElementsTakesTheNewLogoAndHandles() {
        RenderCtx ctx = new RenderCtx(RuntimeEnvironment.getApplication());
        PosterConfig cfg = new PosterConfig();
        cfg.name = "Shop"; cfg.logoPath = "/old.png"; cfg.instagram = true; cfg.instagramHandle = "old.shop";
        PosterDoc doc = PosterDoc.from(cfg);
        doc.applyDesigns(ctx, TemplatesTest.index("Brand"), 0, cfg, true);

        cfg.logoPath = "/new.png"; cfg.instagramHandle = "new.shop";
        // The logo and social roles pick up the new path and handle.
        doc.applyBranding(ctx, cfg);
        assertEquals("/new.png", doc.roleImage("logo").path);
        assertEquals("new.shop", ((SocialLayer) doc.role("social")).instagramHandle);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fadedOutTextLeavesNoShadow() {
        TextLayer text = new TextLayer("SALE", 80f, 0xFFFFFFFF).at(100f, 100f);
        text.shadow = true;
        text.opacity = 0f;
        Bitmap out = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        text.drawOn(new Canvas(out), new RenderCtx(RuntimeEnvironment.getApplication()));
        int[] px = new int[200 * 200];
        out.getPixels(px, 0, 200, 0, 0, 200, 200);
        // Real drawing via native graphics: every pixel's alpha byte must be zero, so neither the
        // text nor its shadow left a mark.
        for (int c : px) assertEquals(0, c >>> 24);
    }
}
