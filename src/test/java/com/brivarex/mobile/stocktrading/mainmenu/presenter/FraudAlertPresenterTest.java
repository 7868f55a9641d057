package com.brivarex.mobile.stocktrading.mainmenu.presenter;

import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.general.activity.BaseActivity;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.dialog.AlertDialogFragment;
import com.brivarex.mobile.stocktrading.mainmenu.contract.TextContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hk.com.hsbc.hsbchkeasyinvest.R;

import static org.junit.Assert.assertEquals;

/**
 * The fraud alert text that the contact screen's fraud alert shows. The hotline in
 * it is the clickable part, and a click hands that number to the screen, which dials it.
 */
@RunWith(RobolectricTestRunner.class)
public class FraudAlertPresenterTest {

    @Test
    public void hotlineInTheTextDialsTheHotline() {
        FakeView view = new FakeView();
        new FraudAlertPresenter(RuntimeEnvironment.getApplication(), view).onRetry();

        String tel = RuntimeEnvironment.getApplication().getString(R.string.more_contactus_personal_banking_tel_display);
        ClickableSpan[] links = view.text.getSpans(0, view.text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals(tel, view.text.subSequence(view.text.getSpanStart(links[0]), view.text.getSpanEnd(links[0])).toString());
        links[0].onClick(null);
        assertEquals(tel, view.dialled);
    }

    private static class FakeView implements TextContract.TextView2 {
        SpannableStringBuilder text;
        String dialled;

        @Override public void showRichText(SpannableStringBuilder builder) { text = builder; }
        @Override public void showText(String number) { dialled = number; }
        @Override public void setPresenter(TextContract.TextPresenter callbacks) { }
        @Override public void setProgressVisible(boolean visible) { }
        @Override public boolean isLoading() { return false; }
        @Override public boolean isActive() { return true; }
        @Override public void handleBack() { }
        @Override public BaseActivity getSelf() { return null; }
        @Override public void showErrorResponse(HSBCRespond.ErrorResponse2 response) { }
        @Override public void showErrorMessage(String errorMessage) { }
        @Override public void showMessageDialog(String title, String message) { }
        @Override public void showMessageDialogWithCallback(String title, String message, AlertDialogFragment.ButtonClickListener clickListener) { }
        @Override public void showMessageDialogWithButton(String title, String message, String buttonText) { }
        @Override public void showMarketError(MarketType marketType) { }
    }
}
