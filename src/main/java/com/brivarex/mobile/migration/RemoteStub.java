/*
 * Runs a binder protocol in which each request is a list of byte-array payloads. The caller's
 * transact writes the request payloads in visit order, makes a blocking call and fills the
 * response payloads from the reply in the same order. The serving side hands a matching
 * transaction to the single Dispatcher set in handler.
 */
package com.brivarex.mobile.migration;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import common.callbacks.Visitor;
import security.threat.StringDecoder;

final class RemoteStub extends Binder {

    interface Dispatcher {
        void dispatch(Parcel parcel, Parcel parcel2);

        int getCode();
    }

    RemoteStub() {
    }

    /**
     * Null until assigned, and while it is null every incoming transaction is refused.
     */
    Dispatcher handler;

    @Override
    protected boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) {
        Dispatcher dispatcher = this.handler;
        if (dispatcher == null) {
            return false;
        }
        // Only the one code the dispatcher reports is handled; any other code returns false, so
        // transact on the calling side also returns false.
        if (dispatcher.getCode() != i) {
            return false;
        }
        dispatcher.dispatch(parcel, parcel2);
        return true;
    }

    private static <P extends Request> void writePayloads(final P p, final Parcel parcel) {
        p.forEachPayload(new Visitor<Request.Payload>() {
            @Override
            public void visit(Request.Payload payload) {
                payload.writeTo(parcel);
            }
        });
    }

    private static <P extends Request> void readPayloads(final P p, final Parcel parcel) {
        p.forEachPayload(new Visitor<Request.Payload>() {
            @Override
            public void visit(Request.Payload payload) {
                payload.readFrom(parcel);
            }
        });
    }

    // Sends the request payloads to the binder and fills the response payloads from the reply
    static <In extends Request, Out extends Request> Out transact(IBinder iBinder, In in, Out out, int i) {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        writePayloads(in, obtain);
        try {
            // Flags 0 make this a blocking two-way call, so the reply parcel is filled by the time
            // it returns.
            iBinder.transact(i, obtain, obtain2, 0);
        } catch (RemoteException e) {
            // The failure is logged and passed to the caller; the reply is not read.
            Log.e(StringDecoder.decode(14657), e.getMessage(), e);
            throw new IllegalStateException(e);
        }
        // Payloads must be read in the order the serving side wrote them, because each one reads
        // its length from the current parcel position.
        readPayloads(out, obtain2);
        return out;
    }
}
