package com.brivarex.mobile.stocktrading.trade.data.source;

/**
 * Singleton whose only behaviour is passing release() to the wrapped source.
 */
public class TradeSessionRepository implements TradeSessionSource {

    private static TradeSessionRepository INSTANCE = null;

    private final TradeSessionSource tradeSessionSource;

    private TradeSessionRepository(TradeSessionSource tradeSessionSource) {
        this.tradeSessionSource = tradeSessionSource;
    }

    // The first source passed in is kept until release() is called.
    public static TradeSessionRepository getInstance(TradeSessionSource tradeSessionSource) {
        if (INSTANCE == null) {
            INSTANCE = new TradeSessionRepository(tradeSessionSource);
        }
        return INSTANCE;
    }

    @Override
    public void release() {
        tradeSessionSource.release();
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
