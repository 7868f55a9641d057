/*
 * Extends AppCompatImageView with three constructors that pass their arguments straight to the
 * matching parent constructors, adding no fields or behavior.
 */
package com.brivarex.mobile.stocktrading.general.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class BaseImageView extends AppCompatImageView {

    public BaseImageView(final Context context) {
        super(context);
    }

    public BaseImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }
}
