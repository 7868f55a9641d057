package com.brivarex.mobile.stocktrading.trade.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.AccountListType;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseAccountCell;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseTextView;

import hk.com.hsbc.hsbchkeasyinvest.R;

/**
 * The account money is paid from (buy) or into (sell), shown under a title such as "settlement
 * account", with an optional buying power line.
 */
public class TradeTransferCell extends BaseAccountCell {

    private BaseTextView buyingPowerView;

    public TradeTransferCell(Context context) {
        super(context);
    }

    public TradeTransferCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TradeTransferCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        super.initViews();
        buyingPowerView = new BaseTextView(getContext());
        buyingPowerView.setText(R.string.trade_transfer_buying_power);
        cellContainer.addView(buyingPowerView);
    }

    /**
     * A null account leaves the cell as it is.
     */
    public void setAccount(AccountListType accountListType, AccountList.Account account) {
        if (account != null) {
            bindAccount(accountListType, account);
        }
    }

    public void setIsShowBuyingPower(boolean show) {
        buyingPowerView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
