/*
 * Drives the launch sequence. onCreate sets the tracking identifiers, then queues seven tasks on
 * the shared StartupTaskRunner and runs them: version check, app-switch check, maintenance check,
 * runtime security check, licence terms, important notes and onboarding. A network check either
 * completes, or it opens SorryActivity. That activity's result comes back through the single
 * sorryListener field in onActivityResult, which resumes the runner or closes the app. A screen
 * task completes once the user accepts it or returns from onboarding. When the chain ends,
 * navigateToNextScreen opens logon, the main screen or first-launch account setting.
 */
package com.brivarex.mobile.stocktrading.general.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.brivarex.hsbclogon.logon.url.QueryUrlModule;
import com.brivarex.hsbcnetwork.general.APIError;
import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.StockTradingApplication;
import com.brivarex.mobile.stocktrading.url.UrlFactory;
import com.brivarex.mobile.stocktrading.general.data.repository.AppSwitchCallback;
import com.brivarex.mobile.stocktrading.general.data.repository.AppSwitchDelegate;
import com.brivarex.mobile.stocktrading.general.data.repository.AppUpdateCallback;
import com.brivarex.mobile.stocktrading.general.data.repository.AppUpdateDelegate;
import com.brivarex.mobile.stocktrading.general.data.repository.SystemStatusCallback;
import com.brivarex.mobile.stocktrading.general.data.repository.SystemStatusDelegate;
import com.brivarex.mobile.stocktrading.general.data.repository.remote.AppSwitchRepository;
import com.brivarex.mobile.stocktrading.general.data.repository.remote.AppUpdateRepository;
import com.brivarex.mobile.stocktrading.general.data.repository.remote.SystemStatusRepository;
import com.brivarex.mobile.stocktrading.general.engine.database.DatabaseInitializer;
import com.brivarex.mobile.stocktrading.general.entity.AppSwitchResponse;
import com.brivarex.mobile.stocktrading.general.entity.AppVersionConfig;
import com.brivarex.mobile.stocktrading.general.entity.MaintenanceConfig;
import com.brivarex.mobile.stocktrading.general.entity.STMARepositoryType;
import com.brivarex.mobile.stocktrading.general.entity.SorryType;
import com.brivarex.mobile.stocktrading.general.helper.AppPreferences;
import com.brivarex.mobile.stocktrading.general.helper.BundleFactory;
import com.brivarex.mobile.stocktrading.general.helper.CacheResetter;
import com.brivarex.mobile.stocktrading.general.helper.CertificatePinner;
import com.brivarex.mobile.stocktrading.general.helper.DialogBuilder;
import com.brivarex.mobile.stocktrading.general.helper.StartupTaskRunner;
import com.brivarex.mobile.stocktrading.general.helper.TrackingManager;
import com.brivarex.mobile.stocktrading.general.helper.rasp.RaspErrorType;
import com.brivarex.mobile.stocktrading.general.helper.rasp.RaspMonitor;
import com.brivarex.mobile.stocktrading.general.interfaces.ActivityResultListener;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.ResponseMessage;
import com.brivarex.mobile.stocktrading.general.interfaces.SplashScreenContract;
import com.brivarex.mobile.stocktrading.general.util.AppConstants;
import com.brivarex.mobile.stocktrading.general.util.ScreenNavigator;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.logon.activity.LogonActivity;
import com.brivarex.mobile.stocktrading.logon.fragment.LogonTermsFragment;
import com.brivarex.mobile.stocktrading.logon.fragment.LogonWebFragment;
import com.brivarex.mobile.stocktrading.logon.interfaces.ILogonTermsContract;
import com.brivarex.mobile.stocktrading.logon.presenter.LogonTermsPresenter;
import com.brivarex.mobile.stocktrading.logon.presenter.LogonTermsStatusPresenter;
import com.brivarex.mobile.stocktrading.logon.support.LogonManager;
import com.brivarex.mobile.stocktrading.onboarding.activity.FirstLaunchAccountSettingActivity;
import com.brivarex.mobile.stocktrading.onboarding.activity.OnBoardingActivity;
import com.brivarex.mobile.stocktrading.onboarding.engine.OnBoardingPresenter.OnBoardingType;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.List;

import security.threat.StringDecoder;

public class SplashScreenActivity extends BaseActivity implements SplashScreenContract.ListPresenter {

    /**
     * Request codes passed to startActivityForResult. The listener built in showSorryScreen
     * branches on them to decide whether the runner moves on or the app closes.
     */
    private static final int REQ_ID_SORRY_MT = 60011;
    private static final int REQ_ID_SORRY_VU = 60012;
    /**
     * Used as the request code for OnBoardingActivity. The onboarding listener advances the runner
     * for any result that arrives with this code.
     */
    private static final int REQ_ID_EULA = 50013;
    private static final int REQ_ID_SORRY_SW = 60015;


    /**
     * Set only through configureActionBar. It stays null until startOrientationListener is called,
     * so getTrackingSource can return null before then.
     */
    private SplashScreenContract.ListItemCallbacks presenter;
    /**
     * Holds whichever result handler was installed last, either by showSorryScreen or by the
     * onboarding task. Each install replaces the previous one, and onActivityResult forwards every
     * result to it.
     */
    private ActivityResultListener sorryListener;

    public void configureActionBar(SplashScreenContract.ListItemCallbacks listener) {
        this.presenter = listener;
    }

    @Override
    public void startOrientationListener(BaseCallbacks callbacks) {
        // The cast throws ClassCastException if the callbacks do not implement ListItemCallbacks.
        configureActionBar((SplashScreenContract.ListItemCallbacks) callbacks);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clears the shared runner before runStartupChecks adds this launch's tasks to it.
        StartupTaskRunner.reset();

        // Tracking and session identifiers are set before any startup task issues a request.
        initTracking();
        runStartupChecks();
    }

    @Override
    public boolean hasBackNavigation() {
        return true;
    }

    // Tasks run in the order they are added; each one starts once the previous reports completion.
    private void runStartupChecks() {

        // The server checks are queued first. A forced update, a blocked app switch or a
        // maintenance window therefore halts the chain before any terms or onboarding screen
        // appears.
        checkAppVersion();
        checkAppSwitch();
        checkMaintenanceStatus();

        // Queued after the server checks and before every user-facing screen.
        checkRaspSecurity();

        showEulaScreen();
        showImportantNotesScreen();
        showOnBoarding();

        // This final callback runs only after the last task completes. The index read by
        // showImportantNotesScreen on later launches is written before this screen is left.
        StartupTaskRunner.getInstance().runAll(this, new StartupTaskRunner.StartupCallback() {
            @Override
            public void onComplete(Context context) {
                recordLaunchVersion();
                navigateToNextScreen();
            }
        });
    }

    private void recordLaunchVersion() {
        // showImportantNotesScreen.canRun compares the stored index against this same literal.
        // After one completed launch, the important notes are skipped on later launches if the
        // biometric flag is also set.
        AppPreferences.getInstance(this).setLastTabIndex(26);
    }

    private void initTracking() {
        // The stored device id is used both as the tracking device id and as the session key for
        // QueryUrlModule.
        String deviceId = AppPreferences.getInstance(getApplicationContext()).getDeviceId();
        TrackingManager.setDeviceId(deviceId);
        QueryUrlModule.setSessionKey(deviceId);
    }

    private void checkRaspSecurity() {

        StartupTaskRunner.getInstance().addTask(new StartupTaskRunner.StartupTask() {
            @Override
            public void start(final StartupTaskRunner.StartupCallback callback) {
                // The monitor is initialised with the application rather than this activity, and
                // only when the task actually starts.
                RaspMonitor.getInstance().init(getApplication());
                // A new handler is registered on each run. It detaches itself in show and in
                // onNothingToShow, so it does not outlive one outcome. cancel does nothing.
                RaspMonitor.getInstance().addHandler(new RaspMonitor.RaspErrorHandler() {
                    @Override
                    public List<RaspErrorType> getMonitoredTypes() {
                        // Only the error types listed for app creation are monitored here.
                        return RaspErrorType.getOnAppCreateCheckingList();
                    }

                    @Override
                    public void show(RaspErrorType errorType) {
                        // On a detected error the handler detaches without calling
                        // callback.onComplete, so nothing here moves the runner past this task.
                        RaspMonitor.getInstance().removeHandler(this);
                    }

                    @Override
                    public void onNothingToShow() {
                        RaspMonitor.getInstance().removeHandler(this);

                        // The chain continues only when no monitored error was found.
                        callback.onComplete(SplashScreenActivity.this);
                    }

                    @Override
                    public void cancel() {

                    }
                });
            }

            @Override
            public boolean canRun(Context context) {
                // Always eligible, so this task runs on every launch.
                return true;
            }

            @Override
            public String getName() {
                return StringDecoder.decode(19);
            }
        });
    }

    private void checkMaintenanceStatus() {
        StartupTaskRunner.getInstance().addTask(new StartupTaskRunner.StartupTask() {
            @Override
            public void start(final StartupTaskRunner.StartupCallback callback) {
                // The indicator turned on here is turned off by onStart and again by onEnd.
                setProgressVisible(true);
                final SystemStatusDelegate delegate = SystemStatusDelegate.wrap(
                        SystemStatusRepository.create(getApplicationContext()));

                delegate.fetch(new SystemStatusCallback.Listener() {
                    @Override
                    public void onStart() {
                        setProgressVisible(false);
                    }

                    @Override
                    public void onSuccess(MaintenanceConfig response) {
                        // The chain continues only for a non-null config that is not in
                        // maintenance. A null response also opens the maintenance sorry screen,
                        // with a null payload.
                        if ((response != null) && !response.isMaintenance()) {
                            callback.onComplete(getApplicationContext());
                        } else {
                            showSorryScreen(SorryType.MAINTENANCE, response, REQ_ID_SORRY_MT);
                        }
                    }

                    @Override
                    public void onEnd() {
                        setProgressVisible(false);
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        // A failed status request does not block launch; the chain simply
                        // continues.
                        callback.onComplete(getApplicationContext());
                    }

                    @Override
                    public void onResult(HSBCRespond.ErrorResponse2 error) {
                        // Only a pinning error stops the chain; its message is replaced by the
                        // repository type name before handleRespond, and the task does not complete.
                        if (error.error == HSBCRespond.HSBCError.SSL_CERT_PINNING) {
                            error.message = STMARepositoryType.Maintenance.toString();
                            handleRespond(error);
                        } else {
                            callback.onComplete(getApplicationContext());
                        }
                    }
                });
            }

            @Override
            public boolean canRun(Context context) {
                return true;
            }

            @Override
            public String getName() {
                return StringDecoder.decode(30);
            }
        });
    }

    private void checkAppVersion() {
        StartupTaskRunner.getInstance().addTask(new StartupTaskRunner.StartupTask() {
            @Override
            public void start(final StartupTaskRunner.StartupCallback callback) {
                setProgressVisible(true);
                final AppUpdateDelegate delegate = AppUpdateDelegate.wrap(
                        AppUpdateRepository.create(getApplicationContext()));
                delegate.fetch(new AppUpdateCallback.Listener() {
                    @Override
                    public void onStart() {
                        setProgressVisible(false);
                    }

                    @Override
                    public void onSuccess(AppVersionConfig data) {
                        // Pins from the response are registered before the update decision, so
                        // they are in place even when an update screen follows.
                        if (data != null
                                && data.certPinning != null
                                && data.certPinning.publicKey != null) {
                            CertificatePinner.getInstance().addPins(data.certPinning.publicKey);
                        }

                        // The sorry screen opens only when an update is flagged and the config
                        // matches the version string passed in. Otherwise the chain continues.
                        if ((data != null) && data.hasForceUpdate()
                                && data.matchesVersion(StringDecoder.decode(12366))) {
                            SorryType sorryType = SorryType.APP_UPDATE;
                            // Both update variants use REQ_ID_SORRY_VU. In either case RESULT_OK
                            // from SorryActivity continues the chain and any other result closes
                            // the app.
                            if (data.isForceUpdateRequired()) {
                                sorryType = SorryType.APP_FORCE_UPDATE;
                            }
                            showSorryScreen(sorryType, data, REQ_ID_SORRY_VU);
                        } else {
                            callback.onComplete(getApplicationContext());
                        }
                    }

                    @Override
                    public void onEnd() {
                        setProgressVisible(false);
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        // A failure or a non-pinning error lets launch continue. A pinning error
                        // stops here, with VersionUpdate set as its message.
                        callback.onComplete(getApplicationContext());
                    }

                    @Override
                    public void onResult(HSBCRespond.ErrorResponse2 error) {
                        if (error.error == HSBCRespond.HSBCError.SSL_CERT_PINNING) {
                            error.message = STMARepositoryType.VersionUpdate.toString();
                            handleRespond(error);
                        } else {
                            callback.onComplete(getApplicationContext());
                        }
                    }
                });
            }

            @Override
            public boolean canRun(Context context) {
                return true;
            }

            @Override
            public String getName() {
                return StringDecoder.decode(101);
            }
        });

    }

    private void checkAppSwitch() {
        StartupTaskRunner.getInstance().addTask(new StartupTaskRunner.StartupTask() {
            @Override
            public void start(final StartupTaskRunner.StartupCallback callback) {
                setProgressVisible(true);
                // Unlike the version and maintenance checks, this repository is built from this
                // activity rather than from the application context.
                final AppSwitchDelegate delegate = AppSwitchDelegate.wrap(new AppSwitchRepository(SplashScreenActivity.this));

                delegate.fetch(new AppSwitchCallback.Listener() {
                    @Override
                    public void onStart() {
                        setProgressVisible(false);
                    }

                    @Override
                    public void onSuccess(AppSwitchResponse response) {
                        // Only a response that explicitly asks for a block opens the switch
                        // screen. Its REQ_ID_SORRY_SW result closes the app whatever the result
                        // code.
                        if ((response != null) && response.isAppSwitchBlockNeeded()) {
                            showSorryScreen(SorryType.APP_SWITCH, response, REQ_ID_SORRY_SW);
                        } else {
                            callback.onComplete(getApplicationContext());
                        }
                    }

                    @Override
                    public void onEnd() {
                        setProgressVisible(false);
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        callback.onComplete(getApplicationContext());
                    }

                    @Override
                    public void onResult(HSBCRespond.ErrorResponse2 error) {
                        // Every error, pinning errors included, lets the chain continue here.
                        callback.onComplete(getApplicationContext());
                    }
                });
            }

            @Override
            public boolean canRun(Context context) {
                return true;
            }

            @Override
            public String getName() {
                return StringDecoder.decode(118);
            }
        });

    }

    private void showEulaScreen() {
        StartupTaskRunner.getInstance().addTask(new StartupTaskRunner.StartupTask() {
            @Override
            public boolean canRun(Context context) {
                // Runs only while the push-enabled flag is false. Accepting sets the flag to true,
                // so later launches skip this screen until the flag is cleared.
                return !AppPreferences.getInstance(SplashScreenActivity.this).isPushEnabled();
            }

            @Override
            public void start(final StartupTaskRunner.StartupCallback callback) {

                LogonWebFragment fragment = new LogonWebFragment();
                new LogonTermsStatusPresenter(SplashScreenActivity.this, fragment,
                        UrlFactory.getQuoteUrl(),
                        getString(R.string.logon_menu_item_enduser_licence_agreement),
                        null, false, new ILogonTermsContract.TermsListener() {

                    @Override
                    public void onAccepted() {
                        // On accept, the terms fragment is first removed from main_container, then
                        // the flag is persisted, and only then does the task complete, so the next
                        // task finds the container empty.
                        removeMainFragment();
                        AppPreferences.getInstance(SplashScreenActivity.this).setPushEnabled(true);
                        callback.onComplete(SplashScreenActivity.this);
                    }
                });

                // The task stays pending after this commit until onAccepted fires.
                new ScreenNavigator(SplashScreenActivity.this).add(fragment, true).commitPopTo();
            }

            @Override
            public String getName() {
                return StringDecoder.decode(12682);
            }
        });
    }

    private void showImportantNotesScreen() {
        StartupTaskRunner.getInstance().addTask(new StartupTaskRunner.StartupTask() {
            @Override
            public boolean canRun(Context context) {
                // Skipped only when the last tab index equals 26, the value written at the end of
                // every completed chain, and the biometric flag is true. For example, on a launch
                // where the index is not yet 26 the notes show. Accepting them sets the biometric
                // flag, the chain then writes 26, and the next launch skips this task.
                if (26 == AppPreferences.getInstance(SplashScreenActivity.this).getLastTabIndex()
                        && AppPreferences.getInstance(SplashScreenActivity.this).isBiometricEnabled()) {
                    return false;
                }
                return true;
            }

            @Override
            public void start(final StartupTaskRunner.StartupCallback callback) {

                LogonTermsFragment fragment = new LogonTermsFragment();

                new LogonTermsPresenter(SplashScreenActivity.this, fragment,
                        UrlFactory.getChartUrl(),
                        getString(R.string.ic_form_important_notes),
                        null, false, new ILogonTermsContract.TermsListener() {

                    @Override
                    public void onAccepted() {
                        removeMainFragment();
                        AppPreferences.getInstance(SplashScreenActivity.this).setBiometricEnabled(true);
                        callback.onComplete(SplashScreenActivity.this);
                    }
                });

                new ScreenNavigator(SplashScreenActivity.this).add(fragment, true).commitPopTo();
            }

            @Override
            public String getName() {
                return StringDecoder.decode(12722);
            }
        });
    }

    private void removeMainFragment() {

        // Removes whatever fragment occupies main_container, and does nothing when the container
        // is empty.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_container);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    private void showOnBoarding() {
        StartupTaskRunner.getInstance().addTask(new StartupTaskRunner.StartupTask() {
            @Override
            public boolean canRun(Context context) {
                // Runs when isVersionAbove26 holds and NEW_USERS still needs showing, or when
                // isVersionBelow26 holds and OLD_USERS still needs showing. Otherwise the task is
                // skipped.
                if (AppPreferences.getInstance(context).isVersionAbove26() && OnBoardingType.NEW_USERS.isNeededToShow()) {
                    return true;
                }
                if (AppPreferences.getInstance(context).isVersionBelow26() && OnBoardingType.OLD_USERS.isNeededToShow()) {

                    return true;
                }
                return false;
            }

            @Override
            public void start(final StartupTaskRunner.StartupCallback callback) {
                // This listener advances the runner with runNext rather than callback.onComplete.
                // It does so for any result code returned under REQ_ID_EULA.
                sorryListener = new ActivityResultListener() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        if (requestCode == REQ_ID_EULA) {
                            StartupTaskRunner.getInstance().runNext(SplashScreenActivity.this);
                        }
                    }
                };

                // The type is chosen from isVersionBelow26 alone; when that is false, NEW_USERS is
                // used.
                OnBoardingType type = AppPreferences.getInstance(SplashScreenActivity.this).isVersionBelow26() ? OnBoardingType.OLD_USERS : OnBoardingType.NEW_USERS;

                Intent intent = new Intent(SplashScreenActivity.this, OnBoardingActivity.class)
                        .putExtras(BundleFactory.onBoardingArgs(type, false));
                startActivityForResult(intent, REQ_ID_EULA);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }

            @Override
            public String getName() {
                return StringDecoder.decode(12593);
            }
        });
    }

    private void navigateToNextScreen() {
        // With AppConstants.enabled false, the account check is skipped and logon opens directly.
        if (!AppConstants.enabled) {
            openLogonScreen();
        } else {
            // Otherwise the user is set, LogonManager is reset, caches are cleared and the preset
            // watchlists are inserted, all before the account check starts.
            UserManager.getInstance().setUser(StringDecoder.decode(10654));
            LogonManager.getInstance(this).reset();

            CacheResetter.clearAllCaches();
            DatabaseInitializer.insertPresetWatchlists(this);

            // onSingleAccount leads to MainActivity, onMultipleAccounts to first-launch account setting; onEnd
            // resets LogonManager a second time.
            LogonManager.getInstance(this).checkPredictiveMarkets(new LogonManager.AccountCheckCallback() {

                @Override
                public void onNoAccount() {
                    // No account, request failures, error responses and API errors all lead to the
                    // logon screen.
                    openLogonScreen();
                }

                @Override
                public void onEnd() {
                    LogonManager.getInstance(SplashScreenActivity.this).reset();
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFailure(String code, String message) {
                    openLogonScreen();
                }

                @Override
                public void onResult(HSBCRespond.ErrorResponse2 error) {
                    openLogonScreen();
                }

                @Override
                public void onApiError(APIError apiError) {
                    openLogonScreen();
                }

                @Override
                public void onSingleAccount() {
                    Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                    // CLEAR_TASK combined with NEW_TASK clears the existing task, so MainActivity
                    // starts as its new root. This activity is then finished too.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();

                }

                @Override
                public void onMultipleAccounts() {

                    Intent intent = new Intent(getApplicationContext(), FirstLaunchAccountSettingActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }

    private void openLogonScreen() {
        Intent intent = new Intent(this, LogonActivity.class);
        // This activity's own extras, which may be null, are forwarded to LogonActivity as one
        // nested Bundle extra.
        intent.putExtra(StringDecoder.decode(10653), getIntent().getExtras());
        startActivity(intent);
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
        finish();
    }

    @Override
    public boolean allowBack() {
        // Returns false immediately after showing the exit dialog, whatever the user later picks.
        new DialogBuilder(this, this)
                .setTitle(StringDecoder.decode(10656)).setMessage(getString(R.string.android_general_on_exit_message))
                .setOkButton(getString(android.R.string.ok), new DialogBuilder.DialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog) {
                        // OK finishes this activity through the superclass finish and asks the
                        // application to restart. Cancel only dismisses the dialog.
                        SplashScreenActivity.super.finish();
                        ((StockTradingApplication) getApplication()).restartApp();
                    }
                })
                .setCancelButton(getString(android.R.string.cancel), new DialogBuilder.DialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog) {
                    }
                }).createSimpleDialog();
        return false;
    }

    @Override
    public BaseCallbacks getTrackingSource() {
        return presenter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results from the sorry screens and from onboarding land here. Without an installed
        // listener, nothing beyond the superclass handles them.
        if (sorryListener != null) {
            sorryListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    private <RESPONSE extends ResponseMessage> void showSorryScreen(SorryType sorryType, RESPONSE response, int requestCode) {
        // Replaces any earlier listener. The inner requestCode shadows the parameter, so the
        // branch uses the code delivered with the result. For REQ_ID_SORRY_MT, RESULT_OK continues
        // the chain and any other result does nothing, which leaves the runner waiting. For
        // REQ_ID_SORRY_VU, a cancelled result such as a back press calls finishAffinity.
        sorryListener = new ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {

                if (requestCode == REQ_ID_SORRY_MT) {
                    if (resultCode == RESULT_OK) {
                        StartupTaskRunner.getInstance().runNext(SplashScreenActivity.this);
                    }
                } else if (requestCode == REQ_ID_SORRY_VU) {
                    if (resultCode == RESULT_OK) {
                        StartupTaskRunner.getInstance().runNext(SplashScreenActivity.this);
                    } else {
                        finishAffinity();
                    }
                }else if(requestCode == REQ_ID_SORRY_SW){
                    finishAffinity();
                }
            }
        };

        Intent intent = new Intent(SplashScreenActivity.this, SorryActivity.class);
        // BundleFactory receives the sorry type and the response, which can be null for
        // maintenance, to build SorryActivity's extras.
        intent.putExtras(BundleFactory.sorryArgs(sorryType, response, StringDecoder.decode(10655)));
        startActivityForResult(intent, requestCode);
    }
}
