/*
 * Main menu screen with a last-logon label, a panel of logoff, help and settings actions, and a
 * list of menu items. setupContent makes two presenter calls and then wires the panel and the
 * list. Help, settings and order status are forwarded to the presenter, and the StateView
 * callbacks showEmptyState, setLoading and showContent each build their target screen together
 * with its presenter. Contact us, promotions and special announcements are built directly in the
 * list listener. Every screen opened here goes through navigateTo, which pushes it into
 * main_container with slide animations. Logoff asks for confirmation in a dialog, and one branch
 * then passes a LOG_OFF error response to handleRespond.
 */
package com.brivarex.mobile.stocktrading.mainmenu.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.general.fragment.ActionBarFragment;
import com.brivarex.mobile.stocktrading.general.fragment.BaseFragment;
import com.brivarex.mobile.stocktrading.general.helper.AnnouncementBannerCache;
import com.brivarex.mobile.stocktrading.general.helper.DialogBuilder;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.general.util.ScreenNavigator;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.mainmenu.adapter.MainMenuAdapter;
import com.brivarex.mobile.stocktrading.mainmenu.contract.StateContract;
import com.brivarex.mobile.stocktrading.mainmenu.presenter.ContactUsPresenter;
import com.brivarex.mobile.stocktrading.mainmenu.presenter.HelpPresenter;
import com.brivarex.mobile.stocktrading.mainmenu.ui.MainMenuPanel;
import com.brivarex.mobile.stocktrading.orderstatus.filter.OrderStatusFragment;
import com.brivarex.mobile.stocktrading.orderstatus.presenter.OrderStatusPresenter;
import com.brivarex.mobile.stocktrading.settings.fragment.SettingsFragment;
import com.brivarex.mobile.stocktrading.settings.presenter.SettingsPresenter;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.FdyyJv9r;

public class MainMenuFragment extends ActionBarFragment
        implements StateContract.StateView {

    private TextView lastLogonLabel;
    private MainMenuPanel menuPanel;
    private RecyclerView menuList;
    private MainMenuAdapter menuAdapter;
    /**
     * Set through setPresenter. setupContent calls it immediately, so it must be set before then.
     */
    public StateContract.StatePresenter presenter;

    @Override
    public boolean isContentVisible() {
        return false;
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_menu, container, false);
    }

    @Override
    public void initViews(View mainView) {
        lastLogonLabel = mainView.findViewById(R.id.tvLastLogon);
        menuList = mainView.findViewById(R.id.rvMainMenuList);
        menuPanel = mainView.findViewById(R.id.llMainMenuPanel);
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        // These two calls run before any listener is wired. Anything they show through StateView
        // methods can rely only on the views found in initViews, such as lastLogonLabel.
        presenter.onRetry();
        presenter.onBack();
        menuPanel.setOnMainMenuPanelClick(new MainMenuPanel.MainMenuListener() {
            @Override
            public void onLogoff() {
                // The title and both button labels fall back to FdyyJv9r strings when there is no
                // context.
                new DialogBuilder(getBaseActivity(), getContext())
                        .setTitle(
                                getContext() != null ? getString(R.string.more_landing_logoff_alert_description) : FdyyJv9r.CG8wOp4p(16))
                        .setButtons(true,
                                getContext() != null ? getString(R.string.common_cancel) : FdyyJv9r.CG8wOp4p(17),
                                getContext() != null ? getString(R.string.more_landing_logoff_alert_logoff_button_title) : FdyyJv9r.CG8wOp4p(18))
                        .setButtonListener(new DialogBuilder.ButtonListener() {
                            @Override
                            public void onPositiveClick(View v) {
                                // The positive click only notifies the presenter. It does not
                                // build the LOG_OFF response used by the negative branch.
                                presenter.onPause();
                            }

                            @Override
                            public void onNegativeClick(View v) {
                                // The presenter is notified before handleRespond, so it runs its
                                // part of the logoff before the response is handled.
                                presenter.onStop();
                                // Logging off is reported as a LOG_OFF error response
                                HSBCRespond.ErrorResponse2 errorResponse2 = new HSBCRespond.ErrorResponse2();
                                errorResponse2.error = HSBCRespond.HSBCError.LOG_OFF;
                                // handleRespond is inherited and receives the response as if it
                                // had come from the network.
                                handleRespond(errorResponse2);
                            }
                        }).createLogOffDialog();
            }

            @Override
            public void onHelp() {
                presenter.onEmptyClick();
            }

            @Override
            public void onSettings() {
                presenter.onStart();
            }
        });
        menuList.setLayoutManager(new LinearLayoutManager(getContext()));
        menuAdapter = new MainMenuAdapter();
        menuAdapter.setListener(new MainMenuAdapter.MainMenuListener() {
            @Override
            public void onMenuItemClicked(int resource) {
                // The switch keys on the string resource id of the tapped item. Because default is
                // written first but only matches ids with no case label, unknown items do nothing.
                switch (resource) {
                    default:
                        break;
                    case R.string.more_landing_order_status:
                        // Order status is not opened here. The screen is built in showContent.
                        presenter.onResume();
                        break;
                    case R.string.more_landing_contact_us:
                        ContactUsFragment contactUsFragment = new ContactUsFragment();
                        // The ContactUsPresenter is not stored and is given the fragment to bind
                        // to, which sets ContactUsFragment.presenter before a contact can be
                        // tapped.
                        new ContactUsPresenter(getContext(), contactUsFragment);
                        navigateTo(contactUsFragment, (Bundle) null);
                        break;
                    case R.string.more_landing_promotion:
                        PromotionListFragment promotionListFragment = new PromotionListFragment();
                        Bundle promotionBundle = new Bundle();
                        promotionBundle
                                .putSerializable(FdyyJv9r.CG8wOp4p(46), AnnouncementBannerCache.getPromotionBanners());
                        navigateTo(promotionListFragment, promotionBundle);
                        break;
                    case R.string.more_landing_special_announcement:
                        SpecialAnnouncementFragment specialAnnouncementFragment = new SpecialAnnouncementFragment();
                        Bundle announcementBundle = new Bundle();
                        announcementBundle
                                .putSerializable(FdyyJv9r.CG8wOp4p(45), AnnouncementBannerCache.getSpecialBanners());
                        navigateTo(specialAnnouncementFragment, announcementBundle);
                        break;
                }
            }
        });
        menuList.setAdapter(menuAdapter);
    }

    /**
     * The shared push for every screen opened from this menu. bundle may be null and is passed to
     * setArguments as given.
     */
    private void navigateTo(BaseFragment targetFragment, Bundle bundle) {
        new ScreenNavigator(getFragmentManager())
                .add(targetFragment)
                .setArguments(bundle)
                .into(R.id.main_container)
                .withAnimations(R.anim.slide_right_in_without_alpha,
                        R.anim.slide_left_out_without_alpha,
                        R.anim.slide_left_in_without_alpha,
                        R.anim.slide_right_out_without_alpha)
                .commit();
    }

    @Override
    public void showError(String lastLoginDate) {
        // Puts the given string into the last-logon label and changes nothing else.
        lastLogonLabel.setText(lastLoginDate);
    }

    @Override
    public void showEmptyState() {
        // Opens the help menu with a HelpPresenter bound to it.
        MoreSimpleFragment moreSimpleFragment = new MoreSimpleFragment();
        new HelpPresenter(getContext(), moreSimpleFragment);
        navigateTo(moreSimpleFragment, (Bundle) null);
    }

    @Override
    public void setLoading(boolean isEasyInvest) {
        SettingsFragment settingsFragment = new SettingsFragment();
        // The flag is passed straight to SettingsPresenter, which decides how the settings screen
        // behaves. This fragment does not use it.
        new SettingsPresenter(getContext(), settingsFragment, isEasyInvest);
        navigateTo(settingsFragment, (Bundle) null);
    }

    @Override
    public void showContent() {
        OrderStatusFragment orderStatusFragment = new OrderStatusFragment();
        // Built for the market current at this moment; the last argument is null.
        new OrderStatusPresenter(getContext(), orderStatusFragment,
                UserManager.getInstance().getCurrentMarket(), null);
        navigateTo(orderStatusFragment, (Bundle) null);
    }

    @Override
    public void loadContent() {
        // The middle logo gets its description from a FdyyJv9r string. The close label falls back
        // to one when there is no context.
        setActionBar(new HsbcActionBar.TextImageBuilder()
                .setMiddleIcon(R.drawable.logon_header_logo, FdyyJv9r.CG8wOp4p(10486))
                .setLeftIcon(R.drawable.btn_close,
                        getContext() != null ? getContext().getString(R.string.label_common_btn_close) : FdyyJv9r.CG8wOp4p(10487))
                .setClickListener(new HsbcActionBar.DefaultClickListener() {
                    @Override
                    public void onLeftClick(View view) {
                        // Unlike the close icon on the other menu screens, this one only goes back
                        // and does not finish the activity.
                        getActivity().onBackPressed();
                    }
                })
                .setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.hsbc_black)));
    }

    @Override
    public BaseCallbacks getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(StateContract.StatePresenter presenter) {
        this.presenter = presenter;
    }
}
