/*
 * Exercises the extension-case management service. Applying a case through CaseFixture creates a
 * management record and a task whose details run the case rule's operations. The tests check the
 * record fields, the task and detail statuses, and the calls recorded by
 * HRImExptTemplateServiceHelper. Further tests cover reuse of one record per model and case, the
 * zero id returned for a missing model or case, and a failed detail that stops the task until a
 * run of ITaskRecordDomainService, after the stored parameter is corrected, resumes it.
 */
package kd.hdtc.hrbm.business.domain.extcase;

import static kd.hdtc.hrbm.business.domain.caserule.CaseFixture.IMPORT_EXPORT_CONFIG;
import static kd.hdtc.hrbm.business.domain.caserule.CaseFixture.map;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Orm;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.caserule.CaseFixture;
import kd.hdtc.hrbm.business.domain.model.ModelFixture;
import kd.hdtc.hrbm.business.domain.task.ITaskRecordDomainService;
import kd.hdtc.hrdbs.common.util.JsonUtils;
import kd.hr.hies.api.HRImExptTemplateServiceHelper;

class ExtCaseManageDomainServiceTest {

    /**
     * Builds the tplSimpleInfos run parameter: one entity template that adds f1 and deletes f0,
     * plus an empty entryTpls list. The third test shows that leaving out entryTpls makes the
     * conversion fail.
     */
    private static Object templates(String number) {
        return map("entityTpls", Collections.singletonList(map("number", number, "addFieldNumbers", List.of("f1"),
            "deleteFieldNumbers", List.of("f0"))), "entryTpls", List.of());
    }

    @Test
    void effectRunsTheOperationsOfTheCaseRuleAndCallsTheCaseHandleBack() {
        ModelFixture model = new ModelFixture();
        CaseFixture fixture = new CaseFixture();

        // apply runs the case with the mapping rule and run parameters given as key/value pairs,
        // and returns whether the run succeeded.
        assertTrue(fixture.apply(model.mainEntity, IMPORT_EXPORT_CONFIG, "mappingRule", "importExportConfig",
            "entitynumber", "hrpi_demo", "tplSimpleInfos", templates("TPL1")));

        DynamicObject manage = fixture.manage();
        assertEquals(Arrays.asList("1", "hrbm_logicentity", "IMPORT_EXPORT_CONFIG_L1"),
            Arrays.asList(manage.getString("cusstatus"), manage.getString("basedatatype"), manage.getString("number")));
        // caserule holds JSON, so castType parses it into a Map before primaryKey is read.
        assertEquals(7, JsonUtils.castType(manage.getString("caserule"), java.util.Map.class).get("primaryKey"));
        DynamicObject task = manage.getDynamicObject("task");
        assertEquals("1", task.getString("execstatus"));
        // execctx is text, and it must name the rule handle class that ran the operation.
        assertTrue(task.getString("execctx").contains("ImportExportConfigRuleHandle"));
        // detailStatus lists each task detail as operation=status. A single entry here means only
        // the import/export operation was scheduled.
        assertEquals(List.of("importExportConfig_10=1"), fixture.detailStatus());
        // The helper records every call, so the first entry shows the entity number and template
        // fields the handle passed on.
        HRImExptTemplateServiceHelper.Call call = HRImExptTemplateServiceHelper.getCalls().get(0);
        assertEquals("hrpi_demo", call.entityNumber);
        assertEquals(List.of("f1"), call.tplSimpleInfos.getEntityTpls().get(0).getAddFieldNumbers());
    }

    @Test
    void aRecordIsKeptPerCaseAndModelAndNothingIsSavedForAMissingModelOrCase() {
        ModelFixture model = new ModelFixture();
        IExtCaseManageDomainService service = ServiceFactory.getService(IExtCaseManageDomainService.class);

        // The second save of the same model and case returns the first id. Its cusstatus reads "0"
        // even though the record was effected in between, so the save rewrote the existing record
        // instead of adding one.
        long first = service.saveExtCaseManage(model.mainEntity, IMPORT_EXPORT_CONFIG, 1L, null);
        service.effectExtCaseManage(first);
        long again = service.saveExtCaseManage(model.mainEntity, IMPORT_EXPORT_CONFIG, 2L, map("a", "b"));

        assertEquals(first, again);
        assertEquals("0", ModelFixture.load("hrbm_extcasemanage", first).getString("cusstatus"));
        // A null model or an unknown case id (99L) yields 0L.
        assertEquals(0L, service.saveExtCaseManage(null, IMPORT_EXPORT_CONFIG, 1L, null));
        assertEquals(0L, service.saveExtCaseManage(model.mainEntity, 99L, 1L, null));
    }

    @Test
    void aFailedOperationStopsTheTaskWhichResumesThereWhenRunAgain() {
        ModelFixture model = new ModelFixture();
        // 用例的配置关联映射给任务增加一个操作：同步劳动合同字段对应
        DynamicObject contractFieldMap = Orm.query("hrbm_operate", new QFilter[] {new QFilter("number", "=",
            "cfg_contract_fieldmap")}, null).get(0);
        DynamicObject mapping = ModelFixture.save("hrbm_configrelmapping", "number", "M1", "extcase", IMPORT_EXPORT_CONFIG);
        // The entry row is added after ModelFixture.save has stored the header, so the following
        // Orm.save is needed to persist it.
        mapping.getDynamicObjectCollection("entryentity").addNew().set("configitem", contractFieldMap);
        Orm.save(new DynamicObject[] {mapping});
        CaseFixture fixture = new CaseFixture();

        // 运行参数缺少分录模板列表时引入引出配置失败
        assertFalse(fixture.apply(model.mainEntity, IMPORT_EXPORT_CONFIG, "mappingRule", "importExportConfig",
            "entitynumber", "hrpi_demo", "tplSimpleInfos", map("entityTpls", List.of())));

        // The first detail ends at "2" and the second stays at "0", so the failure stopped the
        // task before the later detail ran.
        assertEquals(List.of("importExportConfig_10=2", "cfg_contract_fieldmap=0"), fixture.detailStatus());
        // The stored error text names the throwing method, which ties the failure to the template
        // conversion.
        assertTrue(fixture.details().get(0).getString("errormsg_tag")
            .contains("ImportExportConfigServiceImpl.convertMapToTplSimpleInfo"));
        assertEquals("0", fixture.manage().getString("cusstatus"));

        // 修正运行参数后重新运行：失败的明细及其后的明细执行，用例生效
        long taskId = fixture.manage().getLong("task");
        DynamicObject task = ModelFixture.load("hrbm_taskrecord", taskId);
        // Patches the stored parameter text by exact match. If the serialized form of the empty
        // entityTpls list differed, replace would find nothing and the rerun would fail the same
        // way.
        task.set("execparam",
            task.getString("execparam").replace("\"entityTpls\":[]", "\"entityTpls\":[],\"entryTpls\":[]"));
        Orm.save(new DynamicObject[] {task});
        // The run restarts at the failed detail. Afterwards both details, the management record
        // and the task all read "1".
        assertTrue(ServiceFactory.createInstance(ITaskRecordDomainService.class).run(taskId));

        assertEquals(List.of("importExportConfig_10=1", "cfg_contract_fieldmap=1"), fixture.detailStatus());
        assertEquals("1", fixture.manage().getString("cusstatus"));
        assertEquals("1", ModelFixture.load("hrbm_taskrecord", taskId).getString("execstatus"));
    }
}
