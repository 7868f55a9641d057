/*
 * Builds absolute URLs for the app's server and web pages. Most getters pass a decoded or literal
 * path pattern to one of three builders. Each builder joins the base URL, a decoded path segment
 * of its own and the pattern with its placeholders filled. The base URL is read on every call, so
 * a server override in ApiConfig changes each URL built afterwards, and the language suffix
 * follows the app language at the time of the call.
 */
package com.brivarex.mobile.stocktrading.url;

import android.net.Uri;

import com.brivarex.hsbcnetwork.general.ApiConfig;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.AppLanguageManager;

import security.threat.StringDecoder;

public class UrlFactory {

    private static final String[] MAPPING = {
            StringDecoder.decode(232),
            StringDecoder.decode(233),
            StringDecoder.decode(234)
    };

    public static String getRootUrl() {
        return buildEndpoint(StringDecoder.decode(235));
    }

    public static String getQuoteUrl() {
        return buildEndpoint(StringDecoder.decode(240));
    }

    public static String getOrderUrl() {
        return buildEndpoint(StringDecoder.decode(243));
    }

    public static String getPortfolioUrl() {
        return buildEndpoint(StringDecoder.decode(246));
    }

    public static String getWatchlistUrl() {
        return buildEndpoint(StringDecoder.decode(248));
    }

    public static String getNewsUrl() {
        return buildEndpoint(StringDecoder.decode(249));
    }

    public static String getChartUrl() {
        return buildEndpoint(StringDecoder.decode(250));
    }

    public static String getSearchUrl() {
        return buildEndpoint(StringDecoder.decode(251));
    }

    public static String getTradeUrl() {
        return buildAltEndpoint(StringDecoder.decode(252));
    }

    public static String getMarketUrl(MarketType market) {
        return buildMarketEndpoint(StringDecoder.decode(236), market);
    }

    public static String getMarketSearchUrl(MarketType market) {
        return buildMarketEndpoint(StringDecoder.decode(241), market);
    }

    public static String getLiveUrl() {
        return buildAltEndpoint(StringDecoder.decode(253));
    }

    public static String getDemoUrl() {
        return buildAltEndpoint(StringDecoder.decode(254));
    }

    public static String getMarketOrderUrl(MarketType market) {
        return buildMarketEndpoint(StringDecoder.decode(244), market);
    }

    public static String getTestUrl() {
        return buildAltEndpoint(StringDecoder.decode(255));
    }

    public static String getMarketPortfolioUrl(MarketType market) {
        return buildMarketEndpoint(StringDecoder.decode(247), market);
    }

    public static String getStagingUrl() {
        return buildAltEndpoint(StringDecoder.decode(256));
    }

    public static String getProductionUrl() {
        return buildAltEndpoint(StringDecoder.decode(257));
    }

    /**
     * The caller's text goes into the decoded template, and the joined string is then used as a
     * format pattern a second time in buildAltEndpoint, so a percent sign in format is read there
     * as a format specifier.
     */
    public static String getFormattedUrl(String format) {
        return buildAltEndpoint(String.format(StringDecoder.decode(237), format) + StringDecoder.decode(238));
    }

    public static String getHelpUrl() {
        return buildAltEndpoint(StringDecoder.decode(258));
    }

    public static String getTermsUrl() {
        return buildAltEndpoint(StringDecoder.decode(259));
    }

    public static String getPrivacyUrl() {
        return buildAltEndpoint(StringDecoder.decode(260));
    }

    public static String getContactUrl() {
        return buildAltEndpoint(StringDecoder.decode(261));
    }

    public static String getFaqUrl() {
        return buildAltEndpoint(StringDecoder.decode(262));
    }

    public static String getAboutUrl() {
        return buildAltEndpoint(StringDecoder.decode(263));
    }

    public static String getVersionUrl() {
        return buildAltEndpoint(StringDecoder.decode(264));
    }

    public static String getUpdateUrl() {
        return buildAltEndpoint(StringDecoder.decode(265));
    }

    /**
     * Customer declaration that the order verify page links to.
     */
    public static String getCustomerDeclarationUrl() {
        // The %s receives the language suffix in buildAltEndpoint; with a suffix X, the path
        // becomes trade/customer_declarationX.html after the base and segment.
        return buildAltEndpoint("trade/customer_declaration%s.html");
    }

    public static String getWebsiteUrl() {
        return buildAltEndpoint("website%s.html");
    }

    public static String getSecurityFraudUrl() {
        return buildAltEndpoint("security/fraud%s.html");
    }

    public static String getSecurityTipsUrl() {
        return buildAltEndpoint("security/tips%s.html");
    }

    public static String getPrivacySecurityUrl() {
        return buildAltEndpoint("security/privacy%s.html");
    }

    public static String getTermsOfServiceUrl() {
        return buildAltEndpoint("legal/terms_of_service%s.html");
    }

    public static String getHyperlinkPolicyUrl() {
        return buildAltEndpoint("legal/hyperlink_policy%s.html");
    }

    public static String getEndUserLicenceAgreementUrl() {
        return buildAltEndpoint("legal/eula%s.html");
    }

    /**
     * Explanation of the risks of listed derivatives (warrants, CBBCs) linked from order verify.
     */
    public static String getListedDerivativesRisksUrl() {
        return buildAltEndpoint("trade/listed_derivatives_risks%s.html");
    }

    public static String getDisclaimerUrl() {
        // Not prefixed with getBaseUrl, so the server override does not affect this URL; it uses
        // the language tag instead of the language suffix.
        return String.format(StringDecoder.decode(266), getLanguageTag());
    }

    /**
     * Compared against the parent market when buildMarketEndpoint calls it.
     */
    private static boolean isNotPredictive(MarketType market) {
        return !MarketType.getPredictiveSearchTypes().contains(market);
    }

    /**
     * postfix is a format pattern whose %s gets the language suffix; a pattern with no placeholder
     * is returned unchanged, because String.format ignores extra arguments.
     */
    private static String buildEndpoint(String postfix) {
        return getBaseUrl() + StringDecoder.decode(242) + String.format(postfix, getLanguageSuffix());
    }

    private static String buildAltEndpoint(String postfix) {
        return getBaseUrl() + StringDecoder.decode(245) + String.format(postfix, getLanguageSuffix());
    }

    /**
     * Returns null when the parent market is not a predictive search type, so every market URL
     * getter can return null.
     */
    private static String buildMarketEndpoint(String endpoint, MarketType market) {
        if (isNotPredictive(market.getParentMarketTypeIfPossible())) {
            return null;
        }

        // The parent market's toString, lower-cased, fills the first placeholder of endpoint, and
        // the language suffix fills the second.
        String type = market.getParentMarketTypeIfPossible().toString().toLowerCase();
        return getBaseUrl() + StringDecoder.decode(239) + String.format(endpoint, type, getLanguageSuffix());
    }

    /**
     * TC, SC and EN each have their own suffix; any other language value uses the default entry.
     */
    private static String getLanguageSuffix() {
        switch (AppLanguageManager.getLanguage()) {
            case TC:
                return StringDecoder.decode(269);

            case SC:
                return StringDecoder.decode(270);

            case EN:
                return StringDecoder.decode(271);

            default:
                return StringDecoder.decode(268);
        }
    }

    /**
     * Follows the same language cases as getLanguageSuffix, with a separate set of decoded values
     * used only by getDisclaimerUrl.
     */
    private static String getLanguageTag() {
        switch (AppLanguageManager.getLanguage()) {
            case TC:
                return StringDecoder.decode(273);

            case SC:
                return StringDecoder.decode(274);

            case EN:
                return StringDecoder.decode(275);

            default:
                return StringDecoder.decode(272);
        }
    }

    /**
     * Whether host is the app's own web host, the one that the built-in web login is sent to.
     */
    public static boolean isWebHost(String host) {
        // The comparison ignores case, and it uses the host of whatever base URL is current, so
        // setting a server override changes which host matches; a null host, or a base URL without
        // a host, gives false.
        return host != null && host.equalsIgnoreCase(Uri.parse(getBaseUrl()).getHost());
    }

    /**
     * The server setting of ApiConfig (a server on this machine), when set, replaces the web host.
     */
    private static String getBaseUrl() {
        // Read on every call, not cached, so setting or clearing the override takes effect on the
        // next URL built.
        String override = ApiConfig.getServerOverride();
        return override != null ? override : StringDecoder.decode(267);
    }
}
