/*
 * Stand-in for the content service that the splash screen asks before logon (AppUpdateRepository,
 * AppSwitchRepository, SystemStatusRepository): this server offers no update and no app switch,
 * and reports maintenance only while a test has set it (AppServer.setMaintenance).
 */
package server;

import com.brivarex.mobile.stocktrading.general.engine.network.ContentServiceModule;
import com.brivarex.mobile.stocktrading.general.entity.ApiAction;
import com.brivarex.mobile.stocktrading.general.entity.AppSwitchResponse;
import com.brivarex.mobile.stocktrading.general.entity.AppVersionConfig;
import com.brivarex.mobile.stocktrading.general.entity.MaintenanceConfig;

import java.io.IOException;

final class ContentHandler implements AppServer.Handler {

    private final AppServer server;

    ContentHandler(AppServer server) {
        this.server = server;
    }

    @Override
    public boolean handle(AppServer.Call call) throws IOException {
        if (call.getParams(new ContentServiceModule(ApiAction.ContentServiceAppUpdate.toString())) != null) {
            // No forced update and no new pins: the app goes on.
            call.reply(200, new AppVersionConfig());
            return true;
        }
        if (call.getParams(new ContentServiceModule(ApiAction.ContentServiceAppSwitch.toString())) != null) {
            AppSwitchResponse response = new AppSwitchResponse();
            response.appSwitch = response.new AppSwitchDetail();
            response.appSwitch.blockFlag = 0;
            call.reply(200, response);
            return true;
        }
        if (call.getParams(new ContentServiceModule(ApiAction.ContentServiceSystemStatus.toString())) != null) {
            MaintenanceConfig config = new MaintenanceConfig();
            config.maintenance = config.new MaintenanceInfo();
            config.maintenance.maintenanceStatus = server.isMaintenance() ? 1 : 0;
            call.reply(200, config);
            return true;
        }
        return false;
    }
}
