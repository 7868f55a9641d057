/*
 * Shows a full-screen, transparent, untitled dialog that lists the languages from a string-array
 * resource and reports the tapped row to a listener. onCreateView inflates the layout, binds the
 * views and wires the list, the background tap and the close button's accessibility text.
 * onActivityCreated then sets the window animation and background, and onResume sends a page-view
 * tracking event and stretches the window to fill the screen. The caller must register a listener
 * with setListener before a row is tapped, or the selection is only logged.
 */
package com.brivarex.mobile.stocktrading.logon.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;
import com.brivarex.mobile.stocktrading.general.helper.TrackingManager;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseButton;
import com.brivarex.mobile.stocktrading.general.util.Logger;
import com.brivarex.mobile.stocktrading.logon.menu.LogonMenuAdapter;
import com.brivarex.mobile.stocktrading.settings.entity.AppLanguageType;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;

import java.util.ArrayList;
import java.util.Arrays;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.FdyyJv9r;

public class LanguageDialogFragment extends DialogFragment {

    /**
     * Bundle key under which the caller stores the arrow's horizontal offset in pixels when it
     * builds this dialog's arguments.
     */
    public static String arrowOffsetKey;

    // LL full page (OnClick close this page)
    private LinearLayout fullPageLayout;
    // Language List
    private RecyclerView languageList;
    // Close button
    private BaseButton closeButton;

    /**
     * Stays null until setListener is called; row taps check for null before calling it.
     */
    private OnLanguageSelectedListener listener;

    static {
        FdyyJv9r.FVbcFwfK(LanguageDialogFragment.class);
    }

    interface OnLanguageSelectedListener {

        /**
         * id is the tapped row position, and appLanguageType is the entry at that same index of
         * AppLanguageType.getAppLanguageTypeList().
         */
        void onLanguageSelected(int id, AppLanguageType appLanguageType);
    }

    public void setListener(OnLanguageSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The dialog window exists by now, so its animation and background can be changed here; the
     * transparent background lets the layout's own full-page view show instead of the default
     * dialog frame.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Apply dialog animation
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_FadeInOut_ScaleUpDown;

        // Set transparent drawable
        Drawable myFadeDrawable = new ColorDrawable(Color.TRANSPARENT);
        getDialog().getWindow().setBackgroundDrawable(myFadeDrawable);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogfragment_logon_language, container);
        bindViews(view);
        setupLanguageList();
        // The untitled feature is requested here, before the dialog attaches the returned view as
        // its content, because window features cannot be requested after content is set.
        getDialog().getWindow().requestFeature(STYLE_NO_TITLE);

        return view;
    }

    @Override
    public void onResume() {
        TrackingValueList.PageTrackingBuilder pageTrackingBuilder = new TrackingValueList.PageTrackingBuilder(
                TrackingValueList.SourcePage.Logon)
                .setSecondLevel(TrackingValueList.PageSecondLevel.LanguageSelection);

        // The tracking security level is set before the event below is built and sent.
        TrackingManager.setSecurityLevel(TrackingManager.SecurityLevel.CAM0);


        TrackingManager.TrackingEventBuilder.create(pageTrackingBuilder).pageView().
                setPageType(TrackingValueList.PageType.Product).
                setTrackingValue(new TrackingValueList.EmptyTrackingValue()).
                build().withCommonValues().send();


        super.onResume();

        // Fill the screen
        ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes((WindowManager.LayoutParams) params);
    }

    private void bindViews(View view) {
        fullPageLayout = (LinearLayout) view.findViewById(R.id.llFullPage);
        languageList = (RecyclerView) view.findViewById(R.id.rvLanguage);
        closeButton = (BaseButton) view.findViewById(R.id.bbClose);
    }

    private void setupLanguageList() {
        // Add listener to full page to close dialog
        com.appdynamics.eumagent.runtime.i.a(fullPageLayout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        // Setup Menu
        String[] languages = getContext().getResources().getStringArray(R.array.settings_languages);
        ArrayList<String> dataList = new ArrayList<>(Arrays.asList(languages));

        LogonMenuAdapter mAdapter = new LogonMenuAdapter(dataList);
        mAdapter.setOnItemClickListener(new LogonMenuAdapter.OnMenuItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Logger.debug(FdyyJv9r.CG8wOp4p(13969), FdyyJv9r.CG8wOp4p(13970) + position);
                if (listener != null) {
                    listener.onLanguageSelected(position,
                            AppLanguageType.getAppLanguageTypeList().get(position));
                }
            }
        });
        languageList.setLayoutManager(new LinearLayoutManager(getContext()));
        languageList.setAdapter(mAdapter);

        setupCloseButton();
    }

    private void setupCloseButton() {
        // getString needs an attached fragment, so the accessibility text is only attached when a
        // context is available.
        final Context context = getContext();

        if (context != null) {
            AccessibilityAnnouncer.AccessibilityDelegateBuilder.
                    forView(closeButton).
                    setText(getString(R.string.common_close)).
                    attach();
        }
    }
}
