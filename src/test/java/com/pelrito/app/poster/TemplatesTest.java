/*
 * Checks the Templates helpers that add and strip the phone and address labels designs show, and
 * that the Leader design's social strip takes its handle and font from the poster config.
 */
package com.pelrito.app.poster;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TemplatesTest {

    /**
     * Position of the design with this label. An unknown label fails the test with that label as
     * the message.
     */
    static int index(String label) {
        for (int i = 0; i < Templates.count(); i++) if (Templates.get(i).label.equals(label)) return i;
        throw new AssertionError(label);
    }

    @Test
    public void phoneLinesKeepOneOrTwoNumbers() {
        assertEquals("98", Templates.phoneLine(" 98 "));
        assertEquals("", Templates.phoneLine(null));
        // Only the first number survives, with the label and the part after the slash dropped.
        assertEquals("98", Templates.bareNumber(" Call- 98 / 97"));
        // The first number of each field, joined by ' / '. Blank or null fields are left out.
        assertEquals("98 / 99", Templates.bothPhones("98 / 97", " 99 "));
        assertEquals("99", Templates.bothPhones(" ", "99"));
        assertEquals("98", Templates.bothPhones("98", null));
        assertEquals("", Templates.bothPhones(null, ""));
    }

    @Test
    public void addressLabelIsStrippedOnceAndNeverDoubled() {
        assertEquals("X", Templates.stripAddressLabel(" पत्ता :- X"));
        assertEquals("X", Templates.stripAddressLabel("Address – X"));
        assertEquals("Main Rd", Templates.stripAddressLabel(" Main Rd "));
        assertEquals("", Templates.stripAddressLabel(null));
        Templates.Template brand = Templates.get(index("Brand"));
        // Text that already has the label is returned as it is, so the label is never doubled. A
        // label with no value gives an empty string.
        assertEquals("पत्ता :- X", brand.addressText("पत्ता :- X"));
        assertEquals("X", brand.addressValue(brand.addressText("X")));
        assertEquals("", brand.addressText("Address:"));
    }

    @Test
    public void labelledPhoneRoundTripsToTheBareNumber() {
        Templates.Template brand = Templates.get(index("Brand"));
        assertEquals("मो. नं:- 98", brand.phoneText(" 98 "));
        // A labelled phone strips back to the first bare number.
        assertEquals("98", brand.phoneValue(brand.phoneText("98 / 97")));
        assertEquals("", brand.phoneText(" "));
        Templates.Template classic = Templates.get(index("Classic Bar"));
        assertEquals("98", classic.phoneValue(classic.phoneText("Call- 98")));
    }

    @Test
    public void leaderSocialStripShowsTheHandlesInThePosterFont() {
        PosterConfig cfg = new PosterConfig();
        cfg.name = "Leader"; cfg.facebook = true; cfg.facebookHandle = "leader.fb"; cfg.fontIndex = 2;
        PosterDoc doc = PosterDoc.from(cfg);
        doc.applyDesigns(new RenderCtx(RuntimeEnvironment.getApplication()), index("Leader"), 0, cfg, true);
        SocialLayer social = (SocialLayer) doc.role("social");
        assertEquals("leader.fb", social.facebookHandle);
        assertEquals(2, social.fontIndex);
    }
}
