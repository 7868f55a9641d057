package com.brivarex.mobile.stocktrading.general.helper;

import android.content.Context;

import com.brivarex.mobile.stocktrading.general.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import security.threat.FdyyJv9r;

/**
 * Runs a chain of tasks one after another.
 */
public class StartupTaskRunner
{
    /**
     * Shared runner. It is cleared once a run finishes, so tasks must be added again before each
     * run.
     */
    private static StartupTaskRunner instance;

    private List<StartupTask> tasks;
    private Iterator<StartupTask> iterator;

    private StartupCallback listener;

    /**
     * Passed to every task. Each onComplete call advances one step, so a task that never calls it
     * stalls the chain.
     */
    private StartupCallback callback = new StartupCallback()
    {
        @Override
        public void onComplete(Context context)
        {
            runNext(context);
        }
    };

    private StartupTaskRunner()
    {
        tasks = new ArrayList<>();
    }

    /**
     * Gets StartupTaskRunner instance, creating one if needed.
     */
    public static StartupTaskRunner getInstance()
    {
        if(instance == null)
        {
            instance = new StartupTaskRunner();
        }

        return instance;
    }

    /**
     * Resets this task runner, removing instance from memory.
     */
    public static void reset()
    {
        instance = null;
    }

    /**
     * Adds task to list
     */
    public void addTask(StartupTask task)
    {
        tasks.add(task);
    }

    /**
     * Runs all added tasks which should run
     */
    public void runAll(Context context, StartupCallback listener)
    {
        this.listener = listener;
        // The iterator is over the live list, so tasks must not be added while a run is in
        // progress.
        iterator = tasks.iterator();

        runNext(context);
    }

    /**
     * Starts the next runnable task, or notifies the listener once the list is exhausted.
     */
    public void runNext(Context context)
    {
        Logger.debug(FdyyJv9r.CG8wOp4p(5449), FdyyJv9r.CG8wOp4p(5450));
        if(iterator.hasNext())
        {
            StartupTask task = iterator.next();
            // Skipped tasks recurse straight into the next one on the same thread.
            if(task.canRun(context))
            {
                Logger.debug(FdyyJv9r.CG8wOp4p(5451), FdyyJv9r.CG8wOp4p(5452),  task.getName());
                task.start(callback);
            }
            else
                runNext(context);
        }
        else
        {
            Logger.debug(FdyyJv9r.CG8wOp4p(5453), FdyyJv9r.CG8wOp4p(5454));
            if(listener != null)
                listener.onComplete(context);

            // After the listener runs, getInstance returns a new, empty runner.
            instance = null; //so that instance is reset in memory
        }
    }

    public interface StartupTask
    {
        boolean canRun(Context context);
        void start(StartupCallback callback);
        String getName();
    }

    public interface StartupCallback
    {
        void onComplete(Context context); //task should notify this method once its job is done
    }
}
