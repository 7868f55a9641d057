/*
 * Base for the app's screen fragments. It builds the view once through createView and initViews
 * and keeps it in rootView, then when the activity is created it calls setupContent for a fresh
 * view or onViewNotReady for a reused one. On resume it handles loading and page tracking,
 * announces the screen name for accessibility and calls onDataReady. The presenter from
 * getPresenter is serialized into saved state along with any getExtraState Bundle, and onCreate
 * restores it for fragments that implement BaseView. Navigation helpers built on ScreenNavigator,
 * dialog and progress helpers that go through the host BaseActivity, and a one-shot
 * activity-result listener complete it.
 */
package com.brivarex.mobile.stocktrading.general.fragment;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.general.activity.BaseActivity;
import com.brivarex.mobile.stocktrading.general.dialog.AlertDialogFragment;
import com.brivarex.mobile.stocktrading.general.engine.BasePresenter;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;
import com.brivarex.mobile.stocktrading.general.helper.ActivityTransitionLauncher;
import com.brivarex.mobile.stocktrading.general.helper.BundleFactory;
import com.brivarex.mobile.stocktrading.general.helper.FeatureFlags;
import com.brivarex.mobile.stocktrading.general.helper.TrackingManager;
import com.brivarex.mobile.stocktrading.general.interfaces.ActivityResultListener;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseView;
import com.brivarex.mobile.stocktrading.general.util.Logger;
import com.brivarex.mobile.stocktrading.general.util.ScreenNavigator;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.news.screens.NewsLandingFragment;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.quote.fragment.QuoteFragment;
import com.brivarex.mobile.stocktrading.search.helper.SearchLauncher;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;
import com.brivarex.mobile.stocktrading.trade.activity.QuickTradeActivity;

import java.util.List;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.FdyyJv9r;

/**
 * The base class of all fragments
 */
public abstract class BaseFragment extends android.support.v4.app.Fragment {

    /**
     * Cached view: onCreateView() builds it once and hands the same instance back on later calls.
     */
    View rootView = null;
    /**
     * One-shot listener: onActivityResult calls it once and then clears it, so each launch that
     * wants a result must set it again.
     */
    private ActivityResultListener resultListener;
    /**
     * True only when onCreateView() built a fresh view on this pass and false when the cached rootView was
     * reused; onActivityCreated() uses it to choose between setupContent and onViewNotReady.
     */
    boolean viewCreated = false;
    /**
     * Host activity captured once in onCreate. It stays null when the host is not a BaseActivity,
     * which is why the dialog, progress and isLoading helpers check it before use.
     */
    private BaseActivity activity;
    /**
     * Set when a result with RESULT_OK arrives and cleared again in onPause().
     */
    boolean resultOk = false;

    protected boolean isViewCreated() {
        return viewCreated;
    }

    protected boolean isResultOk() {
        return resultOk;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Logger.debug(FdyyJv9r.CG8wOp4p(10741), FdyyJv9r.CG8wOp4p(10742));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Each save step sits between a timestamp log entry and an elapsed-time log entry.
        Logger.logTimestamp(FdyyJv9r.CG8wOp4p(10736));
        if(getPresenter() != null) {
            outState.putSerializable(FdyyJv9r.CG8wOp4p(10737),getPresenter());
        }
        Logger.logElapsed(FdyyJv9r.CG8wOp4p(10738));
        Logger.logTimestamp(FdyyJv9r.CG8wOp4p(10739));
        // putAll overwrites matching keys, so an extra-state key equal to the presenter key would
        // replace the presenter. super runs last, with the merged Bundle.
        Bundle subBundle = getExtraState();
        if(subBundle!=null){
            outState.putAll(subBundle);
        }
        Logger.logElapsed(FdyyJv9r.CG8wOp4p(10740));
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the class-level flag that onCreateAnimation reads, so from here on entering
        // animations play normally until the flag is set false again.
        FeatureFlags.setFlag(true);

        BaseActivity baseActivity;
        // These two screens clear the activity's loading state first, so the check below sees the
        // cleared state and tracks their page. Other fragments are tracked only when the activity
        // is not loading.
        if (this instanceof QuoteFragment || this instanceof NewsLandingFragment) {
            baseActivity = getBaseActivity();
            baseActivity.setLoading(false);
        }

        if (!getBaseActivity().isLoading()) {
            trackPage();
        }

        // The screen announcement and onDataReady run on every resume, whether or not the page was
        // tracked.
        trackScreen();
        onDataReady();
    }

    /**
     * Called each time the fragment is resumed, once the page has been tracked.
     */
    public void onDataReady() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is attached before setPresenter so the view gets a presenter that is
        // already wired to it. onRestoreCustomState runs for any non-null state, even one without
        // a presenter.
        if (savedInstanceState != null) {
            // The presenter is restored only when the saved Bundle holds it and this fragment
            // implements BaseView. The value is cast to BaseCallbacks, so whatever was stored
            // under that key must be one.
            if (savedInstanceState.containsKey(FdyyJv9r.CG8wOp4p(10732))) {
                if(this instanceof BaseView) {
                    BaseCallbacks basePresenter = (BaseCallbacks) savedInstanceState.getSerializable(FdyyJv9r.CG8wOp4p(10733));
                    if (basePresenter instanceof BasePresenter && this instanceof BaseView) {
                        ((BasePresenter) basePresenter).attach(getActivity(), (BaseView) this);
                    }
                    ((BaseView) this).setPresenter(basePresenter);
                }
            }
            onRestoreCustomState(savedInstanceState);
        }

        try {
            // A host that is not a BaseActivity throws ClassCastException here. It is logged and
            // activity stays null instead of failing onCreate.
            activity = (BaseActivity) getActivity();
        } catch (Exception e){
            Logger.error(FdyyJv9r.CG8wOp4p(10734), e);
        }
    }

    /**
     * Called with the saved state when the fragment is recreated.
     */
    protected void onRestoreCustomState(Bundle savedInstanceState){

    }

    /**
     * Extra state to be saved along with the instance state.
     */
    protected Bundle getExtraState(){
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call builds and initializes the view once and caches it. Later calls after
        // onDestroyView reuse the cached view, and initViews does not run again.
        if(rootView == null) {
            View view = createView(inflater,container,savedInstanceState);

            initViews(view);

            rootView = view;
            viewCreated = true;
        }else{
            // The cached view is detached from its old parent first, because a View that still has
            // a parent cannot be added to another container.
            ViewParent parent = rootView.getParent();
            if(parent instanceof ViewGroup){
                ((ViewGroup)parent).removeView(rootView);
            }
            viewCreated = false;
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Setting the parent's LayoutTransition to null cancels any transition it is running.
        // Setting the same object back keeps its animations for later layout changes.
        if(rootView!=null) {
            ViewParent parent = rootView.getParent();
            if (parent instanceof ViewGroup) {
                LayoutTransition transition = ((ViewGroup) parent).getLayoutTransition();
                ((ViewGroup) parent).setLayoutTransition(null);
                ((ViewGroup) parent).setLayoutTransition(transition);
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // setupContent therefore runs once per built view. A reused view keeps its content and
        // only gets onViewNotReady.
        if(isViewCreated()) {
            setupContent(savedInstanceState);
        }else{
            onViewNotReady(savedInstanceState);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing here means isResultOk reports only a RESULT_OK that arrived since the last
        // pause.
        resultOk = false;
    }

    // Navigation settings
    protected void navigateViaStack(BaseFragment to) {
        // Walks up the parent fragments, starting above this one, and hands the fragment to the
        // nearest StackFragment ancestor. If no ancestor is a StackFragment, the call does
        // nothing.
        android.support.v4.app.Fragment parent = this;
        while (parent.getParentFragment() != null) {
            parent = parent.getParentFragment();
            if (parent instanceof StackFragment) {
                ((StackFragment) parent).openFragment(to);
                return;
            }
        }
    }

    /**
     * Every navigateTo overload works on getFragmentManager, the manager that holds this fragment.
     * The new fragment is therefore added in that manager, placed in the container of the given
     * parent, with enter, exit, pop-enter and pop-exit animation resources where given.
     */
    public void navigateTo(BaseFragment fragment, BaseFragment parentFragment,
                            int enter, int exit, int popEnter, int popExit) {
        new ScreenNavigator(getFragmentManager()).add(fragment)
                .intoContainerOf(parentFragment)
                .withAnimations(enter, exit, popEnter, popExit)
                .commit();

    }

    /**
     * This overload always uses this fragment itself as the container owner instead of taking a
     * parent.
     */
    public void navigateTo(Class<? extends BaseFragment> fragmentClass,
                                 Bundle args, int enter, int exit, int popEnter, int popExit) {
        new ScreenNavigator(getFragmentManager()).add(fragmentClass)
                .setArguments(args)
                .intoContainerOf(this)
                .withAnimations(enter, exit, popEnter, popExit)
                .commit();

    }

    public void navigateTo(Class<? extends BaseFragment> fragmentClass,
                                 Bundle args, android.support.v4.app.Fragment parentFragment, int enter, int exit, int popEnter, int popExit) {
        new ScreenNavigator(getFragmentManager()).add(fragmentClass)
                .setArguments(args)
                .intoContainerOf(parentFragment)
                .withAnimations(enter, exit, popEnter, popExit)
                .commit();

    }

    public void navigateTo(BaseFragment fragment, BaseFragment parentFragment) {
        new ScreenNavigator(getFragmentManager()).add(fragment)
                .intoContainerOf(parentFragment)
                .commit();
    }

    public void navigateTo(Class<? extends BaseFragment> fragmentClass,
                                 Bundle args, BaseFragment parentFragment) {
        new ScreenNavigator(getFragmentManager()).add(fragmentClass)
                .setArguments(args)
                .intoContainerOf(parentFragment)
                .commit();
    }

    /**
     * Uses this fragment as the container owner, with no animations. StackFragment overrides both
     * openFragment overloads to add slide animations.
     */
    public void openFragment(BaseFragment fragment) {
        navigateTo(fragment, this);
    }

    public void openFragment(Class<? extends BaseFragment> fragmentClass, Bundle args) {
        navigateTo(fragmentClass, args, this);
    }

    public BaseActivity getBaseActivity() {
        return activity;
    }

    public BaseFragment getReturnTarget() {
        return null;
    }

    public boolean handleBackPressed() {
        return false;
    }

    public void onPageShown() {
        // Does nothing by default
    }

    /**
     * Visible means added, not hidden, with a created view whose own visibility is VISIBLE. The
     * visibility of ancestor views is not checked.
     */
    public boolean isContentVisible() {
        return isAdded() && !isHidden() && getView() != null && getView().getVisibility() == View.VISIBLE;
    }

    public void showDialog(String msg) {
        // When isAdded() is false, nothing is shown and no string resource is read.
        if (!isAdded()) {
            return;
        }
        showDialog(getString(R.string.error_general), msg);
    }

    public void showDialog(String title, String msg) {
        if (!isAdded()) {
            return;
        }
        showDialog(title, msg, getString(R.string.common_confirm));
    }

    public void showDialog(String title, String msg, boolean cancellable, boolean isError) {
        if (!isAdded()) {
            return;
        }
        showDialog(title, msg, getString(R.string.common_confirm), cancellable, isError, null);
    }

    public void showDialog(String title, String msg, AlertDialogFragment.ButtonClickListener listener) {
        if (!isAdded()) {
            return;
        }
        showDialog(title, msg, getString(R.string.common_confirm), true, false, listener);
    }

    /**
     * Overloads that take a button text skip the isAdded check because they read no resources. The
     * final overload only needs a host BaseActivity.
     */
    public void showDialog(String title, String msg, String btnTxt) {
        showDialog(title, msg, btnTxt, true);
    }

    public void showDialog(String title, String msg, String btnTxt, boolean cancellable) {
        showDialog(title, msg, btnTxt, cancellable, true, null);
    }

    /**
     * Every showDialog overload ends here. For example, showDialog("Timeout") becomes
     * showTrackedDialog(error_general text, "Timeout", common_confirm text, true, true, null),
     * while the listener overload passes isError false. Nothing is shown when there is no host
     * BaseActivity.
     */
    public void showDialog(String title, String msg, String btnTxt, boolean cancellable, boolean isError, AlertDialogFragment.ButtonClickListener listener) {
        if(getBaseActivity()!=null) {
            getBaseActivity().showTrackedDialog(title, msg, btnTxt, cancellable, isError, listener);
        }
    }

    /**
     * Progress is shown by the host activity, so a fragment without a BaseActivity host shows
     * none.
     */
    public void showProgress(boolean show) {
        if(getBaseActivity()!=null){
            getBaseActivity().setProgressVisible(show);
        }
    }

    /**
     * Called once per built view, right after createView, with the view that is then cached.
     */
    public abstract void initViews(View rootView);

    /**
     * Called only when no cached view exists. The returned view is kept in rootView and reused on
     * later onCreateView calls.
     */
    public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Called when the view has been newly created to set up its content.
     * @param savedInstanceState Last saved state, can be null
     */
    public abstract void setupContent(Bundle savedInstanceState);

    /**
     * The returned object is put into saved state with putSerializable. Returning null skips both
     * saving it and installing the tracking callback.
     */
    public abstract BaseCallbacks getPresenter();

    /**
     * This name is announced for accessibility on every resume, and may be null.
     */
    protected abstract String getScreenName();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other result codes do not clear resultOk; only onPause does.
        if (resultCode == Activity.RESULT_OK) {
            resultOk = true;
        }

        // The listener is dropped after one delivery, whatever the request code.
        if (resultListener != null) {
            resultListener.onActivityResult(requestCode, resultCode, data);
            resultListener = null;
        }
    }


    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // While the flag is false, an entering transition gets an empty Animation with zero
        // duration, so the fragment appears without animating. Exits, and entries while the flag
        // is true, use the default animation.
        if (enter && !FeatureFlags.getFlag()) {
            Animation animation = new Animation() {
            };
            animation.setDuration(0);
            return animation;
        } else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    public void setResultListener(ActivityResultListener listener) {
        resultListener = listener;
    }

    /**
     * Passes the respond to the activity.
     *
     * @param ex
     */
    public void handleRespond(HSBCRespond.ErrorResponse2 ex) {
        getBaseActivity().handleRespond(ex);
    }

    public void switchMarket(MarketType marketType) {
        getBaseActivity().showMarketError(marketType);
    }

    // BaseView methods for the fragments that are views of a presenter; each hands on to the
    // fragment's own helper above or to the host activity.

    public void setProgressVisible(boolean visible) {
        showProgress(visible);
    }

    /**
     * False when there is no host BaseActivity.
     */
    public boolean isLoading() {
        return getBaseActivity() != null && getBaseActivity().isLoading();
    }

    public boolean isActive() {
        return isAdded();
    }

    public void handleBack() {
        goBack();
    }

    public BaseActivity getSelf() {
        return getBaseActivity();
    }

    public void showErrorResponse(HSBCRespond.ErrorResponse2 response) {
        if (getBaseActivity() != null) {
            getBaseActivity().handleRespond(response);
        }
    }

    public void showErrorMessage(String errorMessage) {
        showDialog(errorMessage);
    }

    public void showMessageDialog(String title, String message) {
        showDialog(title, message);
    }

    public void showMessageDialogWithCallback(String title, String message, AlertDialogFragment.ButtonClickListener clickListener) {
        showDialog(title, message, clickListener);
    }

    public void showMessageDialogWithButton(String title, String message, String buttonText) {
        showDialog(title, message, buttonText);
    }

    public void showMarketError(MarketType marketType) {
        switchMarket(marketType);
    }

    public void onViewNotReady(Bundle savedInstanceState){

    }

    public void goBack(){
        // Goes back through the host activity's own back handling, so the result is whatever its
        // onBackPressed does.
        if(getActivity()!=null){
            getActivity().onBackPressed();
        }
    }

    void trackPage(){
        // Only installs a callback, which submits each non-null receipt the presenter hands to it
        // later. Nothing is tracked when there is no presenter.
        if(getPresenter() != null){
            getPresenter().setTrackingCallback(new BaseCallbacks.TrackingCallback() {
                @Override
                public void onTracking(TrackingManager.TrackingReceipt receipt) {
                    if(receipt!=null){
                        receipt.submit();
                    }

                }
            });
        }
    }

    public BaseFragment getTopFragment() {
        // Scans the child manager's fragment list from its end and returns the first non-null
        // entry, or null when there is none. Every child must be a BaseFragment, otherwise the
        // cast throws ClassCastException.
        final List<android.support.v4.app.Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (int i = fragments.size() - 1; i >= 0; i--) {
                BaseFragment baseFragment = (BaseFragment) fragments.get(i);
                if (baseFragment != null) {
                    return baseFragment;
                }
            }
        }
        return null;
    }

    public void searchStock(TrackingValueList.SourcePage sourcePage){

        // The click event is always recorded against the QuickBuy page with the predictive-search
        // second level. sourcePage is only passed on to the search launcher.
        TrackingManager.TrackingEventBuilder.forPage(new TrackingValueList.PageTrackingBuilder(TrackingValueList.SourcePage.QuickBuy)
                .setSecondLevel(TrackingValueList.PageSecondLevel.PredictiveSearch))
                .newEvent()
                .setEventType(TrackingValueList.EventType.Click)
                .setMarket(TrackingValueList.MarketTrackingValue.current())
                .withDefaultFields()
                .setEventName(FdyyJv9r.CG8wOp4p(10735))
                .build()
                .send();


        SearchLauncher.launchSearchForResult(this, false, new SearchLauncher.StockSelectionListener() {
            @Override
            public void onStockSelected(Stock stock, MarketType marketType) {
                // A selection is acted on only when both the stock and the market are present.
                // With trade access for that market, the quick trade activity opens with buy
                // arguments; without it, switchMarket shows the market error.
                if (stock != null && marketType != null) {
                    if (UserManager.getInstance().isPageAccessible(UserManager.PageType.Trade, marketType, true)) {
                        ActivityTransitionLauncher.startActivityFromView(BaseFragment.this,null, QuickTradeActivity.class,
                                BundleFactory.tradeArgs(stock, marketType, TradeType.Buy));

                    } else {
                        switchMarket(marketType);
                    }
                }
            }
        },sourcePage);
    }

    protected final void trackScreen() {
        String screenName = getScreenName();

        // Uses the cached rootView, so the announcement is tied to the view built in onCreateView.
        AccessibilityAnnouncer.announceTitle(getActivity(), rootView, screenName);
    }

}
