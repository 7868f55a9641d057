/*
 * Shows a radio group of up/down colour options, marks the current choice, and saves the selected
 * UpDownColorType through presenter. initViews binds the views and wires both clicks, setupContent
 * calls presenter.showColorOptions, and setUpDownColor fills the group. The group's positions and
 * UpDownColorType.getUpDownColorTypeList() are matched by index in both directions, so the list
 * order must match the order of the options and of the colour array resource.
 */
package com.brivarex.mobile.stocktrading.settings.fragment;

import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.ContextCompat;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.fragment.ActionBarFragment;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.widget.BackButtonMenu;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseButtonCell;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.settings.contract.UpDownColorContract;
import com.brivarex.mobile.stocktrading.settings.entity.UpDownColorType;
import com.brivarex.mobile.stocktrading.settings.ui.widget.SettingsUpDownColorRadioGroup;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.FdyyJv9r;

public class UpDownColorFragment extends ActionBarFragment implements UpDownColorContract.UpDownColorPresenter {
    protected SettingsUpDownColorRadioGroup colorRadioGroup;
    protected BaseButtonCell saveButton;
    protected BackButtonMenu backButtonMenu;

    /**
     * Set only by setPresenter. setupContent and the save click dereference it, so setPresenter
     * must come first.
     */
    private UpDownColorContract.UpDownColorView presenter;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_up_down_color, container, false);
    }

    @Override
    public void initViews(View contentView) {
        colorRadioGroup = (SettingsUpDownColorRadioGroup) contentView.findViewById(R.id.rgSettingsUpDownColor);
        saveButton = (BaseButtonCell) contentView.findViewById(R.id.btnSave);
        backButtonMenu = (BackButtonMenu)contentView.findViewById(R.id.backButtonMenu);

        // The save button is set up here in initViews, so its listener exists once the views are
        // bound. It still needs presenter to be set before any click.
        saveButton.setIsShowArrow(false);
        saveButton.setButtonText(getContext() != null ? getString(R.string.common_save)
                : FdyyJv9r.CG8wOp4p(8376));
        i.a(saveButton, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selected position is used as a list index: value 1 selects the second
                // UpDownColorType. A value outside the list's range makes List.get throw
                // IndexOutOfBoundsException.
                int selectedValue = colorRadioGroup.getValue();
                presenter.showUpDownColor(UpDownColorType.getUpDownColorTypeList().get(selectedValue));

                // Send a local broadcast before closing
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(FdyyJv9r.CG8wOp4p(8185)));
                // LocalBroadcastManager.sendBroadcast only queues delivery on the main thread, so
                // receivers run after this handler returns, once the back press has started.
                getActivity().onBackPressed();
            }
        });

        // There is no null check on backButtonMenu here, so the layout must contain it or
        // initViews throws.
        backButtonMenu.setOnMenuBarClickListener(new BackButtonMenu.OnBackClickListener() {
            @Override
            public void onBackClicked() {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        // Needs the presenter already set by setPresenter.
        presenter.showColorOptions();
    }

    @Override
    public void setPresenter(UpDownColorContract.UpDownColorView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setUpDownColor(UpDownColorType upDownColorType) {
        // indexOf gives -1 when upDownColorType is not in the list, and that -1 is passed on
        // unchanged as the default position.
        int defaultPosition = UpDownColorType.getUpDownColorTypeList().indexOf(upDownColorType);
        colorRadioGroup.setDefaultPosition(defaultPosition);
        // getContext() is dereferenced directly, so this must run while the fragment is attached.
        // The colours are read from an int-array resource in option order.
        colorRadioGroup.setOptionColors(getContext().getResources().getIntArray(R.array.settings_up_down_color_bg));
        colorRadioGroup.setTitle(R.string.more_settings_up_down_colour_header);
    }

    @Override
    public void loadContent() {
        setActionBar(new HsbcActionBar.NormalBuilder()
                .setLeftIcon(R.drawable.btn_close,
                        getContext() != null ? getString(R.string.label_common_btn_close)
                                : FdyyJv9r.CG8wOp4p(8374))
                .setBackgroundColor(ContextCompat.getColor(getContext(), R.color.hsbc_black))
                .setClickListener(new HsbcActionBar.ActionClickListener() {
                    @Override
                    public void onLeftClick(View view) {
                        // The close icon finishes the activity, while the save button and the back
                        // menu only call onBackPressed.
                        getActivity().finish();
                    }

                    @Override
                    public void onRightClick(View view) {
                    }
                })
                .setTitle(getContext() != null ? getString(R.string.more_settings_up_down_colour) : FdyyJv9r.CG8wOp4p(8375)));
    }

    @Override
    public BaseCallbacks getPresenter() {
        return presenter;
    }

    @Override
    protected String getScreenName() {
        return getContext() != null ? getString(R.string.more_settings_up_down_colour)
                : FdyyJv9r.CG8wOp4p(8377);
    }
}
