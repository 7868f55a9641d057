/*
 * Shows the order-status filter screen: order-type and status option groups, a buy/sell/all radio
 * group and a day-range row. Each user change goes to an OrderFilterContract.Presenter, which
 * redraws the screen through the show* methods. showFilter opens DayRangeFragment with this
 * fragment as its target under request code 101. The chosen dates come back through
 * onActivityResult and are passed to presenter.setFilterDates. When the presenter calls showQuery,
 * the finished OrderStatusQuery becomes the activity's RESULT_OK result and the screen closes, so
 * setPresenter must run before setupContent or any listener fires.
 */
package com.brivarex.mobile.stocktrading.orderstatus.filter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.portfolio.PortfolioOrderTypeCode;
import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;
import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.general.util.ScreenNavigator;
import com.brivarex.mobile.stocktrading.orderstatus.contract.OrderFilterContract;
import com.brivarex.mobile.stocktrading.orderstatus.entity.OrderStatus;
import com.brivarex.mobile.stocktrading.orderstatus.entity.OrderStatusQuery;
import com.brivarex.mobile.stocktrading.orderstatus.entity.OrderStatusTransactionType;
import com.brivarex.mobile.stocktrading.orderstatus.presenter.DayRangePresenter;
import com.brivarex.mobile.stocktrading.orderstatus.ui.widget.OrderStatusFilterRadioGroup;

import java.util.Arrays;
import java.util.Calendar;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.StringDecoder;

/**
 * The fragment to display filter options for OrderStatus
 */

public class OrderStatusFilterFragment extends OrderFragmentBase implements View.OnClickListener, OrderFilterContract.View2 {
    private OrderStatusFilterRadioGroup orderTypeGroup;
    private OrderStatusFilterRadioGroup orderStatusGroup;
    private TextView dayRangeText;
    private RadioGroup statusRadioGroup;
    private RadioButton allRadio;
    private RadioButton buyRadio;
    private RadioButton sellRadio;
    private View dayRangeRow;

    /**
     * Assigned only through setPresenter. The listeners below and setupContent use it without a
     * null check.
     */
    private OrderFilterContract.Presenter presenter;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        return inflater.inflate(R.layout.fragment_order_status_filter, container, false);
    }

    @Override
    public void initViews(View view) {
        dayRangeRow = view.findViewById(R.id.rlDayRange);
        orderTypeGroup = (OrderStatusFilterRadioGroup) view.findViewById(R.id.rgOrderType);
        orderStatusGroup = (OrderStatusFilterRadioGroup) view.findViewById(R.id.rgOrderStatus);
        dayRangeText = (TextView) view.findViewById(R.id.tvDayRange);
        statusRadioGroup = (RadioGroup) view.findViewById(R.id.rgOrderStatusFilter);
        allRadio = (RadioButton) view.findViewById(R.id.rbAll);
        buyRadio = (RadioButton) view.findViewById(R.id.rbBuy);
        sellRadio = (RadioButton) view.findViewById(R.id.rbSell);

        i.a(dayRangeRow, this);

        statusRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked button's position among the group's children is used as an ordinal
                // into OrderStatusTransactionType.values(), so the child order in the layout must
                // match the enum's declaration order; for example, the second child selects
                // values()[1].
                int selected = group.indexOfChild(group.findViewById(checkedId));
                presenter.selectTransactionType(OrderStatusTransactionType.values()[selected]);
            }
        });

        orderTypeGroup.setOnButtonChangeListener(new OrderStatusFilterRadioGroup.OnButtonChangeListener() {
            @Override
            public void onValueChanged(int index) {
                // Both groups pass the raw option index; the order-type group's index goes to
                // selectTab, while the status group's index goes to deselectTab.
                presenter.selectTab(index);
            }
        });
        orderStatusGroup.setOnButtonChangeListener(new OrderStatusFilterRadioGroup.OnButtonChangeListener() {
            @Override
            public void onValueChanged(int index) {
                presenter.deselectTab(index);
            }
        });

        // Gives the day-range row and the three transaction radio buttons light ripple touch
        // feedback.
        new RippleBuilder(getContext())
                .addView(dayRangeRow)
                .addView(allRadio)
                .addView(buyRadio)
                .addView(sellRadio)
                .setStyle(RippleBuilder.RippleStyle.LIGHT)
                .build();
    }

    @Override
    public void setupContent(Bundle state) {
        // These four presenter calls run in this fixed order each time content is set up, after
        // initViews has bound the views that the show* callbacks write to.
        presenter.submitFilter();
        presenter.openDatePicker();
        presenter.closeDatePicker();
        presenter.applyFilters();
    }

    @Override
    public void onClick(View v) {
        // Every click routed to this listener resets the filters, because v is never inspected.
        presenter.resetFilters();
    }

    @Override
    public void loadContent() {
        HsbcActionBar.BlurBuilder builder = new HsbcActionBar.BlurBuilder();
        builder.setTitle(getContext() != null ? getString(R.string.order_filter_title) : StringDecoder.decode(12339))
                .setRightButton(R.drawable.btn_general_close, getContext() != null ? getString(R.string.label_common_btn_close) : StringDecoder.decode(12340))
                .setClickListener(new HsbcActionBar.DefaultClickListener() {
                    @Override
                    public void onLeftClick(View view) {
                        // Do Nothing
                    }

                    @Override
                    public void onRightClick(View view) {
                        getActivity().onBackPressed();
                    }
                });

        setActionBar(builder);
    }

    @Override
    public void showError(String dayRange) {
        // The dayRange text is shown in any case, but the accessibility link text is attached only
        // when a Context is available to resolve its string resources.
        dayRangeText.setText(dayRange);
        if (getContext() != null) {
            AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(dayRangeText).setLinkText(getContext(), getString(R.string.order_status_filter_select_day_range_format, dayRange, getString(R.string.double_tab_to_select_day_range))).attach();
        }
    }

    @Override
    public void showFilter(MarketType marketType, Calendar start, Calendar end) {
        DayRangeFragment fragment = new DayRangeFragment();
        // Nothing here keeps a reference to the DayRangePresenter, and DayRangeFragment only gets
        // a presenter through setPresenter, which must happen before that fragment sets up its
        // content.
        new DayRangePresenter(getContext(), fragment, marketType, start, end);
        // Request code 101 must equal the value checked in onActivityResult, otherwise the
        // returned range is ignored.
        fragment.setTargetFragment(this, 101);

        new ScreenNavigator(getFragmentManager()).add(fragment).commit();
    }

    @Override
    public void setPresenter(OrderFilterContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three conditions must hold, so a cancelled result, a different request code or a
        // missing Intent leaves the filter dates unchanged.
        if (101 == requestCode && Activity.RESULT_OK == resultCode && data != null) {
            // An absent extra reads as 0 and becomes epoch time 0 in the calendar below, not an
            // empty date.
            long dateFrom = data.getLongExtra(StringDecoder.decode(12334), 0);
            long dateTo = data.getLongExtra(StringDecoder.decode(12335), 0);
            MarketType marketType = (MarketType) data.getSerializableExtra(StringDecoder.decode(12336));

            // Both calendars use the HONG_KONG time zone whatever market the result carries, so
            // the millisecond instants are interpreted in that zone.
            Calendar start = Calendar.getInstance(MarketType.HONG_KONG.getTimeZone());
            start.setTimeInMillis(dateFrom);
            Calendar end = Calendar.getInstance(MarketType.HONG_KONG.getTimeZone());
            end.setTimeInMillis(dateTo);

            presenter.setFilterDates(start, end);
        }
    }

    @Override
    public BaseCallbacks getPresenter() {
        return presenter;
    }

    @Override
    public void onBackPressed2() {
        // Back handling is delegated to the presenter, which clears the selection.
        presenter.clearSelection();
    }

    @Override
    public void showQuery(OrderStatusQuery query) {
        Intent data = new Intent();
        data.putExtra(StringDecoder.decode(12337), query);

        // The query becomes the hosting activity's result rather than going to a target fragment,
        // and then the screen is closed.
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().onBackPressed();
    }

    @Override
    public void showTransactionType(OrderStatusTransactionType type) {
        int id;
        // BUY and SELL map to their own buttons and every other value checks rbAll. When the
        // checked button changes, the listener set in initViews fires and sends the type back to
        // the presenter.
        switch (type) {
            case BUY:
                id = R.id.rbBuy;
                break;
            case SELL:
                id = R.id.rbSell;
                break;
            default:
                id = R.id.rbAll;
                break;
        }
        statusRadioGroup.check(id);
    }

    @Override
    public void showOrderTypes(String[] orderTypes, Enum<PortfolioOrderTypeCode> selectedType) {
        // Defaults to the first option when selectedType is null or no option text matches, and
        // the loop stops at the first match. For example, options A, B, C with B's display text
        // selected give 1.
        int selected = 0;
        if (null != selectedType) {
            for (int i = 0; i < orderTypes.length; i++) {
                // Matching is by display text, so the comparison string comes from the type's
                // display resource, or from a StringDecoder value when there is no Context.
                if (orderTypes[i].equals(getContext() != null ? getString(((PortfolioOrderTypeCode) selectedType).getDisplayRes()) : StringDecoder.decode(12338))) {
                    selected = i;
                    break;
                }
            }
        }

        orderTypeGroup.setOptions(orderTypes, selected);
    }

    @Override
    public void showStatus(Enum<OrderStatus> status) {
        String[] statuses = OrderStatus.getTitleArray(getContext(), true);
        // indexOf returns -1 for null or an unknown status, so selected becomes 0. Otherwise the
        // option index is the enum position plus one: the first constant gives 1 and the second
        // gives 2.
        int selected = Arrays.asList(OrderStatus.values()).indexOf(status) + 1;
        orderStatusGroup.setOptions(statuses, selected);
    }

    @Override
    protected String getScreenName() {
        return getContext() != null ? getString(R.string.order_filter_title) : StringDecoder.decode(12341);
    }
}
