/*
 * View that draws a blurred snapshot of another view, covers it with a tinted overlay, and erases
 * holes in that overlay where given views sit. Each hole then gets either an outline or a capsule
 * image. setSource captures and blurs the snapshot. setMaskBitmap records the overlay's bounds
 * plus each hole view's cached bitmap and position, then requests a redraw. onDraw paints the
 * blur, overlay and holes only once both a live snapshot and at least one hole bitmap exist. The
 * outline or capsule pass runs whenever the hole arrays exist.
 */
package com.sellalio.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.renderscript.RenderScript;
import android.util.AttributeSet;
import android.view.View;

import com.sellalio.utils.AppUtils;
import com.lander.app.R;

public class OverlayWithHoleImageView extends View {
    private Paint overlayPaint;
    Paint holePaint;
    Paint blurPaint;
    Paint borderPaint;

    Bitmap sourceBitmap;
    Bitmap[] maskBitmaps;
    Bitmap capsuleBitmap;

    Rect overlayBounds;
    Rect[] maskBounds;
    private float[] maskX;
    private float[] maskY;

    boolean[] drawBorder;

    public OverlayWithHoleImageView(Context context) {
        super(context);
        initPaints();
    }


    public OverlayWithHoleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }


    public OverlayWithHoleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }


    private void initPaints() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // A software layer gives the view its own offscreen buffer. DST_OUT then erases only
            // this view's overlay pixels rather than whatever lies beneath, and the blur mask
            // filter takes effect.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        overlayPaint.setColor(getResources().getColor(R.color.gradiant_bg));
        overlayPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        holePaint.setColor(getResources().getColor(android.R.color.black));
        // With DST_OUT, each hole bitmap's alpha decides which overlay pixels are cleared; this
        // colour does not decide that.
        holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        blurPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        blurPaint.setColor(getResources().getColor(R.color.blur_bg_black));
        blurPaint.setMaskFilter(new BlurMaskFilter(6, BlurMaskFilter.Blur.NORMAL));
        blurPaint.setFilterBitmap(true);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(getResources().getColor(R.color.help_border));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(getResources().getDimension(R.dimen.one));
    }


    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // A recycled snapshot is skipped as well as a missing one; in that case only the outline
        // and capsule pass below can draw.
        if (maskBitmaps != null && maskBitmaps.length > 0 && !(sourceBitmap == null || sourceBitmap.isRecycled())) {
            // draw the blurred source bitmap
            canvas.drawBitmap(sourceBitmap, 0f, 0f, blurPaint);

            // draw overlay rect
            canvas.drawRect(overlayBounds, overlayPaint);

            // draw mask
            for (int i = 0; i < maskBitmaps.length; i++) {
                // Holes are erased in array order at each view's global left and overlay-relative
                // top, so each hole lines up with the overlay rect.
                canvas.drawBitmap(maskBitmaps[i], maskX[i], maskY[i], holePaint);
            }
        }

        // draw a border around each hole, or the capsule image
        if (maskBounds != null && drawBorder != null) {
            // Each hole flagged true gets a one-dimension stroke around its bounds; the others get
            // the capsule image at the hole's corner.
            for (int i = 0; i < maskBounds.length; i++) {
                if (drawBorder[i]) {
                    canvas.drawRect(maskBounds[i], borderPaint);
                } else {
                    // capsuleBitmap is set only when a hole view has the vsMain id, which is also
                    // the only case that clears the border flag.
                    canvas.drawBitmap(capsuleBitmap, maskX[i], maskY[i], null);
                }
            }
        }
    }


    /**
     * Positions come from getGlobalVisibleRect, so call this once the views are laid out.
     * setSource requests no redraw, so calling this afterwards makes the next draw show both. Each
     * call replaces every hole array.
     */
    public void setMaskBitmap(View overlay, View... viewHole) {
        this.overlayBounds = new Rect();
        overlay.getGlobalVisibleRect(overlayBounds);
        if (viewHole != null) {
            this.maskBitmaps = new Bitmap[viewHole.length];
            this.maskBounds = new Rect[viewHole.length];
            this.maskX = new float[viewHole.length];
            this.maskY = new float[viewHole.length];
            this.drawBorder = new boolean[viewHole.length];
            for (int i = 0; i < viewHole.length; i++) {
                View v = viewHole[i];
                // The drawing cache supplies the hole view's current pixels, and their alpha
                // becomes the shape that is erased.
                v.setDrawingCacheEnabled(true);
                v.buildDrawingCache();
                this.maskBitmaps[i] = v.getDrawingCache();

                this.maskBounds[i] = new Rect();
                v.getGlobalVisibleRect(maskBounds[i]);

                // x stays in global coordinates while y becomes relative to the overlay's top.
                // Example: an overlay top of 200 and a view spanning 260 to 300 give a hole rect
                // from 60 to 100 and a y of 60.
                maskX[i] = maskBounds[i].left;
                maskBounds[i].top = maskBounds[i].top - overlayBounds.top;
                maskBounds[i].bottom = maskBounds[i].bottom - overlayBounds.top;
                maskY[i] = maskBounds[i].top;

                // For the vsMain view, a resource bitmap replaces its cached pixels as the hole
                // shape, and the capsule image is drawn in place of an outline.
                if (v.getId() == R.id.vsMain) {
                    maskBitmaps[i] = BitmapFactory.decodeResource(getResources(), R.drawable.black_background);
                    capsuleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_capsul);
                    drawBorder[i] = false;
                } else {
                    drawBorder[i] = true;
                }
            }
        }
        // Zeroing the top makes the overlay rect start at this view's top edge, matching the hole
        // y values that were shifted by the same top.
        overlayBounds.top = 0;
        postInvalidate();
    }


    public void setSource(View source) {
        source.setDrawingCacheEnabled(true);
        source.buildDrawingCache();
        sourceBitmap = source.getDrawingCache();
        // A new RenderScript context is created on every call. If blurring returns null, the
        // unblurred cache bitmap stays as the source.
        Bitmap newBitmap = AppUtils.blurBitmap(sourceBitmap, RenderScript.create(getContext()));
        if (newBitmap != null)
            this.sourceBitmap = newBitmap;
    }
}
