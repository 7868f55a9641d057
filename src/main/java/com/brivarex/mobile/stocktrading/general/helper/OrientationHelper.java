package com.brivarex.mobile.stocktrading.general.helper;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Watches the device's physical orientation through the orientation sensor and reports each
 * change of screen orientation (not every degree) to its listener, between enable() and
 * disable().
 */
public class OrientationHelper extends OrientationEventListener {

    public enum ScreenOrientation {
        PORTRAIT,
        LANDSCAPE,
        REVERSED_PORTRAIT,
        REVERSED_LANDSCAPE
    }

    public interface OrientationListener {
        void onOrientationChanged(ScreenOrientation orientation);
    }

    private final OrientationListener listener;
    private ScreenOrientation current;

    private OrientationHelper(Context context, int rate, OrientationListener listener) {
        super(context, rate);
        this.listener = listener;
    }

    /** rate is a SensorManager delay such as SENSOR_DELAY_UI (2). */
    public static OrientationHelper create(Context context, int rate, OrientationListener listener) {
        return new OrientationHelper(context, rate, listener);
    }

    @Override
    public void onOrientationChanged(int degrees) {
        if (degrees == ORIENTATION_UNKNOWN) {
            return;
        }
        ScreenOrientation orientation;
        if (degrees >= 315 || degrees < 45) {
            orientation = ScreenOrientation.PORTRAIT;
        } else if (degrees < 135) {
            orientation = ScreenOrientation.REVERSED_LANDSCAPE;
        } else if (degrees < 225) {
            orientation = ScreenOrientation.REVERSED_PORTRAIT;
        } else {
            orientation = ScreenOrientation.LANDSCAPE;
        }
        if (orientation != current) {
            current = orientation;
            if (listener != null) {
                listener.onOrientationChanged(orientation);
            }
        }
    }
}
