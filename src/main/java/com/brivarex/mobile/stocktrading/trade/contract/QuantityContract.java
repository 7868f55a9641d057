/*
 * Defines quantity entry. The view shows quantity, amount, limits, odd-lot and error states. The
 * presenter is set up with market, quote, odd-lot method, order and buying power context, plus
 * caps and a default quantity. It then reacts to quantity, amount, switch, odd-lot and status
 * changes and computes quantities from buying power. It reuses OrderInfoCallback from the
 * order-type contract to report order info.
 */
package com.brivarex.mobile.stocktrading.trade.contract;

import android.text.SpannableStringBuilder;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.customer_finance.BuyingPowerEnquiry;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseView;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;
import com.brivarex.mobile.stocktrading.trade.contract.OrderTypeContract.OrderInfoCallback;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInfoData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInputData;
import com.brivarex.mobile.stocktrading.trade.helper.OddLotCheckingHelper;

import java.math.BigDecimal;

public interface QuantityContract {
    interface QuantityView extends BaseCallbacks {

        void showQuantityInfo(OrderInfoData orderInfo, OrderInfoCallback orderInfoCallback, BigDecimal quantity);

        void fillInputData(OrderInputData inputData);

        void setQuantity(BigDecimal value);

        /**
         * Sets the enabled state and the value in one call.
         */
        void setQuantityState(boolean enabled, BigDecimal value);

        void clearQuantity();

        void showInvalidQuantity();

        void showMaxQuantity(BigDecimal amount);

        void showMinQuantity();

        void showAmount(BigDecimal amount);

        void showOddLotWarning();

        void showLoading();

        void showPriceError();
    }

    interface QuantityPresenter extends BaseView<QuantityView> {
        void onViewReady();

        void onOrderInfoLoaded(OrderInfoData orderInfo, OrderInfoCallback orderInfoCallback);

        void onReset();

        void onQuantityCalculated(OrderInfoData orderInfo, BigDecimal amount, BigDecimal buyingPower);

        void onAmountChanged(BigDecimal amount);

        /**
         * Takes the trade method, the odd-lot action type, a title and the quantity together.
         */
        void onOddLotAction(OddLotCheckingHelper.TradeMethod tradeMethod, OddLotCheckingHelper.OddLotActionType oddLotActionType, String title, BigDecimal quantity);

        void onQuantityChanged(BigDecimal quantity);

        void onSwitchChanged(boolean checked);

        void onOddLotToggled(boolean oddLotFlag, OrderInfoData orderInfo);

        /**
         * Computes from a buying power figure plus the quote, market, trade type and order
         * context; isSelectedAutoByBp comes in as a separate flag.
         */
        void calculateQuantity(BigDecimal buyingPower, QuoteDetail quoteDetail, MarketType market, BuyingPowerEnquiry buyingPowerEnquiry,
                               TradeType tradeType, OrderInfoData orderInfo, boolean isSelectedAutoByBp);

        void onStatusChanged(boolean selected, String price);

        /**
         * maxOddlot, maxQty and defoultQty come in as BigDecimal values at setup, together with
         * the tracking source page.
         */
        void initQuantity(MarketType market, QuoteDetail quoteDetail, OddLotCheckingHelper.TradeMethod tradeMethod, OrderInfoData orderInfo, TradeType tradeType,
                          BuyingPowerEnquiry buyingPowerEnquiry, BigDecimal maxOddlot, BigDecimal maxQty, BigDecimal defoultQty, TrackingValueList.SourcePage sourcePage);

        /**
         * Accepts a SpannableStringBuilder, so the summary can carry styled text spans.
         */
        void setSummary(SpannableStringBuilder summary);
    }
}
