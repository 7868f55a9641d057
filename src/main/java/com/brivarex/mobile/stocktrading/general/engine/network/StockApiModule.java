/*
 * Declares an APIModule subclass that forwards all constructor arguments unchanged and reports two
 * fixed tags looked up through FdyyJv9r.CG8wOp4p.
 */
package com.brivarex.mobile.stocktrading.general.engine.network;

import com.brivarex.hsbcnetwork.general.APIModule;

import security.threat.FdyyJv9r;

public class StockApiModule extends APIModule {
    public StockApiModule(String path, Target target, boolean needSign) {
        super(path, target, needSign);
    }

    @Override
    public String getPrimaryTag() {
        return FdyyJv9r.CG8wOp4p(3381);
    }

    @Override
    public String getSecondaryTag() {
        return FdyyJv9r.CG8wOp4p(3382);
    }
}
