/*
 * Reports to a listener, on every touch, whether the platform's touch security filter rejected it,
 * while passing on the same accept-or-reject result.
 */
package com.brivarex.mobile.stocktrading.general.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.brivarex.mobile.stocktrading.general.interfaces.TapJackingGuard;

public class TapJackingHandlingFrameLayout extends FrameLayout implements TapJackingGuard {

    private TapJackingListener tapJackingListener;

    public TapJackingHandlingFrameLayout(Context context) {
        super(context);
    }

    public TapJackingHandlingFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TapJackingHandlingFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onFilterTouchEventForSecurity(MotionEvent event) {
        // the super call returns false when the touch is filtered out
        boolean isTamperedTapEvent = super.onFilterTouchEventForSecurity(event);
        // The value is inverted twice: the listener gets true for a rejected touch, and the method
        // returns the super result unchanged.
        isTamperedTapEvent = !isTamperedTapEvent;
        if (tapJackingListener != null) {
            tapJackingListener.onTapJackingChanged(isTamperedTapEvent);
        }
        return !isTamperedTapEvent;
    }

    @Override
    public void setTapJackingListener(TapJackingListener listener) {
        tapJackingListener = listener;
    }
}
