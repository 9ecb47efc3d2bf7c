/*
 * Drives the scheduled preset upgrade end to end. Before the task runs, the tips check opens the
 * modal hrbm_dataupgradetips form with executeStatus 0. PresetDataUpgradeTask.execute then imports
 * the package carried in the jar. Afterwards the V1 execution record reads 3, the imported
 * entities resolve their business object, a schedule has been disabled, and the tips check shows
 * nothing. Last, showRetryProgressForm is checked to open hrbm_dataupgraderetry modally with the
 * params it was given.
 */
package kd.hdtc.hrbm.business.domain.dataupgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.StandinFormView;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.ScheduleManager;
import kd.bos.schedule.api.StandinScheduleManager;
import kd.bos.standin.Orm;
import kd.bos.standin.Store;
import kd.hdtc.hrbm.business.domain.dataupgrade.helper.DataUpgradeHelper;
import kd.hdtc.hrbm.business.domain.dataupgrade.helper.DataUpgradeTipsHelper;
import kd.hdtc.hrbm.business.domain.dataupgrade.schedule.PresetDataUpgradeTask;

/** Runs against the packaged jar, which carries the upgrade package under resources/dataupgrade. */
class PresetDataUpgradeTaskIT {

    @Test
    void scheduledTaskImportsPackageFromJarAndTipsFollowTheRecords() throws Exception {
        Store.reset();
        // The task class must be loaded from a jar, because the package is read from inside it.
        // Run from a classes folder, this assertion fails first.
        String jar = Paths.get(PresetDataUpgradeTask.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
        assertTrue(jar.endsWith(".jar"));
        StandinFormView view = new StandinFormView();
        // Straight after reset, with no upgrade run yet, the check opens the tips form with
        // executeStatus 0.
        DataUpgradeTipsHelper.getInstance().checkDataUpgradeSchedule(view);
        assertEquals("hrbm_dataupgradetips", view.getShownForms().get(0).getFormId());
        assertEquals("0", view.getShownForms().get(0).getCustomParams().get("executeStatus"));
        assertEquals(ShowType.Modal, view.getShownForms().get(0).getOpenStyle().getShowType());

        // Runs with the current request context and an empty parameter map.
        new PresetDataUpgradeTask().execute(RequestContext.get(), new HashMap<>());

        assertEquals(List.of("3"), Orm.query("hrbm_dataexecrecord", new QFilter[] {new QFilter("version.name", "=", "V1")}, null)
            .stream().map(record -> record.getString("executestatus")).collect(Collectors.toList()));
        assertEquals("B1", Orm.query("hrbm_logicentity", new QFilter[] {new QFilter("number", "=", "L2")}, null)
            .get(0).getString("bizobj.number"));
        StandinScheduleManager schedules =
            (StandinScheduleManager) kd.bos.service.ServiceFactory.getService(ScheduleManager.class);
        // After the import, the schedule with this id appears among the disabled ones.
        assertTrue(schedules.getDisabledSchedules().contains("4IN7=GDPBW=4"));

        StandinFormView after = new StandinFormView();
        DataUpgradeTipsHelper.getInstance().checkDataUpgradeSchedule(after);
        // Once the latest version's record shows success, the tips check opens no form.
        assertTrue(after.getShownForms().isEmpty());

        // The params go in as a mutable HashMap; the cloud entry comes back in the returned
        // parameter's custom params.
        FormShowParameter retry = DataUpgradeHelper.showRetryProgressForm(after, new HashMap<>(Collections.singletonMap("cloud", "C1")));
        assertEquals("hrbm_dataupgraderetry", after.getShownForms().get(0).getFormId());
        assertEquals("C1", retry.getCustomParams().get("cloud"));
        assertEquals(ShowType.Modal, retry.getOpenStyle().getShowType());
    }
}
