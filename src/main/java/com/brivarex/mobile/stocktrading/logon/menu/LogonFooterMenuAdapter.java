package com.brivarex.mobile.stocktrading.logon.menu;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.StringDecoder;

public class LogonFooterMenuAdapter extends RecyclerView.Adapter<LogonFooterMenuAdapter.BaseMenuViewHolder> {
    private static final int copyrightCellType = 8;
    private static final int menuCellCount = 9;

    @Override
    public LogonFooterMenuAdapter.BaseMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMenuViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(LogonFooterMenuAdapter.BaseMenuViewHolder holder, int position) {
        bindMenuViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return menuCellCount;
    }

    // Each position is its own view type; the last one is the copyright cell.
    @Override
    public int getItemViewType(int position) {
        // As a result, RecyclerView recycles a holder only into a row at the same position, never
        // across rows.
        return position;
    }

    public BaseMenuViewHolder createMenuViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == copyrightCellType) {
            return new CopyrightViewHolder(inflater.inflate(R.layout.view_logon_adapter_copyright_cell, parent, false));
        }
        return new MenuItemViewHolder(inflater.inflate(R.layout.view_logon_adapter_general_cell, parent, false));
    }

    public void bindMenuViewHolder(BaseMenuViewHolder holder, int position) {
        holder.bind(position);
    }


    /**
     * Common base that lets one adapter type hold both cell kinds; each subclass fills itself from
     * the adapter position in bind.
     */
    abstract class BaseMenuViewHolder extends RecyclerView.ViewHolder {

        public BaseMenuViewHolder(View itemView) {
            super(itemView);
        }

        abstract void bind(int position);
    }

    public class MenuItemViewHolder extends BaseMenuViewHolder {
        private TextView titleView;
        private View dividerView;
        private LinearLayout containerView;
        private View cellView;

        /**
         * Looks up the title and divider views once per holder and applies the ripple to the whole
         * cell.
         */
        public MenuItemViewHolder(View itemView) {
            super(itemView);
            this.cellView = itemView;
            dividerView = itemView.findViewById(R.id.vDivider);
            titleView = (TextView) itemView.findViewById(R.id.tvTitle);

            containerView = (LinearLayout) this.cellView.findViewById(R.id.textViewContainer);
            RippleBuilder rippleBuilder = new RippleBuilder(itemView.getContext());
            rippleBuilder.setView(this.cellView)
                    .build();
        }

        @Override
        void bind(final int position) {
            if (this.itemView == null) {
                return;
            }
            String title = StringDecoder.decode(10298);
            Context context = this.itemView.getContext();
            switch (position) {
                case 0:
                    title = context.getString(R.string.logon_menu_item_security_fraud);
                    break;
                case 1:
                    title = context.getString(R.string.logon_menu_item_security_tips);
                    break;
                case 2:
                    title = context.getString(R.string.logon_menu_item_privacy_security);
                    break;
                case 3:
                    title = context.getString(R.string.logon_menu_item_tos);
                    break;
                case 4:
                    title = context.getString(R.string.logon_menu_item_hyperlink_policy);
                    break;
                case 5:
                    title = context.getString(R.string.logon_menu_item_enduser_licence_agreement);
                    break;
                case 6:
                    title = context.getString(R.string.logon_menu_item_important_notes);
                    break;
                case 7:
                    title = context.getString(R.string.logon_menu_item_maintainance_schedule);
                    break;
            }
            // The handler captures the position given to this bind, so a tap on row 3 reports 3,
            // and it reads listener at tap time.
            i.a(cellView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position);
                }
            });
            titleView.setText(title);
            // Row 0 has no divider, and every later row shows one.
            dividerView.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
        }
    }

    public class CopyrightViewHolder extends BaseMenuViewHolder {
        private TextView versionView;
        private TextView copyrightView;
        private View cellView;

        public CopyrightViewHolder(View itemView) {
            super(itemView);

            this.cellView = itemView;
            versionView = (TextView) itemView.findViewById(R.id.tvVersion);
            copyrightView = (TextView) itemView.findViewById(R.id.tvCopyRight);

            // The ripple is applied once per holder, when the holder is created, not on each bind.
            new RippleBuilder(itemView.getContext())
                    .setView(itemView)
                    .build();
        }

        @Override
        void bind(final int position) {
            Context context = this.itemView.getContext();
            String versionText = context.getString(R.string.common_version)
                    + StringDecoder.decode(10396) + StringDecoder.decode(10397) + StringDecoder.decode(10398)
                    + "26" + StringDecoder.decode(10399);
            String copyrightText = context.getString(R.string.common_tnc_short)
                    + StringDecoder.decode(10400) + context.getString(R.string.logon_menu_important_notes);

            // The whole cell is tappable and reports its position, always 8 for this holder, to
            // the footer listener.
            i.a(cellView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position);
                }
            });
            versionView.setText(versionText);
            copyrightView.setText(copyrightText);
        }

    }

    /**
     * Null until setOnFooterItemClickListener runs. Both holders read it when tapped, so a
     * listener set after binding still receives taps.
     */
    private OnFooterItemClickListener listener;

    public void setOnFooterItemClickListener(OnFooterItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnFooterItemClickListener {
        void onItemClick(int position);
    }
}
