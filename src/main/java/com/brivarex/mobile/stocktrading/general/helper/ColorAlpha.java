/*
 * Sets a color's alpha byte to alpha clamped to 0..1 times 255, truncated, so 0.5 gives 127.
 */
package com.brivarex.mobile.stocktrading.general.helper;

public class ColorAlpha {
    public static int withAlpha(int color, float alpha) {
        alpha = alpha < 0 ? 0 : (alpha > 1 ? 1 : alpha);
        return (color & 0xFFFFFF) | (((int) (255f * alpha)) << 24);
    }
}
