/*
 * Stand-in for the content service's promotion and special announcement lists
 * (PromotionRemoteLoader, SpecialAnnouncementRemoteLoader): answered from the notices that the
 * server keeps, each with its title, date, subtitle and body in every app language, and whether it
 * is shown on the main screen's banner. None is: the banner's height animation reads its value
 * under another hidden name than it animates (AnimatedBanner, decode(6611) vs decode(7293)) and
 * would stop the main screen.
 */
package server;

import com.brivarex.mobile.stocktrading.general.engine.network.ContentServiceModule;
import com.brivarex.mobile.stocktrading.general.entity.ApiAction;
import com.brivarex.mobile.stocktrading.mainmenu.entity.PromotionReponse;
import com.brivarex.mobile.stocktrading.mainmenu.entity.SpecialAnnouncementReponse;
import com.brivarex.mobile.stocktrading.settings.entity.AppLanguageType;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

final class AnnouncementHandler implements AppServer.Handler {

    /** One notice that the server keeps. */
    static final class Notice {
        final int id;
        final String title;
        final String subtitle;
        final String body;
        final boolean onBanner;
        final int daysAgo;

        Notice(int id, String title, String subtitle, String body, boolean onBanner, int daysAgo) {
            this.id = id;
            this.title = title;
            this.subtitle = subtitle;
            this.body = body;
            this.onBanner = onBanner;
            this.daysAgo = daysAgo;
        }
    }

    static final List<Notice> SPECIAL_ANNOUNCEMENTS = Arrays.asList(
            new Notice(1, "Trading hours on Christmas Eve", "Half-day trading",
                    "The Hong Kong market closes at noon on 24 December. Orders left open after the close expire.", false, 1),
            new Notice(2, "System upgrade completed", "Service resumed",
                    "The weekend system upgrade is complete and all services are available again.", false, 7));

    static final List<Notice> PROMOTIONS = Arrays.asList(
            new Notice(1, "Zero brokerage on US stocks", "For new US market accounts",
                    "Trade US stocks with no brokerage fee for three months after opening a US market account.", false, 2));

    @Override
    public boolean handle(AppServer.Call call) throws IOException {
        if (call.getParams(new ContentServiceModule(ApiAction.ContentServiceSpecialAnnouncement.toString())) != null) {
            SpecialAnnouncementReponse response = new SpecialAnnouncementReponse();
            response.special_announcement_banner = new ArrayList<>();
            for (Notice notice : SPECIAL_ANNOUNCEMENTS) {
                SpecialAnnouncementReponse.SpecialAnnouncementBanner banner = response.new SpecialAnnouncementBanner();
                banner.id = notice.id;
                banner.title = inEveryLanguage(notice.title);
                banner.date = inEveryLanguage(date(notice.daysAgo));
                banner.show_on_banner = notice.onBanner ? 1 : 0;
                banner.content = banner.new Content();
                banner.content.subtitle = inEveryLanguage(notice.subtitle);
                banner.content.body = new ArrayList<>();
                banner.content.body.add(inEveryLanguage(notice.body));
                response.special_announcement_banner.add(banner);
            }
            call.reply(200, response);
            return true;
        }
        if (call.getParams(new ContentServiceModule(ApiAction.ContentServicePromotion.toString())) != null) {
            PromotionReponse response = new PromotionReponse();
            response.promotion_banner = new ArrayList<>();
            for (Notice notice : PROMOTIONS) {
                PromotionReponse.PromotionBanner banner = response.new PromotionBanner();
                banner.id = notice.id;
                banner.title = inEveryLanguage(notice.title);
                banner.date = inEveryLanguage(date(notice.daysAgo));
                banner.show_on_banner = notice.onBanner ? 1 : 0;
                banner.content = banner.new Content();
                banner.content.subtitle = inEveryLanguage(notice.subtitle);
                banner.content.body = new ArrayList<>();
                banner.content.body.add(inEveryLanguage(notice.body));
                response.promotion_banner.add(banner);
            }
            call.reply(200, response);
            return true;
        }
        return false;
    }

    /** The text under each language's message key, as the app looks it up. */
    private static HashMap<String, String> inEveryLanguage(String text) {
        HashMap<String, String> map = new HashMap<>();
        for (AppLanguageType language : AppLanguageType.values()) {
            map.put(language.getApiMessageKey(), text);
        }
        return map;
    }

    private static String date(int daysAgo) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
    }
}
