// Stand-in for the platform's kd.bos.servicehelper.devportal.BizAppServiceHelp: apps are the rows of
// bos_devportal_bizapp, an app id is the row's (text) id.
package kd.bos.servicehelper.devportal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.Orm;

public final class BizAppServiceHelp {
    private BizAppServiceHelp() {
    }

    /** The number of the app with this id, or null when there is no such app. */
    public static String getAppNumByAppId(String appId) {
        DynamicObject app = loadApp(appId);
        return app == null ? null : app.getString("number");
    }

    /** The app's row, or null when the id is empty or no app has it. */
    static DynamicObject loadApp(String appId) {
        if (appId == null || appId.trim().isEmpty()) {
            return null;
        }
        return Orm.loadById("bos_devportal_bizapp", appId.trim());
    }
}
