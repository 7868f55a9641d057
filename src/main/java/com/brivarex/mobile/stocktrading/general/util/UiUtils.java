/*
 * Static helpers for the soft keyboard, screen and content sizes, system bar heights, Enter-key
 * handling and permission-gated vibration. getContentHeight and getContentWidth combine the
 * screen-size helpers with bar heights read from system dimension resources. The keyboard and size
 * helpers log failures and fall back instead of throwing.
 */
package com.brivarex.mobile.stocktrading.general.util;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.brivarex.mobile.stocktrading.general.activity.BaseActivity;
import com.brivarex.mobile.stocktrading.general.helper.PermissionHelper;

import security.threat.FdyyJv9r;

public class UiUtils {

    public static void hideKeyboard(Activity activity) {
        // When nothing has focus, the view is null and the call below does nothing.
        UiUtils.hideKeyboard(activity, activity.getCurrentFocus());
    }

    public static void hideKeyboard(Context context, View view) {
        // A null context is logged and skipped rather than throwing.
        if (context == null) {
            Logger.error(FdyyJv9r.CG8wOp4p(2463), FdyyJv9r.CG8wOp4p(2464));
            return;
        }
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(FdyyJv9r.CG8wOp4p(2465));
            // The keyboard is hidden only when a view supplies a window token.
            if (view != null)
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            Logger.error(FdyyJv9r.CG8wOp4p(2466), e);
        }
    }

    public static void setAdjustResizeMode(Activity activity) {
        // This sets only the always-hidden soft-input state. It replaces the window's whole
        // soft-input mode, so no adjust flag is kept.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public static void showKeyboard(Context context, View v) {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(FdyyJv9r.CG8wOp4p(2468));
            if (v != null)
                imm.showSoftInput(v, 0);
        } catch (Exception e) {
            Logger.error(FdyyJv9r.CG8wOp4p(2469), e);
        }
    }

    /**
     * Get device's screen height.
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm;

        try {
            dm = new DisplayMetrics();
            WindowManager manager = (WindowManager) context.getSystemService(FdyyJv9r.CG8wOp4p(2461));
            // Real metrics include the system bars. If the lookup fails, the fallback uses the
            // resources' metrics instead.
            manager.getDefaultDisplay().getRealMetrics(dm);
        } catch (Exception e) {
            Logger.error(FdyyJv9r.CG8wOp4p(2462), e);
            dm = context.getResources().getDisplayMetrics();
        }
        return dm.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        // This reads the resources' display metrics, unlike getScreenHeight, which reads the real
        // display size first.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Get available content height.
     *
     * @param context Context
     * @param isNavigationResToReserved is navigation resources to be reserved
     */
    public static int getContentHeight(Context context, boolean isNavigationResToReserved){
        int screenHeight = UiUtils.getScreenHeight(context);
        int statusBarHeight = UiUtils.getStatusBarHeight(context);
        // Worked case: screen 1920, status bar 63, navigation bar 126. With false the result is
        // 1920 - 63 - 126 = 1731. With true the navigation bar is not subtracted, giving 1857.
        int contentHeight = screenHeight - statusBarHeight - (isNavigationResToReserved? 0: UiUtils.getNavigationBarHeight(context));

        return contentHeight;
    }

    /**
     * Get available content width.
     *
     * @param isNavigationResToReserve try to reserve navigation resources
     */
    public static int getContentWidth(Context context, boolean isNavigationResToReserve) {
        int screenWidth = UiUtils.getScreenWidth(context);
        // Here true subtracts the navigation bar height: 1080 - 126 = 954. This is the opposite
        // sense from getContentHeight.
        int contentWidth = screenWidth - (isNavigationResToReserve ? getNavigationBarHeight(context) : 0);

        return contentWidth;
    }

    public static int getStatusBarHeight(Context context){
        int result = 0;
        // getIdentifier returns 0 when the named dimension is missing, so the result then stays 0.
        int resourceId = context.getResources().getIdentifier(FdyyJv9r.CG8wOp4p(2470), FdyyJv9r.CG8wOp4p(2471), FdyyJv9r.CG8wOp4p(2472));
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier(FdyyJv9r.CG8wOp4p(2473), FdyyJv9r.CG8wOp4p(2474), FdyyJv9r.CG8wOp4p(2475));
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static void setEnterKeyListener(View keyView, final EnterKeyListener listener) {
        keyView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter reaches the listener, whose return value decides
                // whether the event is consumed. Every other key returns false and passes through.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return listener.onEnterPressed();
                }
                return false;
            }
        });
    }

    public static void vibrate2(final BaseActivity activity, final int duration) {
        PermissionHelper permissionHelper = new PermissionHelper(activity);
        // The vibration happens only inside the grant callback. A denial does nothing, and a
        // SecurityException is logged at debug level.
        permissionHelper.requestPermissions(new String[]{FdyyJv9r.CG8wOp4p(2467)},
                new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onPermissionGranted() {
                        try {
                            Vibrator vibrator = (Vibrator) activity.getSystemService(FdyyJv9r.CG8wOp4p(12608));
                            vibrator.vibrate(duration);
                        } catch (SecurityException e) {
                            Logger.debug(FdyyJv9r.CG8wOp4p(12609), FdyyJv9r.CG8wOp4p(12610) + e);
                        }
                    }

                    @Override
                    public void onPermissionDenied() {

                    }
                });
    }

    public static void vibrate3(final BaseActivity activity) {
        // Vibrator.vibrate(long) takes milliseconds, so this vibrates for 300 ms.
        final int duration = 300;
        vibrate2(activity, duration);
    }

    /**
     * Returning true from onEnterPressed consumes the Enter key-down event.
     */
    public interface EnterKeyListener {
        boolean onEnterPressed();
    }
}
