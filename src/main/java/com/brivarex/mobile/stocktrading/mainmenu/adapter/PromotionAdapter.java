/*
 * Shows promotion banners as title-only cells: addBanners filters incoming banners into the
 * banners list and refreshes the list, and each bind writes the title in the language read when
 * the adapter was created. When a listener is set before a row is bound, a click on that row
 * passes its banner to OnBannerClickListener.
 */
package com.brivarex.mobile.stocktrading.mainmenu.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.helper.AppLanguageManager;
import com.brivarex.mobile.stocktrading.mainmenu.entity.PromotionReponse;
import com.brivarex.mobile.stocktrading.settings.entity.AppLanguageType;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.ArrayList;
import java.util.List;

public class PromotionAdapter extends RecyclerView.Adapter {

    //region Annoucement Adapter -----------------------------------------------------------------------------------------------------------------------------------------------------

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((PromotionViewHolder) holder, position);
    }

    //region Properties

    List<PromotionReponse.PromotionBanner> banners = new ArrayList<>();

    //endregion

    //region Listener

    public interface OnBannerClickListener {
        void onBannerClick(PromotionReponse.PromotionBanner bannerVO);
    }

    /**
     * Read at bind time, so a listener set after rows are bound only reaches them once they are
     * bound again.
     */
    OnBannerClickListener listener;

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.listener = listener;
    }

    //endregion

    //region Properties

    AppLanguageType language = AppLanguageManager.getLanguage();

    //endregion

    //region ViewHolder --------------------------------------------------------------------------------------------------------------------------------------------------------------------

    class PromotionViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        public PromotionViewHolder(View itemView) {
            super(itemView);
            // The title view is looked up once per holder and reused on each bind.
            titleView = (TextView) itemView.findViewById(R.id.tvTitle);
        }
    }

    /**
     * Uses the same special_announcement_cell layout as the special announcement list; viewType is
     * not used.
     */
    public PromotionViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.special_announcement_cell, parent, false);
        return new PromotionViewHolder(itemView);

    }

    public void bindItem(PromotionViewHolder holder, final int position) {

        PromotionReponse.PromotionBanner b = banners.get(position);
        // language is taken when the adapter is constructed, so a later language change leaves
        // titles as they were until a new adapter is made.
        holder.titleView.setText(b.getTitle(language));
        if (listener != null) {
            i.a(holder.itemView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onBannerClick(banners.get(position));
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return banners.size();
    }

    /**
     * Only banners whose remove_from_list is 0 are appended, in input order; three banners flagged
     * 0, 1, 0 add two rows.
     */
    public void addBanners(List<PromotionReponse.PromotionBanner> banners, boolean clearExisting) {

        // With clearExisting false the new banners are appended, so passing the same list twice
        // shows its banners twice.
        if (clearExisting) {
            this.banners.clear();
        }
        for (PromotionReponse.PromotionBanner vo : banners) {
            if (vo.remove_from_list == 0) {
                this.banners.add(vo);
            }
        }
        // Every row is refreshed, since rows may have been both removed and added.
        notifyDataSetChanged();
    }

    //endregion
}
