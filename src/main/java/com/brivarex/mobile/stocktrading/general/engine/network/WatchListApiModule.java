/*
 * Defines an APIModule whose constructor hands path, target and signing flag to the superclass and
 * whose primary and secondary tags are fixed FdyyJv9r.CG8wOp4p strings.
 */
package com.brivarex.mobile.stocktrading.general.engine.network;

import com.brivarex.hsbcnetwork.general.APIModule;

import security.threat.FdyyJv9r;

public class WatchListApiModule extends APIModule {
    public WatchListApiModule(String path, Target target, boolean needSign) {
        super(path, target, needSign);
    }

    @Override
    public String getPrimaryTag() {
        return FdyyJv9r.CG8wOp4p(3556);
    }

    @Override
    public String getSecondaryTag() {
        return FdyyJv9r.CG8wOp4p(3557);
    }
}
