/*
 * Base for presenters that hold the context and view only through weak references, so the
 * presenter does not keep them alive. getContext() and getView() return null once either is
 * collected. The main constructor registers the presenter on the view through setPresenter.
 * attach() swaps in a new context and view and reruns the subclass's init().
 */
package com.brivarex.mobile.stocktrading.general.engine;

import android.content.Context;

import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseView;

import java.lang.ref.WeakReference;

/**
 * Abstract Base Presenter
 */
public abstract class BasePresenter<BV extends BaseView> implements BaseCallbacks {
    private transient WeakReference<Context> contextRef;
    private transient WeakReference<BV> viewRef;


    public BasePresenter(Context context, BV view) {
        // The application context is preferred so that a short-lived screen context is not the one
        // kept. context itself must be non-null.
        Context target = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.contextRef = new WeakReference<>(target);
        this.viewRef = new WeakReference<>(view);

        // If the view is null, setPresenter is skipped.
        view = viewRef.get();
        if (view != null) {
            view.setPresenter(this);
        }
    }


    /**
     * This leaves both references null, so getContext() and getView() throw NullPointerException
     * until attach() runs.
     */
    public BasePresenter() {

    }


    protected Context getContext() {
        return contextRef.get();
    }


    protected BV getView() {
        return viewRef.get();
    }


    /**
     * Binds a new context and view, then runs {@link #init()} again.
     */
    public void attach(Context context, BV view) {
        // Unlike the constructor, attach stores the context as given and does not call
        // setPresenter on the view.
        this.contextRef = new WeakReference<>(context);
        this.viewRef = new WeakReference<>(view);

        init();
    }

    public abstract void init();
}
