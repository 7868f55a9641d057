package com.brivarex.mobile.stocktrading.trade.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.brivarex.mobile.stocktrading.trade.fragment.IcFormTermsFragment;
import com.brivarex.mobile.stocktrading.url.UrlFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hk.com.hsbc.hsbchkeasyinvest.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The investor characterisation notes as quick trade opens them (QuickTradeFragment.setEnabled):
 * the notes page is loaded in the terms web view, and agreeing (what the page's agree link does; its
 * scheme is a hidden string, 6189) hands RESULT_OK back to the trade screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeICFormActivityTest {

    @Test
    public void notesAreShownAndAgreementReturnsToTrade() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeICFormActivity.class);
        TradeICFormActivity activity = Robolectric.buildActivity(TradeICFormActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        IcFormTermsFragment fragment = (IcFormTermsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        WebView web = fragment.getView().findViewById(R.id.wvTerms);
        assertEquals(UrlFactory.getProductionUrl(), shadowOf(web).getLastLoadedUrl());

        fragment.getPresenter4().onAgree();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
