package com.brivarex.mobile.stocktrading.logon.interfaces;

import android.content.pm.PackageManager;

import com.brivarex.hsbclogon.logon.entity.LogonCommonRespond;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseView;
import com.brivarex.mobile.stocktrading.general.interfaces.ResponseMessage;
import com.brivarex.mobile.stocktrading.logon.entity.Cam;
import com.brivarex.mobile.stocktrading.settings.entity.AppLanguageType;
import com.brivarex.mobile.stocktrading.general.entity.SorryType;

/**
 * Contract between the logon screen (LogonActivity and its fragments) and LogonPresenter.
 */
public interface ILogonContract {

    /**
     * The logon page on screen.
     */
    enum CurrentPage {
        UserName,
        CAM30,
        CAM40,
        MemorableAnswer,
        ActivateSecurityDeviceWithinGrace,
        ActivateSecurityDeviceOverGrace,
        Other
    }

    /**
     * Where the app goes once logon has finished.
     */
    enum SwitchActivity {
        MainActivity,
        AccountSelection
    }

    interface LogonPresenterContract extends BaseCallbacks {
        boolean isKeepLogin();

        void setKeepLogin(boolean keepLogin);

        void setCredentials(String userName, String password, String deviceId);

        void setCurrentPage(CurrentPage currentPage);

        void restoreSession();

        void setUsername(String username);

        void logoutAndReset();

        void performLogon();

        String getDisplayName();

        void setRegion(String region);

        void showCam(Cam cam);

        void requestCam(Cam cam);

        void setSessionToken(String sessionToken);

        String getSessionToken();

        Cam getCam();

        String getBranchCode();

        void requestSmsCode(String phoneNumber);

        void confirmCam40(String secondaryId);

        String getLastError();

        void switchActivity(SwitchActivity activity);

        void showRetry();

        void showActivity(SwitchActivity activity);

        void hideActivity(SwitchActivity activity);

        void loadLanguage();

        void setLanguage(int index, AppLanguageType language);

        void showForgotPassword();

        boolean isSecurityAppAvailable(boolean forceCheck);

        boolean isPackageInstalled(String packagename, PackageManager pm);
    }

    interface LogonViewContract extends BaseView<LogonPresenterContract> {
        void showStatusError(LogonCommonRespond.StatusCode statusCode, String message);

        void showError(LogonCommonRespond.StatusCode statusCode, String message);

        void showMainFragment();

        void showConfirmFragment();

        void showCamFragment();

        void onCamChanged(Cam cam);

        void onCamResult(Cam cam, LogonCommonRespond.StatusCode statusCode, String message, SwitchActivity switchActivity);

        void showLogonErrorStatus(LogonCommonRespond.StatusCode statusCode, String message);

        void handleStatusCode(LogonCommonRespond.StatusCode statusCode, String message, SwitchActivity switchActivity);

        void showNoInvestmentAccountError();

        void showLogonFragment();

        void showSorry(SorryType type, ResponseMessage message);

        void onLanguageChanged(AppLanguageType languageType);

        void continueSwitch(SwitchActivity switchActivity);

        void switchToActivity(SwitchActivity switchActivity);

        void refreshCurrentFragment();

        void notifySwitchActivity(SwitchActivity switchActivity);

        void openMobileX();

        boolean shouldShowBackButton();

        void finish();
    }
}
