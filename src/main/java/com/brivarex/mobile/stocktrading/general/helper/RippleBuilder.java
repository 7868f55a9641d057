package com.brivarex.mobile.stocktrading.general.helper;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives views the touch ripple: a bounded ripple over the view's own background for cells and
 * buttons, an unbounded (borderless) one for icons. Views are collected with the add/set methods,
 * the style picks a light or dark ripple, and apply() (also build(), attach(), c()) sets them.
 */
public class RippleBuilder {

    public enum RippleStyle {
        LIGHT(0x33000000),
        DARK(0x33FFFFFF);

        private final int color;

        RippleStyle(int color) {
            this.color = color;
        }
    }

    private final Context context;
    private final List<View> views = new ArrayList<>();
    private final List<View> borderlessViews = new ArrayList<>();
    private RippleStyle style = RippleStyle.LIGHT;

    public RippleBuilder(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    // Bounded ripple on the view.
    public RippleBuilder addView(View view) {
        if (view != null) {
            views.add(view);
        }
        return this;
    }

    public RippleBuilder a(View view) {
        return addView(view);
    }

    public RippleBuilder add(View view) {
        return addView(view);
    }

    public RippleBuilder setView(View view) {
        return addView(view);
    }

    public RippleBuilder setTarget(View view) {
        return addView(view);
    }

    public RippleBuilder addTarget(View view) {
        return addView(view);
    }

    public RippleBuilder setTargetView(View view) {
        return addView(view);
    }

    public RippleBuilder target(View view) {
        return addView(view);
    }

    public RippleBuilder forView(View view) {
        return addView(view);
    }

    public RippleBuilder withView(View view) {
        return addView(view);
    }

    public RippleBuilder attachTo(View view) {
        return addView(view);
    }

    public RippleBuilder addContainer(View view) {
        return addView(view);
    }

    public RippleBuilder setContainer(View view) {
        return addView(view);
    }

    public RippleBuilder setViews(List<? extends View> list) {
        if (list != null) {
            for (View view : list) {
                addView(view);
            }
        }
        return this;
    }

    // Unbounded ripple for icons.
    public RippleBuilder addBorderlessView(View view) {
        if (view != null) {
            borderlessViews.add(view);
        }
        return this;
    }

    public RippleBuilder b(View view) {
        return addBorderlessView(view);
    }

    public RippleBuilder addIcon(View view) {
        return addBorderlessView(view);
    }

    public RippleBuilder addIconView(View view) {
        return addBorderlessView(view);
    }

    public RippleBuilder forIcon(View view) {
        return addBorderlessView(view);
    }

    public RippleBuilder withIconView(View view) {
        return addBorderlessView(view);
    }

    public RippleBuilder setStyle(RippleStyle style) {
        if (style != null) {
            this.style = style;
        }
        return this;
    }

    public RippleBuilder a(RippleStyle style) {
        return setStyle(style);
    }

    public RippleBuilder setRippleStyle(RippleStyle style) {
        return setStyle(style);
    }

    public RippleBuilder withStyle(RippleStyle style) {
        return setStyle(style);
    }

    /** Sets the ripples on the collected views. */
    public void apply() {
        ColorStateList rippleColor = ColorStateList.valueOf(style.color);
        for (View view : views) {
            Drawable background = view.getBackground();
            // the mask keeps the ripple inside the view when it has no background of its own
            Drawable mask = background == null ? new ColorDrawable(Color.WHITE) : null;
            view.setBackground(new RippleDrawable(rippleColor, background, mask));
        }
        for (View view : borderlessViews) {
            view.setBackground(new RippleDrawable(rippleColor, null, null));
        }
    }

    public void build() {
        apply();
    }

    public void attach() {
        apply();
    }

    public void c() {
        apply();
    }
}
