/*
 * Hosts an editable poster on screen. Each draw and each touch first recomputes a fit transform
 * that scales and centers the poster in the view with padding. Touches are turned into poster
 * coordinates and run a small state machine that picks among tap-to-select, drag, two-finger pinch
 * and handle drag. Drag and transform gestures change the selected layer's cx, cy, scale and
 * rotation in place and redraw as they go. The listener learns of selection changes at once, and
 * of a transform only when the finger lifts.
 */
package com.pelrito.app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelrito.app.poster.Layer;
import com.pelrito.app.poster.PosterDoc;
import com.pelrito.app.poster.PosterRenderer;
import com.pelrito.app.poster.RenderCtx;

/**
 * Interactive editor surface. Renders a {@link PosterDoc} (via {@link
 * PosterRenderer#draw}) fitted to the view, and lets the user manipulate the
 * selected layer by touch:
 *
 * <ul>
 *   <li><b>Tap</b> a layer to select it.</li>
 *   <li><b>Drag</b> the selected layer's body to move it.</li>
 *   <li><b>Pinch</b> (two fingers) to scale + rotate the selected layer.</li>
 *   <li>Or drag the <b>green rotate/scale handle</b> at one of the layer's
 *       corners.</li>
 * </ul>
 *
 * <p>All hit-testing works in poster coordinates by inverting the view
 * fit-transform. The host gets a {@link Listener} callback when a gesture
 * commits.
 */
public class PosterCanvasView extends View {

    /**
     * Host callbacks. Selection is reported as soon as it changes, but a layer edit is reported
     * only once per gesture, on lift, not on each move.
     */
    public interface Listener {
        /** Called when the selected layer changes (or is cleared). */
        void onSelectionChanged(Layer layer);
        /** Called once a transform gesture (move/scale/rotate) completes. */
        void onLayerChanged(Layer layer);
        /** Called when the user double-taps a layer. */
        void onLayerDoubleTapped(Layer layer);
    }

    /**
     * Dashed outline around the selected layer, drawn in view pixels so its width stays the same
     * at any zoom.
     */
    private final Paint chrome = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handleFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handleIcon = new Paint(Paint.ANTI_ALIAS_FLAG);

    private PosterDoc doc;
    private RenderCtx ctx;
    private Listener listener;

    private Layer selected;
    /**
     * A poster point p maps to the view point p * viewScale + offset; toPosterX and toPosterY undo
     * this for touches.
     */
    private float viewScale = 1f, offsetX, offsetY; // poster->view fit transform

    /* gesture state */
    private static final int MODE_NONE = 0, MODE_DRAG = 1, MODE_PINCH = 2, MODE_HANDLE = 3;
    private int mode = MODE_NONE;
    private float lastX, lastY;
    /**
     * Layer scale and rotation, plus the finger spacing and angle, captured when a pinch or handle
     * gesture starts; each move applies ratios and deltas against these rather than against the
     * previous move.
     */
    private float startScale, startRotation, startDistance, startAngle;
    /**
     * True once any move changed the layer; it tells a committed edit apart from a plain tap on
     * lift.
     */
    private boolean moved;
    private long lastTapTime;
    private Layer lastTapLayer;

    private static final float HANDLE_DP = 15f; // rotate/scale handle radius target
    private static final float MIN_SCALE = 0.15f, MAX_SCALE = 8f;

    public PosterCanvasView(Context c) { this(c, null); }

    public PosterCanvasView(Context c, AttributeSet a) {
        super(c, a);
        chrome.setStyle(Paint.Style.STROKE);
        chrome.setColor(0xFF5BA829);
        chrome.setStrokeWidth(dp(2));
        chrome.setPathEffect(new DashPathEffect(new float[]{dp(6), dp(4)}, 0));
        handleFill.setColor(0xFF5BA829);
        handleIcon.setColor(0xFFFFFFFF);
        handleIcon.setStyle(Paint.Style.STROKE);
        handleIcon.setStrokeWidth(dp(2));
        handleIcon.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Unlike setDoc, this keeps the current selection and sends no callback.
     */
    public void bind(PosterDoc doc, RenderCtx ctx, Listener listener) {
        this.doc = doc;
        this.ctx = ctx;
        this.listener = listener;
        invalidate();
    }

    /**
     * A new document drops the old selection, because that layer may not exist in the new doc, and
     * tells the listener the selection is now null.
     */
    public void setDoc(PosterDoc doc) {
        this.doc = doc;
        this.selected = null;
        if (listener != null) listener.onSelectionChanged(null);
        invalidate();
    }

    public Layer getSelected() { return selected; }

    public void select(Layer layer) {
        this.selected = layer;
        if (listener != null) listener.onSelectionChanged(layer);
        invalidate();
    }

    public void clearSelection() { select(null); }

    /** Recomputes the poster->view fit transform for the current view size. */
    private void computeTransform() {
        // A zero or negative canvas size would divide by zero, so the last transform is kept
        // instead.
        if (doc == null || doc.canvasW <= 0 || doc.canvasH <= 0) return;
        float pad = dp(10);
        // Uniform scale that fits both axes, with the leftover space split evenly. Example with
        // density 1: a 1080x1920 view and a 1000x2000 canvas give min(1060/1000, 1900/2000) =
        // 0.95, offsetX = (1080-950)/2 = 65 and offsetY = (1920-1900)/2 = 10.
        viewScale = Math.min((getWidth() - 2 * pad) / doc.canvasW,
                (getHeight() - 2 * pad) / doc.canvasH);
        offsetX = (getWidth() - doc.canvasW * viewScale) / 2f;
        offsetY = (getHeight() - doc.canvasH * viewScale) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (doc == null || ctx == null) return;
        computeTransform();

        canvas.save();
        canvas.translate(offsetX, offsetY);
        canvas.scale(viewScale, viewScale);
        // clip to the canvas so out-of-bounds text/art stays hidden
        canvas.clipRect(0, 0, doc.canvasW, doc.canvasH);
        PosterRenderer.draw(canvas, doc, ctx);
        canvas.restore();

        // The selection is drawn after restore, in plain view space, so it is not clipped and its
        // handle can sit past the poster edge.
        if (selected != null) drawSelection(canvas);
    }

    private void drawSelection(Canvas canvas) {
        // The four x,y corner pairs are read as c[0..7] in poster space and mapped into view space
        // in place before the outline is traced.
        float[] c = selected.corners(ctx);
        for (int i = 0; i < c.length; i += 2) {
            c[i] = c[i] * viewScale + offsetX;
            c[i + 1] = c[i + 1] * viewScale + offsetY;
        }
        Path p = new Path();
        p.moveTo(c[0], c[1]); p.lineTo(c[2], c[3]); p.lineTo(c[4], c[5]); p.lineTo(c[6], c[7]);
        p.close();
        canvas.drawPath(p, chrome);

        // the green rotate + scale circle drawn at the third corner
        float cx = c[4], cy = c[5], r = dp(HANDLE_DP);
        canvas.drawCircle(cx, cy, r, handleFill);
        float ir = r * 0.35f;
        // The white diagonal with two short strokes at its upper-right end forms an arrow icon
        // inside the handle.
        canvas.drawLine(cx - ir, cy + ir, cx + ir, cy - ir, handleIcon);
        canvas.drawLine(cx + ir, cy - ir, cx + r * 0.1f, cy - ir, handleIcon);
        canvas.drawLine(cx + ir, cy - ir, cx + ir, cy - r * 0.1f, handleIcon);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (doc == null || ctx == null) return false;
        // Recomputed here too, so hit tests use the current view size even if no draw has happened
        // since a resize.
        computeTransform();
        int action = e.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                float px = toPosterX(e.getX()), py = toPosterY(e.getY());
                moved = false;
                lastX = e.getX(); lastY = e.getY();
                // The handle is checked before layers, so a touch on it changes scale and rotation
                // even when another layer lies underneath.
                if (selected != null && onHandle(e.getX(), e.getY())) {
                    mode = MODE_HANDLE;
                    startScale = selected.scale;
                    startRotation = selected.rotation;
                    startDistance = distance(selected.cx, selected.cy, px, py);
                    startAngle = angle(selected.cx, selected.cy, px, py);
                } else {
                    Layer hit = layerAt(px, py);
                    // A touch on empty space selects null, which clears the selection.
                    if (hit != selected) select(hit);
                    mode = hit != null ? MODE_DRAG : MODE_NONE;
                }
                return true;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                if (selected != null && e.getPointerCount() >= 2) {
                    mode = MODE_PINCH;
                    startScale = selected.scale;
                    startRotation = selected.rotation;
                    startDistance = spacing(e);
                    startAngle = touchAngle(e);
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if (selected == null) return true;
                if (mode == MODE_DRAG && e.getPointerCount() == 1) {
                    float dx = (e.getX() - lastX) / viewScale;
                    float dy = (e.getY() - lastY) / viewScale;
                    selected.cx += dx;
                    selected.cy += dy;
                    lastX = e.getX(); lastY = e.getY();
                    moved = true;
                    invalidate();
                } else if (mode == MODE_PINCH && e.getPointerCount() >= 2) {
                    float d = spacing(e);
                    // A zero start spacing would divide by zero, so the scale is left as it was
                    // and only rotation follows. Example: fingers start 200 px apart and are now
                    // 300 px apart, so startScale 1.0 becomes 1.5, clamped to 0.15..8.
                    if (startDistance > 0) {
                        selected.scale = clampScale(startScale * (d / startDistance));
                    }
                    // The rotation delta is the change in angle of the line between the two
                    // fingers, in degrees.
                    selected.rotation = startRotation + (touchAngle(e) - startAngle);
                    moved = true;
                    invalidate();
                } else if (mode == MODE_HANDLE) {
                    // The handle scales and rotates about the layer center, measured in poster
                    // space. Doubling the distance from center to finger doubles the scale.
                    float px = toPosterX(e.getX()), py = toPosterY(e.getY());
                    float d = distance(selected.cx, selected.cy, px, py);
                    if (startDistance > 0) {
                        selected.scale = clampScale(startScale * (d / startDistance));
                    }
                    selected.rotation = startRotation
                            + (angle(selected.cx, selected.cy, px, py) - startAngle);
                    moved = true;
                    invalidate();
                }
                return true;
            }
            case MotionEvent.ACTION_POINTER_UP:
                // dropping to one finger ends the current gesture
                if (e.getPointerCount() <= 2) mode = MODE_NONE;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // A gesture that moved commits once; a touch that did not move counts as a tap for
                // double-tap detection.
                if (moved && selected != null && listener != null) {
                    listener.onLayerChanged(selected);
                } else if (!moved && selected != null) {
                    long now = System.currentTimeMillis();
                    // Two still taps on the same selected layer within 320 ms make a double tap.
                    // Resetting lastTapTime stops a third tap from counting again.
                    if (selected == lastTapLayer && now - lastTapTime < 320) {
                        if (listener != null) listener.onLayerDoubleTapped(selected);
                        lastTapTime = 0;
                    } else {
                        lastTapTime = now;
                        lastTapLayer = selected;
                    }
                }
                mode = MODE_NONE;
                // Called on every lift so click listeners and accessibility click events still
                // fire for this custom touch handling.
                performClick();
                return true;
            }
        }
        return super.onTouchEvent(e);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Topmost layer hit at a poster-space point, by painter's order. */
    private Layer layerAt(float px, float py) {
        // Goes from the end of the list down, so later, top-drawn layers win. Locked layers are
        // skipped, so a tap passes through them to the layers below.
        for (int i = doc.layers.size() - 1; i >= 0; i--) {
            Layer l = doc.layers.get(i);
            if (l.locked) continue;
            if (l.hits(px, py, ctx)) return l;
        }
        return null;
    }

    /** True if the view-space touch is on the selected layer's rotate handle. */
    private boolean onHandle(float vx, float vy) {
        float[] c = selected.corners(ctx);
        float cx = c[4] * viewScale + offsetX;
        float cy = c[5] * viewScale + offsetY;
        // The touch radius is 1.7 times the drawn radius (about 25.5 dp), which makes the small
        // handle easier to hit.
        return distance(cx, cy, vx, vy) <= dp(HANDLE_DP) * 1.7f;
    }

    private float toPosterX(float vx) { return (vx - offsetX) / viewScale; }
    private float toPosterY(float vy) { return (vy - offsetY) / viewScale; }

    private static float clampScale(float s) {
        return Math.max(MIN_SCALE, Math.min(MAX_SCALE, s));
    }

    private static float distance(float ax, float ay, float bx, float by) {
        float dx = bx - ax, dy = by - ay;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private static float angle(float ax, float ay, float bx, float by) {
        // The result is in degrees from -180 to 180. Crossing the ±180 line jumps by 360, which
        // adds a full turn to the rotation delta.
        return (float) Math.toDegrees(Math.atan2(by - ay, bx - ax));
    }

    private static float spacing(MotionEvent e) {
        return distance(e.getX(0), e.getY(0), e.getX(1), e.getY(1));
    }

    private static float touchAngle(MotionEvent e) {
        return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
    }

    /**
     * Turns density-independent units into pixels for the current screen.
     */
    private float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }
}
