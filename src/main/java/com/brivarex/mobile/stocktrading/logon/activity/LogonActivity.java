/*
 * Hosts the logon screens in R.id.main_container and acts as the view side of ILogonContract, with
 * LogonPresenter calling back into its show*, onCam* and handleStatusCode methods. On creation it
 * checks whether a package is installed. If it is, it launches that screen for a result and shows
 * the first logon fragment only once REQUEST_CODE_HOME returns; otherwise it shows that fragment
 * at once. Status codes are routed to inline fragment errors, security-device activation
 * fragments, SorryActivity or LogonErrorActivity, whose results return through onActivityResult
 * and the sorry listener. A finished logon ends in switchToActivity, which starts the next
 * activity and finishes this one.
 */
package com.brivarex.mobile.stocktrading.logon.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.brivarex.hsbclogon.logon.entity.LogonCommonRespond;
import com.brivarex.hsbclogon.logon.url.QueryUrlModule;
import com.brivarex.mobile.stocktrading.StockTradingApplication;
import com.brivarex.mobile.stocktrading.general.activity.BaseActivity;
import com.brivarex.mobile.stocktrading.general.activity.MainActivity;
import com.brivarex.mobile.stocktrading.general.activity.SorryActivity;
import com.brivarex.mobile.stocktrading.general.dialog.AlertDialogFragment;
import com.brivarex.mobile.stocktrading.general.entity.SorryType;
import com.brivarex.mobile.stocktrading.general.fragment.BaseFragment;
import com.brivarex.mobile.stocktrading.general.helper.AppLanguageManager;
import com.brivarex.mobile.stocktrading.general.helper.AppPreferences;
import com.brivarex.mobile.stocktrading.general.helper.BundleFactory;
import com.brivarex.mobile.stocktrading.general.helper.DialogBuilder;
import com.brivarex.mobile.stocktrading.general.helper.TrackingManager;
import com.brivarex.mobile.stocktrading.general.interfaces.ActivityResultListener;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.ResponseMessage;
import com.brivarex.mobile.stocktrading.general.util.Logger;
import com.brivarex.mobile.stocktrading.general.util.ScreenNavigator;
import com.brivarex.mobile.stocktrading.logon.entity.Cam;
import com.brivarex.mobile.stocktrading.logon.fragment.BaseLogonFragment;
import com.brivarex.mobile.stocktrading.logon.fragment.LogonActivateSecurityDeviceFragment;
import com.brivarex.mobile.stocktrading.logon.fragment.LogonUsernameFragment;
import com.brivarex.mobile.stocktrading.logon.fragment.LogonVerificationFragment;
import com.brivarex.mobile.stocktrading.logon.fragment.MemorableAnswerFragment;
import com.brivarex.mobile.stocktrading.logon.fragment.SwitchableLogonFragment;
import com.brivarex.mobile.stocktrading.logon.fragment.UsernameFragment;
import com.brivarex.mobile.stocktrading.logon.interfaces.ILogonContract;
import com.brivarex.mobile.stocktrading.logon.presenter.LogonPresenter;
import com.brivarex.mobile.stocktrading.logon.support.HomeBackgroundUtil;
import com.brivarex.mobile.stocktrading.onboarding.activity.FirstLaunchAccountSettingActivity;
import com.brivarex.mobile.stocktrading.settings.entity.AppLanguageType;
import com.brivarex.mobile.stocktrading.trade.ui.widget.ConfirmAnimatedImageView;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.concurrent.atomic.AtomicBoolean;

import security.threat.StringDecoder;

public class LogonActivity extends BaseActivity implements ILogonContract.LogonViewContract {
    /**
     * Created in onCreate and replaceable through setPresenter; every callback below uses it
     * without a null check, so it must be set before any of them runs.
     */
    public ILogonContract.LogonPresenterContract presenter;
    /**
     * Set by showSorry and replaced on each call. onActivityResult passes it every result except
     * REQUEST_CODE_ERROR, which returns before reaching it.
     */
    private ActivityResultListener activityResultListener;
    /**
     * Created on first use by getProgressDialog and reused for every later show and dismiss.
     */
    private AlertDialog logonProgressDialog = null;
    /**
     * Records whether the progress dialog was last asked to show; isLogonLoading reads it.
     */
    private AtomicBoolean logonLoading = new AtomicBoolean(false);

    /**
     * Request code for the screen launched from onCreate; its result decides isAccountSelected and
     * triggers showMainFragment.
     */
    private static final int REQUEST_CODE_HOME = 10001;
    /**
     * POPUP and LOGOUT are handled only inside the listener built by showSorry, while ERROR is
     * handled directly in onActivityResult.
     */
    private static final int REQUEST_CODE_POPUP = 60011;
    private static final int REQUEST_CODE_LOGOUT = 60012;
    private static final int REQUEST_CODE_ERROR = 60013;

    /**
     * Set once in onCreate from the package check; true means the first fragment waits for
     * REQUEST_CODE_HOME to return.
     */
    private boolean hasMobileX = false;
    /**
     * Chooses between the verification flow and the username flow in showMainFragment,
     * showLogonFragment and onCamResult. Only a RESULT_OK return for REQUEST_CODE_HOME can set it.
     */
    private boolean isAccountSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored device id serves as both the tracking id and the query session key, and both
        // are set before the presenter is created.
        String deviceId = AppPreferences.getInstance(this.getApplicationContext()).getDeviceId();
        TrackingManager.setDeviceId(deviceId);
        QueryUrlModule.setSessionKey(deviceId);
        // The presenter must exist before the try block, which calls isPackageInstalled on it.
        this.presenter = new LogonPresenter(this, this);

        // Any exception from the check or the launch, such as ActivityNotFoundException from
        // startActivityForResult, falls back to showMainFragment so the container still gets a
        // fragment.
        try {
            this.hasMobileX = this.presenter.isPackageInstalled(StringDecoder.decode(2540),
                    this.getPackageManager());
            if (this.hasMobileX) {
                Intent intent = new Intent(StringDecoder.decode(2541));
                String className = StringDecoder.decode(2542);
                intent.setClassName(StringDecoder.decode(2543), className);
                intent.putExtra(StringDecoder.decode(2544),
                        AppLanguageManager.detectSystemLanguage().getApiMessageKey());
                // No fragment is shown here. onActivityResult shows one when REQUEST_CODE_HOME
                // returns.
                this.startActivityForResult(intent, REQUEST_CODE_HOME);
            } else {
                this.showMainFragment();
            }
        } catch (Exception e) {
            Logger.info(StringDecoder.decode(2545), e.getMessage());
            Logger.info(StringDecoder.decode(2546), StringDecoder.decode(2547));
            this.showMainFragment();
        }

        // Runs after either branch, including the fallback.
        this.setBackgroundResourceId(HomeBackgroundUtil.getHomeBackgroundRes());
    }

    /**
     * Picks the first logon fragment. With isAccountSelected false it is always
     * LogonUsernameFragment. With it true, an empty or null stored session id gives
     * UsernameFragment and a non-empty one gives LogonVerificationFragment. For example, an OK
     * return from REQUEST_CODE_HOME with the flag true and no saved session shows
     * UsernameFragment.
     */
    public void showMainFragment() {
        // Read fresh on each call, so a session saved after onCreate is seen here.
        String sessionObject = AppPreferences.getInstance(this).getSessionId();
        BaseFragment fragment;
        if (this.isAccountSelected) {
            if (TextUtils.isEmpty(sessionObject)) {
                fragment = new UsernameFragment();
            } else {
                fragment = new LogonVerificationFragment();
            }
        } else {
            fragment = new LogonUsernameFragment();
        }

        // The launching intent's extras, when present, become the fragment's arguments, which
        // passes whatever started this activity on to the first fragment.
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            fragment.setArguments(extras);
        }

        (new ScreenNavigator(this.getSupportFragmentManager())).add(fragment).into(R.id.main_container).withSlideUpAnimation().commitPopTo();
    }

    @Override
    public void showSorry(SorryType type, ResponseMessage message) {
        this.refreshCurrentFragment();
        this.activityResultListener = new ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // After a maintenance notice the fragment is refreshed a second time, 300 ms
                // later, through a Handler bound to the calling thread's looper.
                if (requestCode == LogonActivity.REQUEST_CODE_POPUP) {
                    (new Handler()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LogonActivity.this.refreshCurrentFragment();
                        }
                    }, 300L);
                } else if (requestCode == LogonActivity.REQUEST_CODE_LOGOUT) {
                    // For an update notice, RESULT_OK (-1) logs out and resets through the
                    // presenter. Any other result closes this activity and those below it in the
                    // task through finishAffinity.
                    if (resultCode == -1) {
                        LogonActivity.this.presenter.logoutAndReset();
                    } else {
                        LogonActivity.this.finishAffinity();
                    }
                }

            }
        };
        int sorryRequestCode;
        switch (type) {
            case MAINTENANCE:
                sorryRequestCode = REQUEST_CODE_POPUP;
                break;
            case APP_UPDATE:
            case APP_FORCE_UPDATE:
                sorryRequestCode = REQUEST_CODE_LOGOUT;
                break;
            // Any other SorryType uses request code 0, which the listener ignores, so returning
            // from SorryActivity changes nothing here.
            default:
                sorryRequestCode = 0;
        }

        Intent intent = new Intent(this, SorryActivity.class);
        intent.putExtras(BundleFactory.sorryArgs(type, message, null));
        this.startActivityForResult(intent, sorryRequestCode);
    }

    @Override
    public void showConfirmFragment() {
        this.presenter.setKeepLogin(true);
        // The fragment currently in the main container; the other callbacks below look it up the
        // same way.
        Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.main_container);
        if (fragment instanceof LogonUsernameFragment) {
            ((LogonUsernameFragment) fragment).showSuccess(new ConfirmAnimatedImageView.AnimationEndListener() {
                @Override
                public void onFinished() {
                    LogonActivity.this.showSuccessFragment();
                }
            });
        }

    }

    /**
     * Runs as the end step of the success animation started in showConfirmFragment.
     */
    public void showSuccessFragment() {
        (new ScreenNavigator(this.getSupportFragmentManager())).add(new MemorableAnswerFragment()).into(R.id.main_container)
                .withSlideUpAnimation().commit();
    }

    /**
     * Always shows LogonVerificationFragment, whatever isAccountSelected holds, unlike
     * showLogonFragment.
     */
    public void showLogonHomeFragment() {
        (new ScreenNavigator(this.getSupportFragmentManager())).add(new LogonVerificationFragment()).into(R.id.main_container)
                .withSlideUpAnimation().commitPopTo();
    }

    @Override
    public void showStatusError(LogonCommonRespond.StatusCode statusCode, String message) {
        Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.main_container);
        if (fragment instanceof LogonUsernameFragment) {
            LogonUsernameFragment usernameFragment = (LogonUsernameFragment) fragment;
            switch (statusCode) {
                case W001:
                    usernameFragment.showError(message);
                    break;
                default:
                    this.showError(statusCode, message);
                    break;
            }
        }

    }

    @Override
    public void refreshCurrentFragment() {
        Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.main_container);
        if (fragment instanceof LogonUsernameFragment) {
            ((LogonUsernameFragment) fragment).resetVerifyButton();
        } else if (fragment instanceof LogonVerificationFragment) {
            ((LogonVerificationFragment) fragment).setVerifying(false);
        }

    }

    @Override
    public void showCamFragment() {
        (new ScreenNavigator(this.getSupportFragmentManager())).add(new SwitchableLogonFragment()).into(R.id.main_container)
                .withSlideUpAnimation().commit();
    }

    @Override
    public void onCamChanged(final Cam cam) {
        Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.main_container);
        if (fragment instanceof SwitchableLogonFragment) {
            SwitchableLogonFragment switchableFragment = (SwitchableLogonFragment) fragment;
            switch (cam) {
                case Cam40:
                    switchableFragment.showSecurityCodePage();
                    break;
                default:
                    switchableFragment.showPasswordPage();
            }
        }

    }

    @Override
    public void onCamResult(final Cam cam, final LogonCommonRespond.StatusCode statusCode,
                            final String message, final ILogonContract.SwitchActivity switchActivity) {
        Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.main_container);
        ConfirmAnimatedImageView.AnimationEndListener listener = null;
        if (this.isAccountSelected && fragment instanceof LogonVerificationFragment) {
            LogonVerificationFragment verificationFragment = (LogonVerificationFragment) fragment;
            switch (statusCode) {
                case C007:
                case C009:
                    listener = new ConfirmAnimatedImageView.AnimationEndListener() {
                        @Override
                        public void onFinished() {
                            LogonActivity.this.setProgressVisible(false);
                            LogonActivity.this.handleStatusCode(statusCode, message, switchActivity);
                        }
                    };
                    break;
                case Success:
                    listener = new ConfirmAnimatedImageView.AnimationEndListener() {
                        @Override
                        public void onFinished() {
                            LogonActivity.this.setProgressVisible(false);
                            LogonActivity.this.hideProgressAndSwitch(switchActivity);
                        }
                    };
                    break;
                // These codes get no end action, so nothing in this class hides the progress
                // dialog for them.
                default:
                    listener = null;
            }
            // The fragment runs the listener when its animation ends; with a null listener nothing
            // further happens here.
            verificationFragment.handleRespond(listener);
        } else if (fragment instanceof SwitchableLogonFragment) {
            SwitchableLogonFragment switchableFragment = (SwitchableLogonFragment) fragment;
            // Cam30 ignores statusCode: the end of the animation always hides progress and
            // switches activity.
            if (cam == Cam.Cam30) {
                switchableFragment.handleRespond(new ConfirmAnimatedImageView.AnimationEndListener() {
                    @Override
                    public void onFinished() {
                        LogonActivity.this.hideProgressAndSwitch(switchActivity);
                    }
                });
            } else if (cam == Cam.Cam40) {
                switch (statusCode) {
                    case C007:
                    case C009:
                        listener = new ConfirmAnimatedImageView.AnimationEndListener() {
                            @Override
                            public void onFinished() {
                                LogonActivity.this.setProgressVisible(false);
                                LogonActivity.this.handleStatusCode(statusCode, message, switchActivity);
                            }
                        };
                        break;
                    case Success:
                        listener = new ConfirmAnimatedImageView.AnimationEndListener() {
                            @Override
                            public void onFinished() {
                                LogonActivity.this.setProgressVisible(false);
                                LogonActivity.this.hideProgressAndSwitch(switchActivity);
                            }
                        };
                        break;
                    default:
                        listener = null;
                }
                // Cam40 reports every status through notifySecurityCodeSuccess, errors included;
                // the listener chosen above decides what follows.
                switchableFragment.notifySecurityCodeSuccess(listener);
            }
        }

    }

    /**
     * Dismisses the progress dialog before the presenter moves on to the target activity.
     */
    private void hideProgressAndSwitch(ILogonContract.SwitchActivity switchActivity) {
        this.setProgressVisible(false);
        this.presenter.hideActivity(switchActivity);
    }

    @Override
    public void showLogonErrorStatus(LogonCommonRespond.StatusCode statusCode, String message) {
        this.showError(statusCode, message);
    }

    @Override
    public void handleStatusCode(LogonCommonRespond.StatusCode statusCode, String message,
                                 ILogonContract.SwitchActivity switchActivity) {
        if (statusCode == null) {
            return;
        }

        // Built for every code but added to the screen only for C005 and C007.
        LogonActivateSecurityDeviceFragment activateFragment = new LogonActivateSecurityDeviceFragment();
        switch (statusCode) {
            case C009:
                this.showLogonFragment();
                // The logon fragment is restored before LogonErrorActivity opens, so it is what
                // the user sees on return.
                this.startLogonErrorActivity(statusCode, message, switchActivity);
                break;
            case E001:
                this.showErrorScreen(statusCode, message);
                this.showLogonFragment();
                break;
            case C005:
                activateFragment.setActivationType(LogonActivateSecurityDeviceFragment.ActivationType.OVER_GRACE);
                (new ScreenNavigator(this.getSupportFragmentManager())).add(activateFragment).into(R.id.main_container)
                        .withSlideUpAnimation().commitPopTo();
                break;
            case C007:
                activateFragment.setActivationType(LogonActivateSecurityDeviceFragment.ActivationType.WITHIN_GRACE);
                if (switchActivity != null) {
                    activateFragment.setSwitchActivity(switchActivity);
                }

                (new ScreenNavigator(this.getSupportFragmentManager())).add(activateFragment).into(R.id.main_container)
                        .withSlideUpAnimation().commitPopTo();
                break;
            case C008:
                this.showErrorScreen(statusCode, message);
                this.showLogonFragment();
                break;
            // popFragment undoes the last back-stack transaction and returns to whatever was added
            // before it.
            default:
                this.showErrorScreen(statusCode, message);
                this.popFragment();
        }

    }

    @Override
    public void showError(LogonCommonRespond.StatusCode statusCode, String message) {
        this.handleStatusCode(statusCode, message, null);
    }

    private void showErrorScreen(LogonCommonRespond.StatusCode statusCode, String message) {
        this.startLogonErrorActivity(statusCode, message, null);
    }

    /**
     * PREFERENCE_ERROR is shown as an in-app dialog whose button returns to the logon fragment.
     * Every other code opens LogonErrorActivity for REQUEST_CODE_ERROR with the message and code,
     * and adds switchActivity and the presenter's last error only when they are present.
     * onActivityResult handles the return.
     */
    private void startLogonErrorActivity(LogonCommonRespond.StatusCode statusCode, String message,
                                         ILogonContract.SwitchActivity switchActivity) {
        if (statusCode == LogonCommonRespond.StatusCode.PREFERENCE_ERROR) {
            this.showMessageDialogWithCallback(this.getString(R.string.logon_cam_pref_error_title),
                    this.getString(R.string.logon_cam_pref_error), new AlertDialogFragment.ButtonClickListener() {
                        @Override
                        public void onClick(View view) {
                            LogonActivity.this.showLogonFragment();
                        }
                    });
        } else {
            Intent intent = new Intent(this, LogonErrorActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString(StringDecoder.decode(2527), message);
            bundle.putSerializable(StringDecoder.decode(2528), statusCode);
            if (switchActivity != null) {
                bundle.putSerializable(StringDecoder.decode(2529), switchActivity);
            }

            // TextUtils.isEmpty is true for both null and "", so an absent last error adds no key
            // to the bundle.
            if (!TextUtils.isEmpty(this.presenter.getLastError())) {
                bundle.putString(StringDecoder.decode(2530), this.presenter.getLastError());
            }

            intent.putExtras(bundle);
            this.startActivityForResult(intent, REQUEST_CODE_ERROR);
        }

    }

    @Override
    public void showNoInvestmentAccountError() {
        Intent intent = new Intent(this, LogonErrorActivity.class);
        intent.putExtra(StringDecoder.decode(2531),
                LogonErrorActivity.ErrorType.NoInvestmentAccount);
        this.startActivity(intent);
    }

    @Override
    public void showLogonFragment() {
        BaseLogonFragment fragment = this.isAccountSelected ? new LogonVerificationFragment()
                : new LogonUsernameFragment();
        (new ScreenNavigator(this.getSupportFragmentManager())).add(fragment).into(R.id.main_container).withSlideUpAnimation()
                .commitPopTo();
    }

    /**
     * popBackStack is queued and runs asynchronously; with an empty back stack it does nothing.
     */
    public void popFragment() {
        this.getSupportFragmentManager().popBackStack();
    }

    @Override
    public void setPresenter(ILogonContract.LogonPresenterContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean allowBack() {
        Logger.debug(StringDecoder.decode(2548),
                StringDecoder.decode(2549) + this.getSupportFragmentManager().getBackStackEntryCount());
        if (this.presenter.isKeepLogin()) {
            this.presenter.setKeepLogin(false);
        }

        if (this.getSupportFragmentManager().getBackStackEntryCount() >= 1) {
            return true;
        } else {
            this.showExitDialog();
            return false;
        }
    }

    @Override
    public BaseCallbacks getTrackingSource() {
        return this.presenter;
    }

    /**
     * OK finishes this activity and then asks the application to restart. Cancel has an empty
     * handler and so only closes the dialog.
     */
    private void showExitDialog() {
        (new DialogBuilder(this, this)).setTitle(StringDecoder.decode(2526))
                .setMessage(this.getString(R.string.android_general_on_exit_message))
                .setOkButton(this.getString(R.string.general_alert_close_app),
                        new DialogBuilder.DialogClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog) {
                                LogonActivity.this.finish();
                                ((StockTradingApplication) LogonActivity.this.getApplication()).restartApp();
                            }
                        })
                .setCancelButton(this.getString(R.string.common_cancel), new DialogBuilder.DialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog) {
                    }
                }).createSimpleDialog();
    }

    @Override
    public void notifySwitchActivity(ILogonContract.SwitchActivity switchActivity) {
        this.presenter.switchActivity(switchActivity);
    }

    @Override
    public void continueSwitch(ILogonContract.SwitchActivity switchActivity) {
        this.presenter.hideActivity(switchActivity);
    }

    @Override
    public void switchToActivity(ILogonContract.SwitchActivity switchActivity) {
        switch (switchActivity) {
            case MainActivity:
                this.startMainActivity();
                break;
            case AccountSelection:
                this.startFirstLaunchAccountSetting();
        }

    }

    /**
     * No task flags are set, unlike startMainActivity, so finish removes only this activity.
     */
    private void startFirstLaunchAccountSetting() {
        this.startActivity(
                new Intent(this.getApplicationContext(), FirstLaunchAccountSettingActivity.class));
        this.finish();
    }

    private void startMainActivity() {
        Intent intent = new Intent(this.getApplicationContext(), MainActivity.class);
        // 32768 is Intent.FLAG_ACTIVITY_CLEAR_TASK and 268435456 is FLAG_ACTIVITY_NEW_TASK, so
        // MainActivity starts as the root of a fresh task with no logon screen left behind it.
        intent.addFlags(32768);
        intent.addFlags(268435456);
        this.startActivity(intent);
        this.finish();
    }

    @Override
    public void openMobileX() {
        try {
            Intent intent = new Intent();
            intent.putExtra(StringDecoder.decode(2532),
                    StringDecoder.decode(2533));
            intent.setComponent(new ComponentName(StringDecoder.decode(2534),
                    StringDecoder.decode(2535)));
            this.startActivity(intent);
        } catch (Exception e) {
            Logger.debug(StringDecoder.decode(2536),
                    StringDecoder.decode(2537) + e);
            this.showMobileXNotFound();
        }

    }

    private void showMobileXNotFound() {
        (new DialogBuilder(this))
                .setTitle(this.getString(R.string.logon_mobilex_not_found_title))
                .setMessage(this.getString(R.string.logon_mobilex_not_found_message))
                .createAlertDialog();
    }

    /**
     * Shows or dismisses the single dialog from getProgressDialog and stores the requested state
     * in logonLoading before changing the dialog.
     */
    @Override
    public void setProgressVisible(boolean visible) {
        // While finishing, neither logonLoading nor the dialog changes, so isLogonLoading keeps its last
        // value.
        if (!this.isFinishing()) {
            this.logonLoading.set(visible);
            if (visible) {
                this.getProgressDialog().show();
            } else {
                this.getProgressDialog().dismiss();
            }
        }

    }

    public boolean isLogonLoading() {
        return this.logonLoading.get();
    }

    /**
     * Builds one non-cancelable dialog on the first call and returns that same instance
     * afterwards. Its show replaces the content with an empty View after super.show, so the window
     * carries only the ProgressDialogTransparent style, and back cannot dismiss it.
     */
    private AlertDialog getProgressDialog() {
        if (this.logonProgressDialog == null) {
            this.logonProgressDialog = new AlertDialog(this, R.style.ProgressDialogTransparent) {
                @Override
                public void show() {
                    super.show();
                    this.setContentView(new View(this.getContext()));
                }
            };
            this.logonProgressDialog.setCancelable(false);
        }

        return this.logonProgressDialog;
    }

    @Override
    public void onLanguageChanged(AppLanguageType languageType) {
        Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.main_container);
        if (fragment instanceof BaseLogonFragment) {
            ((BaseLogonFragment) fragment).updateLanguage(languageType);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_ERROR:
                if (resultCode == -1) {
                    ILogonContract.SwitchActivity switchActivity = (ILogonContract.SwitchActivity) data
                            .getSerializableExtra(StringDecoder.decode(2538));
                    // On RESULT_OK the target activity read from the returned data goes to the
                    // presenter's hideActivity, the same step a successful animation takes.
                    this.presenter.hideActivity(switchActivity);
                } else {
                    Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.main_container);
                    // Any other result, such as RESULT_CANCELED after pressing back on the error
                    // screen, stops the verifying state so the user can submit again.
                    if (fragment instanceof LogonVerificationFragment) {
                        ((LogonVerificationFragment) fragment).setVerifying(false);
                    }
                }
                // Returning here keeps REQUEST_CODE_ERROR results away from the sorry listener.
                return;
            case REQUEST_CODE_HOME:
                // Only RESULT_OK sets isAccountSelected (default false); any result shows the main
                // fragment, so a cancelled launch shows LogonUsernameFragment. There is no break,
                // so the sorry listener below also runs for this code.
                if (resultCode == -1) {
                    this.isAccountSelected = data.getBooleanExtra(StringDecoder.decode(2539), false);
                }
                this.showMainFragment();
        }

        if (this.activityResultListener != null) {
            this.activityResultListener.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public boolean shouldShowBackButton() {
        return true;
    }
}
