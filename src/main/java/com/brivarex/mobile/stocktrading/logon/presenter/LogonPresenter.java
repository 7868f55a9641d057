/*
 * Drives the logon screens of the trading app. It checks the app version and maintenance state,
 * opens a logon session, works out which authentication level the user may use, sends the one-time
 * code or second-factor request, and then routes the user to the main screen or an account
 * chooser. Calls chain through asynchronous callbacks: restoreSession or setUsername runs
 * checkAppVersion, which runs checkMaintenance, which runs logoutAndReset and then performLogon.
 * performLogon continues with either logonWithCredentials and logonSecondStep, or with
 * checkLogonStatus. Each success path then funnels into updateLogonStatus, checkDeviceRegistration
 * and navigateAfterLogon, with fields such as logonRespond, pendingCam, savedUsername, region and
 * lastError carrying state between the steps.
 */
package com.brivarex.mobile.stocktrading.logon.presenter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;

import com.brivarex.hsbclogon.logon.callback.AccountApi;
import com.brivarex.hsbclogon.logon.callback.CredentialApi;
import com.brivarex.hsbclogon.logon.callback.DetailApi;
import com.brivarex.hsbclogon.logon.callback.IpCredentialApi;
import com.brivarex.hsbclogon.logon.callback.LogonApi;
import com.brivarex.hsbclogon.logon.callback.StatusApi;
import com.brivarex.hsbclogon.logon.callback.TokenApi;
import com.brivarex.hsbclogon.logon.callback.VerifyApi;
import com.brivarex.hsbclogon.logon.entity.AuthSettingsRespond;
import com.brivarex.hsbclogon.logon.entity.EmptyRespond;
import com.brivarex.hsbclogon.logon.entity.LogonCommonRespond;
import com.brivarex.hsbclogon.logon.entity.LogonStatusRespond;
import com.brivarex.hsbclogon.logon.entity.MessageRespond;
import com.brivarex.hsbclogon.logon.entity.OtpLinkRespond;
import com.brivarex.hsbclogon.logon.entity.OtpRespond;
import com.brivarex.hsbclogon.logon.entity.PageRespond;
import com.brivarex.hsbclogon.logon.volley.VolleyClient;
import com.brivarex.hsbcnetwork.general.APIError;
import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.general.data.repository.AppUpdateCallback;
import com.brivarex.mobile.stocktrading.general.data.repository.AppUpdateDelegate;
import com.brivarex.mobile.stocktrading.general.data.repository.SystemStatusCallback;
import com.brivarex.mobile.stocktrading.general.data.repository.SystemStatusDelegate;
import com.brivarex.mobile.stocktrading.general.data.repository.remote.AppUpdateRepository;
import com.brivarex.mobile.stocktrading.general.data.repository.remote.SystemStatusRepository;
import com.brivarex.mobile.stocktrading.general.dialog.AlertDialogFragment;
import com.brivarex.mobile.stocktrading.general.engine.BasePresenter;
import com.brivarex.mobile.stocktrading.general.engine.network.NetworkHelper;
import com.brivarex.mobile.stocktrading.general.entity.AppVersionConfig;
import com.brivarex.mobile.stocktrading.general.entity.MaintenanceConfig;
import com.brivarex.mobile.stocktrading.general.entity.STMARepositoryType;
import com.brivarex.mobile.stocktrading.general.entity.SorryType;
import com.brivarex.mobile.stocktrading.general.helper.AppLanguageManager;
import com.brivarex.mobile.stocktrading.general.helper.AppPreferences;
import com.brivarex.mobile.stocktrading.general.helper.CertificatePinner;
import com.brivarex.mobile.stocktrading.general.helper.EncryptionHelper;
import com.brivarex.mobile.stocktrading.general.helper.ResourceStringHelper;
import com.brivarex.mobile.stocktrading.general.helper.TimeZoneHelper;
import com.brivarex.mobile.stocktrading.general.helper.TrackingManager;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.util.Logger;
import com.brivarex.mobile.stocktrading.general.util.LogonState;
import com.brivarex.mobile.stocktrading.general.helper.PreferenceStore;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.logon.data.repository.LogonAuthenticator;
import com.brivarex.mobile.stocktrading.logon.data.repository.LogonAuthenticatorHolder;
import com.brivarex.mobile.stocktrading.logon.data.repository.impl.LogonAuthenticatorImpl;
import com.brivarex.mobile.stocktrading.logon.entity.Cam;
import com.brivarex.mobile.stocktrading.logon.interfaces.ILogonContract;
import com.brivarex.mobile.stocktrading.logon.support.LogonManager;
import com.brivarex.mobile.stocktrading.data.source.settings.SettingsViewWrapper;
import com.brivarex.mobile.stocktrading.data.source.settings.local.SettingsPresenter;
import com.brivarex.mobile.stocktrading.settings.entity.AppLanguageType;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.Calendar;
import java.util.regex.Pattern;

import security.threat.StringDecoder;

public class LogonPresenter extends BasePresenter<ILogonContract.LogonViewContract> implements ILogonContract.LogonPresenterContract {

    /**
     * Settings repository, created in init only when a context is present, so it stays null for a
     * presenter built without one.
     */
    private transient SettingsViewWrapper settingsRepository;
    /**
     * Logon service singleton for the current context; logoutAndReset re-reads it after resetting,
     * so every later request goes through the instance obtained after the reset.
     */
    private transient LogonManager logonService;
    // repository
    private transient LogonAuthenticatorHolder languageRepository;
    /**
     * Maintenance-status checker used by checkMaintenance; set in init only when a context exists.
     */
    private transient SystemStatusDelegate maintenanceChecker;
    /**
     * App-version checker used by checkAppVersion; its result also supplies certificate pins
     * before any logon request in the chain is sent.
     */
    private transient AppUpdateDelegate versionChecker;
    /**
     * Only stored and returned through isKeepLogin and setKeepLogin; no logon step in this class
     * reads it.
     */
    private boolean keepLogin = false;
    /**
     * savedUsername is sent by checkLogonStatus and registerDevice, region by requestSmsCode and
     * confirmCam40, phoneNumber by requestSmsCode, and secondaryId by confirmCam40. Each starts
     * from a StringDecoder constant until a setter or flow step replaces it.
     */
    private String savedUsername = StringDecoder.decode(667), region = StringDecoder.decode(668), phoneNumber = StringDecoder.decode(669), secondaryId = StringDecoder.decode(670);
    /**
     * camLevel is the level derived from the server in checkLogonStatus and returned by getCam.
     * pendingCam is the level currently being attempted: requestSmsCode sets Cam30, while
     * logonSecondStep and confirmCam40 set Cam40. Tracking, loadAccountData and onCamResult all
     * read pendingCam, so it must be set before the request whose result they report.
     */
    private Cam camLevel = Cam.Cam30, pendingCam = Cam.Cam30;
    /**
     * sessionToken is only set and read through its accessors. lastError holds the secondary error
     * code from the most recent status error of the one-time code, verify or token request, and
     * getLastError returns it.
     */
    private String sessionToken = StringDecoder.decode(671), lastError = StringDecoder.decode(672);
    private int selectedIndex = -1;

    @Override
    public boolean isKeepLogin() {
        return keepLogin;
    }

    @Override
    public void setKeepLogin(boolean keepLogin) {
        this.keepLogin = keepLogin;
    }

    /**
     * Credentials supplied by setCredentials. When userName and password are both non-empty,
     * performLogon takes the direct credential path instead of checkLogonStatus, and deviceId is
     * later passed to logonSecondStep.
     */
    String userName;
    String password;
    String deviceId;
    /**
     * Response of the logon request in checkLogonStatus. It stays null until that request
     * succeeds, so getDisplayName, getBranchCode and isSecurityAppAvailable return their fallbacks
     * before then.
     */
    private transient AuthSettingsRespond logonRespond;

    @Override
    public void setCredentials(String userName, String password, String deviceId) {
        this.userName = userName;
        this.password = password;
        this.deviceId = deviceId;
    }

    /**
     * Page the view reports through setCurrentPage. While it is null, setTrackingCallback reports
     * nothing.
     */
    private ILogonContract.CurrentPage currentPage;

    /**
     * Builds a page-view tracking record for the current page and hands it to the callback. Each
     * page sets the second-level page name, and the two activation pages also set third and fourth
     * levels. The four authentication pages also set the global tracking security level; the two
     * activation pages leave it at its previous value. Any page value not listed leaves
     * trackingBuilder null, so the callback is not called. For example, CAM40 gives the
     * UserAuthenticationCAM40 level, security level CAM40 and page type Product.
     */
    @Override
    public void setTrackingCallback(BaseCallbacks.TrackingCallback trackingCallback) {
        if (currentPage == null) {
            return;
        }

        TrackingManager.TrackingBuilder trackingBuilder = null;
        TrackingValueList.PageTrackingBuilder pageBuilder = new TrackingValueList.PageTrackingBuilder(TrackingValueList.SourcePage.Logon);

        switch (currentPage) {
            case UserName: {
                pageBuilder.secondLevel(TrackingValueList.PageSecondLevel.UserName);

                TrackingManager.setSecurityLevel(TrackingManager.SecurityLevel.CAM0);

                trackingBuilder = TrackingManager.TrackingBuilder.from(pageBuilder)
                        .begin()
                        .pageType(TrackingValueList.PageType.Homepage)
                        .trackingValue(new TrackingValueList.EmptyTrackingValue())
                        .commit();
                break;
            }
            case MemorableAnswer: {
                pageBuilder.secondLevel(TrackingValueList.PageSecondLevel.MemorableAnswer);

                TrackingManager.setSecurityLevel(TrackingManager.SecurityLevel.CAM0);

                trackingBuilder = TrackingManager.TrackingBuilder.from(pageBuilder)
                        .begin()
                        .pageType(TrackingValueList.PageType.Page)
                        .trackingValue(new TrackingValueList.EmptyTrackingValue())
                        .commit();
                break;
            }
            case CAM30: {
                pageBuilder.secondLevel(TrackingValueList.PageSecondLevel.UserAuthenticationCAM30);

                TrackingManager.setSecurityLevel(TrackingManager.SecurityLevel.CAM30);

                trackingBuilder = TrackingManager.TrackingBuilder.from(pageBuilder)
                        .begin()
                        .pageType(TrackingValueList.PageType.Product)
                        .trackingValue(new TrackingValueList.EmptyTrackingValue())
                        .commit();
                break;
            }
            case CAM40: {
                pageBuilder.secondLevel(TrackingValueList.PageSecondLevel.UserAuthenticationCAM40);

                TrackingManager.setSecurityLevel(TrackingManager.SecurityLevel.CAM40);

                trackingBuilder = TrackingManager.TrackingBuilder.from(pageBuilder)
                        .begin()
                        .pageType(TrackingValueList.PageType.Product)
                        .trackingValue(new TrackingValueList.EmptyTrackingValue())
                        .commit();
                break;
            }
            case ActivateSecurityDeviceWithinGrace: {
                pageBuilder.secondLevel(TrackingValueList.PageSecondLevel.CAM40)
                        .thirdLevel(TrackingValueList.PageThirdLevel.ActivateSecurityDevice)
                        .fourthLevel(TrackingValueList.PageFourthLevel.Later);

                trackingBuilder = TrackingManager.TrackingBuilder.from(pageBuilder)
                        .begin()
                        .pageType(TrackingValueList.PageType.Product)
                        .trackingValue(new TrackingValueList.EmptyTrackingValue())
                        .commit();
                break;
            }
            case ActivateSecurityDeviceOverGrace: {
                pageBuilder.secondLevel(TrackingValueList.PageSecondLevel.CAM40)
                        .thirdLevel(TrackingValueList.PageThirdLevel.ActivateSecurityDevice)
                        .fourthLevel(TrackingValueList.PageFourthLevel.Now);

                trackingBuilder = TrackingManager.TrackingBuilder.from(pageBuilder)
                        .begin()
                        .pageType(TrackingValueList.PageType.Product)
                        .trackingValue(new TrackingValueList.EmptyTrackingValue())
                        .commit();
                break;
            }
        }

        if (trackingBuilder != null) {
            trackingCallback.onTracking(trackingBuilder.build());
        }
    }

    /**
     * init runs after the base constructor so that getContext returns the context passed here when
     * the services are created.
     */
    public LogonPresenter(Context context, ILogonContract.LogonViewContract view) {
        super(context, view);
        init();
    }

    /**
     * Creates the logon service and the four repositories from the context. Without a context none
     * of them is created, and later flow methods would have no service to call.
     */
    @Override
    public void init() {
        if (getContext() != null) {
            this.logonService = LogonManager.getInstance(getContext());
            this.languageRepository = LogonAuthenticatorHolder.wrap(LogonAuthenticatorImpl.create(getContext()));
            this.settingsRepository = SettingsViewWrapper.wrap(SettingsPresenter.create(getContext()));
            this.versionChecker = AppUpdateDelegate.wrap(AppUpdateRepository.create(getContext()));
            this.maintenanceChecker = SystemStatusDelegate.wrap(SystemStatusRepository.create(getContext()));
        }
    }

    @Override
    public void setCurrentPage(ILogonContract.CurrentPage currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * Clears the LogonState flag, then, if no username is held in UserManager, decrypts the stored
     * session id from preferences into savedUsername and publishes it. If a username is already
     * held, savedUsername keeps its current value. The version check then starts the logon chain.
     */
    @Override
    public void restoreSession() {
        LogonState.enabled = false;
        if (UserManager.getInstance().getUsername().isEmpty()) {
            // restore

            String ivValue = AppPreferences.getInstance(getContext()).getSessionId();
            savedUsername = EncryptionHelper.getInstance(getContext()).crypt(getContext(), EncryptionHelper.Encryption.DECRYPT, ivValue, true);
            UserManager.getInstance().setUsername(savedUsername);
        }
        checkAppVersion();
    }

    @Override
    public void setUsername(String username) {
        LogonState.enabled = false;
        // A null or empty username returns before the version check, so the logon chain does not
        // start and the progress indicator is not shown.
        if (username == null || TextUtils.isEmpty(username))
            return;
        this.savedUsername = username;
        UserManager.getInstance().setUsername(savedUsername);
        checkAppVersion();
    }

    /**
     * Resets the shared logon manager and fetches it again, so the fresh session state is used
     * before performLogon opens a new logon.
     */
    @Override
    public void logoutAndReset() {
        LogonManager.getInstance(getContext()).reset();
        this.logonService = LogonManager.getInstance(getContext());
        performLogon();
    }

    /**
     * Fetches the maintenance configuration. Only a successful fetch that is not in maintenance
     * continues to logoutAndReset and the logon, so the maintenance screen ends the chain both
     * when maintenance is on and when the fetch fails.
     */
    private void checkMaintenance() {
        maintenanceChecker.fetch(new SystemStatusCallback.Listener() {
            @Override
            public void onSuccess(MaintenanceConfig config) {
                if (config != null && config.isMaintenance()) {
                    getView().setProgressVisible(false);
                    getView().showSorry(SorryType.MAINTENANCE, config);
                } else {
                    logoutAndReset();
                }
            }

            @Override
            public void onFailure(String title, String message) {
                // A failed fetch shows the maintenance sorry screen with no configuration, so the
                // view cannot show maintenance details here.
                getView().showSorry(SorryType.MAINTENANCE, null);
            }

            @Override
            public void onEnd() {
                getView().setProgressVisible(false);
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 error) {
                // Tags the error with the maintenance source before the view shows it, so the view
                // can tell this error apart from the version-check error.
                error.source = STMARepositoryType.Maintenance.toString();
                getView().showErrorResponse(error);
            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * Shows the progress indicator, then fetches the version configuration; this is the first
     * network step of the logon chain.
     */
    private void checkAppVersion() {
        getView().setProgressVisible(true);

        versionChecker.fetch(new AppUpdateCallback.Listener() {
            @Override
            public void onSuccess(AppVersionConfig config) {
                // Certificate pins from the configuration are added before any update decision, so
                // they are in place for the maintenance and logon requests that follow.
                if (config != null && config.certPinning != null && config.certPinning.publicKey != null) {
                    CertificatePinner.getInstance().addPins(config.certPinning.publicKey);
                }

                // An update is considered only when the configuration has a forced-update entry
                // and it matches this app's version string. A required update shows the
                // force-update screen. An optional update shows the update screen unless
                // SorryType.hasShowOptionalUpdate is already set, and only then does the chain go
                // on to the maintenance check. For example, a matching, not-required update with
                // the flag unset shows APP_UPDATE, and checkMaintenance is not reached from this
                // call.
                if (config != null && config.hasForceUpdate() && config.matchesVersion(StringDecoder.decode(12320))) {
                    if (config.isForceUpdateRequired()) {
                        getView().setProgressVisible(false);
                        getView().showSorry(SorryType.APP_FORCE_UPDATE, config);
                    } else if (!SorryType.hasShowOptionalUpdate) {
                        getView().setProgressVisible(false);
                        getView().showSorry(SorryType.APP_UPDATE, config);
                    } else {
                        checkMaintenance();
                    }
                } else {
                    checkMaintenance();
                }
            }

            @Override
            public void onFailure(String title, String message) {
                // A failure whose title equals one StringDecoder constant gets a dialog whose
                // button closes the screen; any other failure shows the maintenance sorry screen
                // instead.
                if (title.equals(StringDecoder.decode(12321))) {
                    getView().setProgressVisible(false);
                    getView().showMessageDialogWithCallback(title, message, new AlertDialogFragment.ButtonClickListener() {
                        @Override
                        public void onClick(View view) {
                            getView().finish();
                        }
                    });
                } else {
                    getView().showSorry(SorryType.MAINTENANCE, null);
                }
            }

            @Override
            public void onEnd() {
                getView().setProgressVisible(false);
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 error) {
                // Tags the error with the version-update source before the view shows it.
                error.source = STMARepositoryType.VersionUpdate.toString();
                getView().showErrorResponse(error);
            }

            @Override
            public void onStart() {

            }
        });

    }

    /**
     * Opens the logon session. On success it branches on the stored credentials: both userName and
     * password non-empty go to logonWithCredentials, otherwise checkLogonStatus looks up the saved
     * user's authentication settings. onResult and the failure dialog both end by finishing the
     * view, so an error here leaves the logon screen.
     */
    public void performLogon() {
        getView().setProgressVisible(true);
        this.logonService.logon(new VolleyClient.LogonCallback() {
            @Override
            public void onApiError(APIError serverError) {
                getView().setProgressVisible(false);
                NetworkHelper.handleError(getContext(), serverError, this);
            }

            @Override
            public void onSuccess(LogonCommonRespond.UserInfo successResult) {
                if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
                    // The password is passed as the second argument of logonWithCredentials, which
                    // forwards it to requestAlert and logonSecondStep.
                    logonWithCredentials(userName, password);
                } else {
                    checkLogonStatus();
                }
            }

            @Override
            public void onStatusError(LogonCommonRespond.StatusCode errorCode, String errorMessage) {
                getView().setProgressVisible(false);
                getView().showStatusError(errorCode, ResourceStringHelper.getStringByName(getContext(), errorMessage));
            }

            @Override
            public void onEnd() {
                getView().setProgressVisible(false);
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 response) {
                getView().setProgressVisible(false);
                getView().showErrorResponse(response);
                getView().finish();
            }

            @Override
            public void onFailure(String httpStatus, String response) {
                getView().setProgressVisible(false);
                getView().showMessageDialogWithCallback(httpStatus, response, new AlertDialogFragment.ButtonClickListener() {
                    @Override
                    public void onClick(View view) {
                        getView().finish();
                    }
                });
            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * Requests the saved user's authentication settings and decides which authentication step to
     * show. It returns at once when no view is attached, since every callback path uses the view.
     */
    public void checkLogonStatus() {
        if (getView() == null) {
            return;
        }
        getView().setProgressVisible(true);
        this.logonService.requestLogon(savedUsername, new LogonApi.LogonListener() {
            @Override
            public void onApiError(APIError serverError) {
                NetworkHelper.handleError(getContext(), serverError, this);
            }

            @Override
            public void onSuccess(AuthSettingsRespond result) {
                // Stored before validation, so getDisplayName, getBranchCode and
                // isSecurityAppAvailable read this response even when it fails the checks below.
                logonRespond = result;
                // If the body, maxCamLevel or rccDigits is null, no branch runs and the user sees
                // no dialog.
                if (logonRespond != null && logonRespond.body != null && logonRespond.body.maxCamLevel != null && logonRespond.body.rccDigits != null) {
                    // An empty max cam in the response shows a general error.
                    if (TextUtils.isEmpty(logonRespond.body.maxCamLevel)) {
                        // Falls back to StringDecoder constants for the title and message when no
                        // context is available to read string resources.
                        String errorTitle = getContext() != null ? getContext().getString(R.string.error_system) : StringDecoder.decode(12267);
                        String errorMessage = getContext() != null ? getContext().getString(R.string.error_server_message) : StringDecoder.decode(12268);
                        getView().showMessageDialogWithCallback(errorTitle, errorMessage, new AlertDialogFragment.ButtonClickListener() {
                            @Override
                            public void onClick(View view) {
                                getView().finish();
                            }
                        });
                    } else if (logonRespond.body.maxCamLevel.equals(StringDecoder.decode(12269)) && (TextUtils.isEmpty(logonRespond.body.rccDigits) || TextUtils.isEmpty(logonRespond.body.memQuestion))) {
                        String errorTitle = getContext() != null ? getContext().getString(R.string.error_system) : StringDecoder.decode(12270);
                        String errorMessage = getContext() != null ? getContext().getString(R.string.error_server_message) : StringDecoder.decode(12271);
                        getView().showMessageDialogWithCallback(errorTitle, errorMessage, new AlertDialogFragment.ButtonClickListener() {
                            @Override
                            public void onClick(View view) {
                                getView().finish();
                            }
                        });
                    } else if (logonRespond.body.maxCamLevel.equals(StringDecoder.decode(12272)) && TextUtils.isEmpty(logonRespond.body.memQuestion)) {

                        String errorTitle = getContext() != null ? getContext().getString(R.string.error_system) : StringDecoder.decode(12273);
                        String errorMessage = getContext() != null ? getContext().getString(R.string.error_server_message) : StringDecoder.decode(12274);
                        getView().showMessageDialogWithCallback(errorTitle, errorMessage, new AlertDialogFragment.ButtonClickListener() {
                            @Override
                            public void onClick(View view) {
                                getView().finish();
                            }
                        });
                    } else {
                        // Cam.checkCamByMaxCamAndRcc combines the maximum level and the rcc digits
                        // into camLevel. Cam3040 or Cam40 leads to the confirm fragment; any other
                        // result shows the preference error, whose text is resolved from
                        // preferenceErrorText.
                        String maxCam = logonRespond.body.maxCamLevel;
                        String rcc = logonRespond.body.rccDigits;
                        camLevel = Cam.checkCamByMaxCamAndRcc(maxCam, rcc);

                        if (camLevel == Cam.Cam3040 || camLevel == Cam.Cam40) {
                            getView().showConfirmFragment();
                        } else {
                            getView().showError(LogonCommonRespond.StatusCode.PREFERENCE_ERROR, ResourceStringHelper.getStringByName(getContext(), preferenceErrorText));
                        }

                        // The rcc value is replaced in the log line when it equals one
                        // StringDecoder constant, and logged as is otherwise.
                        Logger.debug(StringDecoder.decode(12275),
                                StringDecoder.decode(12276) + maxCam + StringDecoder.decode(12277) + (rcc.equals(StringDecoder.decode(12278)) ? StringDecoder.decode(12279) : rcc) + StringDecoder.decode(12280) + camLevel);
                    }
                }
            }

            @Override
            public void onStatusError(LogonCommonRespond.StatusCode errorCode, String errorMessage) {
                // Logs the status code, then lets the view show the logon-specific status error
                // with the message resolved as a string resource name.
                Logger.debug(StringDecoder.decode(12265), StringDecoder.decode(12266) + errorCode.toString());

                getView().showLogonErrorStatus(errorCode, ResourceStringHelper.getStringByName(getContext(), errorMessage));
            }

            @Override
            public void onStart() {
                getView().setProgressVisible(false);
            }

            @Override
            public void onEnd() {
                getView().setProgressVisible(false);
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 response) {
                // The view is finished right after the error response is shown, so this error
                // leaves the logon screen.
                getView().showErrorResponse(response);
                getView().finish();
            }

            @Override
            public void onFailure(String httpStatus, String response) {
                getView().showMessageDialogWithCallback(httpStatus, response, new AlertDialogFragment.ButtonClickListener() {
                    @Override
                    public void onClick(View view) {
                        getView().finish();
                    }
                });
            }
        });
    }

    @Override
    public String getDisplayName() {
        // Returns the memorable question from the logon response, or a StringDecoder fallback
        // before checkLogonStatus has stored a response with a body.
        if (logonRespond == null || logonRespond.body == null)
            return StringDecoder.decode(696);
        return logonRespond.body.memQuestion;
    }

    @Override
    public void setRegion(String region) {
        // An empty region is ignored and the level fragment is not opened. Otherwise the region is
        // kept for requestSmsCode and confirmCam40.
        if (region == null || TextUtils.isEmpty(region))
            return;
        this.region = region;
        getView().showCamFragment();
    }

    @Override
    public void showCam(Cam cam) {
        // Passes the level straight to the view without changing any presenter state.
        getView().onCamChanged(cam);
    }

    /**
     * Cam40 queries the status endpoint; every other level, including Cam30 and Cam3040, queries
     * the detail endpoint. Success on either only writes a debug log, so nothing in this method
     * moves the flow forward.
     */
    @Override
    public void requestCam(Cam cam) {
        Logger.debug(StringDecoder.decode(687), StringDecoder.decode(688) + cam);
        getView().setProgressVisible(true);

        switch (cam) {
            case Cam40:
                this.logonService.requestStatus(new StatusApi.StatusListener() {
                    @Override
                    public void onApiError(APIError serverError) {
                        NetworkHelper.handleError(getContext(), serverError, this);
                    }

                    @Override
                    public void onSuccess(PageRespond result) {
                        Logger.debug(StringDecoder.decode(12296), StringDecoder.decode(12297) + result.getResult());
                    }

                    @Override
                    public void onStatusError(LogonCommonRespond.StatusCode errorCode, String errorMessage) {
                        Logger.debug(StringDecoder.decode(12294), StringDecoder.decode(12295) + errorCode.toString());

                        getView().showStatusError(errorCode, ResourceStringHelper.getStringByName(getContext(), errorMessage));
                    }

                    @Override
                    public void onStart() {
                        getView().setProgressVisible(false);
                    }

                    @Override
                    public void onEnd() {
                        getView().setProgressVisible(false);
                    }

                    @Override
                    public void onResult(HSBCRespond.ErrorResponse2 response) {
                        getView().showErrorResponse(response);
                    }

                    @Override
                    public void onFailure(String httpStatus, String response) {
                        // Unlike the logon steps, a failure here shows a plain dialog that does
                        // not route the user anywhere.
                        getView().showMessageDialog(httpStatus, response);
                    }
                });
                break;

            default:
                this.logonService.requestDetail(new DetailApi.DetailListener() {
                    @Override
                    public void onApiError(APIError serverError) {
                        NetworkHelper.handleError(getContext(), serverError, this);
                    }

                    @Override
                    public void onSuccess(LogonStatusRespond result) {
                        Logger.debug(StringDecoder.decode(12228), StringDecoder.decode(12229) + result.getResult());
                    }

                    @Override
                    public void onStatusError(LogonCommonRespond.StatusCode errorCode, String errorMessage) {
                        Logger.debug(StringDecoder.decode(12226), StringDecoder.decode(12227) + errorCode.toString());

                        getView().showStatusError(errorCode, ResourceStringHelper.getStringByName(getContext(), errorMessage));
                    }

                    @Override
                    public void onStart() {
                        getView().setProgressVisible(false);
                    }

                    @Override
                    public void onEnd() {
                        getView().setProgressVisible(false);
                    }

                    @Override
                    public void onResult(HSBCRespond.ErrorResponse2 response) {
                        getView().showErrorResponse(response);
                    }

                    @Override
                    public void onFailure(String httpStatus, String response) {
                        getView().showMessageDialog(httpStatus, response);
                    }
                });
                break;
        }
    }

    /**
     * C009, C007 and Success count as a successful attempt; every other code is tracked as a
     * failure. In both cases the level reported is pendingCam, so the request must set it first.
     */
    private void trackLogonResult(LogonCommonRespond.StatusCode statusCode) {
        switch (statusCode) {
            case C009:
            case C007:
            case Success:
                trackCamResult(pendingCam, true);
                break;

            default:
                trackCamResult(pendingCam, false);
                break;
        }
    }

    /**
     * Sends a tracking event for an authentication attempt. Cam30 and Cam40 set the matching page
     * level and title prefix; any other level keeps the default prefix and no second level.
     */
    private void trackCamResult(Cam cam, boolean success) {
        TrackingValueList.PageTrackingBuilder pageBuilder = new TrackingValueList.PageTrackingBuilder(TrackingValueList.SourcePage.Logon);

        String prefixTitle = StringDecoder.decode(674);

        switch (cam) {
            case Cam30: {
                pageBuilder.secondLevel(TrackingValueList.PageSecondLevel.UserAuthenticationCAM30);
                prefixTitle = StringDecoder.decode(675);
                break;
            }
            case Cam40: {
                pageBuilder.secondLevel(TrackingValueList.PageSecondLevel.UserAuthenticationCAM40);
                prefixTitle = StringDecoder.decode(676);
                break;
            }
        }

        // The event action is the prefix followed by one of two StringDecoder suffix pairs, chosen
        // by success.
        String exceptionResult = success ? prefixTitle + StringDecoder.decode(677) + StringDecoder.decode(678) : prefixTitle + StringDecoder.decode(679) + StringDecoder.decode(680);

        TrackingManager.TrackingBuilder.from(pageBuilder)
                .begin()
                .pageType(TrackingValueList.PageType.Product)
                .trackingValue(new TrackingValueList.EmptyTrackingValue())
                .commit()
                .eventValue(TrackingValueList.MarketTrackingValue.create())
                .eventCategory(StringDecoder.decode(681))
                .eventAction(exceptionResult)
                .build()
                .send();
    }

    @Override
    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    @Override
    public String getSessionToken() {
        return sessionToken;
    }

    @Override
    public Cam getCam() {
        return camLevel;
    }

    @Override
    public String getBranchCode() {
        // Returns the rcc digits from the logon response, or a StringDecoder fallback before a
        // response with a body exists.
        if (logonRespond == null || logonRespond.body == null)
            return StringDecoder.decode(697);
        return logonRespond.body.rccDigits;
    }

    /**
     * Sends the one-time code request for the region and phone number and marks the attempt as
     * Cam30. An empty phone number returns before any state changes.
     */
    @Override
    public void requestSmsCode(String phoneNumber) {
        Logger.debug(StringDecoder.decode(694), StringDecoder.decode(695));

        if (phoneNumber == null || TextUtils.isEmpty(phoneNumber))
            return;
        this.phoneNumber = phoneNumber;
        this.pendingCam = Cam.Cam30;
        getView().setProgressVisible(true);
        this.logonService.requestCredential(region, this.phoneNumber, new CredentialApi.CredentialListener() {
            @Override
            public void onApiError(APIError serverError) {
                NetworkHelper.handleError(getContext(), serverError, this);
            }

            @Override
            public void onSuccess(OtpLinkRespond result) {
                // On a full result it first completes logon through onLogonSuccess, then saves the
                // device token. Neither call waits for the other, because registerDevice reports
                // nothing back.
                if (result != null && result.getResult() != null && result.body != null) {
                    Logger.debug(StringDecoder.decode(12244), StringDecoder.decode(12245) + result.body.message);

                    onLogonSuccess();
                    Logger.debug(StringDecoder.decode(12246), StringDecoder.decode(12247) + result.body.deviceToken);
                    registerDevice(result.body.deviceToken);
                } else {
                    // A result without a body only logs, so no navigation happens; onEnd still
                    // hides the progress indicator if it is called.
                    Logger.debug(StringDecoder.decode(12248), StringDecoder.decode(12249));
                }
            }

            @Override
            public void onStatusError(LogonCommonRespond.StatusCode errorCode, String errorMessage, String errorCode2, String token) {
                Logger.debug(StringDecoder.decode(12240), StringDecoder.decode(12241) + errorCode.toString() + StringDecoder.decode(12242) + errorCode2 + StringDecoder.decode(12243) + token);

                // Keeps the secondary code for getLastError and tracks the attempt before deciding
                // how to continue.
                lastError = errorCode2;
                trackLogonResult(errorCode);

                switch (errorCode) {
                    case C009:
                    case C007:
                        // C009 and C007 still finish the login flow with that code and save the
                        // token from the error, so the view later gets handleStatusCode instead of
                        // a plain error.
                        updateLogonStatus(errorCode, errorMessage);
                        registerDevice(token);
                        break;

                    default:
                        getView().setProgressVisible(false);
                        getView().showStatusError(errorCode, ResourceStringHelper.getStringByName(getContext(), errorMessage));
                        break;
                }
            }

            @Override
            public void onStart() {
                Logger.debug(StringDecoder.decode(12238), StringDecoder.decode(12239));
            }

            @Override
            public void onEnd() {
                Logger.debug(StringDecoder.decode(12254), StringDecoder.decode(12255));
                getView().setProgressVisible(false);
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 response) {
                Logger.debug(StringDecoder.decode(12250), StringDecoder.decode(12251));

                getView().setProgressVisible(false);
                getView().showErrorResponse(response);
                // The error response's text is used as both dialog title and message, and closing
                // the dialog returns to the main logon fragment.
                getView().showMessageDialogWithCallback(response.toString(), response.toString(), new AlertDialogFragment.ButtonClickListener() {
                    @Override
                    public void onClick(View view) {
                        getView().showMainFragment();
                    }
                });
            }

            @Override
            public void onFailure(String httpStatus, String response) {
                Logger.debug(StringDecoder.decode(12252), StringDecoder.decode(12253));

                getView().setProgressVisible(false);
                getView().showMessageDialogWithCallback(httpStatus, response, new AlertDialogFragment.ButtonClickListener() {
                    @Override
                    public void onClick(View view) {
                        getView().showMainFragment();
                    }
                });
            }
        });
    }

    /**
     * Saves the user id and device token for the saved username. Every callback is empty, so
     * callers continue at once and the result of the save does not affect the logon flow.
     */
    private void registerDevice(String deviceToken) {
        languageRepository.saveUserId(getContext(), savedUsername, deviceToken, new LogonAuthenticator.LogonCompleteCallback() {
            // Failures here are not shown to the user.
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 response) {
            }

            @Override
            public void onFailure(String httpStatus, String response) {
            }

            @Override
            public void onEnd() {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * First sends the alert request with the two values, and on success moves to logonSecondStep
     * with the stored deviceId. Unlike the other steps, it neither records lastError nor sends
     * tracking on a status error.
     */
    public void logonWithCredentials(String accountId, String displayName) {
        logonService.requestAlert(accountId, displayName, new IpCredentialApi.AlertListener() {
            @Override
            public void onSuccess(MessageRespond result) {
                logonSecondStep(accountId, displayName, deviceId);
            }

            @Override
            public void onStatusError(LogonCommonRespond.StatusCode errorCode, String errorMessage) {
                Logger.info(StringDecoder.decode(9292), StringDecoder.decode(9293) + errorCode + StringDecoder.decode(9294) + errorMessage);
                switch (errorCode) {
                    case C009:
                    case C007:
                        // No token is available here, so C009 and C007 continue the login flow
                        // without saving a device token.
                        updateLogonStatus(errorCode, errorMessage);
                        break;

                    default:
                        getView().setProgressVisible(false);
                        getView().showStatusError(errorCode, ResourceStringHelper.getStringByName(getContext(), errorMessage));
                        break;
                }
            }

            @Override
            public void onApiError(APIError serverError) {
                Logger.info(StringDecoder.decode(9295), StringDecoder.decode(9296));
                NetworkHelper.handleError(getContext(), serverError, this);
            }

            @Override
            public void onStart() {
                Logger.info(StringDecoder.decode(9290), StringDecoder.decode(9291));
            }

            @Override
            public void onEnd() {
                Logger.info(StringDecoder.decode(9302), StringDecoder.decode(9303));
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 response) {
                Logger.info(StringDecoder.decode(9297), StringDecoder.decode(9298) + response.source);

                getView().setProgressVisible(false);
                getView().showErrorResponse(response);
                getView().showMessageDialogWithCallback(response.toString(), response.toString(), new AlertDialogFragment.ButtonClickListener() {
                    @Override
                    public void onClick(View view) {
                        getView().showMainFragment();
                    }
                });
            }

            @Override
            public void onFailure(String httpStatus, String response) {
                Logger.info(StringDecoder.decode(9299), StringDecoder.decode(9300) + httpStatus + StringDecoder.decode(9301) + response);

                getView().setProgressVisible(false);
                getView().showMessageDialogWithCallback(httpStatus, response, new AlertDialogFragment.ButtonClickListener() {
                    @Override
                    public void onClick(View view) {
                        getView().showMainFragment();
                    }
                });
            }
        });
    }

    /**
     * Sends the verify request as the Cam40 step of the credential path. secondaryId is taken from
     * the deviceId field, not the parameter; when called from logonWithCredentials both carry the
     * same value.
     */
    public void logonSecondStep(String accountId, String userName, final String deviceId) {
        secondaryId = this.deviceId;

        this.pendingCam = Cam.Cam40;
        getView().setProgressVisible(true);
        this.logonService.requestVerify(accountId, userName, deviceId, new VerifyApi.VerifyListener() {
            @Override
            public void onApiError(APIError serverError) {
                NetworkHelper.handleError(getContext(), serverError, this);
            }

            @Override
            public void onSuccess(OtpRespond result) {
                // On a full result the device token is saved before onLogonSuccess starts the
                // login flow. A result without a body does nothing besides what onEnd does.
                if (result != null && result.getResult() != null && result.body != null) {
                    Logger.debug(StringDecoder.decode(9327), StringDecoder.decode(9328) + result.body.message);

                    registerDevice(result.body.deviceToken);
                    onLogonSuccess();
                    Logger.debug(StringDecoder.decode(9329), StringDecoder.decode(9330) + result.body.deviceToken);
                }
            }

            @Override
            public void onStatusError(LogonCommonRespond.StatusCode errorCode, String errorMessage, String errorCode2, String token) {
                Logger.debug(StringDecoder.decode(9323), StringDecoder.decode(9324) + errorCode.toString() + StringDecoder.decode(9325) + errorCode2 + StringDecoder.decode(9326) + token);

                lastError = errorCode2;
                // Records the secondary code and tracks the Cam40 attempt with the current
                // pendingCam before branching on the code.
                trackLogonResult(errorCode);

                switch (errorCode) {
                    case C009:
                    case C007:
                        updateLogonStatus(errorCode, errorMessage);
                        registerDevice(token);
                        break;

                    default:
                        getView().setProgressVisible(false);
                        getView().showStatusError(errorCode, ResourceStringHelper.getStringByName(getContext(), errorMessage));
                        break;
                }
            }

            @Override
            public void onStart() {
                Logger.debug(StringDecoder.decode(9321), StringDecoder.decode(9322));
            }

            @Override
            public void onEnd() {
                Logger.debug(StringDecoder.decode(9335), StringDecoder.decode(9336));
                getView().setProgressVisible(false);
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 response) {
                Logger.debug(StringDecoder.decode(9331), StringDecoder.decode(9332));

                getView().setProgressVisible(false);
                getView().showErrorResponse(response);
                getView().showMessageDialogWithCallback(response.toString(), response.toString(), new AlertDialogFragment.ButtonClickListener() {
                    @Override
                    public void onClick(View view) {
                        getView().showMainFragment();
                    }
                });
            }

            @Override
            public void onFailure(String httpStatus, String response) {
                Logger.debug(StringDecoder.decode(9333), StringDecoder.decode(9334));

                getView().setProgressVisible(false);
                getView().showMessageDialogWithCallback(httpStatus, response, new AlertDialogFragment.ButtonClickListener() {
                    @Override
                    public void onClick(View view) {
                        getView().showMainFragment();
                    }
                });
            }
        });
    }

    /**
     * Sends the token request for the region and the second-factor id from the view, marking the
     * attempt as Cam40. The success and error handling matches logonSecondStep.
     */
    @Override
    public void confirmCam40(String secondaryId) {
        this.secondaryId = secondaryId;
        this.pendingCam = Cam.Cam40;

        getView().setProgressVisible(true);
        this.logonService.requestToken(region, this.secondaryId, new TokenApi.TokenListener() {
            @Override
            public void onApiError(APIError serverError) {
                NetworkHelper.handleError(getContext(), serverError, this);
            }

            @Override
            public void onSuccess(OtpRespond result) {
                if (result != null && result.getResult() != null && result.body != null) {
                    Logger.debug(StringDecoder.decode(8384), StringDecoder.decode(8385) + result.body.message);

                    registerDevice(result.body.deviceToken);
                    onLogonSuccess();
                    Logger.debug(StringDecoder.decode(8386), StringDecoder.decode(8387) + result.body.deviceToken);
                }
            }

            @Override
            public void onStatusError(LogonCommonRespond.StatusCode errorCode, String errorMessage, String errorCode2, String token) {
                Logger.debug(StringDecoder.decode(8380), StringDecoder.decode(8381) + errorCode.toString() + StringDecoder.decode(8382) + errorCode2 + StringDecoder.decode(8383) + token);

                // Same rules as the other steps: C009 and C007 carry on to the login flow and save
                // the error's token, and all other codes show the status error.
                lastError = errorCode2;
                trackLogonResult(errorCode);

                switch (errorCode) {
                    case C009:
                    case C007:
                        updateLogonStatus(errorCode, errorMessage);
                        registerDevice(token);
                        break;

                    default:
                        getView().setProgressVisible(false);
                        getView().showStatusError(errorCode, ResourceStringHelper.getStringByName(getContext(), errorMessage));
                        break;
                }
            }

            @Override
            public void onStart() {
                Logger.debug(StringDecoder.decode(8378), StringDecoder.decode(8379));
            }

            @Override
            public void onEnd() {
                Logger.debug(StringDecoder.decode(8392), StringDecoder.decode(8393));
                getView().setProgressVisible(false);
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 response) {
                Logger.debug(StringDecoder.decode(8388), StringDecoder.decode(8389));

                getView().setProgressVisible(false);
                getView().showErrorResponse(response);
                getView().showMessageDialogWithCallback(response.toString(), response.toString(), new AlertDialogFragment.ButtonClickListener() {
                    @Override
                    public void onClick(View view) {
                        getView().showMainFragment();
                    }
                });
            }

            @Override
            public void onFailure(String httpStatus, String response) {
                Logger.debug(StringDecoder.decode(8390), StringDecoder.decode(8391));

                getView().setProgressVisible(false);
                getView().showMessageDialogWithCallback(httpStatus, response, new AlertDialogFragment.ButtonClickListener() {
                    @Override
                    public void onClick(View view) {
                        getView().showMainFragment();
                    }
                });
            }
        });
    }

    @Override
    public String getLastError() {
        return lastError;
    }

    /**
     * Starts the login flow as a plain success, with a StringDecoder message that is later
     * resolved as a string resource name.
     */
    private void onLogonSuccess() {
        updateLogonStatus(LogonCommonRespond.StatusCode.Success, StringDecoder.decode(682));
    }

    /**
     * Runs the shared login flow after an authentication step. Its success goes on to the account
     * check only for C009, C007 and Success; any other code shows its status error. Because
     * authCode and authMessage are captured by the callback, the final navigation reports the code
     * of the step that started this call.
     */
    public void updateLogonStatus(final LogonCommonRespond.StatusCode authCode, final String authMessage) {
        Logger.debug(StringDecoder.decode(683), StringDecoder.decode(684) + authCode.toString());

        getView().setProgressVisible(true);
        logonService.loginFlow(new VolleyClient.LoginCallback() {
            @Override
            public void onApiError(APIError serverError) {
                getView().setProgressVisible(false);
                NetworkHelper.handleError(getContext(), serverError, this);
            }

            @Override
            public void onSuccess() {
                Logger.debug(StringDecoder.decode(8488), StringDecoder.decode(8489));
                switch (authCode) {
                    case C009:
                    case C007:
                    case Success:
                        checkDeviceRegistration(authCode, authMessage);
                        break;

                    default:
                        getView().setProgressVisible(false);
                        getView().showStatusError(authCode, ResourceStringHelper.getStringByName(getContext(), authMessage));
                        break;
                }
            }

            @Override
            public void onNextStep() {
                // onNextStep tracks a successful attempt for pendingCam through trackLogonResult.
                trackLogonResult(LogonCommonRespond.StatusCode.Success);
            }

            @Override
            public void onFinished() {
                TrackingValueList.PageTrackingBuilder pageBuilder = new TrackingValueList.PageTrackingBuilder(TrackingValueList.SourcePage.Logon);
                // Only Cam30 and Cam40 set a page level; any other pendingCam sends the event
                // without one.
                switch (pendingCam) {
                    case Cam30: {
                        pageBuilder.secondLevel(TrackingValueList.PageSecondLevel.UserAuthenticationCAM30);
                        break;
                    }
                    case Cam40: {
                        pageBuilder.secondLevel(TrackingValueList.PageSecondLevel.UserAuthenticationCAM40);
                        break;
                    }
                }

                TrackingManager.TrackingBuilder.from(pageBuilder)
                        .begin()
                        .pageType(TrackingValueList.PageType.Product)
                        .trackingValue(new TrackingValueList.EmptyTrackingValue())
                        .commit()
                        .eventValue(TrackingValueList.MarketTrackingValue.create())
                        .eventCategory(StringDecoder.decode(8490))
                        .eventAction(StringDecoder.decode(8491))
                        .build()
                        .send();
            }

            @Override
            public void onStatusError(LogonCommonRespond.StatusCode errorCode, String errorMessage) {
                Logger.debug(StringDecoder.decode(8480), StringDecoder.decode(8481));

                getView().setProgressVisible(false);
                // A login-flow status error hides the progress indicator and shows the error with
                // its message resolved as a resource name.
                getView().showStatusError(errorCode, ResourceStringHelper.getStringByName(getContext(), errorMessage));
            }

            @Override
            public void onStart() {
                Logger.debug(StringDecoder.decode(8478), StringDecoder.decode(8479));
            }

            @Override
            public void onEnd() {
                Logger.debug(StringDecoder.decode(8486), StringDecoder.decode(8487));
                getView().setProgressVisible(false);
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 response) {
                Logger.debug(StringDecoder.decode(8482), StringDecoder.decode(8483));

                getView().setProgressVisible(false);
                getView().showErrorResponse(response);
                getView().showMessageDialogWithCallback(response.toString(), response.toString(), new AlertDialogFragment.ButtonClickListener() {
                    @Override
                    public void onClick(View view) {
                        getView().showMainFragment();
                    }
                });
            }

            @Override
            public void onFailure(String httpStatus, String response) {
                Logger.debug(StringDecoder.decode(8484), StringDecoder.decode(8485));

                getView().setProgressVisible(false);
                getView().showMessageDialogWithCallback(httpStatus, response, new AlertDialogFragment.ButtonClickListener() {
                    @Override
                    public void onClick(View view) {
                        getView().showMainFragment();
                    }
                });
            }
        });
    }

    /**
     * Marks the user as logged in and picks the next screen: the account chooser when several
     * accounts exist, otherwise the main activity. C009 and C007 let the view handle the status
     * code, and Success reports the completed level to the view. updateLogonStatus only reaches
     * here with these three codes.
     */
    private void navigateAfterLogon(LogonCommonRespond.StatusCode authCode, String authMessage, boolean showAccountList) {
        UserManager.getInstance().setLoggedIn(true);
        // One more start for this user: the guides (UsageGateImpl) and coach marks
        // (CoachMarkStatusStore) go by this count.
        PreferenceStore store = PreferenceStore.getInstance(UserManager.getCurrentUser(), getContext());
        // The store can be null, for example when it has no current user, so the launch count is
        // only increased when a store exists.
        if (store != null) {
            store.incrementLaunchCount();
        }

        ILogonContract.SwitchActivity next = ILogonContract.SwitchActivity.MainActivity;
        if (showAccountList) {
            next = ILogonContract.SwitchActivity.AccountSelection;
        }

        switch (authCode) {
            case C009:
            case C007:
                getView().setProgressVisible(false);
                getView().handleStatusCode(authCode, ResourceStringHelper.getStringByName(getContext(), authMessage), next);
                break;

            case Success:
                // The progress indicator is not hidden here, unlike the C009 and C007 branch, so
                // the view is left to handle it in onCamResult.
                getView().onCamResult(pendingCam, authCode, ResourceStringHelper.getStringByName(getContext(), authMessage), next);
                break;
        }
    }

    /**
     * Loads account data for the level being attempted and routes on the result: one account goes
     * to the main activity, several go to the account chooser, and none shows an error and returns
     * to the main logon fragment.
     */
    public void checkDeviceRegistration(final LogonCommonRespond.StatusCode authCode, final String authMessage) {
        // pendingCam.getName() tells the service which level's account data to load, so a Cam30
        // and a Cam40 logon can give different results.
        logonService.loadAccountData(pendingCam.getName(), new LogonManager.AccountCheckCallback() {
            @Override
            public void onApiError(APIError serverError) {
                getView().setProgressVisible(false);
                NetworkHelper.handleError(getContext(), serverError, this);
            }

            @Override
            public void onSingleAccount() {
                Logger.debug(StringDecoder.decode(8353), StringDecoder.decode(8354));
                navigateAfterLogon(authCode, authMessage, false);
            }

            @Override
            public void onMultipleAccounts() {
                navigateAfterLogon(authCode, authMessage, true);
            }

            @Override
            public void onNoAccount() {
                getView().setProgressVisible(false);
                getView().showNoInvestmentAccountError();
                getView().showMainFragment();
            }

            @Override
            public void onStart() {
                Logger.debug(StringDecoder.decode(8344), StringDecoder.decode(8345));
            }

            @Override
            public void onEnd() {
                Logger.debug(StringDecoder.decode(8351), StringDecoder.decode(8352));
                getView().setProgressVisible(false);
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 response) {
                Logger.debug(StringDecoder.decode(8346), StringDecoder.decode(8347));

                getView().setProgressVisible(false);
                getView().showErrorResponse(response);
                getView().showMessageDialogWithCallback(response.toString(), response.toString(), new AlertDialogFragment.ButtonClickListener() {
                    @Override
                    public void onClick(View view) {
                        getView().showMainFragment();
                    }
                });
            }

            @Override
            public void onFailure(String httpStatus, String response) {
                Logger.debug(StringDecoder.decode(8348), StringDecoder.decode(8349) + httpStatus + StringDecoder.decode(8350) + response);

                getView().setProgressVisible(false);
                getView().showMessageDialogWithCallback(httpStatus, response, new AlertDialogFragment.ButtonClickListener() {
                    @Override
                    public void onClick(View view) {
                        getView().showMainFragment();
                    }
                });
            }
        });
    }

    /**
     * Confirms the account with the server before letting the view continue to the chosen
     * activity; errors and failures return to the main logon fragment.
     */
    @Override
    public void switchActivity(final ILogonContract.SwitchActivity activity) {
        getView().setProgressVisible(true);
        logonService.requestAccount(new AccountApi.AccountListener() {
            @Override
            public void onApiError(APIError serverError) {
                NetworkHelper.handleError(getContext(), serverError, this);
            }

            @Override
            public void onSuccess(EmptyRespond result) {
                // Only a successful account request lets the view switch activity.
                getView().continueSwitch(activity);
            }

            @Override
            public void onStart() {
                getView().setProgressVisible(false);
            }

            @Override
            public void onEnd() {
                getView().setProgressVisible(false);
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 response) {
                getView().showErrorResponse(response);
                getView().showMessageDialogWithCallback(response.toString(), response.toString(), new AlertDialogFragment.ButtonClickListener() {
                    @Override
                    public void onClick(View view) {
                        getView().showMainFragment();
                    }
                });
            }

            @Override
            public void onFailure(String httpStatus, String response) {
                getView().showMessageDialogWithCallback(httpStatus, response, new AlertDialogFragment.ButtonClickListener() {
                    @Override
                    public void onClick(View view) {
                        getView().showMainFragment();
                    }
                });
            }
        });
    }

    // ==============================
    // Show Activity After Switch
    // ==============================

    @Override
    public void showRetry() {
        // A retry shows the main logon fragment again without changing any presenter state.
        getView().showMainFragment();
    }

    @Override
    public void showActivity(ILogonContract.SwitchActivity activity) {
        // Both showActivity and hideActivity pass the activity to the same view call,
        // switchToActivity.
        getView().switchToActivity(activity);
    }

    @Override
    public void hideActivity(ILogonContract.SwitchActivity activity) {
        getView().switchToActivity(activity);
    }

    // ==============================
    // Language Functions
    // ==============================
    private AppLanguageType languageType;

    @Override
    public void loadLanguage() {
        getView().setProgressVisible(true);
        // Reads the saved language. A value found is applied to the context before the view is
        // told; on failure the OS locale is only reported to the view and not applied here.
        languageRepository.loadLanguage(new LogonAuthenticator.LanguageCallback() {
            @Override
            public void onStart() {
                getView().setProgressVisible(false);
            }

            @Override
            public void onLanguage(AppLanguageType language) {
                languageType = language;
                AppLanguageManager.applyLanguage(getContext(), languageType);
                getView().onLanguageChanged(languageType);
            }

            @Override
            public void onFailure(String title, String message) {
                // Fall back to the OS locale
                languageType = AppLanguageType.getLanguageTypeFromOSLocale();
                getView().onLanguageChanged(languageType);
            }

            @Override
            public void onEnd() {
                getView().setProgressVisible(false);
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 response) {
                getView().showErrorResponse(response);
            }
        });
    }

    @Override
    public void setLanguage(int index, AppLanguageType language) {
        // Only a language that differs from the one held is saved, but the sync time and locale
        // are updated on every call, even when the language is unchanged.
        if (languageType != language) {
            if (languageRepository != null) {
                languageRepository.saveLanguage(language);
            }
            languageType = language;
        }
        // Stores the current time in milliseconds, taken in the app's configured time zone, as the
        // last sync time.
        AppPreferences.getInstance(getContext()).setLastSyncTime(Calendar.getInstance(TimeZoneHelper.getTimeZone()).getTimeInMillis());
        AppLanguageManager.applyLanguage(getContext(), language);
    }

    @Override
    public void showForgotPassword() {
        // The forgot-password action opens the logon fragment.
        getView().showLogonFragment();
    }

    /**
     * A string resource name resolved at use in checkLogonStatus for the preference error text.
     */
    private String preferenceErrorText = StringDecoder.decode(673);

    /**
     * Reports whether the security app can be used. With no security app named in the logon
     * response it returns false. Otherwise a case-insensitive regular expression must match
     * somewhere in that value. Unless forceCheck is true, one specific package must also be
     * installed. For example, with forceCheck true and a matching value the result is true even if
     * that package is absent.
     */
    @Override
    public boolean isSecurityAppAvailable(boolean forceCheck) {
        if (logonRespond == null || logonRespond.body == null ||
                logonRespond.body.securityApp == null || TextUtils.isEmpty(logonRespond.body.securityApp)) {
            return false;
        }

        Pattern pattern = Pattern.compile(StringDecoder.decode(689), Pattern.CASE_INSENSITIVE);
        boolean isPackageEnabled = pattern.matcher(logonRespond.body.securityApp).find();
        Logger.debug(StringDecoder.decode(690), StringDecoder.decode(691) + logonRespond.body.securityApp + StringDecoder.decode(692) + isPackageEnabled);

        if (!forceCheck && !isPackageInstalled(StringDecoder.decode(693), getContext().getPackageManager())) {
            return false;
        }
        return isPackageEnabled;
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, so that
     * exception alone gives false and any returned info gives true.
     */
    @Override
    public boolean isPackageInstalled(String packagename, PackageManager pm) {
        try {
            pm.getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.debug(StringDecoder.decode(685), StringDecoder.decode(686) + e);
            return false;
        }
        return true;
    }
}
