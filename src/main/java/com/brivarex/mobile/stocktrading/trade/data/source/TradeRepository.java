package com.brivarex.mobile.stocktrading.trade.data.source;

/**
 * Singleton whose only behaviour is passing release() to the wrapped source.
 */
public class TradeRepository implements TradeDataSource {

    private static TradeRepository INSTANCE = null;

    private final TradeDataSource tradeDataSource;

    private TradeRepository(TradeDataSource tradeDataSource) {
        this.tradeDataSource = tradeDataSource;
    }

    // The first source passed in is kept until release() is called.
    public static TradeRepository getInstance(TradeDataSource tradeDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new TradeRepository(tradeDataSource);
        }
        return INSTANCE;
    }

    @Override
    public void release() {
        tradeDataSource.release();
        INSTANCE = null;
    }

    /**
     * Does nothing when no instance exists.
     */
    public static void clearInstance() {
        if (INSTANCE != null) {
            INSTANCE.release();
        }
    }

}
