package com.brivarex.mobile.stocktrading.logon.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brivarex.hsbclogon.logon.entity.LogonCommonRespond.StatusCode;
import com.brivarex.mobile.stocktrading.general.activity.MainActivity;
import com.brivarex.mobile.stocktrading.logon.fragment.LogonActivateSecurityDeviceFragment;
import com.brivarex.mobile.stocktrading.logon.interfaces.ILogonContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import hk.com.hsbc.hsbchkeasyinvest.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens LogonActivity opens for status codes. Its own first page stops at the
 * hidden inflater of BaseButtonLl once built (on start), so the code is handed over after onCreate.
 * (A status error's LogonErrorActivity reads its extras under other hidden names: not tested.)
 */
@RunWith(RobolectricTestRunner.class)
public class LogonErrorActivityTest {

    /** C007 (security device not yet activated, within grace): activation page, then on to the main screen. */
    @Test
    public void securityDeviceWithinGraceContinuesToMainScreen() {
        ActivityController<LogonActivity> controller = Robolectric.buildActivity(LogonActivity.class).create();
        LogonActivity logon = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        logon.handleStatusCode(StatusCode.C007, "notice", ILogonContract.SwitchActivity.MainActivity);
        shadowOf(Looper.getMainLooper()).idle();
        controller.start().postCreate(null).resume().visible();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(logon.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof LogonActivateSecurityDeviceFragment);
        assertEquals(logon.getString(R.string.logon_sotp_msk_activation_title), text(logon, R.id.tvTitle));
        assertEquals(logon.getString(R.string.logon_common_continue_use), text(logon, R.id.btnOne));
        logon.findViewById(R.id.btnOne).performClick();
        Intent next = shadowOf(logon).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(logon.isFinishing());
    }

    /** No investment account: LogonErrorActivity shows the no-account error; Done closes it. */
    @Test
    public void noInvestmentAccountErrorClosesOnDone() {
        LogonActivity logon = Robolectric.buildActivity(LogonActivity.class).create().get();
        logon.showNoInvestmentAccountError();
        Intent intent = shadowOf(logon).getNextStartedActivity();
        assertEquals(LogonErrorActivity.class.getName(), intent.getComponent().getClassName());

        LogonErrorActivity error = Robolectric.buildActivity(LogonErrorActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(error.getString(R.string.error_no_investment_account_market_unsupported), text(error, R.id.tvDesc));
        error.findViewById(R.id.btnOne).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(error.isFinishing());
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
