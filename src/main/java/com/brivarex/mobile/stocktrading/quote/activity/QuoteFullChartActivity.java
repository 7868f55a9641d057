/*
 * Landscape full-chart screen. newIntent packs the quote key, market type, view options, realtime
 * flag and source page into intent extras. onCreate reads the launch extras back into fields,
 * attaches a FullChartLandscapeFragment, and then builds a ChartPresenter with that fragment and
 * the restored values. The progress dialog uses the dark style.
 */
package com.brivarex.mobile.stocktrading.quote.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brivarex.mobile.stocktrading.general.activity.BaseActivity;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.ProgressDialogBuilder;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.util.ScreenNavigator;
import com.brivarex.mobile.stocktrading.quote.contract.CurrencyProvider;
import com.brivarex.mobile.stocktrading.quote.contract.SymbolProvider;
import com.brivarex.mobile.stocktrading.quote.engine.ChartPresenter;
import com.brivarex.mobile.stocktrading.quote.fragment.FullChartLandscapeFragment;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;

import security.threat.StringDecoder;

public class QuoteFullChartActivity extends BaseActivity {

    /**
     * Builds the launch intent: each value goes under its own decoded key, realtime as a boolean
     * and the other four as serializables.
     */
    public static Intent newIntent(Context context, SymbolProvider quoteKey, MarketType marketType, CurrencyProvider viewOptions,
                                   boolean realtime, TrackingValueList.SourcePage sourcePage) {
        Intent intent = new Intent(context, QuoteFullChartActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(StringDecoder.decode(5849), quoteKey);
        bundle.putSerializable(StringDecoder.decode(5850), marketType);
        bundle.putSerializable(StringDecoder.decode(5851), viewOptions);
        bundle.putBoolean(StringDecoder.decode(5852), realtime);
        bundle.putSerializable(StringDecoder.decode(5853), sourcePage);
        intent.putExtras(bundle);
        return intent;
    }

    private SymbolProvider quoteKey;
    private MarketType marketType;
    private CurrencyProvider viewOptions;
    private boolean realtime = true;
    /**
     * Both defaults hold only when there are no launch extras at all. When extras exist, the
     * source page is replaced by the stored value, which is null if that key is absent.
     */
    private TrackingValueList.SourcePage sourcePage = TrackingValueList.SourcePage.Quote;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The launch extras, not savedInstanceState, are the source, so a recreated screen
        // rebuilds itself from the same intent arguments.
        restoreUserState(getIntent().getExtras());
    }

    private void restoreUserState(Bundle savedData) {
        if (savedData != null) {
            // Each of the first three values is replaced only when its key is present, so a
            // missing one keeps the field's current value.
            if (savedData.containsKey(StringDecoder.decode(5854))) {
                quoteKey = (SymbolProvider) savedData.getSerializable(StringDecoder.decode(5855));
            }
            if (savedData.containsKey(StringDecoder.decode(5856))) {
                marketType = (MarketType) savedData.getSerializable(StringDecoder.decode(5857));
            }
            if (savedData.containsKey(StringDecoder.decode(5858))) {
                viewOptions = (CurrencyProvider) savedData.getSerializable(StringDecoder.decode(5859));
            }
            // A missing boolean falls back to true, matching the field default.
            realtime = savedData.getBoolean(StringDecoder.decode(5860), true);
            sourcePage = (TrackingValueList.SourcePage) savedData.getSerializable(StringDecoder.decode(5861));
        }

        FullChartLandscapeFragment fragment = new FullChartLandscapeFragment();
        new ScreenNavigator(this).add(fragment).commitPopTo();

        // The presenter receives the fragment that was just added along with the restored values;
        // this activity keeps no reference to the presenter.
        new ChartPresenter(this, fragment, quoteKey, marketType, viewOptions, realtime, sourcePage);
    }

    @Override
    public ProgressDialog createProgressDialog() {
        return new ProgressDialogBuilder(this)
                .setStyle(ProgressDialogBuilder.ProgressDialogStyle.DARK)
                .build();
    }

    @Override
    public BaseCallbacks getTrackingSource() {
        return null;
    }
}
