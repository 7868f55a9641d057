/*
 * Shows the stocks related to a news item, with a last-updated line, and opens a stock's quote
 * page on tap. After the views are bound, setupContent builds a QuoteTopMoversAdapter whose clicks
 * go to presenter.showPriceQuote, then calls presenter.init and hideLoading in that order.
 * loadQuotes fills the list, loadPriceHistory writes the update time, and loadQuoteDetail
 * navigates to QuoteFragment. setPresenter must run before setupContent, because the presenter
 * field is read there with no null check.
 */
package com.brivarex.mobile.stocktrading.news.screens;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.fragment.ActionBarFragment;
import com.brivarex.mobile.stocktrading.general.helper.BundleFactory;
import com.brivarex.mobile.stocktrading.general.helper.ColorAlpha;
import com.brivarex.mobile.stocktrading.general.helper.DateTimeUtils;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseTextView;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.news.adapter.QuoteTopMoversAdapter;
import com.brivarex.mobile.stocktrading.news.contract2.QuotePriceContract;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteList;
import com.brivarex.mobile.stocktrading.quote.fragment.QuoteFragment;
import com.brivarex.mobile.stocktrading.settings.entity.AppDefaultPage;

import java.util.Date;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.FdyyJv9r;

public class RelatedStockFragment extends ActionBarFragment implements QuotePriceContract.QuotePricePresenter {
    QuoteTopMoversAdapter adapter;
    BaseTextView lastUpdateText;
    RecyclerView relatedStockList;
    QuotePriceContract.QuotePriceView presenter;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_news_related_stock, viewGroup, false);
    }

    @Override
    public void initViews(View view) {
        relatedStockList = (RecyclerView) view.findViewById(R.id.rvRelatedStockList);
        lastUpdateText = (BaseTextView) view.findViewById(R.id.tvLastUpdateDate);
    }

    @Override
    public void setupContent(Bundle bundle) {
        // The update line gets the light background colour at half opacity (alpha 0.5) so the list
        // shows faintly behind it.
        lastUpdateText.setBackgroundColor(ColorAlpha.withAlpha(ContextCompat.getColor(getActivity(), R.color.hsbc_lightbg), 0.5f));
        this.adapter = new QuoteTopMoversAdapter(new QuoteTopMoversAdapter.QuoteClickListener() {
            @Override
            public void onQuoteClick(QuoteDetail.PriceQuote priceQuote) {
                presenter.showPriceQuote(priceQuote);
            }
        });
        this.relatedStockList.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.relatedStockList.setAdapter(this.adapter);
        // init runs only after the adapter is attached, so any quotes it leads to have a list to
        // go into.
        this.presenter.init();
        this.presenter.hideLoading();
    }

    @Override
    public BaseCallbacks getPresenter() {
        return this.presenter;
    }

    @Override
    public void setPresenter(QuotePriceContract.QuotePriceView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void loadContent() {
        // A back-arrow action bar on a black background, with a title. Only the left button acts,
        // and each label falls back to a FdyyJv9r string when the fragment is detached.
        setActionBar(new HsbcActionBar.NormalBuilder().setTitle(getContext() != null ? getString(R.string.news_related_stocks_title) : FdyyJv9r.CG8wOp4p(13888)).setLeftIcon(R.drawable.btn_general_back, getContext() != null ? getString(R.string.label_common_btn_back) : FdyyJv9r.CG8wOp4p(13889)).setClickListener(new HsbcActionBar.DefaultClickListener() {
            @Override
            public void onLeftClick(View view) {
                getActivity().onBackPressed();
            }

            @Override
            public void onRightClick(View view) {
            }
        }).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.hsbc_black)));
    }

    @Override
    public void loadQuotes(MarketType market, QuoteList quoteList) {
        // A null quote list leaves the adapter unchanged, so the rows already shown stay.
        if (quoteList != null) {
            this.adapter.setQuotes(market, quoteList.priceQuoteList);
        }
    }

    @Override
    public void loadPriceHistory(MarketType market, Date date) {
        // The date is formatted in the market's own time zone, and the text pairs it with that
        // zone's display name.
        String updateTime = DateTimeUtils.formatDate(date, DateTimeUtils.getDatePattern(getContext(), 5), market.getTimeZone());
        this.lastUpdateText.setText(getContext() != null ? getString(R.string.stock_quote_refresh_title_delay_journey, updateTime, market.getTimeZoneName(getActivity())) : FdyyJv9r.CG8wOp4p(13887));
    }

    @Override
    public void loadQuoteDetail(MarketType marketType, Stock stock, QuoteDetail quoteDetail) {
        // Opens the quote detail for the stock with NEWS as its source page, using slide-in and
        // slide-out animations.
        navigateTo(QuoteFragment.class, BundleFactory.quoteDetailPageArgs(stock, quoteDetail, marketType, AppDefaultPage.NEWS), R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    protected String getScreenName() {
        return getContext() != null ? getString(R.string.news_related_stocks_title) : FdyyJv9r.CG8wOp4p(13890);
    }
}
