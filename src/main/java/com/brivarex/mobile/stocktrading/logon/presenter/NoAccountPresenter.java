/*
 * Shows the no-investment-account screen. setupView fills the view with the account name, number
 * and type plus a done label, and wires two buttons. The first button opens a tutorial dialog from
 * createTutorialFragment, an AlertDialogFragment paired with a SimpleDialogPresenter. The second
 * sends a click tracking event itself and then goes back. setTrackingCallback hands the page-view
 * event to the caller's callback rather than sending it.
 */
package com.brivarex.mobile.stocktrading.logon.presenter;

import android.content.Context;
import android.view.View;

import com.brivarex.mobile.stocktrading.general.engine.BasePresenter;
import com.brivarex.mobile.stocktrading.general.fragment.BaseFragment;
import com.brivarex.mobile.stocktrading.general.helper.TrackingManager;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.logon.fragment.AlertDialogFragment;
import com.brivarex.mobile.stocktrading.logon.interfaces.ButtonsContract;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.StringDecoder;

public class NoAccountPresenter extends BasePresenter<ButtonsContract.View2>
        implements ButtonsContract.Presenter {

    /**
     * Stored as given, nulls included, and passed straight to setTexts.
     */
    private String accountName;
    private String accountNumber;
    private String accountType;

    public NoAccountPresenter(Context context, ButtonsContract.View2 view,
                              String accountName, String accountNumber, String accountType) {
        super(context, view);
        this.accountName = accountName;
        this.accountNumber = accountNumber;
        this.accountType = accountType;
        // init runs only after the fields are set, though it does nothing here.
        init();
    }

    @Override
    public void init() {

    }

    @Override
    public void setupView() {
        // Without a context the done label falls back to a decoded string.
        getView().setTexts(
                accountName,
                accountNumber,
                accountType,
                getContext() != null ? getContext().getString(R.string.common_done_2) : StringDecoder.decode(808));

        getView().setButtons(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new fragment and presenter are built on every tap.
                getView().showDialog(createTutorialFragment());
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This click event is built and sent at once, with event info, unlike the page
                // view in setTrackingCallback, which the callback receives unsent.
                TrackingManager.TrackingEventBuilder.from(new TrackingValueList.PageTrackingBuilder(TrackingValueList.SourcePage.Logon)
                        .setSecondLevel(TrackingValueList.PageSecondLevel.NoInvestmentAccountError))
                        .setEventType(TrackingValueList.EventType.Click)
                        .setMarketValue(TrackingValueList.MarketTrackingValue.clickValue())
                        .includeEventInfo()
                        .setName(StringDecoder.decode(3401))
                        .setDescription(StringDecoder.decode(3402))
                        .build()
                        .send();
                // Goes back only after the event has been sent.
                getView().goBack();
            }
        });
    }

    private BaseFragment createTutorialFragment() {
        AlertDialogFragment fragment = new AlertDialogFragment();
        // The presenter is built with the fragment as its view and is not kept here; only the
        // fragment is returned. Without a context, the title and message fall back to decoded
        // strings.
        new SimpleDialogPresenter(
                getContext(),
                fragment,
                getContext() != null ? getContext().getString(R.string.logon_error_empty_accountlist_tut_title) : StringDecoder.decode(804),
                getContext() != null ? getContext().getString(R.string.logon_error_empty_accountlist_tut_message) : StringDecoder.decode(805));
        return fragment;
    }

    @Override
    public void setTrackingCallback(BaseCallbacks.TrackingCallback callback) {
        // Uses the same Logon source and no-account second level as the click event, so both are
        // reported under one page.
        callback.onTracking(TrackingManager.TrackingEventBuilder
                .from(new TrackingValueList.PageTrackingBuilder(TrackingValueList.SourcePage.Logon)
                        .setSecondLevel(TrackingValueList.PageSecondLevel.NoInvestmentAccountError))
                .asPageView()
                .setPageType(TrackingValueList.PageType.Product)
                .includePageInfo()
                .setTrackingValue(new TrackingValueList.EmptyTrackingValue())
                .setName(StringDecoder.decode(806))
                .setDescription(StringDecoder.decode(807))
                .build());
    }
}
