package com.pelrito.app.poster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        assertEquals("मो. नं:- 98765", doc.roleText("phone").text);

        doc.roleText("name").text = "Edited Shop";
        doc.roleText("phone").text = "मो. नं:- 11111";
        doc.roleText("address").text = "पत्ता :- New Rd";
        TextLayer mine = new TextLayer("sale", 40f, 0xFF000000).at(50f, 99999f);
        doc.layers.add(mine);
        int before = doc.layers.size();

        doc.applyTemplate(ctx, classic, cfg);
        assertSame(mine, doc.layers.get(doc.layers.size() - 1));
        assertEquals(doc.canvasH, mine.cy, 0f);
        assertEquals("Edited Shop", doc.roleText("name").text);
        assertEquals("11111", doc.roleText("phone").text);
        assertEquals("New Rd", doc.roleText("address").text);

        doc.applyTemplate(ctx, brand, cfg);
        assertEquals(before, doc.layers.size());
        assertSame(mine, doc.layers.get(before - 1));
        assertEquals("Edited Shop", doc.roleText("name").text);
        assertEquals("मो. नं:- 11111", doc.roleText("phone").text);
        assertEquals("पत्ता :- New Rd", doc.roleText("address").text);
    }
}
