/*
 * Declares an APIModule subclass that forwards path, target and signing flag unchanged and answers
 * both tag queries with fixed strings from FdyyJv9r.CG8wOp4p.
 */
package com.brivarex.mobile.stocktrading.general.engine.network;

import com.brivarex.hsbcnetwork.general.APIModule;

import security.threat.FdyyJv9r;

public class NewsApiModule extends APIModule
{
    public NewsApiModule(String path, Target target, boolean needSign)
    {
        super(path, target, needSign);
    }

    @Override
    public String getPrimaryTag()
    {
        return FdyyJv9r.CG8wOp4p(3608);
    }

    @Override
    public String getSecondaryTag()
    {
        return FdyyJv9r.CG8wOp4p(3609);
    }

}
