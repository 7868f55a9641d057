/*
 * Base for error dialogs shown through a dialog view. The static factory picks a subclass by error
 * type. Each subclass reads the shared response callback and code in its own show(). init() and
 * the tracking hook do nothing here.
 */
package com.brivarex.mobile.stocktrading.general.engine;

import android.content.Context;

import com.brivarex.mobile.stocktrading.general.entity.SorryType;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseDialogs;
import com.brivarex.mobile.stocktrading.general.interfaces.ResponseMessage;

/**
 * SorryPresenter
 */
public abstract class SorryPresenter extends BasePresenter<BaseDialogs.DialogPresenter>
        implements BaseDialogs.DialogCallbacks {
    /**
     * Package-private so subclasses read it directly; it may be null, and subclasses check for
     * that before use.
     */
    ResponseMessage callback;
    protected String code;


    /**
     * APP_UPDATE and APP_FORCE_UPDATE build the same class and differ only in the force flag.
     * Unlisted types return null, so callers must check the result. A null type fails in the
     * switch.
     */
    public static SorryPresenter create(Context context, BaseDialogs.DialogPresenter view, SorryType type, ResponseMessage callback, String code) {

        switch (type) {
            case TP_DOWN:
                return new TradingProgramDownPresenter(context, view, callback, code);
            case MAINTENANCE:
                return new MaintenanceSorry(context, view, callback, code);
            case APP_UPDATE:
                return new AppUpdateSorry(context, view, callback, code, false);
            case APP_FORCE_UPDATE:
                return new AppUpdateSorry(context, view, callback, code, true);
            case SYSTEM_EXCEPTION:
                return new SystemExceptionSorry(context, view, callback, code);
            case RATE_LIMIT:
                return new RateLimitSorry(context, view, callback, code);
            case TIME_OUT:
                return new TimeOutSorry(context, view, callback, code);
            case APP_SWITCH:
                return new AppSwitchSorry(context, view, callback, code);

            default:
                return null;
        }
    }


    SorryPresenter(Context context, BaseDialogs.DialogPresenter view, ResponseMessage callback, String code) {
        super(context, view);
        this.callback = callback;
        this.code = code;
    }

    @Override
    public void init() {

    }

    @Override
    public void setTrackingCallback(BaseCallbacks.TrackingCallback callback) {

    }
}
