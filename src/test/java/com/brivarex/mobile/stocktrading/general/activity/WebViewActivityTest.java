package com.brivarex.mobile.stocktrading.general.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hk.com.hsbc.hsbchkeasyinvest.R;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void opens() throws Exception {
        Intent intent = WebViewActivity.createIntent(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1/x", "Title", null, true, false);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().visible().get();
        for (int i = 0; i < 30; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
        Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        System.out.println("RESULT " + f + " " + (f == null ? "" : f.getView()) + " ab " + activity.findViewById(R.id.main_action_bar).getHeight() + " url " + ((android.webkit.WebView) activity.findViewById(R.id.webview)).getUrl());
    }
}
