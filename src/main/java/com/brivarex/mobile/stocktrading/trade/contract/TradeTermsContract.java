package com.brivarex.mobile.stocktrading.trade.contract;

import com.brivarex.mobile.stocktrading.logon.interfaces.ILogonTermsContract;

/**
 * Reuses the logon terms view and presenter. The only addition is onDeclineTerms.
 */
public class TradeTermsContract {

    public interface TradeTermsView extends ILogonTermsContract.LogonTermsView {
    }

    public interface TradeTermsPresenter extends ILogonTermsContract.LogonTermsPresenter {

        void onDeclineTerms();

    }

}
