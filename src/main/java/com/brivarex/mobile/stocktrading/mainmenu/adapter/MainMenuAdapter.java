/*
 * Builds a fixed main menu: a greeting row followed by four action rows for order status,
 * promotion, special announcement and contact us. buildItems creates ActionItems whose click
 * callbacks forward their own label resource to MainMenuListener. getItemViewType returns the
 * position itself, so onCreateViewHolder inflates the greeting layout for position 0 and the item
 * layout for every other position. onBindViewHolder casts to the holder that matches the position.
 */
package com.brivarex.mobile.stocktrading.mainmenu.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;
import com.brivarex.mobile.stocktrading.general.helper.GreetingHelper;
import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;
import com.brivarex.mobile.stocktrading.mainmenu.entity.ActionItem;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.ArrayList;

public class MainMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Type 0 matches the greeting's position, since view types equal positions.
     */
    private final int typeGreeting = 0;
    private final int typeItem = 1;
    private final int typeFooter = 2;

    private MainMenuListener listener;
    /**
     * Replaced by buildItems in the constructor.
     */
    private ArrayList<ActionItem> items = new ArrayList<>();

    public MainMenuAdapter() {
        super();
        
        buildItems();
    }

    private void buildItems() {
        items = new ArrayList<>();
        // The greeting label is resolved by GreetingHelper once, when the adapter is constructed;
        // it has no icon (-1) and no click listener.
        items.add(new ActionItem(GreetingHelper.getGreetingRes(), -1));
        // Each callback passes its own label resource as the identifier, so the listener tells
        // items apart by string id. The listener is checked at click time, so setListener may come
        // after construction.
        items.add(new ActionItem(R.string.more_landing_order_status, R.drawable.ico_order_status, new ActionItem.ItemClickListener() {
            @Override
            public void onClick(final View view) {
                if (listener != null) {
                    listener.onMenuItemClicked(R.string.more_landing_order_status);
                }
            }
        }));
        items.add(new ActionItem(R.string.more_landing_promotion, R.drawable.promotion, new ActionItem.ItemClickListener() {
            @Override
            public void onClick(final View view) {
                if (listener != null) {
                    listener.onMenuItemClicked(R.string.more_landing_promotion);
                }
            }
        }));
        items.add(new ActionItem(R.string.more_landing_special_announcement, R.drawable.special_a, new ActionItem.ItemClickListener() {
            @Override
            public void onClick(final View view) {
                if (listener != null) {
                    listener.onMenuItemClicked(R.string.more_landing_special_announcement);
                }
            }
        }));
        items.add(new ActionItem(R.string.more_landing_contact_us, R.drawable.ico_contact, new ActionItem.ItemClickListener() {
            @Override
            public void onClick(final View view) {
                if (listener != null) {
                    listener.onMenuItemClicked(R.string.more_landing_contact_us);
                }
            }
        }));

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case typeGreeting:
                return new GreetingHolder(inflater.inflate(R.layout.view_main_menu_greet_row, parent, false));
            case typeItem:
            // Positions 1 to 4 arrive as their own type numbers and all fall through to the item
            // layout.
            default:
                return new MenuItemHolder(inflater.inflate(R.layout.view_main_menu_item_row, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position 0 is cast to GreetingHolder, matching onCreateViewHolder, which created that
        // holder for type 0.
        if (position != 0) {
            ((MenuItemHolder) holder).bind(items.get(position));
        } else {
            ((GreetingHolder) holder).bind(items.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Because each position is its own type, a holder is only recycled for the same position.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(MainMenuListener listener) {
        this.listener = listener;
    }

    public interface MainMenuListener {
        void onMenuItemClicked(int menuRes);
    }

    public class MenuItemHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView titleView;
        private View rowView;

        public MenuItemHolder(final View itemView) {
            super(itemView);

            bindViews(itemView);

            new RippleBuilder(itemView.getContext())
                    .setTarget(itemView)
                    .apply();
        }

        private void bindViews(final View view) {
            rowView = view;
            iconView = (ImageView) view.findViewById(R.id.ivImage);
            titleView = (TextView) view.findViewById(R.id.tvTitle);
        }

        public void bind(final ActionItem item) {
            titleView.setText(this.itemView.getContext().getResources().getString(item.getLabelRes()));
            iconView.setImageResource(item.getIconRes());

            // Every menu item built in buildItems carries a click listener; only the greeting has
            // none, and it never reaches this holder.
            i.a(rowView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.getClickListener().onClick(v);
                }
            });
            
            // The link text is read from the title that was just set, so it always matches what is
            // displayed.
            AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(this.itemView)
                    .setLinkText(this.itemView.getContext(), titleView.getText().toString())
                    .attach();
        }
    }

    public class GreetingHolder extends RecyclerView.ViewHolder {
        private TextView greetingView;

        public GreetingHolder(final View itemView) {
            super(itemView);

            bindViews(itemView);
        }

        private void bindViews(final View view) {
            greetingView = (TextView) view.findViewById(R.id.tvTitle);
        }

        public void bind(final ActionItem item) {
            greetingView.setText(this.itemView.getContext().getResources().getString(item.getLabelRes()));
            
            // Marks the greeting as a heading for accessibility, announced with its displayed
            // text.
            AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(greetingView)
                    .setHeadingText(this.itemView.getContext(), greetingView.getText().toString())
                    .attach();
        }
    }
}
