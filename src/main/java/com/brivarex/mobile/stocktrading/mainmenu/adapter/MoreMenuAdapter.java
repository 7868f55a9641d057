/*
 * Lists the rows of one menu in a RecyclerView: the constructor takes the row topics, titles,
 * optional content texts and cell height from HelpType, FAQType, LegalType or TutorialType, and
 * each bind fills a simple cell with the title and any content. A click looks up the HelpTopic at
 * the holder's current adapter position in items and hands it to the OnItemClickListener.
 * dividerInset is read when holders are created, showArrow and the listener when rows are bound,
 * so setting them later only reaches holders created or bound afterwards. Row count follows
 * titles, so items and contents, when set, need an entry at every title position.
 */
package com.brivarex.mobile.stocktrading.mainmenu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;
import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseTextView;
import com.brivarex.mobile.stocktrading.mainmenu.contract.HelpTopic;
import com.brivarex.mobile.stocktrading.mainmenu.entity.FAQType;
import com.brivarex.mobile.stocktrading.mainmenu.entity.HelpType;
import com.brivarex.mobile.stocktrading.mainmenu.entity.LegalType;
import com.brivarex.mobile.stocktrading.mainmenu.entity.MainMenuAdapterType;
import com.brivarex.mobile.stocktrading.mainmenu.entity.TutorialType;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.List;

import security.threat.StringDecoder;

public class MoreMenuAdapter extends RecyclerView.Adapter {

    /**
     * Read in applyCellLayout at holder creation only.
     */
    private boolean dividerInset = false;
    /**
     * One HelpTopic per row, indexed by the same position as titles.
     */
    private List<HelpTopic> items = null;
    private List<String> titles = null;
    /**
     * Per-row secondary text; only the FAQ case fills it, and the other cases leave it null so no
     * content line shows.
     */
    private List<String> contents = null;

    private OnItemClickListener itemClickListener;
    private boolean showArrow;
    /**
     * A pixel height per cell, or WRAP_CONTENT in the legal case so those rows size to their
     * content.
     */
    private int cellHeight;

    public MoreMenuAdapter(Context context, MainMenuAdapterType type) {

		// A type matching none of the four cases leaves titles null, and getItemCount then reports
		// 0 rows.
		switch (type) {
            case HELP:
                this.items = HelpType.getMoreTypeList();
                this.titles = HelpType.getTitleList(context);
                this.contents = null;
                this.cellHeight = context.getResources().getDimensionPixelSize(R.dimen.more_legal_cell_height);
                break;
            case FAQ:
                this.items = FAQType.getMoreTypeList();
                this.titles = FAQType.getTitleList(context);
                this.contents = FAQType.getContentList(context);
                this.cellHeight = context.getResources().getDimensionPixelSize(R.dimen.more_legal_cell_height);
                break;
            case LEGAL:
                this.items = LegalType.getMoreTypeList();
                this.titles = LegalType.getTitleList(context);
                this.contents = null;
                this.cellHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                break;
            case TUTORIAL:
                this.items = TutorialType.getMoreTypeList();
                this.titles = TutorialType.getTitleList(context);
                this.contents = null;
                this.cellHeight = context.getResources().getDimensionPixelSize(R.dimen.more_legal_cell_height);
                break;
        }
    }

    //region OnItemClickListener ---------------------------------------------------------------------------------------------------------------------------------------------------------

    public interface OnItemClickListener {
        void onItemClick(HelpTopic type);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    //endregion

    //region More Menu View Holder -------------------------------------------------------------------------------------------------------------------------------------------------------

    protected class MoreMenuViewHolder extends RecyclerView.ViewHolder {
        private int cellHeight;
        private BaseTextView titleView;
        private BaseTextView contentView;
        private View arrowView;
        private View dividerView;

        /**
         * cellHeight is stored and the views are found before applyCellLayout reads them.
         */
        private MoreMenuViewHolder(View itemView, int cellHeight) {

            super(itemView);

            this.cellHeight = cellHeight;

            findViews();
            applyCellLayout(itemView.getContext());

            new RippleBuilder(itemView.getContext()).setTarget(itemView).apply();
        }

        private void findViews() {

            this.titleView = (BaseTextView) itemView.findViewById(R.id.tvTitle);
            this.contentView = (BaseTextView) itemView.findViewById(R.id.tvContent);
            this.arrowView = itemView.findViewById(R.id.ivArrow);
            this.dividerView = itemView.findViewById(R.id.cellDivider);
        }

        private void applyCellLayout(Context context) {
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            // The adapter's height replaces the height from the params the item got when inflated
            // against its parent.
            params.height = this.cellHeight;
            itemView.setLayoutParams(params);
            // With the inset on, the divider becomes a 1px-high full-width line with
            // general_small_margin_10px on the left and right.
            if (dividerInset) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.general_1px));
                lp.setMargins(context.getResources().getDimensionPixelSize(R.dimen.general_small_margin_10px), 0, context.getResources().getDimensionPixelSize(R.dimen.general_small_margin_10px), 0);
                dividerView.setLayoutParams(lp);
            }
        }

        private void setTitle(String title) {
            titleView.setText(title);
        }

        private void setContent(String content) {
            contentView.setText(content);
            contentView.setVisibility(View.VISIBLE);
        }

        private void bindClick(final OnItemClickListener listener) {
            i.a(itemView, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A holder being removed or not yet laid out reports NO_POSITION (-1), and the
                    // click is dropped instead of indexing items with it.
                    if (MoreMenuViewHolder.this.getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The position is read at click time, not captured at bind, so the topic
                    // matches where the row is now.
                    HelpTopic helpTopic = items.get(MoreMenuViewHolder.this.getAdapterPosition());
                    listener.onItemClick(helpTopic);
                }
            });
        }

        private void setArrowVisible(boolean visible) {
            // INVISIBLE keeps the arrow's space in the layout when it is hidden.
            arrowView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }

        private void setDividerVisible(boolean visible) {
            dividerView.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
    }

    public void setDividerInset(boolean dividerInset) {

        this.dividerInset = dividerInset;
    }

    /**
     * The view type is ignored; every row uses view_more_simple_cell.
     */
    public MoreMenuViewHolder inflateViewHolder(ViewGroup parent, int i) {

        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_more_simple_cell, parent, false);
        return new MoreMenuViewHolder(itemView, this.cellHeight);

    }

    public void bindItem(MoreMenuViewHolder holder, int position) {

        final String title = titles.get(position);
        // Without a contents list every row gets null content.
        final String content = contents != null ? contents.get(position) : null;

        holder.setTitle(title);

        // Empty or null content clears and hides the content line, which a recycled holder may
        // still show from another row.
        if (!TextUtils.isEmpty(content)) {
            holder.setContent(content);
        } else {
            holder.contentView.setText(null);
            holder.contentView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(title)) {
            // Title and content are joined with a decoded separator; with no content the title
            // alone is the link text.
            String linkText = !TextUtils.isEmpty(content) ? title + StringDecoder.decode(4235) + content : title;

            AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(holder.itemView)
                    .setLinkText(holder.itemView.getContext(), linkText)
                    .attach();
        }

        // Set on every bind because holders are reused across rows.
        holder.setArrowVisible(showArrow);
        // Only the row at position 0 gets its divider set to GONE; all other rows show it.
        holder.setDividerVisible(position == 0);

        // Without a listener no click handler is attached on this bind.
        if (itemClickListener != null) {
            holder.bindClick(itemClickListener);
        }

        // Content is only appended when there is some, so no "null" is read out
        AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(holder.itemView)
                .setText(title + holder.itemView.getContext().getString(R.string.label_common_link)
                        + (!TextUtils.isEmpty(content) ? StringDecoder.decode(4236) + content : ""))
                .attach();
    }
    //endregion

    //region Overrides -------------------------------------------------------------------------------------------------------------------------------------------------------------------

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MoreMenuViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null titles list yields zero rows rather than an exception.
        return titles == null ? 0 : titles.size();
    }

    public void setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
    }
}
