/*
 * Tests the poster editor under Robolectric with native graphics, so rendered bitmaps can be
 * compared pixel by pixel. Each test builds an 800x600 PNG and either writes it to the app's files
 * or serves it from a local HTTP server. It may save a profile through PosterConfig first, then
 * opens PostEditorActivity with an image extra. It clicks real buttons and dialog buttons and
 * inspects the activity's doc and ctx directly. The main looper is idled after each click and
 * confirm so work posted by the editor has run before the asserts, and every test starts with the
 * file provider reset.
 */
package com.pelrito.app.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.pelrito.app.R;
import com.pelrito.app.Screens;
import com.pelrito.app.poster.Layer;
import com.pelrito.app.poster.PosterConfig;
import com.pelrito.app.poster.PosterDoc;
import com.pelrito.app.poster.PosterRenderer;
import com.pelrito.app.poster.TextLayer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostEditorActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshProvider() throws Exception {
        Screens.resetFileProvider();
    }

    /**
     * Paints a solid 800x600 fill with a circle centred at (400, 300) with radius 200 and encodes
     * it as PNG. The width of 800 is what the URL test later expects in ctx.base.
     */
    private static byte[] photoPng() {
        Bitmap b = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(0xFF4A90C8);
        Paint p = new Paint();
        p.setColor(0xFFE8A23A);
        c.drawCircle(400, 300, 200, p);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Overwrites photo.png in the app's files directory on each call and returns the absolute path
     * used as the image-path extra.
     */
    private String photoFile() throws Exception {
        File f = new File(context.getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(f)) { out.write(photoPng()); }
        return f.getAbsolutePath();
    }

    /**
     * Loads the stored config, fills name, phone and tagline, and saves it. With a filled profile
     * the editor opens without the details dialog, as the design test asserts.
     */
    private void saveProfile() {
        PosterConfig cfg = PosterConfig.load(context);
        cfg.name = "Asha Sweets";
        cfg.phone = "9876543210";
        cfg.tagline = "Fresh every morning";
        cfg.save(context);
    }

    /**
     * setup takes the activity through create, start and resume. The idle that follows runs work
     * posted during startup, so doc is built before the controller is returned when the profile is
     * filled.
     */
    private ActivityController<PostEditorActivity> open(String extra, String value) {
        Intent i = new Intent(context, PostEditorActivity.class).putExtra(extra, value);
        ActivityController<PostEditorActivity> c = Robolectric.buildActivity(PostEditorActivity.class, i).setup();
        shadowOf(getMainLooper()).idle();
        return c;
    }

    private PostEditorActivity openWithProfile() throws Exception {
        saveProfile();
        return open(PostEditorActivity.EXTRA_IMAGE_PATH, photoFile()).get();
    }

    /**
     * Depth-first search that returns v itself or the first descendant of the given type, or null
     * if there is none. It finds a dialog's text field without knowing its id.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static void click(PostEditorActivity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Presses the positive button; the cast means it only works on AlertDialog instances.
     */
    private static void ok(Dialog d) {
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Renders the current doc with the same arguments every time, so two renders differ only if
     * the doc or ctx changed.
     */
    private static Bitmap render(PostEditorActivity a) {
        return PosterRenderer.toBitmap(a.doc, a.ctx, 270);
    }

    @Test
    public void opensPostImageAskingDetailsFirstThenBuildsLayersFromProfile() throws Exception {
        // Port 0 lets the system choose a free port, read back through getAddress to build the
        // URL. The handler serves the generated PNG with its exact length.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] png = photoPng();
        server.createContext("/post.png", ex -> {
            ex.sendResponseHeaders(200, png.length);
            ex.getResponseBody().write(png);
            ex.close();
        });
        server.start();
        try {
            PostEditorActivity a = open(PostEditorActivity.EXTRA_IMAGE_URL,
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/post.png").get();
            // The image arrives over HTTP after open returns, so this polls up to 200 times with
            // 20 ms sleeps, about four seconds, until a dialog appears.
            for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == null; i++) {
                Thread.sleep(20);
                shadowOf(getMainLooper()).idle();
            }
            // An empty profile asks for the details before the poster is made.
            Dialog d = ShadowDialog.getLatestDialog();
            // No poster is built while the details dialog is still waiting.
            assertNull(a.doc);
            ((EditText) d.findViewById(R.id.in_name)).setText("Asha Sweets");
            ((EditText) d.findViewById(R.id.in_phone)).setText("9876543210");
            ok(d);

            PosterDoc doc = a.doc;
            // The base bitmap keeps the photo's 800-pixel width, and imageH is expected at 810
            // within half a pixel.
            assertEquals(800, a.ctx.base.getWidth());
            assertEquals(810f, doc.imageH, 0.5f);
            assertEquals("Asha Sweets", doc.roleText(Layer.ROLE_NAME).text);
            assertTrue(doc.roleText(Layer.ROLE_PHONE).text.contains("9876543210"));
            // Details typed in the dialog are also saved to the stored profile.
            assertEquals("Asha Sweets", PosterConfig.load(a).name);

            // The Details button edits the live poster in place.
            click(a, R.id.btn_details);
            d = ShadowDialog.getLatestDialog();
            assertEquals("Asha Sweets", ((EditText) d.findViewById(R.id.in_name)).getText().toString());
            ((EditText) d.findViewById(R.id.in_name)).setText("Asha Sweet Mart");
            ok(d);
            // assertSame proves the doc was edited in place and not replaced by a rebuilt one.
            assertSame(doc, a.doc);
            assertEquals("Asha Sweet Mart", doc.roleText(Layer.ROLE_NAME).text);
            assertEquals("Asha Sweet Mart", PosterConfig.load(a).name);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void designChoicesChangeThePosterAndAreKeptForTheNextOne() throws Exception {
        saveProfile();
        String photo = photoFile();
        ActivityController<PostEditorActivity> c = open(PostEditorActivity.EXTRA_IMAGE_PATH, photo);
        PostEditorActivity a = c.get();
        assertNotNull(a.doc);
        assertNull(ShadowDialog.getLatestDialog());
        LinearLayout colors = a.findViewById(R.id.color_holder);
        // One pick per row: the third style, second header, fourth frame, third font, and the
        // fourth swatch in the second colour row.
        View[] choices = {
                ((LinearLayout) a.findViewById(R.id.style_row)).getChildAt(2),
                ((LinearLayout) a.findViewById(R.id.header_row)).getChildAt(1),
                ((LinearLayout) a.findViewById(R.id.frame_row)).getChildAt(3),
                ((LinearLayout) a.findViewById(R.id.font_row)).getChildAt(2),
                ((LinearLayout) colors.getChildAt(1)).getChildAt(3),
        };
        // Each pick is compared with the render just before it, so every single choice must change
        // the picture on its own.
        Bitmap before = render(a);
        for (View choice : choices) {
            choice.performClick();
            Bitmap after = render(a);
            assertFalse(before.sameAs(after));
            before = after;
        }
        // Destroys the first editor so the second one starts from what the first saved.
        c.pause().stop().destroy();

        PostEditorActivity b = open(PostEditorActivity.EXTRA_IMAGE_PATH, photo).get();
        // Template, header and font indexes come back as the chosen positions, and the chosen
        // swatch is stored as the colour 0xFFD32F2F.
        assertEquals(2, b.doc.templateIndex);
        assertEquals(1, b.doc.headerIndex);
        assertEquals(2, b.doc.roleText(Layer.ROLE_NAME).fontIndex);
        assertEquals(0xFFD32F2F, b.doc.bgColor);
        // The frame belongs to the poster it was chosen for.
        assertEquals(0, b.doc.frameIndex);
    }

    @Test
    public void addedTextIsUndoneAndRedone() throws Exception {
        PostEditorActivity a = openWithProfile();
        // The layer count before any edit, used as the index where added text must land.
        int layers = a.doc.layers.size();
        // Edit with nothing selected gives the canvas hint and adds no text.
        click(a, R.id.btn_edit_text);
        assertEquals(a.getString(R.string.canvas_hint), ShadowToast.getTextOfLatestToast());
        click(a, R.id.btn_add_text);
        Dialog d = ShadowDialog.getLatestDialog();
        // The add-text dialog's field is found by type because the test does not look it up by id.
        find(d.getWindow().getDecorView(), EditText.class).setText("Diwali Offer");
        ok(d);
        assertEquals(layers + 1, a.doc.layers.size());
        assertEquals("Diwali Offer", ((TextLayer) a.doc.layers.get(layers)).text);

        // Undo removes the added layer, and redo restores it at the same index with the same text.
        click(a, R.id.btn_undo);
        assertEquals(layers, a.doc.layers.size());
        click(a, R.id.btn_redo);
        assertEquals(layers + 1, a.doc.layers.size());
        assertEquals("Diwali Offer", ((TextLayer) a.doc.layers.get(layers)).text);
    }

    @Test
    public void layerActionsChangeOnlyTheSelectedLayer() throws Exception {
        PostEditorActivity a = openWithProfile();
        PosterCanvasView canvas = a.findViewById(R.id.canvas);
        TextLayer name = a.doc.roleText(Layer.ROLE_NAME);
        List<Layer> others = new ArrayList<>(a.doc.layers);
        others.remove(name);
        List<String> before = new ArrayList<>();
        // Each other layer's position, scale and opacity is saved as a string, so the later check
        // is one equality per layer.
        for (Layer l : others) before.add(l.cx + "," + l.cy + "," + l.scale + "," + l.opacity);

        // Selecting through the canvas is what makes the layer action bar visible.
        canvas.select(name);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layer_actions).getVisibility());
        click(a, R.id.act_bigger);
        click(a, R.id.act_front);
        // One bigger step must leave the scale at 1.15. Bringing the layer to front moves it to
        // the last index.
        assertEquals(1.15f, name.scale, 0.001f);
        assertSame(name, a.doc.layers.get(a.doc.layers.size() - 1));
        // Since the selected layer left its place and went to the end, the other layers must keep
        // their relative order, which puts them at indexes 0 upward in the same order as the
        // snapshot.
        for (int i = 0; i < others.size(); i++) {
            Layer l = others.get(i);
            assertEquals(before.get(i), l.cx + "," + l.cy + "," + l.scale + "," + l.opacity);
            assertSame(l, a.doc.layers.get(i));
        }
    }

    @Test
    public void downloadSavesJpegToGalleryAndShareOffersProviderUri() throws Exception {
        PostEditorActivity a = openWithProfile();
        ContentResolver cr = a.getContentResolver();
        ShadowContentResolver scr = shadowOf(cr);
        scr.setNextDatabaseIdForInserts(0);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The gallery insert is expected to get the URI ending in 1. The stream registered for
        // that URI captures the bytes the activity writes.
        scr.registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), jpeg);

        click(a, R.id.btn_download);
        assertEquals("image/jpeg", scr.getInsertStatements().get(0).getContentValues()
                .getAsString(MediaStore.Images.Media.MIME_TYPE));
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        // A bounds-only decode reads the format and size without building a bitmap. The file must
        // be a JPEG exactly the canvas size.
        BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size(), o);
        assertEquals("image/jpeg", o.outMimeType);
        assertEquals(a.doc.canvasW, o.outWidth);
        assertEquals(a.doc.canvasH, o.outHeight);
        // The toast reports where the file went, starting with the Pictures/PelriTo/PelriTo_
        // prefix.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Pictures/PelriTo/PelriTo_"));

        click(a, R.id.btn_share);
        // Share starts a chooser whose EXTRA_INTENT carries the send intent and the stream URI.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI must be a content URI from the app's provider authority, and it must open
        // through the resolver to an image of the canvas height.
        assertEquals("content", uri.getScheme());
        assertEquals("com.pelrito.app.provider", uri.getAuthority());
        try (InputStream in = cr.openInputStream(uri)) {
            assertEquals(a.doc.canvasH, BitmapFactory.decodeStream(in).getHeight());
        }
    }
}
