/*
 * Shows a terms page in the WebView inherited from LogonTermsFragment and turns taps on its links
 * into calls on a trade-terms presenter. getPresenter4 casts the parent's presenter to
 * TradeTermsContract.TradeTermsPresenter, and getPresenter, getPresenter3 and getToolbarCallbacks
 * all return that one object, so the presenter given to the parent must implement that type or the
 * cast throws. A link whose scheme matches one of three decoded values triggers decline, a contact
 * dialog or agree. Any other link goes to the parent client and then, if the parent does not
 * handle it, to an external activity.
 */
package com.brivarex.mobile.stocktrading.trade.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.brivarex.mobile.stocktrading.general.fragment.WebViewFragment;
import com.brivarex.mobile.stocktrading.general.helper.DialogBuilder;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.ToolbarHolder;
import com.brivarex.mobile.stocktrading.logon.fragment.LogonTermsFragment;
import com.brivarex.mobile.stocktrading.logon.interfaces.ILogonTermsContract;
import com.brivarex.mobile.stocktrading.trade.contract.TradeTermsContract;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.StringDecoder;

public class IcFormTermsFragment extends LogonTermsFragment implements TradeTermsContract.TradeTermsView {

    @Override
    public ILogonTermsContract.LogonTermsPresenter getPresenter3() {
        return getPresenter4();
    }

    @Override
    public void setupWebViewClient(boolean isShowBack) {
        // A new client is installed on each call, and isShowBack is passed through to the parent
        // client unchanged.
        this.webView.setWebViewClient(new WebViewFragment.PageWebViewClient(this, null, isShowBack) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Uri uri = Uri.parse(url);

                String scheme = uri.getScheme();

                // TextUtils.isEmpty covers the null scheme that Uri.parse returns for relative
                // URLs. A scheme that contains the marker but matches none of the three values
                // falls through with nothing done.
                if (!TextUtils.isEmpty(scheme) && scheme.contains(StringDecoder.decode(6186))) {
                    if (scheme.equals(StringDecoder.decode(6187))) {
                        getPresenter4().onDeclineTerms();
                    } else if (scheme.equals(StringDecoder.decode(6188))) {
                        showContactUsDialog();
                    } else if (scheme.equals(StringDecoder.decode(6189))) {
                        getPresenter4().onAgree();
                    }
                } else if (!super.shouldOverrideUrlLoading(view, url)) {
                    Intent intent = new Intent(StringDecoder.decode(6190));
                    intent.setData(uri);
                    IcFormTermsFragment.this.startActivity(intent);
                }
                // Returning true from every branch means the WebView never loads a tapped URL
                // itself.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after the parent's page-finished handling and goes through the inherited
                // presenter field rather than getPresenter4.
                IcFormTermsFragment.this.presenter.onPageLoaded();
            }
        });
    }

    @Override
    protected String getScreenName() {
        return getContext() != null ? getString(R.string.ic_form_important_notes) : StringDecoder.decode(10509);
    }

    public TradeTermsContract.TradeTermsPresenter getPresenter4() {
        return (TradeTermsContract.TradeTermsPresenter) super.getPresenter3();
    }

    @Override
    public ToolbarHolder.ToolbarCallbacks getToolbarCallbacks() {
        return getPresenter4();
    }

    @Override
    public BaseCallbacks getPresenter() {
        return getPresenter4();
    }

    private void showContactUsDialog() {

        String title = getContext() != null ? getString(R.string.common_contact_us) : StringDecoder.decode(10507);
        CharSequence text = getContext() != null ? getString(R.string.ic_form_contact_desc) : StringDecoder.decode(10508);

        new DialogBuilder(getBaseActivity(), getContext()).setTitle(title).setMessage(text).setShowContact(true).createAlertDialog();
    }
}
