package com.brivarex.mobile.stocktrading.general.util;

import android.content.Context;
import android.text.TextUtils;

import com.brivarex.mobile.stocktrading.account.AccountFilter;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;

import java.io.Serializable;

/**
 * The logged-on user's state for this process: ids, the logon flag, and the markets chosen on
 * the screens. It is Serializable so that BaseActivity can keep it across process death
 * (onSaveInstanceState / setInstance). {@link #c()} and {@link #c(Context)} give the user name
 * and the user key that PreferenceStore names its per-user file with.
 */
public class UserManager implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The kinds of page whose access depends on the user's market accounts. */
    public enum PageType {
        Default,
        Trade,
        Portfolio,
        OrderStatus
    }

    private static UserManager instance;

    private String userId = "";
    private String username = "";
    private String user;
    private boolean loggedIn;
    private MarketType marketType;
    private MarketType selectedMarketType;
    private MarketType currentMarket;
    private MarketType selectedMarket;
    private boolean hasUsMarketAccount;
    private boolean showDaoAndTwoAccount;
    private boolean showConnectAccount;

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    public static synchronized void setInstance(UserManager userManager) {
        instance = userManager;
    }

    /** The current user, for the per-user PreferenceStore. */
    public static UserManager getCurrentUser() {
        return getInstance();
    }

    /** The logon user name, or the preset user when no name has been entered. */
    public String c() {
        return !TextUtils.isEmpty(username) ? username : (user == null ? "" : user);
    }

    /** The key of the user's own data: the user id, else the user name. */
    public String c(Context context) {
        return !TextUtils.isEmpty(getUserId(context)) ? getUserId(context) : c();
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserId(Context context) {
        return !TextUtils.isEmpty(userId) ? userId : (user == null ? "" : user);
    }

    public void setUserId(String userId) {
        this.userId = userId == null ? "" : userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username == null ? "" : username;
    }

    public String getLogonId() {
        return username;
    }

    public String getCustomerId(Context context) {
        return getUserId(context);
    }

    /** The id that the user's rows in the local database are stored under. */
    public String getUuid(Context context) {
        return getUserId(context);
    }

    public String getSessionId(Context context) {
        return getUserId(context);
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    /** The market the screens show, HONG_KONG when none is chosen. */
    public MarketType getMarketType() {
        return getMarketType(false);
    }

    /** With nullable set, null is returned when no market has been chosen yet. */
    public MarketType getMarketType(boolean nullable) {
        if (marketType == null && !nullable) {
            return MarketType.HONG_KONG;
        }
        return marketType;
    }

    public void setMarketType(MarketType marketType) {
        this.marketType = marketType;
    }

    public MarketType getSelectedMarketType() {
        return selectedMarketType != null ? selectedMarketType : getMarketType();
    }

    public void setSelectedMarketType(MarketType selectedMarketType) {
        this.selectedMarketType = selectedMarketType;
    }

    public MarketType getCurrentMarket() {
        return currentMarket != null ? currentMarket : getMarketType();
    }

    public void setCurrentMarket(MarketType currentMarket) {
        this.currentMarket = currentMarket;
    }

    public MarketType getSelectedMarket() {
        return selectedMarket != null ? selectedMarket : getMarketType();
    }

    public void setSelectedMarket(MarketType selectedMarket) {
        this.selectedMarket = selectedMarket;
    }

    public void setHasUsMarketAccount(boolean hasUsMarketAccount) {
        this.hasUsMarketAccount = hasUsMarketAccount;
    }

    public void setShowDaoAndTwoAccount(boolean showDaoAndTwoAccount) {
        this.showDaoAndTwoAccount = showDaoAndTwoAccount;
    }

    public void setShowConnectAccount(boolean showConnectAccount) {
        this.showConnectAccount = showConnectAccount;
    }

    /**
     * Whether the user may open the given page for the market. Default pages are open for every
     * market; trade, portfolio and order status pages of the US market need a US market account.
     * With tradeOnly set, only the tradable markets (HONG_KONG, CHINA and its sub-markets, US)
     * qualify.
     */
    public boolean isPageAccessible(PageType pageType, MarketType market, boolean tradeOnly) {
        if (market == null) {
            return false;
        }
        if (tradeOnly && !MarketType.getPredictiveSearchTypes().contains(market.getParentMarketTypeIfPossible())) {
            return false;
        }
        if (pageType == null || pageType == PageType.Default) {
            return true;
        }
        return market != MarketType.US || hasUsMarketAccount;
    }

    /** The placeholder default account (AccountFilter's number) is the default settlement one. */
    public boolean isDefaultSettlementAccount(AccountList.Account account) {
        return account != null && account.equals(AccountList.Account.getDefaultAccount());
    }

    public boolean isDefaultSettlementAccount(AccountList.AccountId settlementAccountId) {
        return settlementAccountId != null && AccountFilter.isSameAccountNumber(settlementAccountId);
    }

    /** Connect and DAO accounts show no account number when the flags say so. */
    public boolean isAccountNumberHidden(AccountList.Account account) {
        return account != null && (showConnectAccount || showDaoAndTwoAccount) && isDefaultSettlementAccount(account);
    }

    /** Forgets the user: called on logoff. */
    public void clear() {
        userId = "";
        username = "";
        user = null;
        loggedIn = false;
        marketType = null;
        selectedMarketType = null;
        currentMarket = null;
        selectedMarket = null;
        hasUsMarketAccount = false;
        showDaoAndTwoAccount = false;
        showConnectAccount = false;
    }
}
