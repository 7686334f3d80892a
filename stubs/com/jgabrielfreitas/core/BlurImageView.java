// Stand-in for BlurImageView (not served here): an ImageView that blurs the bitmap it shows with
// a plain Java box blur.
package com.jgabrielfreitas.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BlurImageView extends ImageView {
    public BlurImageView(Context context) {
        super(context);
    }

    public BlurImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the shown bitmap with a blurred copy. A radius below 1 or no bitmap leaves the
     * image as it is.
     */
    public void setBlur(int radius) {
        Drawable drawable = getDrawable();
        if (radius < 1 || !(drawable instanceof BitmapDrawable)) {
            return;
        }
        Bitmap source = ((BitmapDrawable) drawable).getBitmap();
        if (source == null) {
            return;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        int[] rowsBlurred = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        boxBlur(pixels, rowsBlurred, width, height, radius, true);
        boxBlur(rowsBlurred, pixels, width, height, radius, false);
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        setImageBitmap(blurred);
    }

    /**
     * Each output pixel is the channel-wise mean of the input pixels within radius along a row
     * (horizontal) or a column; near the edges only the pixels inside the image count.
     */
    private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int step = horizontal ? 1 : width;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * width : line;
            for (int i = 0; i < length; i++) {
                int a = 0;
                int r = 0;
                int g = 0;
                int b = 0;
                int from = Math.max(0, i - radius);
                int to = Math.min(length - 1, i + radius);
                for (int k = from; k <= to; k++) {
                    int pixel = in[start + k * step];
                    a += pixel >>> 24;
                    r += (pixel >> 16) & 0xff;
                    g += (pixel >> 8) & 0xff;
                    b += pixel & 0xff;
                }
                int count = to - from + 1;
                out[start + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
    }
}
