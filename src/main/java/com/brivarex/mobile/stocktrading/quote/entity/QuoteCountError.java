/*
 * Shared base for quote responses that report free-quote usage. Subclasses supply the remaining
 * count, the free total, the delay flag and whether the response came from a quote detail. The
 * concrete methods here combine those values and the error code into banner and limit checks.
 * SPECIAL_ERROR_CODE is the fixed set of codes that QuoteBaseRequest reports as ignored.
 */
package com.brivarex.mobile.stocktrading.quote.entity;

import com.brivarex.mobile.stocktrading.general.engine.network.ErrorResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import security.threat.FdyyJv9r;

public abstract class QuoteCountError extends ErrorResponse {

    public static final String ERROR_CODE_FREE_QUOTE = null;
    public static final String ERROR_CODE_NO_RECORD = null;
    public static final String ERROR_CODE_QUOTE_USED_UP = null;

    public static final String[] SPECIAL_ERROR_CODE;

    /** The messages that came with the response, such as a quote that could not be found. */
    @SerializedName("messageList")
    public List<ErrorResponse.Message> messageList;

    static {
        FdyyJv9r.FVbcFwfK(QuoteCountError.class);
        SPECIAL_ERROR_CODE = new String[]{FdyyJv9r.CG8wOp4p(9238), FdyyJv9r.CG8wOp4p(9239),
                FdyyJv9r.CG8wOp4p(9240)};
    }

    public abstract boolean isFromQuoteDetail();

    public abstract Integer getQuoteRemaining();

    public abstract Integer getTotalFreeQuote();

    public abstract Boolean isDelay();

    public boolean isShowQuoteRemainingBanner() {
        // Zero still shows the banner; null or a negative count does not, so -2 returns false.
        return getQuoteRemaining() != null && getQuoteRemaining() >= 0;
    }

    public boolean isRealTimeQuoteUsedUp() {
        return FdyyJv9r.CG8wOp4p(9242).equals(getErrorCode());
    }

    public boolean isExceedFreeQuote() {
        return FdyyJv9r.CG8wOp4p(9241).equals(getErrorCode());
    }

    public Integer getExceedFreeQuote() {
        // Both getters are unboxed, so neither may return null. For example, a remaining count of
        // -3 with a total of 10 gives abs(7), which is 7.
        return Math.abs(getQuoteRemaining() + getTotalFreeQuote());
    }
}
