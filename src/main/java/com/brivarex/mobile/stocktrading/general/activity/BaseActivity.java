/*
 * Base screen for the trading app that manages login-session state across process restarts, a
 * reference-counted progress dialog with a 40-second safety timeout, and the route a server error
 * takes to logout and an error or logon screen. The session state (user singleton, access and
 * refresh tokens, a feature flag) is saved in onSaveInstanceState and put back in onCreate before
 * the layout is set. showProgress and hideProgress must be called in pairs, because the dialog
 * closes only when the count returns to zero. Error dialogs go through showTrackedDialog, and some
 * titles send the flow on to handleRespond, which logs out and then picks the next screen. A
 * timeout return from the error page is caught in onActivityResult, which runs the queued dismiss
 * listeners.
 */
package com.brivarex.mobile.stocktrading.general.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.hsbcnetwork.general.APIError;
import com.brivarex.hsbcnetwork.general.APIModule;
import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.general.dialog.TapJackingAlert;
import com.brivarex.mobile.stocktrading.general.engine.BasePresenter;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.STMARepositoryType;
import com.brivarex.mobile.stocktrading.general.entity.SorryType;
import com.brivarex.mobile.stocktrading.general.helper.AppLanguageManager;
import com.brivarex.mobile.stocktrading.general.helper.BundleFactory;
import com.brivarex.mobile.stocktrading.general.helper.OrientationHelper;
import com.brivarex.mobile.stocktrading.general.helper.ProgressDialogBuilder;
import com.brivarex.mobile.stocktrading.general.helper.ResourceStringHelper;
import com.brivarex.mobile.stocktrading.general.helper.TrackingManager;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseDialogs;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseView;
import com.brivarex.mobile.stocktrading.general.interfaces.TapJackingGuard;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.general.util.AppConstants;
import com.brivarex.mobile.stocktrading.general.util.FragmentLauncher;
import com.brivarex.mobile.stocktrading.general.util.Logger;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.logon.activity.LogonActivity;
import com.brivarex.mobile.stocktrading.logon.entity.LogonRepositoryType;
import com.brivarex.mobile.stocktrading.logon.support.LogonManager;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;
import com.brivarex.mobile.stocktrading.account.data.source.AccountInfoPresenter;
import com.brivarex.mobile.stocktrading.account.data.source.AccountInfoPresenterProxy;
import com.brivarex.mobile.stocktrading.account.data.AccountListRepository;
import com.brivarex.mobile.stocktrading.account.presenter.AccountListPresenter;
import com.brivarex.mobile.stocktrading.general.fragment.BaseFragment;
import com.brivarex.mobile.stocktrading.general.dialog.AlertDialogFragment;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import security.threat.StringDecoder;

/**
 * Subclasses supply the tracking source and can override the layout, the extra saved state,
 * restore handling and back-press permission; the layout must contain the action bar, background
 * and main container ids read in onCreate.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected HsbcActionBar actionBar;

    protected ViewGroup mainContainer;

    protected View backgroundView;
    private OrientationHelper orientationHelper;
    /**
     * Number of showProgress calls not yet matched by hideProgress; the dialog stays up while it
     * is above zero.
     */
    private AtomicInteger pendingDialogCount = new AtomicInteger(0);
    /**
     * Subclasses set this while a load is running; onPause clears it, and onResume skips
     * installing the tracking callback while it is true.
     */
    protected boolean loading = false;
    /**
     * Set by onPause and by a state restore so that the next onResume refreshes the account list;
     * no shown code sets it back to false, so every resume after the first pause refreshes.
     */
    private boolean accountRefreshNeeded = false;
    // Listeners run when the timeout page returns
    private List<BaseDialogs.DialogDismissListener> pendingCallbacks = new ArrayList<>();
    /**
     * Set to true once the system has asked this activity to save its state.
     */
    public Boolean stateSaved = false;

    /**
     * Request code used to start the timeout error page, so onActivityResult can tell that return
     * apart from others.
     */
    private static final int TIMEOUT_CODE = 60014;
    /**
     * Milliseconds before a progress dialog that was never hidden is forced closed: 40000 ms is 40
     * seconds.
     */
    private static final long TIMEOUT_VALUE = 40000;
    /**
     * Restarted by every showProgress and cancelled when the count reaches zero, so it fires only
     * if the dialog has been up for 40 seconds since the latest show; ticks come each second but
     * do nothing.
     */
    private CountDownTimer timeoutTimer = new CountDownTimer(TIMEOUT_VALUE,
            TimeUnit.SECONDS.toMillis(1)) {
        @Override
        public void onTick(long millisUntilFinished) {
            // no-op
        }

        // On expiry, resetProgress forces the progress count down so a stuck dialog cannot block
        // the screen.
        @Override
        public void onFinish() {
            Logger.debug(StringDecoder.decode(13503), StringDecoder.decode(13504));
            BaseActivity.this.timeoutTimer.cancel();
            BaseActivity.this.resetProgress();
        }
    };


    /**
     * Serializable callbacks object that is saved with the state, restored as the presenter of a
     * BaseView, and given a tracking callback in onResume; may be null.
     */
    abstract public BaseCallbacks getTrackingSource();

    /**
     * Saves the tracking source, any subclass extras, the user singleton, both API tokens and the
     * feature flag, so restoreUserState can put the static session back after the process is
     * killed.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Logger.logTimestamp(StringDecoder.decode(6538));
        stateSaved = true;
        if (getTrackingSource() != null)
            outState.putSerializable(StringDecoder.decode(6539), getTrackingSource());
        // Subclass extras go into the same bundle, so their keys must not clash with the fixed
        // keys written here.
        Bundle extraState = getExtraState();
        if (extraState != null) outState.putAll(extraState);

        outState.putSerializable(StringDecoder.decode(6540), UserManager.getInstance());
        outState.putString(StringDecoder.decode(6541), APIModule.getAccessToken());
        outState.putString(StringDecoder.decode(6542), APIModule.getRefreshToken());
        outState.putBoolean(StringDecoder.decode(6543), AppConstants.enabled);
        super.onSaveInstanceState(outState);
    }

    /**
     * Hook for subclasses to add their own saved state; null adds nothing.
     */
    protected Bundle getExtraState() {
        return null;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * True until finish() has been called; a destroyed but unfinished activity still counts as
     * active.
     */
    public boolean isActive() {
        return !isFinishing();
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Order on resume: pending tracking first (unless a load is running), then a silent account
     * refresh if flagged, then the saved language is applied again.
     */
    @Override
    protected void onResume() {
        i.c(this);
        super.onResume();
        if (!loading) {
            trackPendingEvents();
        }
        if (accountRefreshNeeded) {
            refreshAccountList();
        }
        // re-apply the selected language
        AppLanguageManager.applyLanguage(this, AppLanguageManager.getLanguage());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // apply the selected language to the base context
        AppLanguageManager.applyLanguage(newBase, AppLanguageManager.getLanguage());
        super.attachBaseContext(newBase);
    }

    /**
     * Any load in progress is treated as abandoned once the screen leaves the foreground, and the
     * accounts are marked for a refresh on return.
     */
    @Override
    protected void onPause() {
        i.d(this);
        if (loading) loading = false;
        accountRefreshNeeded = true;
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Restores the static session before anything else reads it, then sets the layout, finds the
     * shared views and turns on tap-jacking protection.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        i.a(this);
        super.onCreate(savedInstanceState);

        setTitle(StringDecoder.decode(6535));

        // A non-null bundle means the activity is being recreated, so the saved user, tokens,
        // presenter and subclass state are applied before the layout is built.
        if (savedInstanceState != null) {
            restoreUserState(savedInstanceState);

            if (savedInstanceState.containsKey(StringDecoder.decode(6536))) {
                // Saved callbacks are restored only for activities that implement BaseView. A
                // BasePresenter is attached to this activity before being handed to setPresenter.
                boolean isCallbacksBaseView = this instanceof BaseView;
                if (isCallbacksBaseView) {
                    BaseCallbacks baseCallbacks = (BaseCallbacks) savedInstanceState
                            .getSerializable(StringDecoder.decode(6537));
                    if (baseCallbacks instanceof BasePresenter && isCallbacksBaseView)
                        ((BasePresenter) baseCallbacks).attach(this, (BaseView) this);
                    ((BaseView) this).setPresenter(baseCallbacks);
                }
            }

            onRestoreState(savedInstanceState);
            accountRefreshNeeded = true;
        }


        // The layout id comes from getLayoutId, so the view lookups below find nothing (null) if a
        // subclass layout lacks those ids.
        setContentView(getLayoutId());

        actionBar = (HsbcActionBar) findViewById(R.id.main_action_bar);
        backgroundView = findViewById(R.id.vMainActivityBackground);
        mainContainer = (ViewGroup) findViewById(R.id.main_container);

        // The first child of the content frame is the root of the inflated layout; only a root
        // that implements the tap-jacking guard gets filtered touches and a warning when another
        // window covers it.
        ViewGroup container = (ViewGroup) findViewById(android.R.id.content);
        if (container != null && container.getChildCount() > 0) {
            View decorFrameChild = container.getChildAt(0);
            if (decorFrameChild instanceof TapJackingGuard) {
                decorFrameChild.setFilterTouchesWhenObscured(true);
                ((TapJackingGuard) decorFrameChild).setTapJackingListener(new TapJackingGuard.TapJackingListener() {
                    @Override
                    public void onTapJackingChanged(boolean isObscured) {
                        if (isObscured) showTapjackWarning();
                    }
                });
            }
        }
    }

    /**
     * Each value is restored only when its key is present, so a bundle saved by other code leaves
     * the current static session untouched; a null user object is ignored rather than replacing
     * the singleton.
     */
    private void restoreUserState(Bundle savedInstanceState) {
        if (savedInstanceState.containsKey(StringDecoder.decode(6515))) {
            UserManager userManager = (UserManager) savedInstanceState.getSerializable(StringDecoder.decode(6516));
            if (userManager != null)
                UserManager.setInstance(userManager);
        }

        if (savedInstanceState.containsKey(StringDecoder.decode(6517))) {
            boolean enabled = savedInstanceState.getBoolean(StringDecoder.decode(6518), false);
            AppConstants.enabled = enabled;
        }


        if (savedInstanceState.containsKey(StringDecoder.decode(6519))) {
            String accessTokenString = savedInstanceState.getString(StringDecoder.decode(6520), StringDecoder.decode(6521));
            APIModule.setAccessToken(accessTokenString);
        }

        if (savedInstanceState.containsKey(StringDecoder.decode(6522))) {
            String refreshTokenString = savedInstanceState.getString(StringDecoder.decode(6523), StringDecoder.decode(6524));
            APIModule.setRefreshToken(refreshTokenString);
        }
    }

    /**
     * Hook called after the session and presenter are restored and before the layout is set, so
     * subclass view fields are not yet bound here.
     */
    protected void onRestoreState(Bundle savedInstanceState) {
    }

    /**
     * Default layout; overriding layouts must still provide the action bar, background and main
     * container ids.
     */
    protected int getLayoutId() {
        return R.layout.activity_base;
    }

    /**
     * Hides the progress dialog before the window goes away and drops the background drawable so
     * it is not held past the activity.
     */
    @Override
    protected void onDestroy() {
        i.f(this);
        setProgressVisible(false);
        if (backgroundView != null) {
            backgroundView.setBackground(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        i.g(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        i.b(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        i.e(this);
    }

    /**
     * Runs only when the user singleton reports a logged-in state; the listener ignores every
     * callback except onResult, which sends the error through the normal logout path.
     */
    public void refreshAccountList() {
        //Just refresh silently no alert or loading
        if (UserManager.getInstance().isLoggedIn()) {
            AccountListRepository presenter = AccountListRepository.getInstance(this);
            AccountListPresenter accountListPresenter = AccountListPresenter.getInstance(this);
            AccountInfoPresenter accountInfoPresenter = AccountInfoPresenterProxy.getInstance(presenter, accountListPresenter);
            AccountInfoPresenter.AccountInfoListener listener = new AccountInfoPresenter.AccountInfoListener() {
                @Override
                public void onAccountsLoaded(AccountList accountList) {
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFailure(String errorResultCode, String errorMsg) {
                }

                @Override
                public void onResult(HSBCRespond.ErrorResponse2 respond) {
                    // The tag lets buildErrorMessage map this failure to the account list error
                    // reference code.
                    respond.tag = STMARepositoryType.AccountList.toString();
                    handleRespond(respond);
                }

                @Override
                public void onEnd() {
                }
            };

            accountInfoPresenter.setListener(listener);
        }
    }

    /**
     * A null builder hides the action bar; otherwise the builder fills it and makes it visible.
     */
    public void configureActionBar(final HsbcActionBar.BaseBuilder builder) {
        if (builder != null) {
            builder.bind(actionBar);
            actionBar.setVisibility(View.VISIBLE);
        } else {
            actionBar.setVisibility(View.GONE);
        }
    }


    // Shared by overlapping loading requests
    private ProgressDialog progressDialog;

    /**
     * Builds a light-styled progress dialog; subclasses may override it to change how progress
     * looks.
     */
    public ProgressDialog createProgressDialog() {
        ProgressDialogBuilder progressDialogBuilder = new ProgressDialogBuilder(this);
        progressDialogBuilder.setStyle(ProgressDialogBuilder.ProgressDialogStyle.LIGHT);
        return progressDialogBuilder.build();
    }

    /**
     * Does nothing while finishing; otherwise creates the dialog if needed, counts this request,
     * shows the dialog if it is hidden and restarts the 40-second timeout.
     */
    public void showProgress() {
        if (isFinishing()) return;
        if (progressDialog == null) progressDialog = createProgressDialog();
        pendingDialogCount.incrementAndGet();
        if (!progressDialog.isShowing()) progressDialog.show();
        timeoutTimer.cancel();
        timeoutTimer.start();
    }

    /**
     * Example: two showProgress calls give a count of 2; the first hide drops it to 1 and the
     * dialog stays, the second drops it to 0, cancels the timer and dismisses the dialog.
     */
    public void hideProgress() {
        // An unmatched hide is logged and ignored so the count never goes below zero.
        if (pendingDialogCount.get() == 0) {
            Logger.error(StringDecoder.decode(6544), StringDecoder.decode(6545));
            return;
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            int currentDialogs = pendingDialogCount.decrementAndGet();
            // Only the last outstanding request closes the dialog.
            if (currentDialogs == 0) {
                timeoutTimer.cancel();
                // only dismiss while the dialog is still attached to a window
                if (progressDialog.getWindow() != null && progressDialog.getWindow().getWindowManager() != null) {
                    if (!isFinishing() || !isDestroyed()) {
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                    }
                }
                // Cleared even when the dismiss was skipped, so the next showProgress starts with
                // a new dialog.
                progressDialog = null;
            }
        }
    }

    /**
     * Sets the count to 1 so a single hide brings it to zero and dismisses the dialog however many
     * requests were open; if the dialog is not showing, the count stays at 1.
     */
    public void resetProgress() {
        pendingDialogCount.set(1);
        setProgressVisible(false);
    }

    protected void setBackgroundResourceId(int resId) {
        backgroundView.setBackgroundResource(resId);
    }

    /**
     * BaseView form of handleRespond.
     */
    public void showErrorResponse(HSBCRespond.ErrorResponse2 response) {
        handleRespond(response);
    }

    /**
     * Uses the general error title and the confirm button, with tracking on and the dialog
     * cancelable.
     */
    public void showErrorMessage(String message) {
        showMessageDialog(getString(R.string.error_general), message);
    }

    public void showMessageDialog(String title, String message) {
        showMessageDialogWithButton(title, message, getString(R.string.common_confirm));
    }

    /**
     * Same as the message dialog but not cancelable, and the listener receives the button click.
     */
    public void showMessageDialogWithCallback(String title, String message, AlertDialogFragment.ButtonClickListener listener) {
        showTrackedDialog(title, message, getString(R.string.common_confirm), true, false, listener);
    }

    public void showMessageDialogWithButton(String title, String message, String buttonText) {
        showMessageDialogCancelable(title, message, buttonText, true);
    }

    /**
     * Cancelable dialog with no listener; trackError controls whether a built tracking event is
     * sent.
     */
    public void showMessageDialogCancelable(String title, String message, String buttonText, boolean trackError) {
        showTrackedDialog(title, message, buttonText, trackError, true, null);
    }

    /**
     * Picks the displayed title and a tracking event from the shape of the raw title, then shows
     * an alert fragment; some title keys send the flow to handleRespond instead of showing a
     * dialog.
     */
    public void showTrackedDialog(String title, String message, String buttonText, boolean trackError, boolean cancelable, AlertDialogFragment.ButtonClickListener listener) {
        String dialogTitle = title;
        TrackingManager.TrackingEventBuilder trackingEventBuilder = null;
        TrackingValueList.PageTrackingBuilder pageJourney = null;

        // An empty or null title falls to the generic server error title and sends no tracking.
        if (!TextUtils.isEmpty(dialogTitle)) {
            boolean tryToLoadAgain = false;
            // A title equal to this key is looked up as a string resource by name, and tracked as
            // an unable-to-connect system error using that resolved text as message and code.
            if (title.equals(StringDecoder.decode(6527))) {
                try {
                    dialogTitle = ResourceStringHelper.getStringByName(this, title);
                    pageJourney = new TrackingValueList.PageTrackingBuilder(TrackingValueList.SourcePage.SystemError).setSecondLevel(
                            TrackingValueList.PageSecondLevel.UnableToConnectInternet);
                    trackingEventBuilder = TrackingManager.TrackingEventBuilder.create(pageJourney).asAlert().setPageType(TrackingValueList.PageType.Product).asError().setTrackingValue(new TrackingValueList.EmptyTrackingValue())
                            .setTrackingValue(TrackingValueList.MarketTrackingValue.standard()).setEventName(StringDecoder.decode(6528)).setErrorMessage(dialogTitle)
                            .setErrorCode(dialogTitle);
                } catch (Exception e) {
                    // fall back to the system error page
                    tryToLoadAgain = true;
                }
            } else if (title.startsWith(StringDecoder.decode(6529))) {
                // A title with this prefix is also a resource name; an empty result or a failed
                // lookup turns the call into a system exception.
                try {
                    dialogTitle = ResourceStringHelper.getStringByName(this, title);
                    tryToLoadAgain = TextUtils.isEmpty(dialogTitle);
                } catch (Exception e) {
                    tryToLoadAgain = true;
                }
            } else if (title.startsWith(StringDecoder.decode(6530))) {
                // For server-prefixed titles the raw title is rewritten and then used both inside
                // the formatted title and as the tracked error code.
                title = title.replace(StringDecoder.decode(6531), StringDecoder.decode(6532));
                dialogTitle = getString(R.string.error_server_title) + String.format(StringDecoder.decode(6533), title);
                pageJourney = new TrackingValueList.PageTrackingBuilder(TrackingValueList.SourcePage.SystemError);
                trackingEventBuilder = TrackingManager.TrackingEventBuilder.create(pageJourney).asAlert().setPageType(TrackingValueList.PageType.Product).setTrackingValue(new TrackingValueList.EmptyTrackingValue())
                        .asError().setTrackingValue(TrackingValueList.MarketTrackingValue.server()).setEventName(StringDecoder.decode(6534)).setErrorMessage(message)
                        .setErrorCode(title);
            } else {
                dialogTitle = title;
            }

            // A title that could not be resolved is not shown; a system exception response goes
            // through handleRespond, which logs out and shows the error page.
            if (tryToLoadAgain) {
                HSBCRespond.ErrorResponse2 errorResponse = new HSBCRespond.ErrorResponse2();
                errorResponse.error = HSBCRespond.HSBCError.SYSTEM_EXCEPTION;
                handleRespond(errorResponse);
                return;
            }
        } else {
            // Also reached when the title is empty, leaving the tracking event unbuilt.
            dialogTitle = getString(R.string.error_server_title);
        }

        // Tracking is sent only for the connection and server branches, and only when the caller
        // asked for it.
        if (trackError && pageJourney != null && trackingEventBuilder != null) {
            trackingEventBuilder.build().send();
        }

        // The launcher shows the fragment with the requested cancelable setting; a null listener
        // means the button only closes the dialog.
        FragmentLauncher fragmentLauncher = new FragmentLauncher(this);
        AlertDialogFragment dialogFragment = new AlertDialogFragment().setTitle(dialogTitle).setContent(message).setButtonText(buttonText).setListener(listener);
        fragmentLauncher.show(dialogFragment, cancelable);
    }

    /**
     * true counts one more progress request and false removes one, so callers must balance the
     * two.
     */
    public void setProgressVisible(boolean visible) {
        if (visible) showProgress();
        else hideProgress();
    }

    private void showTapjackWarning() {
        TapJackingAlert.Builder builder = new TapJackingAlert.Builder(this);
        builder.show();
    }

    /**
     * Lets a screen or fragment receive permission results without overriding this activity; only
     * one callback is held at a time.
     */
    public interface PermissionCallback {
        void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    private PermissionCallback permissionCallback;

    public void setPermissionCallback(PermissionCallback callback) {
        permissionCallback = callback;
    }

    /**
     * The platform handling runs first, then the registered callback, if any, gets the same
     * arguments.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionCallback != null) {
            permissionCallback.onPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Any response with an error starts a logout with the progress dialog up; once logout
     * completes, the error type picks the next screen: the timeout page, the certificate pinning
     * page after closing the task, or the logon screen with an optional error page on top.
     */
    public synchronized void handleRespond(final HSBCRespond.ErrorResponse2 respond) {
        if (respond == null || respond.error == null)
            return;


        // -1 means no message resource; only the MLO and STO errors look up a resource from their
        // error key, which is passed to the logon screen.
        int resId = -1;
        switch (respond.error) {
            case MLO:
            case STO:
                Context context = getApplicationContext();
                resId = ResourceStringHelper.getResourceId(context, respond.error.getErrorKey());
                break;
            default:
                break;
        }

        // Progress stays up during logout and is hidden when it ends; the other logout callbacks
        // leave it as is.
        setProgressVisible(true);
        // Built before logout starts because the callback runs later and needs the final value.
        final Bundle extras = BundleFactory.countArgs(resId);
        LogonManager.getInstance(this).logout(new LogonManager.LogoutCallback() {
            @Override
            public void onLogoutComplete() {
                UserManager.getInstance().setLoggedIn(false);
                LogonManager.getInstance(BaseActivity.this);
                setProgressVisible(false);
                // The timeout page is started for a result so its return runs the queued dismiss
                // listeners in onActivityResult; this activity is not finished.
                if (respond.error == HSBCRespond.HSBCError.TIME_OUT) {
                    String errorMessage = buildErrorMessage(respond.tag, respond.detail);
                    Intent intent = new Intent(BaseActivity.this, SorryActivity.class);
                    intent.putExtras(BundleFactory.sorryArgs(SorryType.TIME_OUT, null, errorMessage));
                    BaseActivity.this.startActivityForResult(intent, TIMEOUT_CODE);
                } else if (respond.error == HSBCRespond.HSBCError.SSL_CERT_PINNING) {
                    // All activities in the task are finished before the pinning error page
                    // starts, so the user cannot navigate back into a session on that connection.
                    finishAffinity();
                    String errorMessage = buildErrorMessage(respond.tag, respond.detail);
                    Intent errorIntent = new Intent(BaseActivity.this, CertPinningErrorActivity.class);
                    errorIntent.putExtra(StringDecoder.decode(13451), errorMessage);
                    errorIntent.putExtra(StringDecoder.decode(13452), respond.detail);
                    BaseActivity.this.startActivity(errorIntent);
                } else {
                    // The logon screen goes on the stack first with clear-top and new-task flags;
                    // the error page, when added, sits above it, so closing it returns to logon.
                    TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(BaseActivity.this);
                    Intent intent = new Intent(BaseActivity.this, LogonActivity.class);
                    intent.putExtras(extras);
                    int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK;
                    intent.setFlags(flags);
                    taskStackBuilder.addNextIntent(intent);
                    // Errors that ask for an error page default to the maintenance type; TP_DOWN,
                    // RATE_LIMIT and SYSTEM_EXCEPTION get their own type.
                    if (respond.error.shouldShowErrorPage()) {
                        SorryType sorryType = SorryType.MAINTENANCE;
                        switch (respond.error) {
                            case TP_DOWN:
                                sorryType = SorryType.TP_DOWN;
                                break;
                            case RATE_LIMIT:
                                sorryType = SorryType.RATE_LIMIT;
                                break;
                            case SYSTEM_EXCEPTION:
                                sorryType = SorryType.SYSTEM_EXCEPTION;
                                break;
                            default:
                                break;
                        }


                        String errorMessage = respond.tag;
                        errorMessage = buildErrorMessage(errorMessage, respond.detail);
                        Intent sorryIntent = new Intent(BaseActivity.this, SorryActivity.class);
                        sorryIntent.putExtras(BundleFactory.sorryArgs(sorryType, null, errorMessage));

                        taskStackBuilder.addNextIntent(sorryIntent);
                    }


                    // Starts the whole stack at once and then closes this activity so it does not
                    // stay under the logon screen.
                    taskStackBuilder.startActivities();
                    BaseActivity.this.finish();
                }
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 errorResponse) {

            }

            @Override
            public void onApiError(APIError error) {

            }

            @Override
            public void onStart() {
            }

            // Hides the progress that handleRespond showed before calling logout.
            @Override
            public void onEnd() {
                setProgressVisible(false);
            }

            @Override
            public void onFailure(String errorModuleTag, String errorMessage) {

            }
        });
    }

    /**
     * Turns a response tag into an error reference code and adds the detail when both are present;
     * returns null when no mapping matches.
     */
    private String buildErrorMessage(String errorTag, String errorDetails) {
        String errorMessage = null;
        // valueOf throws for a tag that is not a constant name, and also for a null tag, so both
        // fall into the catch and the other lookups.
        try {
            STMARepositoryType STMARepositoryType = com.brivarex.mobile.stocktrading.general.entity.
                    STMARepositoryType.valueOf(errorTag);
            errorMessage = STMARepositoryType.getErrorRefCode();
        } catch (Exception e) {
            // After the logon types, a few fixed tags are mapped to the required document and
            // account list codes.
            LogonRepositoryType type2 = LogonRepositoryType.getTypeByTag(errorTag);
            if (type2 != null) {
                errorMessage = type2.getErrorRefCode();
            } else {
                if (StringDecoder.decode(6510).equals(errorTag)) {
                    errorMessage = STMARepositoryType.RequiredDocument.getErrorRefCode();
                } else if (StringDecoder.decode(6511).equals(errorTag)
                        || StringDecoder.decode(6512).equals(errorTag)) {
                    errorMessage = STMARepositoryType.AccountList.getErrorRefCode();
                }
            }
        }

        // Example: a code and a detail are joined with the detail wrapped by the two decoded
        // strings; with an empty detail only the code is returned.
        return !TextUtils.isEmpty(errorMessage) && !TextUtils.isEmpty(errorDetails) ? errorMessage + StringDecoder.decode(6513) + errorDetails + StringDecoder.decode(6514) : errorMessage;
    }

    /**
     * Shows a market-specific error that is not cancelable by tracking (trackError false); a null
     * market shows nothing.
     */
    public void showMarketError(MarketType marketType) {
        if (marketType == null) return;
        String title = getString(R.string.error_general);
        // Default message for markets without their own case, shown under the general error title.
        String message = StringDecoder.decode(6525);

        switch (marketType) {
            case US:
                title = getString(R.string.us_registration_title);
                message = getString(R.string.us_registration_description);
                TrackingValueList.PageTrackingBuilder pageBuilder = new TrackingValueList.PageTrackingBuilder(TrackingValueList.SourcePage.SystemError).setSecondLevel(TrackingValueList.PageSecondLevel.NotRegisteredToTradeUSStocks);
                TrackingManager.TrackingEventBuilder.create(pageBuilder).asAlert().setPageType(TrackingValueList.PageType.Product).asError().setTrackingValue(new TrackingValueList.EmptyTrackingValue())
                        .setTrackingValue(TrackingValueList.MarketTrackingValue.standard()).setEventName(StringDecoder.decode(6526)).setErrorMessage(message)
                        .setErrorCode(title).build().send();
                break;
            case CHINA:
            case SHENZHEN:
            case SHANGHAI:
                message = getString(R.string.error_no_investment_account_market_unsupported);
                break;
            default:
                break;
        }
        // tracking for the US case is sent above
        showMessageDialogCancelable(title, message, getString(R.string.common_close), false);
    }

    /**
     * The fragment shown in the main container; the cast fails if that fragment is not a
     * BaseFragment.
     */
    public BaseFragment getMainFragment() {
        return (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /**
     * Follows the chain of return targets to its end and lets that fragment handle back first;
     * only if it declines does allowBack decide whether the activity handles it.
     */
    @Override
    public void onBackPressed() {
        BaseFragment baseFragment = getMainFragment();
        if (baseFragment != null) {
            while (baseFragment.getReturnTarget() != null) {
                baseFragment = baseFragment.getReturnTarget();
            }
            if (baseFragment.handleBackPressed()) {
                return;
            }
        }
        if (allowBack()) {
            super.onBackPressed();
        }
    }

    /**
     * Subclasses return false to block the default back action after the fragment has declined it.
     */
    public boolean allowBack() {
        return true;
    }

    public void handleBack() {
        onBackPressed();
    }

    /**
     * Replaces any earlier helper without disabling it; changes are dropped while the progress
     * dialog is visible so a rotation does not act during a load.
     */
    public void startOrientationListener(final OrientationHelper.OrientationListener listener) {
        orientationHelper = OrientationHelper.create(BaseActivity.this,
                2, new OrientationHelper.OrientationListener() {
                    @Override
                    public void onOrientationChanged(OrientationHelper.ScreenOrientation screenOrientation) {
                        // ignore rotation while the progress dialog is showing
                        if (progressDialog != null && progressDialog.isShowing()) return;
                        if (listener != null) listener.onOrientationChanged(screenOrientation);
                    }
                });
        orientationHelper.enable();
    }

    public void stopOrientationListener() {
        if (orientationHelper != null)
            orientationHelper.disable();
    }

    /**
     * Gives the tracking source a callback that sends each non-null receipt as soon as it arrives.
     */
    void trackPendingEvents() {
        if (getTrackingSource() != null) {
            getTrackingSource().setTrackingCallback(new BaseCallbacks.TrackingCallback() {
                @Override
                public void onTracking(TrackingManager.TrackingReceipt trackingReceipt) {
                    if (trackingReceipt != null) trackingReceipt.send();
                }
            });
        }
    }

    public BaseActivity getSelf() {
        return this;
    }

    /**
     * The timeout request code is handled here and not passed to the superclass; every other
     * result goes through the normal path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == TIMEOUT_CODE) {
            // run and clear the queued dismiss listeners
            List<BaseDialogs.DialogDismissListener> callbacks = new ArrayList<>();
            // The listeners are copied and the list cleared before any runs, so a listener that
            // queues another during onDismiss keeps it for the next timeout return instead of
            // changing the list being iterated.
            callbacks.addAll(pendingCallbacks);
            pendingCallbacks.clear();
            for (BaseDialogs.DialogDismissListener listener : callbacks) {
                listener.onDismiss();
            }
        } else super.onActivityResult(requestCode, resultCode, data);
    }


}
