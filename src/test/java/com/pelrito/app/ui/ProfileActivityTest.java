/*
 * Exercises the profile screen under Robolectric: saving and reloading every field, the leader
 * profile's layout and default style, and picking a logo and cutting out its subject. Each test
 * opens the screen through open(), acts on its views, then checks what PosterConfig.load reads
 * back after a save. logo() draws test images on the fly. cutoutFailure() calls Cutout directly to
 * read the reason it gives for a bad image. Cut-out work finishes later, so both places that wait
 * for it sleep and idle the main looper in a loop bounded to about five seconds.
 */
package com.pelrito.app.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.pelrito.app.R;
import com.pelrito.app.poster.Cutout;
import com.pelrito.app.poster.PosterConfig;
import com.pelrito.app.poster.Templates;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * Native graphics make Bitmap drawing, PNG encoding and decoding, and getPixel work on real
 * pixels, which the cut-out checks depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    static ProfileActivity open() {
        // setup() creates, starts, resumes and shows the activity. The half second of looper time
        // then runs work it posted, so the fields hold saved values before a test reads them.
        ProfileActivity a = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        return a;
    }

    static void type(Activity a, int id, String s) { ((TextView) a.findViewById(id)).setText(s); }

    /** A red disc on a plain light-blue background, as a PNG file. */
    static File logo(Context c, int bg) throws IOException {
        // At 200x160 the disc (centre 100,80, radius 50) spans x 50..150 and y 30..130. The
        // corners and the point (10,80) therefore lie on background.
        Bitmap b = Bitmap.createBitmap(200, 160, Bitmap.Config.ARGB_8888);
        b.eraseColor(bg);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.RED);
        // On a red background the disc would vanish, so it is skipped. The file is then one flat
        // colour, which is used to trigger cutout_no_subject.
        if (bg != Color.RED) new Canvas(b).drawCircle(100, 80, 50, p);
        // The name carries the colour as a signed int, so two images drawn in one test are
        // separate files. For example, Color.RED gives logo_-65536.png and 0xFFDDEEFF gives
        // logo_-2232577.png.
        File f = new File(c.getCacheDir(), "logo_" + bg + ".png");
        // PNG is lossless and ignores the quality argument, so the file keeps exact colours.
        try (FileOutputStream os = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, os); }
        return f;
    }

    @Test
    public void saveRefusesEmptyNameThenWritesEveryFieldAndReloadShowsThem() {
        ProfileActivity a = open();
        // A name of only spaces counts as empty. The save is refused with an error on the name
        // field, and the screen stays open.
        type(a, R.id.et_name, "  ");
        a.findViewById(R.id.btn_save).performClick();
        assertEquals(app.getString(R.string.profile_name_required),
                ((TextView) a.findViewById(R.id.et_name)).getError().toString());
        assertFalse(a.isFinishing());

        // ids and vals are parallel arrays: index i of one belongs to index i of the other. Their
        // order matches the PosterConfig fields joined in the check below.
        int[] ids = {R.id.et_name, R.id.et_tagline, R.id.et_phone, R.id.et_phone2, R.id.et_address,
                R.id.et_fb_handle, R.id.et_ig_handle};
        String[] vals = {"Mama Pendo Shop", "Fresh bread daily", "0712345678", "0755000111",
                "Kariakoo, Dar", "pendoshop", "@pendo"};
        ((CheckBox) a.findViewById(R.id.cb_facebook)).setChecked(true);
        ((CheckBox) a.findViewById(R.id.cb_instagram)).setChecked(true);
        for (int i = 0; i < ids.length; i++) type(a, ids[i], vals[i]);
        ((ViewGroup) a.findViewById(R.id.font_row)).getChildAt(2).performClick();
        // The font row's child 2, tapped just above, must be saved as fontIndex 2. A valid save
        // finishes the screen and shows the profile_saved toast.
        a.findViewById(R.id.btn_save).performClick();
        assertTrue(a.isFinishing());
        assertEquals(app.getString(R.string.profile_saved), ShadowToast.getTextOfLatestToast());

        PosterConfig c = PosterConfig.load(app);
        // Joining both sides with "|" compares all seven values in one assertion, so a failure
        // shows every field at once.
        assertEquals(String.join("|", vals), String.join("|", c.name, c.tagline, c.phone, c.phone2,
                c.address, c.facebookHandle, c.instagramHandle));
        assertTrue(c.facebook && c.instagram);
        assertEquals(2, c.fontIndex);
        // A fresh screen must load each saved value back into its field. The Instagram handle box
        // shows because its checkbox was saved as checked.
        ProfileActivity b = open();
        for (int i = 0; i < ids.length; i++)
            assertEquals(vals[i], ((TextView) b.findViewById(ids[i])).getText().toString());
        assertTrue(((CheckBox) b.findViewById(R.id.cb_instagram)).isChecked());
        assertEquals(View.VISIBLE, b.findViewById(R.id.til_ig_handle).getVisibility());
    }

    @Test
    public void leaderShowsBadgeHidesPhonesAndTakesLeaderDefaultStyle() {
        ProfileActivity a = open();
        // The badge card is hidden until the leader profile is chosen.
        assertEquals(View.GONE, a.findViewById(R.id.badge_card).getVisibility());
        ((ViewGroup) a.findViewById(R.id.style_row)).getChildAt(1).findViewById(R.id.card).performClick();
        // Style card 1 is tapped just before this, yet the saved index must equal the leader
        // default. Choosing leader also shows the badge, hides both phone boxes and changes the
        // name hint.
        a.findViewById(R.id.profile_leader).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.badge_card).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.til_phone).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.til_phone2).getVisibility());
        assertEquals(app.getString(R.string.profile_name_leader),
                ((TextInputLayout) a.findViewById(R.id.til_name)).getHint().toString());
        type(a, R.id.et_name, "Hon. Juma");
        a.findViewById(R.id.btn_save).performClick();
        PosterConfig c = PosterConfig.load(app);
        assertEquals(PosterConfig.PROFILE_LEADER, c.profileType);
        // The style counts as picked, and its index is the leader default.
        assertTrue(c.stylePicked);
        assertEquals(Templates.defaultFor(PosterConfig.PROFILE_LEADER), c.styleIndex);
    }

    @Test
    public void pickedLogoIsCopiedAndCutOutKeepsOnlyTheSubject() throws Exception {
        // A light-blue background, clearly apart from the red disc.
        File logo = logo(app, 0xFFDDEEFF);
        ProfileActivity a = open();
        // The zoom card stays hidden until a logo has been picked.
        assertEquals(View.GONE, a.findViewById(R.id.zoom_card).getVisibility());
        a.findViewById(R.id.btn_pick_logo).performClick();
        ShadowActivity sa = shadowOf(a);
        // The pick button starts a GET_CONTENT request for a result. receiveResult answers it with
        // a file URI, as a picker would.
        Intent req = sa.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, req.getAction());
        sa.receiveResult(req, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(logo)));
        // The picked image is copied into the app's files directory under a poster_logo_ name.
        // Exactly one copy exists, and it has the same length as the source.
        File[] copies = app.getFilesDir().listFiles((d, n) -> n.startsWith("poster_logo_"));
        assertEquals(1, copies.length);
        assertEquals(logo.length(), copies[0].length());
        assertEquals(View.VISIBLE, a.findViewById(R.id.zoom_card).getVisibility());
        // The cut-out button is hidden for the default profile and appears once leader is chosen.
        assertEquals(View.GONE, a.findViewById(R.id.btn_cutout).getVisibility());

        a.findViewById(R.id.profile_leader).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_cutout).getVisibility());
        a.findViewById(R.id.btn_cutout).performClick();
        String done = app.getString(R.string.cutout_done);
        // Waits up to 100 rounds of 50 ms, about five seconds, for the cutout_done toast. Sleeping
        // lets the cut-out work run, and idle() runs what it posted to the main looper. If the
        // toast never comes, the loop just ends and the pixel checks below fail.
        for (int i = 0; i < 100 && !done.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        type(a, R.id.et_name, "Hon. Juma");
        a.findViewById(R.id.btn_save).performClick();
        String path = PosterConfig.load(app).logoPath;
        // The path is the assertion message, so a failure shows it. The saved logo must now be a
        // PNG inside the files directory.
        assertTrue(path, path.startsWith(app.getFilesDir().getPath()) && path.endsWith(".png"));
        Bitmap out = BitmapFactory.decodeFile(path);
        // The corners and (10,80), left of the disc, must be fully transparent, so the background
        // was removed.
        assertEquals(0, Color.alpha(out.getPixel(0, 0)));
        assertEquals(0, Color.alpha(out.getPixel(199, 159)));
        assertEquals(0, Color.alpha(out.getPixel(10, 80)));
        // The disc centre and (60,80), 10 px inside its left edge, must stay exactly opaque red.
        assertEquals(Color.RED, out.getPixel(100, 80));
        assertEquals(Color.RED, out.getPixel(60, 80));

        // A flat red image and a file of plain text bytes each fail with their own reason.
        assertEquals(app.getString(R.string.cutout_no_subject), cutoutFailure(logo(app, Color.RED).getPath()));
        File junk = new File(app.getCacheDir(), "junk.png");
        try (FileOutputStream os = new FileOutputStream(junk)) { os.write("not an image".getBytes()); }
        assertEquals(app.getString(R.string.cutout_unreadable), cutoutFailure(junk.getPath()));
    }

    private String cutoutFailure(String path) throws InterruptedException {
        // A one-slot array is a holder the anonymous callback can write to; null means no answer
        // has come yet.
        String[] reason = new String[1];
        Cutout.from(app, path, new Cutout.Callback() {
            // Success is stored as "done", so an unexpected success fails the caller's equality
            // check instead of timing out.
            @Override public void onDone(String newPath) { reason[0] = "done"; }
            @Override public void onFailed(String why) { reason[0] = why; }
        });
        // Same bound as above: at most 100 rounds of 50 ms, each idling the main looper so a
        // callback posted there can run.
        for (int i = 0; i < 100 && reason[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        // Fails here if neither callback ran in time.
        assertNotNull(reason[0]);
        return reason[0];
    }
}
