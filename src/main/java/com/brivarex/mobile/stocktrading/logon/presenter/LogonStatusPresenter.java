/*
 * Shows the logon result screen for one status code. Callers first store the code, message, reason
 * code and activity-switch target through showStatus, showMessage, showError and switchActivity,
 * and then call setupView. setupView picks a layout by code and pushes the title, message, icon
 * and buttons to the view. With a context, each layout overwrites title and message with localized
 * strings; without one, the defaults or earlier values stay. setTrackingCallback reads the same
 * stored code and sends one page-view event, for W001 and E001 only.
 */
package com.brivarex.mobile.stocktrading.logon.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.brivarex.hsbclogon.logon.entity.LogonCommonRespond;
import com.brivarex.mobile.stocktrading.general.engine.BasePresenter;
import com.brivarex.mobile.stocktrading.general.helper.TrackingManager;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.logon.interfaces.ILogonContract;
import com.brivarex.mobile.stocktrading.logon.interfaces.LogonContract;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.StringDecoder;

public class LogonStatusPresenter extends BasePresenter<LogonContract.View2>
        implements LogonContract.Presenter {

    /**
     * Set only by showStatus. setupView switches on it, and setTrackingCallback returns early
     * while it is null.
     */
    private LogonCommonRespond.StatusCode statusCode;

    /**
     * These defaults stay in use unless a layout or showMessage replaces them; setupView joins
     * whatever title and message remain into the view title.
     */
    private String title = StringDecoder.decode(811);
    private String message = StringDecoder.decode(812);

    /**
     * Handed back to the view when the key-activation continue button is pressed; it stays null
     * unless switchActivity was called.
     */
    private ILogonContract.SwitchActivity switchActivity;
    /**
     * Text that parseReasonCode turns into the number formatted into the key-activation message.
     */
    private String reasonCode = StringDecoder.decode(813);

    public LogonStatusPresenter(Context context, LogonContract.View2 view) {
        super(context, view);
    }

    @Override
    public void init() {

    }

    @Override
    public void setTrackingCallback(BaseCallbacks.TrackingCallback callback) {
        // A missing context, callback or status code ends the call quietly, and no event is sent.
        if (getContext() == null) {
            return;
        }

        if (callback == null) {
            return;
        }

        if (statusCode == null) {
            return;
        }

        TrackingManager.TrackingEventBuilder builder = null;
        TrackingValueList.PageTrackingBuilder pageBuilder = new TrackingValueList.PageTrackingBuilder(TrackingValueList.SourcePage.Logon);
        // Only W001 and E001 build an event; any other code leaves builder null, so nothing
        // reaches the callback.
        switch (statusCode) {
            case W001:
                pageBuilder.setSecondLevel(TrackingValueList.PageSecondLevel.AuthenticationFailed);
                // The description is the code text, a separator string and the localized not-match
                // title; the error-code field carries the bare code text.
                builder = TrackingManager.TrackingEventBuilder.from(pageBuilder).asPageView()
                        .setPageType(TrackingValueList.PageType.Product)
                        .setTrackingValue(new TrackingValueList.EmptyTrackingValue())
                        .includePageInfo().setMarketValue(TrackingValueList.MarketTrackingValue.pageValue())
                        .setName(StringDecoder.decode(821))
                        .setDescription(LogonCommonRespond.StatusCode.W001.toString() + StringDecoder.decode(822)
                                + getContext().getString(R.string.logon_info_not_match_title))
                        .setErrorCode(LogonCommonRespond.StatusCode.W001.toString());
                break;
            case E001:
                pageBuilder.setSecondLevel(TrackingValueList.PageSecondLevel.AccountLocked);
                builder = TrackingManager.TrackingEventBuilder.from(pageBuilder).asPageView()
                        .setPageType(TrackingValueList.PageType.Product)
                        .setTrackingValue(new TrackingValueList.EmptyTrackingValue())
                        .includePageInfo()
                        .setMarketValue(TrackingValueList.MarketTrackingValue.pageValue())
                        .setName(StringDecoder.decode(819))
                        .setDescription(LogonCommonRespond.StatusCode.E001.toString() + StringDecoder.decode(820)
                                + getContext().getString(R.string.logon_lock_title))
                        .setErrorCode(LogonCommonRespond.StatusCode.E001.toString());
                break;
        }

        if (builder != null) {
            callback.onTracking(builder.build());
        }
    }

    @Override
    public void setupView() {
        // statusCode must be set through showStatus first, because switching on a null enum throws
        // NullPointerException. C008 and C009 are the two key-activation layouts, and any code not
        // listed gets the general error.
        switch (statusCode) {
            case W001:
                showNotMatchError();
                break;
            case E001:
                showAccountLockedError();
                break;
            case C008:
                showMskRedirect();
                break;
            case C009:
                showMskActivation();
                break;
            default:
                showGeneralError();
        }

        // Runs after the layout method, so it uses the title and message that method just set,
        // joined by a separator string.
        getView().setTitle(title + StringDecoder.decode(823) + message);
    }

    // not match error layout
    private void showNotMatchError() {
        // Without a context, title and message keep their current values, such as the field
        // defaults or a message given to showMessage.
        if (getContext() != null) {
            title = getContext().getString(R.string.logon_info_not_match_title);
            message = getContext().getString(R.string.logon_info_not_match_message);
        }
        getView().setMessage(title, message);
        getView().hideLayout(View.GONE);
        getView().showLayout(R.drawable.logon_ico_error);
        getView().setButton(getContext() != null ? getContext().getString(R.string.common_try_again) : StringDecoder.decode(814), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome();
            }
        });
    }

    // account locked layout
    private void showAccountLockedError() {
        if (getContext() != null) {
            title = getContext().getString(R.string.logon_lock_title);
            message = getContext().getString(R.string.logon_lock_message);
        }
        getView().setMessage(title, message);
        // VISIBLE goes with the second contact-us button added below; the single-button layouts
        // pass GONE.
        getView().hideLayout(View.VISIBLE);
        getView().showLayout(R.drawable.logon_ico_security_lock);
        getView().setButton(getContext() != null ? getContext().getString(R.string.common_ok) : StringDecoder.decode(815), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome();
            }
        });

        getView().setSecondButton(getContext().getString(R.string.common_contact_us), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactUs();
            }
        });
    }

    // msk layout
    private void showMskActivation() {
        if (getContext() != null) {
            title = getContext().getString(R.string.logon_sotp_msk_activation_title);
            // The reason code is formatted in as an int: a reason code of "12" puts 12 in the
            // message, and a missing or non-numeric one puts 0.
            message = getContext().getString(R.string.logon_sotp_msk_activation_reason_within, parseReasonCode());
        }
        getView().setMessage(title, message);
        getView().hideLayout(View.GONE);
        getView().showLayout(R.drawable.pic_key_activation);
        getView().setButton(getContext() != null ? getContext().getString(R.string.logon_common_continue_use) : StringDecoder.decode(816), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the stored switchActivity target back to the view; if switchActivity was
                // never called, null is passed.
                getView().switchActivity(switchActivity);
            }
        });
    }

    // redirect to mobilex
    private void showMskRedirect() {
        if (getContext() != null) {
            title = getContext().getString(R.string.logon_sotp_msk_activation_title);
            message = getContext().getString(R.string.logon_sotp_msk_activation_reason_not_within);
        }
        getView().setMessage(title, message);
        getView().hideLayout(View.VISIBLE);
        getView().showLayout(R.drawable.logon_ico_error);
        getView().setButton(getContext() != null ? getContext().getString(R.string.logon_common_mobilex_redirect) : StringDecoder.decode(817), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The redirect button only asks the view for its hint; leaving the screen is left
                // to the second, home button.
                getView().showHint();
            }
        });

        getView().setSecondButton(getContext().getString(R.string.common_home), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome();
            }
        });
    }

    // general error layout
    private void showGeneralError() {
        // Only the title is replaced here; the message stays as given to showMessage, or as the
        // field default if none was given.
        if (getContext() != null) {
            title = getContext().getString(R.string.error_general);
        }
        getView().setMessage(title, message);
        getView().setButton(getContext() != null ? getContext().getString(R.string.common_ok) : StringDecoder.decode(818), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome();
            }
        });
        getView().hideLayout(View.GONE);
    }

    /**
     * The try-again, OK and home buttons all end here and ask the view for its empty state.
     */
    private void goHome() {
        getView().showEmpty();
    }

    private void contactUs() {
        getView().showContent();
    }

    @Override
    public void showStatus(LogonCommonRespond.StatusCode statusCode) {
        // Only stores the code; nothing is shown until setupView runs.
        this.statusCode = statusCode;
    }

    @Override
    public void showMessage(String message) {
        this.message = message;
    }

    @Override
    public void switchActivity(ILogonContract.SwitchActivity switchActivity) {
        this.switchActivity = switchActivity;
    }

    /**
     * The reason code is kept as text and parsed only when the key-activation layout is built.
     */
    @Override
    public void showError(String reasonCode) {
        this.reasonCode = reasonCode;
    }

    /**
     * Returns 0 for null, empty or non-numeric text: "abc" gives 0 and "7" gives 7. The exception
     * is swallowed so the layout still builds.
     */
    private int parseReasonCode() {
        if (!TextUtils.isEmpty(reasonCode)) {
            try {
                return Integer.parseInt(reasonCode);
            } catch (NumberFormatException e) {
                // do not care
            }
        }
        return 0;
    }
}
