package com.brivarex.mobile.stocktrading.general.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivarex.hsbcnetwork.general.ApiConfig;
import com.brivarex.mobile.stocktrading.general.fragment.WebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hk.com.hsbc.hsbchkeasyinvest.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The generic web page as the logon's more menu starts it (WebViewActivity.createIntent):
 * the activity shows a WebViewFragment with its web view shown. The extras are
 * written and read under different hidden numbers (3922.. vs 3927..), so the page gets no address.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void showsWebPage() throws Exception {
        Intent intent = WebViewActivity.createIntent(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1/terms", "Terms", null, true, false);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        assertTrue(shown instanceof WebViewFragment);
        View web = shown.getView().findViewById(R.id.webview);
        assertNotNull(web);
        assertTrue(web.isShown());

        // A login challenge from another host is refused; the built-in login is not sent to it.
        final StringBuilder answers = new StringBuilder();
        HttpAuthHandler handler = new HttpAuthHandler() {
            @Override
            public void proceed(String username, String password) {
                answers.append("proceed ");
            }

            @Override
            public void cancel() {
                answers.append("cancel ");
            }
        };
        WebViewClient client = shadowOf((WebView) web).getWebViewClient();
        client.onReceivedHttpAuthRequest((WebView) web, handler, "other.example", "realm");
        // The app's own web host (here the server setting) still gets it.
        System.setProperty(ApiConfig.SERVER_URL_PROPERTY, "http://127.0.0.1:1");
        try {
            client.onReceivedHttpAuthRequest((WebView) web, handler, "127.0.0.1", "realm");
        } finally {
            System.clearProperty(ApiConfig.SERVER_URL_PROPERTY);
        }
        assertEquals("cancel proceed ", answers.toString());
    }
}
