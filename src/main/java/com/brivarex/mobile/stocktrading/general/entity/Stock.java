/*
 * Models a tradable product as parsed by Gson, carried between Android components as a Parcelable,
 * and built locally by the static factories. Its symbol comes from the list of alternate-number
 * segments, which getProductCode scans for a class code. Exchange and subtype fields are compared
 * against decoded codes to classify the stock. The parcel writer and reader must handle the fields
 * in the same order.
 */
package com.brivarex.mobile.stocktrading.general.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.brivarex.mobile.stocktrading.general.interfaces.IWatchListTableColumnBasicInfo;
import com.brivarex.mobile.stocktrading.marketinfo.entity.Constlist;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MarketTopMovers;
import com.brivarex.mobile.stocktrading.orderstatus.entity.Order;
import com.brivarex.mobile.stocktrading.portfolio.entity.CustomerPortfolio;
import com.brivarex.mobile.stocktrading.quote.contract.SymbolProvider;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import security.threat.StringDecoder;

public class Stock extends BaseEntity implements Parcelable, IWatchListTableColumnBasicInfo, SymbolProvider, Serializable {

    /**
     * productAlternativeNumber
     */
    @SerializedName("prodAltNumSegList") public List<ProAltNumSeg> proAltNumSegList;
    /**
     * Preferred by getProductId; a null or empty code makes it fall back to productName.
     */
    @SerializedName("productCode") public String productCode;
    @SerializedName("productType") public String productType;
    @SerializedName("productSubType") public String productSubType;
    @SerializedName("countryTradableCode") public String countryTradableCode;
    /**
     * Boxed, so a value missing from the JSON stays null; the parcel code keeps that null through
     * writeValue and readValue.
     */
    @SerializedName("allowBuy") public Boolean allowBuy;
    @SerializedName("allowSell") public Boolean allowSell;
    @SerializedName("productName") public String productName;
    @SerializedName("productShortName") public String productShortName;
    @SerializedName("productCcy") public String productCcy;
    /**
     * Matched against decoded exchange codes by isShanghaiStock, isShenzhenStock and
     * getFullNameRes; getExchangeCode substitutes the market's code when it is empty.
     */
    @SerializedName("exchange") public String exchange;

    public String getProductId() {
        if (TextUtils.isEmpty(productCode)) {
            return productName;
        } else {
            return productCode;
        }
    }

    @Override
    public String getProductCode() {
        // This M-type lookup is also the SymbolProvider symbol, the code in getDisplayName and the
        // test in isValid(), so changing the default type changes all of them.
        return getProductCode(ProductTypeCode.M);
    }

    public String getProductCode(ProductTypeCode productTypeCode) {
        return getProductCode(productTypeCode.name());
    }

    /**
     * Scans the segments in order, and the first whose class code equals productType ignoring case
     * wins, so later duplicates are never read. For example, getProductCode(ProductTypeCode.M)
     * passes "M" and also matches a segment coded "m". A matching segment with an empty number, a
     * list with no match, and a null list each return their own decoded string instead.
     */
    public String getProductCode(String productType) {
        if (proAltNumSegList == null) {
            return StringDecoder.decode(8623);
        }
        for (ProAltNumSeg productAlternativeNumberItem : proAltNumSegList) {
            if (productAlternativeNumberItem.prodCdeAltClassCde.equalsIgnoreCase(productType)) {
                if (TextUtils.isEmpty(productAlternativeNumberItem.prodAltNum)) {
                    return StringDecoder.decode(8624);
                }
                return productAlternativeNumberItem.prodAltNum;
            }
        }
        return StringDecoder.decode(8625);
    }

    /**
     * One alternate product number together with the class code that labels it; getProductCode
     * selects among these.
     */
    public static class ProAltNumSeg extends BaseEntity implements Parcelable, Serializable {
        @SerializedName("prodCdeAltClassCde") public String prodCdeAltClassCde;
        @SerializedName("prodAltNum") public String prodAltNum;

        public ProAltNumSeg() {

        }

        /**
         * Takes the number first and the class code second, which is the reverse of the field and
         * parcel order.
         */
        public ProAltNumSeg(String prodAltNum, String prodCdeAltClassCde) {
            this.prodAltNum = prodAltNum;
            this.prodCdeAltClassCde = prodCdeAltClassCde;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the class code, then the number; ProAltNumSeg(Parcel) reads them back in
            // exactly this order.
            dest.writeString(this.prodCdeAltClassCde);
            dest.writeString(this.prodAltNum);
        }

        protected ProAltNumSeg(Parcel in) {
            this.prodCdeAltClassCde = in.readString();
            this.prodAltNum = in.readString();
        }

        public static final Creator<ProAltNumSeg> CREATOR = new Creator<ProAltNumSeg>() {
            @Override
            public ProAltNumSeg createFromParcel(Parcel source) {
                return new ProAltNumSeg(source);
            }

            @Override
            public ProAltNumSeg[] newArray(int size) {
                return new ProAltNumSeg[size];
            }
        };
    }

    public String getDisplayName() {
        // Joins the M product code, a decoded separator and productName; a null name is appended
        // as the text null.
        return getProductCode() + StringDecoder.decode(8620) + productName;
    }

    @Override
    public String getWatchListDisplayName() {
        return getName();
    }

    public int getFullNameRes() {
        String exchange = this.exchange;
        // Returns the short Shanghai or Shenzhen label when exchange equals the matching decoded
        // code, and 0 for any other exchange.
        if (exchange.equals(StringDecoder.decode(8622))) {
            return R.string.market_type_shanghai_short;
        } else if (exchange.equals(StringDecoder.decode(8621))) {
            return R.string.market_type_shenzhen_short;
        }
        return 0;
    }

    public boolean isShanghaiStock() {
        // The decoded constant is the receiver, so a null exchange gives false rather than
        // throwing.
        return StringDecoder.decode(8627).equals(exchange);
    }

    public boolean isChinaStock() {
        return isShanghaiStock() || isShenzhenStock();
    }

    public boolean isShenzhenStock() {
        return StringDecoder.decode(8628).equals(exchange);
    }

    public boolean isWarrant() {
        // Warrants and CBBCs are told apart by productSubType, not productType.
        return StringDecoder.decode(8629).equals(productSubType);
    }

    public boolean isCBBC() {
        return StringDecoder.decode(8626).equals(productSubType);
    }

    public boolean isValid() {
        return isValid(ProductTypeCode.M);
    }

    /**
     * True only when getProductCode yields non-empty text, which may be one of its decoded
     * fallbacks rather than a real number.
     */
    public boolean isValid(ProductTypeCode productTypeCode) {
        return !TextUtils.isEmpty(getProductCode(productTypeCode));
    }

    public String getExchangeCode(MarketType marketType) {
        // A null or empty exchange defers to the market's own exchange code.
        if (TextUtils.isEmpty(exchange)) {
            return marketType.getExchangeMarketCode();
        } else {
            return exchange;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in declaration order, and Stock(Parcel) must read the same sequence,
        // so adding a field means changing both.
        dest.writeList(this.proAltNumSegList);
        dest.writeString(this.productCode);
        dest.writeString(this.productType);
        dest.writeString(this.productSubType);
        dest.writeString(this.countryTradableCode);
        dest.writeValue(this.allowBuy);
        dest.writeValue(this.allowSell);
        dest.writeString(this.productName);
        dest.writeString(this.productShortName);
        dest.writeString(this.productCcy);
        dest.writeString(this.exchange);
    }

    public Stock() {

    }

    protected Stock(Parcel in) {
        // The list is created before readList fills it, so an unparceled stock never has a null
        // list, and getProductCode's null-list fallback cannot occur for it.
        this.proAltNumSegList = new ArrayList<ProAltNumSeg>();
        in.readList(this.proAltNumSegList, ProAltNumSeg.class.getClassLoader());
        this.productCode = in.readString();
        this.productType = in.readString();
        this.productSubType = in.readString();
        this.countryTradableCode = in.readString();
        // readValue returns the boxed value, so a null allowBuy or allowSell written by writeValue
        // comes back as null.
        this.allowBuy = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.allowSell = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.productName = in.readString();
        this.productShortName = in.readString();
        this.productCcy = in.readString();
        this.exchange = in.readString();
    }

    public static final Creator<Stock> CREATOR = new Creator<Stock>() {
        @Override
        public Stock createFromParcel(Parcel source) {
            return new Stock(source);
        }

        @Override
        public Stock[] newArray(int size) {
            return new Stock[size];
        }
    };

    @Override
    public String getSymbol() {
        return getProductCode();
    }

    public String getName() {
        return productName;
    }

    /**
     * Each factory sets a decoded productType and productCode, copies the market's country and
     * exchange codes, and stores the same symbol under two class codes, so a lookup by either
     * class code finds it.
     */
    public static Stock createStockFromPriceQuote(QuoteDetail.PriceQuote quoteDetail, MarketType marketType) {
        Stock stock = new Stock();
        stock.productType = StringDecoder.decode(8612);
        stock.productCode = StringDecoder.decode(8613);
        stock.countryTradableCode = marketType.getCountryTradableCode();
        List<ProAltNumSeg> altSymbols = new ArrayList<>();
        altSymbols.add(new ProAltNumSeg(quoteDetail.symbol, StringDecoder.decode(8614)));
        altSymbols.add(new ProAltNumSeg(quoteDetail.symbol, StringDecoder.decode(8615)));
        stock.proAltNumSegList = altSymbols;
        stock.productName = quoteDetail.companyName;
        stock.exchange = marketType.getExchangeMarketCode();
        return stock;
    }

    public static Stock createStockFromTopMover(MarketTopMovers.Details details, MarketType marketType) {
        Stock stock = new Stock();
        stock.productType = StringDecoder.decode(8616);
        stock.productCode = StringDecoder.decode(8617);
        stock.countryTradableCode = marketType.getCountryTradableCode();
        List<ProAltNumSeg> altSymbols = new ArrayList<>();
        altSymbols.add(new ProAltNumSeg(details.symbol, StringDecoder.decode(8618)));
        altSymbols.add(new ProAltNumSeg(details.symbol, StringDecoder.decode(8619)));
        stock.proAltNumSegList = altSymbols;
        stock.productName = details.productName;
        stock.exchange = marketType.getExchangeMarketCode();
        return stock;
    }

    public static Stock createStockFromOrder(MarketType marketType, Order orderData) {
        Stock stock = new Stock();
        stock.productType = StringDecoder.decode(8606);
        stock.productCode = StringDecoder.decode(8607);
        stock.countryTradableCode = marketType.getCountryTradableCode();
        List<ProAltNumSeg> altSymbols = new ArrayList<>();
        // The second segment reuses the order's own classification code, so its type is whatever
        // the order reports.
        altSymbols.add(new ProAltNumSeg(orderData.productId.productAlternativeNumber, StringDecoder.decode(8608)));
        altSymbols.add(new ProAltNumSeg(orderData.productId.productAlternativeNumber, orderData.productId.productAlternativeClassificationCode));
        stock.proAltNumSegList = altSymbols;
        stock.productName = orderData.productName;
        stock.exchange = marketType.getExchangeMarketCode();
        return stock;
    }

    public static Stock createStockFromPortfolioHolding(MarketType marketType, CustomerPortfolio.Holding holdingData) {
        Stock stock = new Stock();
        stock.productType = StringDecoder.decode(8609);
        stock.productCode = StringDecoder.decode(8610);
        stock.countryTradableCode = marketType.getCountryTradableCode();
        List<ProAltNumSeg> altSymbols = new ArrayList<>();
        // As with orders, the second segment takes the holding's own classification code.
        altSymbols.add(new ProAltNumSeg(holdingData.productId.productAlternativeNumber, StringDecoder.decode(8611)));
        altSymbols.add(new ProAltNumSeg(holdingData.productId.productAlternativeNumber, holdingData.productId.productAlternativeClassificationCode));
        stock.proAltNumSegList = altSymbols;
        stock.productName = holdingData.productName;
        stock.exchange = marketType.getExchangeMarketCode();
        return stock;
    }

    /**
     * Only the code is known here, so productName stays null and getDisplayName ends with null.
     */
    public static Stock createStockFromCode(MarketType marketType, String stockCode) {
        Stock stock = new Stock();
        stock.productType = StringDecoder.decode(8599);
        stock.productCode = StringDecoder.decode(8600);
        stock.countryTradableCode = marketType.getCountryTradableCode();
        List<ProAltNumSeg> altSymbols = new ArrayList<>();
        altSymbols.add(new ProAltNumSeg(stockCode, StringDecoder.decode(8601)));
        altSymbols.add(new ProAltNumSeg(stockCode, StringDecoder.decode(8602)));
        stock.proAltNumSegList = altSymbols;
        stock.exchange = marketType.getExchangeMarketCode();
        return stock;
    }

    public static Stock createStockFromMarketHeatMapData(MarketType marketType, Constlist.Item constItem) {
        Stock stock = new Stock();
        // Unlike the other factories, this one takes productType from the heat-map item instead of
        // a decoded constant.
        stock.productType = constItem.getProductType();
        stock.productCode = StringDecoder.decode(8603);
        stock.countryTradableCode = marketType.getCountryTradableCode();
        List<ProAltNumSeg> altSymbols = new ArrayList<>();
        altSymbols.add(new ProAltNumSeg(constItem.symbol, StringDecoder.decode(8604)));
        altSymbols.add(new ProAltNumSeg(constItem.symbol, StringDecoder.decode(8605)));
        stock.proAltNumSegList = altSymbols;
        stock.productName = constItem.getProductName();
        stock.exchange = marketType.getExchangeMarketCode();
        return stock;
    }
}
