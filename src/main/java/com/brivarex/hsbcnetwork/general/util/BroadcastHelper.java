package com.brivarex.hsbcnetwork.general.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import security.threat.FdyyJv9r;

/**
 * Simple abstraction to wrap up the code for sending a local broadcast
 */
public class BroadcastHelper {

    public static void sendBroadcast(Context context, String intentName, String taskName, String text) {

        // send a local broadcast carrying the given values and the current time
        Intent broadcast = new Intent(FdyyJv9r.CG8wOp4p(988));
        broadcast.putExtra(FdyyJv9r.CG8wOp4p(989), intentName);
        broadcast.putExtra(FdyyJv9r.CG8wOp4p(990), taskName);
        broadcast.putExtra(FdyyJv9r.CG8wOp4p(991), text);
        // Records the send time in milliseconds. Receivers must read it with the same extra key
        // used here.
        broadcast.putExtra(FdyyJv9r.CG8wOp4p(992), System.currentTimeMillis());
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcast);
    }
}
