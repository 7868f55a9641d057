/*
 * Defines an APIModule that always targets Target.ContentService with signing on. It supplies two
 * tags from FdyyJv9r.CG8wOp4p and adds one header to the superclass headers.
 */
package com.brivarex.mobile.stocktrading.general.engine.network;

import android.util.Base64;

import com.brivarex.hsbcnetwork.general.APIModule;
import com.brivarex.hsbcnetwork.general.util.Logger;

import java.util.Map;

import security.threat.FdyyJv9r;

public class ContentServiceModule extends APIModule
{
    public ContentServiceModule(String path)
    {
        super(path, Target.ContentService, true);
    }

    @Override
    public String getPrimaryTag()
    {
        return FdyyJv9r.CG8wOp4p(3448);
    }

    @Override
    public String getSecondaryTag()
    {
        return FdyyJv9r.CG8wOp4p(3449);
    }

    @Override
    public Map<String, String> getHeaders()
    {
        // The superclass map is extended, not replaced, so its entries still go out; if any step
        // below throws, that map is returned without the extra header.
        Map<String, String> headers = super.getHeaders();
        try
        {
            // Base64 of the raw value, with some characters replaced afterwards
            String rawValue = FdyyJv9r.CG8wOp4p(3450);
            // getBytes with a charset name throws UnsupportedEncodingException for an unknown
            // name, which the catch handles; Base64.DEFAULT adds line breaks, and the replacements
            // then run over that whole string.
            String encodedValue = Base64.encodeToString(rawValue.getBytes(FdyyJv9r.CG8wOp4p(3451)), Base64.DEFAULT).replace(FdyyJv9r.CG8wOp4p(3452), FdyyJv9r.CG8wOp4p(3453)).replace(FdyyJv9r.CG8wOp4p(3454), FdyyJv9r.CG8wOp4p(3455)).replace(FdyyJv9r.CG8wOp4p(3456), FdyyJv9r.CG8wOp4p(3457));

            // The header value is a fixed prefix joined directly to the encoded text, with no
            // separator added here.
            headers.put(FdyyJv9r.CG8wOp4p(3458) ,FdyyJv9r.CG8wOp4p(3459)+encodedValue);

        } catch (Exception e)
        {
            Logger.exception(FdyyJv9r.CG8wOp4p(3460),e);
        }
        return headers;
    }
}
