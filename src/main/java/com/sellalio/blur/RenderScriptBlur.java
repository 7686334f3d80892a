/*
 * Blurs a bitmap with RenderScript's blur intrinsic, using the RenderScript context given to the
 * constructor. blur() copies the pixels into an allocation, runs the intrinsic into a second
 * allocation of the same type, writes the result back and frees the three native objects.
 */
package com.sellalio.blur;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class RenderScriptBlur {
    private RenderScript renderScript;

    public RenderScriptBlur(RenderScript renderScript) {
        this.renderScript = renderScript;
    }

    public Bitmap blur(int radius, Bitmap src) {
        // The blurred result is copied back into src, so the bitmap is edited in place.
        Allocation inAllocation = Allocation.createFromBitmap(renderScript, src);
        Allocation outAllocation = Allocation.createTyped(renderScript, inAllocation.getType());
        ScriptIntrinsicBlur intrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        // RenderScript's blur intrinsic accepts a radius above 0 and up to 25, and throws for
        // anything outside that range.
        intrinsicBlur.setRadius(radius);
        intrinsicBlur.setInput(inAllocation);
        intrinsicBlur.forEach(outAllocation);
        outAllocation.copyTo(src);
        inAllocation.destroy();
        outAllocation.destroy();
        intrinsicBlur.destroy();
        return src;
    }
}
