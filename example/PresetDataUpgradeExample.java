// The host's part, and no more: boots the platform stand-in, runs the plug-in's scheduled task the way the
// platform's scheduler does (from the packaged jar, which carries the upgrade package), and prints the
// execution records and the rows imported.
import java.util.HashMap;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.schedule.api.ScheduleManager;
import kd.bos.schedule.api.StandinScheduleManager;
import kd.bos.standin.Orm;
import kd.hdtc.hrbm.business.domain.dataupgrade.schedule.PresetDataUpgradeTask;

public class PresetDataUpgradeExample {

    public static void main(String[] args) throws Exception {
        RequestContext context = RequestContext.create(1L, "standin", "standin");
        new PresetDataUpgradeTask().execute(context, new HashMap<>());

        for (DynamicObject record : Orm.query("hrbm_dataexecrecord", null, null)) {
            System.out.printf("execution record %s version %s cloud %s: status %s%n", record.getString("number"),
                record.getString("version.name"), record.getString("cloudnum"), record.getString("executestatus"));
            for (DynamicObject detail : record.getDynamicObjectCollection("entryentity")) {
                System.out.printf("  %-40s status %s, %d rows%n", detail.getString("filename"),
                    detail.getString("detailstatus"), detail.getInt("successnum"));
            }
        }
        for (String entity : new String[] {"hrbm_cloud", "hrbm_app", "hrbm_bizobj", "hrbm_logicentity",
            "hrbm_entitycardentry", "hrbm_logicentityrel", "hrbm_entityrelcard", "hrbm_prop", "hrbm_proprel"}) {
            for (DynamicObject row : Orm.query(entity, null, null)) {
                System.out.printf("%-22s %s%n", entity, row.containsProperty("number") ? row.getString("number") : row.getPkValue());
            }
        }
        StandinScheduleManager schedules = (StandinScheduleManager) kd.bos.service.ServiceFactory.getService(ScheduleManager.class);
        System.out.println("disabled schedules: " + schedules.getDisabledSchedules());
    }
}
