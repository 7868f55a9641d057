package com.brivarex.mobile.stocktrading.trade.data.source;

/**
 * Singleton whose only behaviour is passing destroy() to the wrapped source.
 */
public class TradeRepository implements TradeDataSource {

    private static TradeRepository INSTANCE = null;

    private final TradeDataSource tradeDataSource;

    private TradeRepository(TradeDataSource tradeDataSource) {
        this.tradeDataSource = tradeDataSource;
    }

    // The first source passed in is kept until destroy() is called.
    public static TradeRepository getInstance(TradeDataSource tradeDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new TradeRepository(tradeDataSource);
        }
        return INSTANCE;
    }

    @Override
    public void destroy() {
        tradeDataSource.destroy();
        INSTANCE = null;
    }

    /**
     * Does nothing when no instance exists.
     */
    public static void clearInstance() {
        if (INSTANCE != null) {
            INSTANCE.destroy();
        }
    }

}
