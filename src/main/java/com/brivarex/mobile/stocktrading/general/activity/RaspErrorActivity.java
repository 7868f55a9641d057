/*
 * Shows RaspErrorType errors one at a time from a queue that holds each type at most once, each in
 * its own fragment. Errors arrive in the launch intent and in later intents. onCreate enqueues the
 * first error and any saved queue, then showNextError moves the head of the queue into
 * currentError. The primary button either restarts the app for a blocker error, or moves to the
 * next error and finishes when none remain. Back presses are ignored.
 */
package com.brivarex.mobile.stocktrading.general.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brivarex.mobile.stocktrading.StockTradingApplication;
import com.brivarex.mobile.stocktrading.general.fragment.RaspErrorFragment;
import com.brivarex.mobile.stocktrading.general.helper.DialogBuilder;
import com.brivarex.mobile.stocktrading.general.helper.rasp.RaspMonitor;
import com.brivarex.mobile.stocktrading.general.helper.rasp.RaspErrorType;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import security.threat.FdyyJv9r;

public class RaspErrorActivity extends BaseActivity {
    /**
     * Error on screen. It has been polled off the queue, so it is no longer in it.
     */
    private RaspErrorType currentError;
    /**
     * Pending errors in arrival order. enqueueError skips null and any type already waiting.
     */
    private ConcurrentLinkedQueue<RaspErrorType> errorQueue = new ConcurrentLinkedQueue<>();

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            RaspErrorType error = (RaspErrorType) intent.getSerializableExtra(FdyyJv9r.CG8wOp4p(13874));
            // An error equal to the one on screen is dropped. Any other waits in the queue until
            // the current one is handled.
            if (!isCurrentError(error)) {
                enqueueError(error);
            }
        }
    }

    private boolean isCurrentError(RaspErrorType error) {
        return currentError == error;
    }

    @Override
    public void onBackPressed() {
        // ignore
    }

    public static Intent createIntent(Context context, RaspErrorType type) {
        Intent intent = new Intent(context, RaspErrorActivity.class);
        intent.putExtra(FdyyJv9r.CG8wOp4p(13869), type);
        return intent;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the shown error, plus the rest of the queue as ordinals. The queue entry is
        // written only when the queue is non-empty.
        outState.putSerializable(FdyyJv9r.CG8wOp4p(13875), currentError);
        // put the queued RaspErrorTypes as ordinals
        if (!errorQueue.isEmpty()) {
            ArrayList<Integer> list = toOrdinals();
            outState.putIntegerArrayList(FdyyJv9r.CG8wOp4p(13876), list);
        }
    }

    private ArrayList<Integer> toOrdinals() {
        ArrayList<Integer> list = new ArrayList<>(errorQueue.size());
        for (RaspErrorType type : errorQueue) {
            list.add(type.ordinal());
        }
        return list;
    }

    private List<RaspErrorType> toErrorTypes(ArrayList<Integer> ordinals) {
        List<RaspErrorType> list = new ArrayList<>(ordinals.size());
        for (Integer ordinal : ordinals) {
            // Ordinals index values(), so a saved list only maps back correctly while the enum
            // keeps its order. An ordinal past the end throws.
            list.add(RaspErrorType.values()[ordinal]);
        }
        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rasp_error);

        RaspErrorType type = null;
        if (savedInstanceState != null) {
            type = (RaspErrorType) savedInstanceState.getSerializable(FdyyJv9r.CG8wOp4p(13870));
        } else if (getIntent() != null) {
            type = (RaspErrorType) getIntent().getSerializableExtra(FdyyJv9r.CG8wOp4p(13871));
        }
        // On restore, the saved shown error is queued first and the saved queue follows it, so
        // that error is shown again before the rest.
        enqueueError(type);
        // put on restore
        if (savedInstanceState != null && savedInstanceState.containsKey(FdyyJv9r.CG8wOp4p(13872))) {
            ArrayList<Integer> list = savedInstanceState.getIntegerArrayList(FdyyJv9r.CG8wOp4p(13873));
            errorQueue.addAll(toErrorTypes(list));
        }
        showNextError();
    }

    private void handleBlockerOrNext() {
        // A blocker error closes every activity in the task, stops the monitor and restarts the
        // app. Queued errors are never shown in that case.
        if (currentError != null && currentError.isBlocker()) {
            finishAffinity();
            RaspMonitor.getInstance().destroy();
            ((StockTradingApplication) getApplication()).restartApp();
        } else {
            if (!showNextError()) {
                finish();
            }
        }
    }

    private boolean showNextError() {
        // poll returns null on an empty queue, which clears currentError and makes this method
        // return false.
        currentError = errorQueue.poll();
        boolean showed = currentError != null;
        if (showed) {
            showError(currentError);
        }
        return showed;
    }

    private void showError(RaspErrorType error) {
        RaspErrorFragment fragment = RaspErrorFragment.newInstance(error);
        fragment.setListener(new RaspErrorFragment.RaspErrorListener() {
            @Override
            public void onPrimaryClick() {
                handleBlockerOrNext();
            }

            @Override
            public void onSecondaryClick() {
                new DialogBuilder(RaspErrorActivity.this, RaspErrorActivity.this)
                        .setTitle(getString(R.string.common_contact_us))
                        .setMessage(getString(R.string.security_error_debugger_contact_description))
                        .setCancelable(true)
                        .createAlertDialog();
            }
        });
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment)
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).commit();
    }

    private void enqueueError(RaspErrorType error) {
        if (error != null && !errorQueue.contains(error)) {
            errorQueue.add(error);
        }
    }

    @Override
    public BaseCallbacks getTrackingSource() {
        return null;
    }
}
