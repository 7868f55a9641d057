/*
 * Keeps process-wide static lists of special announcement banners and promotion banners, plus one
 * banner of each kind picked for display. Each load method wraps a remote loader in its proxy. On
 * a successful result it refills the matching list in place, clears the current pick, runs the
 * selection again and hands the refreshed list to the caller's listener. Selection walks the list
 * from its end and takes the first banner flagged to show and not flagged removed, so the latest
 * qualifying entry wins. The getters return the live static lists rather than copies.
 */
package com.brivarex.mobile.stocktrading.general.helper;

import android.content.Context;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.mainmenu.data.source.impl.PromotionRemoteLoader;
import com.brivarex.mobile.stocktrading.mainmenu.data.source.impl.SpecialAnnouncementRemoteLoader;
import com.brivarex.mobile.stocktrading.mainmenu.data.source.PromotionLoader;
import com.brivarex.mobile.stocktrading.mainmenu.data.source.PromotionLoaderProxy;
import com.brivarex.mobile.stocktrading.mainmenu.data.source.SpecialAnnouncementLoader;
import com.brivarex.mobile.stocktrading.mainmenu.data.source.SpecialAnnouncementLoaderProxy;
import com.brivarex.mobile.stocktrading.mainmenu.contract.PromotionContract;
import com.brivarex.mobile.stocktrading.mainmenu.contract.SpecialAnnouncementContract;
import com.brivarex.mobile.stocktrading.mainmenu.entity.PromotionReponse;
import com.brivarex.mobile.stocktrading.mainmenu.entity.SpecialAnnouncementReponse;
import com.brivarex.mobile.stocktrading.general.util.Logger;

import java.util.ArrayList;

import security.threat.FdyyJv9r;

/**
 * Cache of the loaded special announcement and promotion banners.
 */
public class AnnouncementBannerCache {

    /**
     * The same list object is kept for the life of the process, and reloads clear and refill it,
     * so references handed out earlier by the getters or listeners see each reload.
     */
    private static ArrayList<SpecialAnnouncementReponse.SpecialAnnouncementBanner> specialBanners = new ArrayList<>();
    private static ArrayList<PromotionReponse.PromotionBanner> promotionBanners = new ArrayList<>();

    /**
     * Null until a load finds a qualifying banner, and set back to null at the start of each
     * successful result, so it reads null whenever the latest list has no qualifying banner.
     */
    private static SpecialAnnouncementReponse.SpecialAnnouncementBanner currentSpecialBanner;
    private static PromotionReponse.PromotionBanner currentPromotionBanner;

    /**
     * Picks the last banner that is shown on the banner and not removed from the list
     */
    private static void selectActiveSpecialBanner() {
        // Scans from the last index down and stops at the first match. Example with
        // (show_on_banner, remove_from_list) pairs [(1,0), (0,0), (1,1)]: index 2 is skipped as
        // removed, index 1 is skipped as not shown, and index 0 is picked. An empty list leaves
        // the current banner untouched, which is why the callers null it first.
        for (int i = specialBanners.size()-1; i >= 0; i--) {
            SpecialAnnouncementReponse.SpecialAnnouncementBanner banner = specialBanners.get(i);
            // show_on_banner must be exactly 1, while any remove_from_list value other than 1
            // counts as not removed.
            if (banner.show_on_banner == 1 && banner.remove_from_list != 1) {
                currentSpecialBanner = banner;
                break;
            }
        }
    }

    /**
     * Picks the last promotion that is shown on the banner and not removed from the list
     */
    private static void selectActivePromotionBanner() {
        for (int i = promotionBanners.size()-1; i >= 0; i--) {
            PromotionReponse.PromotionBanner banner = promotionBanners.get(i);
            if (banner.show_on_banner == 1 && banner.remove_from_list != 1) {
                currentPromotionBanner = banner;
                break;
            }
        }
    }

    /**
     * May return null, either before any load or when no banner qualified.
     */
    public static SpecialAnnouncementReponse.SpecialAnnouncementBanner getCurrentSpecialBanner() {
        return currentSpecialBanner;
    }

    public static ArrayList<SpecialAnnouncementReponse.SpecialAnnouncementBanner> getSpecialBanners() {
        return specialBanners;
    }

    public static ArrayList<PromotionReponse.PromotionBanner> getPromotionBanners() {
        return promotionBanners;
    }

    public static PromotionReponse.PromotionBanner getCurrentPromotionBanner() {
        return currentPromotionBanner;
    }

    /**
     * This overload is chosen by the special announcement listener type. Only the onResult
     * callback that carries a response does any work, so start, end, error responses and failures
     * leave the cache unchanged and never call the listener.
     */
    public static void loadPromotions(Context context, final SpecialAnnouncementContract.SpecialAnnouncementListener listener) {
        SpecialAnnouncementLoaderProxy.wrap(new SpecialAnnouncementRemoteLoader(context))
                .loadSpecialAnnouncement(new SpecialAnnouncementLoader.SpecialAnnouncementCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(SpecialAnnouncementReponse reponse) {
                try {
                    // A null response throws here and is logged, leaving the list untouched. A
                    // null banner list instead throws in addAll after clear has run, so the list
                    // ends up empty while the previous current banner is kept.
                    ArrayList<SpecialAnnouncementReponse.SpecialAnnouncementBanner> data = reponse.special_announcement_banner;
                    specialBanners.clear();
                    specialBanners.addAll(data);

                    // This reset is needed because the selector only assigns on a match. Without
                    // it, a reload with no qualifying banner would keep the old pick.
                    currentSpecialBanner = null;
                    selectActiveSpecialBanner();

                    // The listener receives the cached list itself. An exception thrown by the
                    // listener is caught and logged by the same handler.
                    listener.onSpecialAnnouncementsLoaded(specialBanners);
                }catch (Exception e) {
                    Logger.error(FdyyJv9r.CG8wOp4p(10475), e);
                }
            }

            @Override
            public void onEnd() {
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 error) {
            }

            @Override
            public void onFailure(String errorCode, String msg) {
            }
        });
    }

    /**
     * Works the same way as the special announcement overload, but for promotion banners. Only a
     * response result updates the cache and calls the listener.
     */
    public static void loadPromotions(final Context context, final PromotionContract.PromotionListener listener) {
        PromotionLoaderProxy.wrap(new PromotionRemoteLoader(context))
                .loadPromotion(new PromotionLoader.PromotionCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(PromotionReponse response) {
                try {
                    ArrayList<PromotionReponse.PromotionBanner> data =  response.promotion_banner;
                    promotionBanners.clear();
                    promotionBanners.addAll(data);

                    // Cleared for the same reason as the special banner: selection assigns only
                    // when a banner qualifies.
                    currentPromotionBanner = null;
                    selectActivePromotionBanner();

                    listener.onPromotionsLoaded(promotionBanners);
                }catch (Exception e) {
                    Logger.error(FdyyJv9r.CG8wOp4p(10483), e);
                }
            }

            @Override
            public void onEnd() {

            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 error) {

            }

            @Override
            public void onFailure(String errorCode, String msg) {

            }
        });
    }
}
