/*
 * Shows special announcement banners as title-only cells: addAnnouncements filters incoming
 * banners into the banners list and refreshes the list, and each bind sets the row's title in the
 * language captured when the adapter was built. If a listener was set before a row is bound,
 * tapping that row passes its banner to OnAnnouncementClickListener.
 */
package com.brivarex.mobile.stocktrading.mainmenu.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.helper.AppLanguageManager;
import com.brivarex.mobile.stocktrading.mainmenu.entity.SpecialAnnouncementReponse;
import com.brivarex.mobile.stocktrading.settings.entity.AppLanguageType;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.ArrayList;
import java.util.List;

public class SpecialAnnouncementAdapter extends RecyclerView.Adapter {

    //region Annoucement Adapter -----------------------------------------------------------------------------------------------------------------------------------------------------

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((SpecialAnnouncementViewHolder) holder, position);
    }

    //region Properties

    List<SpecialAnnouncementReponse.SpecialAnnouncementBanner> banners = new ArrayList<>();

    //endregion

    //region Listener

    public interface OnAnnouncementClickListener {
        void onAnnouncementClick(SpecialAnnouncementReponse.SpecialAnnouncementBanner bannerVO);
    }

    /**
     * Checked when each row is bound, so setting it after rows are bound only affects them once
     * they rebind.
     */
    OnAnnouncementClickListener listener;

    public void setOnAnnouncementClickListener(OnAnnouncementClickListener listener) {
        this.listener = listener;
    }

    //endregion

    //region Properties

    AppLanguageType language = AppLanguageManager.getLanguage();

    //endregion

    //region ViewHolder --------------------------------------------------------------------------------------------------------------------------------------------------------------------

    class SpecialAnnouncementViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        public SpecialAnnouncementViewHolder(View itemView) {
            super(itemView);
            // tvTitle is found once per holder and reused for every bind.
            titleView = (TextView) itemView.findViewById(R.id.tvTitle);
        }
    }

    /**
     * Shares special_announcement_cell with the promotion list; viewType is ignored because there
     * is one row type.
     */
    public SpecialAnnouncementViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.special_announcement_cell, parent, false);
        return new SpecialAnnouncementViewHolder(itemView);

    }

    public void bindItem(SpecialAnnouncementViewHolder holder, final int position) {

        SpecialAnnouncementReponse.SpecialAnnouncementBanner b = banners.get(position);
        // The title follows the language read at adapter construction, not the current one at bind
        // time.
        holder.titleView.setText(b.getTitle(language));
        if (listener != null) {
            i.a(holder.itemView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAnnouncementClick(banners.get(position));
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return banners.size();
    }

    /**
     * Appends only banners whose remove_from_list equals 0, keeping input order; a list flagged 1,
     * 0, 0, 1 adds two rows.
     */
    public void addAnnouncements(List<SpecialAnnouncementReponse.SpecialAnnouncementBanner> banners, boolean clearExisting) {

        // Without clearing, new banners go after the existing ones, so repeated calls with the
        // same data add duplicates.
        if (clearExisting) {
            this.banners.clear();
        }
        for (SpecialAnnouncementReponse.SpecialAnnouncementBanner vo : banners) {
            if (vo.remove_from_list == 0) {
                this.banners.add(vo);
            }
        }
        // Redraws all rows, because the list may have been cleared as well as extended.
        notifyDataSetChanged();
    }

    //endregion
}
