/*
 * Queues error types reported by RaspMonitor and shows them one at a time by starting
 * RaspErrorActivity from the application context. show adds a type to the pending list and
 * schedules a check 300 ms later on the handler. Each check picks a pending blocker, or else the
 * oldest entry, launches the activity for it, removes it and schedules the next check. The chain
 * ends when a check finds the list empty. cancel drops every scheduled check.
 */
package com.brivarex.mobile.stocktrading.general.helper.rasp;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.brivarex.mobile.stocktrading.general.activity.RaspErrorActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class RaspErrorDisplayer implements RaspMonitor.RaspErrorHandler {

    private Context context;
    private List<RaspErrorType> pendingErrors = new ArrayList<RaspErrorType>();
    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that constructs
     * this displayer.
     */
    private Handler handler;
    /**
     * Latches after the first screen reader warning, so that warning is queued at most once per
     * displayer, even after it has left the queue.
     */
    private boolean screenReaderShown;

    private List<RaspErrorType> allErrorTypes;

    RaspErrorDisplayer(Application app) {
        context = app.getApplicationContext();
        handler = new Handler();
    }

    @Override
    public void cancel() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void show(RaspErrorType errorType) {
        // Duplicates already pending are not queued again, but a display check is still scheduled
        // below.
        if (errorType != null && !pendingErrors.contains(errorType)) {
            if (errorType == RaspErrorType.WARNING_SCREEN_READER ) {
                if (screenReaderShown) {
                    return;
                }
                screenReaderShown = true;
            }
            pendingErrors.add(errorType);
        }
        scheduleDisplay();
    }

    @Override
    public void onNothingToShow() {
    }

    @Override
    public List<RaspErrorType> getMonitoredTypes() {
        if (allErrorTypes == null) {
            // Built once from every enum constant, so this displayer accepts every type
            // RaspMonitor can report.
            allErrorTypes = Arrays.asList(RaspErrorType.values());
        }
        return allErrorTypes;
    }

    /**
     * Returns the first blocker in queue order, else the oldest entry. Example: if the list is
     * [WARNING_KEYBOARD, ERROR_DEBUGGER] and ERROR_DEBUGGER is a blocker, it is returned; if not,
     * WARNING_KEYBOARD is returned.
     */
    private RaspErrorType getTopPendingError() {
        if (!pendingErrors.isEmpty()) {
            RaspErrorType first = pendingErrors.get(0);
            for (RaspErrorType errorType : pendingErrors) {
                if (errorType.isBlocker()) {
                    return errorType;
                }
            }
            return first;
        } else {
            return null;
        }
    }

    private synchronized void scheduleDisplay() {
        handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				RaspErrorType pending = getTopPendingError();
				if (pending == null) {
				    return;
				}
				Intent intent = RaspErrorActivity.createIntent(context, pending);
				intent.addFlags(
				        Intent.FLAG_ACTIVITY_NEW_TASK |
				                Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// A blocker also clears the task, so its error screen replaces the existing
				// activity stack instead of stacking on top.
				if (pending.isBlocker()) {
				    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				}
				context.startActivity(intent);
				removePending(pending);
				// Rescheduling after the removal keeps draining the queue one entry per delay;
				// once the list is empty, the next run returns without posting again.
				scheduleDisplay();
			}
		}, 300); // wait a bit before re-checking
    }

    private boolean removePending(RaspErrorType errorType) {
        return pendingErrors.remove(errorType);
    }
}
