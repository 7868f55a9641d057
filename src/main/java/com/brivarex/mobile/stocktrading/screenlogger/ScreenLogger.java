package com.brivarex.mobile.stocktrading.screenlogger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import security.threat.FdyyJv9r;

/**
 * Collects what the app tracks: the tracker sends every page view and event as a local broadcast
 * (BroadcastHelper.sendBroadcast: name, task, JSON data and time), and the logger keeps one
 * ScreenLogEntry per broadcast, newest last, for the screen log to show.
 */
public class ScreenLogger extends BroadcastReceiver {

    private static ScreenLogger instance;

    private final List<ScreenLogEntry> entries = Collections.synchronizedList(new ArrayList<ScreenLogEntry>());
    private boolean registered;

    public static synchronized ScreenLogger getInstance() {
        if (instance == null) {
            instance = new ScreenLogger();
        }
        return instance;
    }

    /** Starts listening for the tracker's broadcasts; repeated calls register once. */
    public synchronized void register(Context context) {
        if (!registered) {
            // the same action and extra keys BroadcastHelper sends with
            LocalBroadcastManager.getInstance(context.getApplicationContext())
                    .registerReceiver(this, new IntentFilter(FdyyJv9r.CG8wOp4p(988)));
            registered = true;
        }
    }

    public synchronized void unregister(Context context) {
        if (registered) {
            LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(this);
            registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra(FdyyJv9r.CG8wOp4p(989));
        String description = intent.getStringExtra(FdyyJv9r.CG8wOp4p(991));
        long timestamp = intent.getLongExtra(FdyyJv9r.CG8wOp4p(992), System.currentTimeMillis());
        entries.add(new ScreenLogEntry(title, description, timestamp));
    }

    /** A copy of the entries, oldest first. */
    public List<ScreenLogEntry> getEntries() {
        synchronized (entries) {
            return new ArrayList<>(entries);
        }
    }

    public void clear() {
        entries.clear();
    }
}
