/*
 * Runs the username step of logon: the user types a username, and a confirm button stays disabled
 * until the trimmed text is long enough. Confirming stores the trimmed username in UserManager,
 * saves UserManager's session id into AppPreferences, then asks the hosting LogonActivity to show
 * its home fragment. The action bar's left button opens a language dialog, and choosing a language
 * relaunches LogonActivity. Its right button opens a more-menu dialog. Views are looked up through
 * a per-fragment id cache that is emptied in onDestroyView, so no lookup outlives the view
 * hierarchy it came from.
 */
package com.brivarex.mobile.stocktrading.logon.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivarex.mobile.stocktrading.StockTradingResourceIds;
import com.brivarex.mobile.stocktrading.general.helper.AppPreferences;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseButtonLl;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseEditText;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.logon.activity.LogonActivity;
import com.brivarex.mobile.stocktrading.settings.entity.AppLanguageType;

import java.util.HashMap;

import hk.com.hsbc.hsbchkeasyinvest.R;
import kotlin.text.StringsKt;
import security.threat.StringDecoder;

public final class UsernameFragment extends BaseLogonFragment {
    public static final Companion Companion = new Companion();

    /**
     * One watcher instance serves the username field; setupContent attaches it, and it reads the
     * confirm button through the same view cache.
     */
    private final UsernameTextWatcher textWatcher = new UsernameTextWatcher();

    /**
     * Maps a view id to the View found for it; findCachedView creates it lazily, and
     * clearViewCache empties it when the view is destroyed.
     */
    private HashMap viewCache;

    @Override
    public void initViews(View view) {
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    protected String getScreenName() {
        return StringDecoder.decode(6072);
    }

    @Override
    public HsbcActionBar.BaseBuilder<? extends HsbcActionBar.BaseBuilder<?>> getActionBarOptions() {
        // Mode 0 and the language, logo and menu resources configure the logon-style bar;
        // ActionBarClickListener handles both of its side buttons.
        HsbcActionBar.LogonBuilder builder = new HsbcActionBar.LogonBuilder().setContextAndMode(getContext(), 0).setLanguage(getString(R.string.language_english), getString(R.string.logon_language_selection)).setImage(R.drawable.logon_header_logo, getString(R.string.logon_hsbc_image)).setClickListener((HsbcActionBar.ActionClickListener) new ActionBarClickListener());
        return builder.setRightButton(R.drawable.logon_ico_menu, getString(R.string.logon_more));
    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // A null inflater yields no view at all rather than an exception.
        if (layoutInflater != null) {
            return layoutInflater.inflate(R.layout.fragment_username_msk, viewGroup, false);
        }
        return null;
    }

    @Override
    public void setupContent(Bundle bundle) {
        ((BaseEditText) findCachedView(StockTradingResourceIds.ViewResourceIds.etUsername)).addTextChangedListener(this.textWatcher);
        BaseButtonLl baseButtonLl = (BaseButtonLl) findCachedView(StockTradingResourceIds.ViewResourceIds.bblConfirm);
        // Confirm starts disabled; only UsernameTextWatcher turns it on, so an untouched field can
        // never be submitted.
        baseButtonLl.setEnabled(false);
        com.appdynamics.eumagent.runtime.i.a((BaseButtonLl) findCachedView(StockTradingResourceIds.ViewResourceIds.bblConfirm), (View.OnClickListener) new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The field is read again at click time, not from the watcher, so the stored
                // username is whatever is shown when Confirm is tapped.
                BaseEditText baseEditText = (BaseEditText) UsernameFragment.this.findCachedView(StockTradingResourceIds.ViewResourceIds.etUsername);
                String input = baseEditText.getText().toString();
                String username = StringsKt.trim((CharSequence) input).toString();
                UserManager.getInstance().setUsername(username);
                String sessionId = UserManager.getInstance().getSessionId(UsernameFragment.this.getContext());
                // The session id is persisted before navigation so the home fragment shown next
                // can rely on it being in AppPreferences.
                AppPreferences.getInstance(UsernameFragment.this.getContext()).setSessionId(sessionId);
                UsernameFragment.this.getLogonActivity().showLogonHomeFragment();
            }
        });
    }

    @Override
    public void onDataReady() {
        super.onDataReady();
        // The base class handles its readiness work first, and only then is the logon contract
        // asked to restore the session.
        getLogonContract().restoreSession();
    }

    /**
     * Returns the view for an id from the cache, or finds it in the root view and caches it;
     * before a root view exists it returns null and caches nothing.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View rootView = getView();
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(i);
            // A null lookup result is stored too, but since get then returns null the id is
            // searched again on the next call.
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing here stops a later layout from being served views that belonged to the
        // destroyed hierarchy.
        clearViewCache();
    }

    private final class UsernameTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            // Confirm is enabled only once the trimmed username is longer than four characters.
            String username = charSequence.toString().trim();
            BaseButtonLl baseButtonLl = (BaseButtonLl) UsernameFragment.this.findCachedView(StockTradingResourceIds.ViewResourceIds.bblConfirm);
            // For example, "  abcd  " trims to 4 characters and leaves Confirm disabled, while "
            // abcde" trims to 5 and enables it.
            baseButtonLl.setEnabled(username.length() > 4);
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }

    private final class ActionBarClickListener extends HsbcActionBar.DefaultClickListener {
        @Override
        public void onRightClick(View view) {
            // The more menu is shown only while the activity is neither finishing nor destroyed,
            // so no dialog is attached to an activity that is going away.
            if (view != null) {
                android.support.v4.app.FragmentActivity activity = UsernameFragment.this.getActivity();
                if (!(activity != null ? Boolean.valueOf(activity.isFinishing()) : null).booleanValue()) {
                    android.support.v4.app.FragmentActivity activity2 = UsernameFragment.this.getActivity();
                    if (!(activity2 != null ? Boolean.valueOf(activity2.isDestroyed()) : null).booleanValue()) {
                        MoreMenuFragment moreMenuFragment = new MoreMenuFragment();
                        moreMenuFragment.show(UsernameFragment.this.getChildFragmentManager(), moreMenuFragment.getTag());
                    }
                }
            }
        }

        @Override
        public void onLeftClick(View view) {
            if (view != null) {
                android.support.v4.app.FragmentActivity activity = UsernameFragment.this.getActivity();
                if (!(activity != null ? Boolean.valueOf(activity.isFinishing()) : null).booleanValue()) {
                    android.support.v4.app.FragmentActivity activity2 = UsernameFragment.this.getActivity();
                    if (!(activity2 != null ? Boolean.valueOf(activity2.isDestroyed()) : null).booleanValue()) {
                        LanguageDialogFragment languageDialogFragment = new LanguageDialogFragment();
                        languageDialogFragment.setListener((LanguageDialogFragment.OnLanguageSelectedListener) new LanguageSelectedListener());
                        Context context = UsernameFragment.this.getContext();
                        // Without a context the arrow drawable is null, and the offset below then
                        // has no arrow width to add.
                        Drawable arrowDrawable = context != null ? android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.ico_logon_arrow_down) : null;
                        // The dialog gets its arrow position through arguments; e.g. a margin of
                        // 5, an anchor 40 wide and an arrow 16 wide give 5 + 40 + 8 = 53.
                        Bundle bundle = new Bundle();
                        // Horizontal offset: anchor width plus margin plus half the arrow icon width.
                        bundle.putInt(LanguageDialogFragment.arrowOffsetKey, UsernameFragment.this.getResources().getDimensionPixelOffset(R.dimen.general_tiny_margin_5px) + view.getWidth() + (arrowDrawable != null ? Integer.valueOf(arrowDrawable.getIntrinsicWidth() / 2) : null).intValue());
                        languageDialogFragment.setArguments(bundle);
                        languageDialogFragment.show(UsernameFragment.this.getChildFragmentManager(), languageDialogFragment.getTag());
                    }
                }
            }
        }

        final class LanguageSelectedListener implements LanguageDialogFragment.OnLanguageSelectedListener {
            @Override
            public final void onLanguageSelected(int i, AppLanguageType appLanguageType) {
                // The language is stored before the relaunch, so the new LogonActivity is created
                // after the choice is saved.
                UsernameFragment.this.getLogonContract().setLanguage(i, appLanguageType);
                Intent intent = new Intent((Context) UsernameFragment.this.getActivity(), LogonActivity.class);
                intent.setFlags(335544320);
                UsernameFragment.this.startActivity(intent);
                android.support.v4.app.FragmentActivity activity = UsernameFragment.this.getActivity();
                if (activity != null) {
                    // Zero enter and exit animations make the relaunch swap screens with no
                    // visible transition.
                    activity.overridePendingTransition(0, 0);
                }
            }
        }
    }
}
