package com.brivarex.mobile.stocktrading.trade.helper;

import android.graphics.Bitmap;

/**
 * Blurs bitmaps for the frosted backgrounds behind the trade and onboarding screens. The blur is a
 * horizontal then a vertical box pass with running sums, so its cost does not grow with the radius.
 */
public class BlurHelper {

    private BlurHelper() {
    }

    /**
     * Returns a blurred copy of the source; the source itself is left unchanged. A null source or a
     * radius below 1 gives back the source.
     */
    public static Bitmap blur(Bitmap source, int radius) {
        if (source == null || radius < 1) {
            return source;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] temp = new int[w * h];
        boxPass(pixels, temp, w, h, Math.min(radius, w - 1), 1, w);
        boxPass(temp, pixels, h, w, Math.min(radius, h - 1), w, 1);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * One box pass over every line. A line has {@code length} pixels spaced {@code step} apart, and
     * consecutive lines start {@code lineStep} apart; pixels past the edge repeat the edge pixel.
     */
    private static void boxPass(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        if (radius < 1) {
            System.arraycopy(in, 0, out, 0, in.length);
            return;
        }
        int div = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            long a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[start + clamp(i, length) * step];
                a += (p >>> 24) & 0xff;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = (int) ((a / div) << 24 | (r / div) << 16 | (g / div) << 8 | (b / div));
                int leaving = in[start + clamp(i - radius, length) * step];
                int entering = in[start + clamp(i + radius + 1, length) * step];
                a += ((entering >>> 24) & 0xff) - ((leaving >>> 24) & 0xff);
                r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                b += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }

    private static int clamp(int index, int length) {
        return index < 0 ? 0 : (index >= length ? length - 1 : index);
    }
}
