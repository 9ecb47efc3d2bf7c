/*
 * Checks that a task detail ends with status 2 and an error text, both when the operation returns
 * a failed result and when it throws. It also checks that the failed run writes no business model
 * record for its model.
 */
package kd.hdtc.hrbm.business.domain.task.impl;

import static kd.hdtc.hrbm.business.domain.caserule.CaseFixture.operate;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Orm;
import kd.bos.standin.Store;
import kd.hdtc.hrbm.business.domain.caserule.CaseFixture;
import kd.hdtc.hrbm.business.domain.model.ModelFixture;

class TaskServiceImplTest {

    private static List<DynamicObject> records(DynamicObject model) {
        return Orm.query("hrbm_bizmodelrecord", new QFilter[] {new QFilter("bizmodel", "=", model.getPkValue())}, null);
    }

    @Test
    void aFailedResultOrAnExceptionMarksTheDetailFailedWithItsErrors() {
        ModelFixture model = new ModelFixture();
        // 平台保存操作拒绝同编码的第二行基础资料列表
        ModelFixture.save("hbss_basedatalist", "number", "hrpi_demo", "pagekey", "other");
        // The index is created after the first row is saved, so only the preset's new hrpi_demo
        // row collides with it.
        Store.execute("CREATE UNIQUE INDEX ux_basedatalist_number ON t_hbss_basedatalist (fnumber)");
        operate("test_basedata", 10, HBSSBasedataOperateServiceImpl.class, "3");
        // String is registered as the operation class, and the asserts below expect its class name
        // in the error text.
        operate("test_wrong", 10, String.class, null);
        CaseFixture failedResult = new CaseFixture();
        CaseFixture exception = new CaseFixture();

        assertFalse(failedResult.run(model.mainEntity, "test_basedata", "logicEntityNumber", "hrpi_demo"));
        assertFalse(exception.run(model.childEntity, "test_wrong"));

        DynamicObject failed = failedResult.details().get(0);
        assertEquals("2", failed.getString("execstatus"));
        // The failed-result error is a JSON-style string array naming the table, while the thrown
        // one carries a "message:" label and the class name.
        assertTrue(failed.getString("errormsg_tag").startsWith("[\"") && failed.getString("errormsg_tag").contains("t_hbss_basedatalist"));
        assertTrue(records(model.mainEntity).isEmpty());
        DynamicObject thrown = exception.details().get(0);
        assertEquals("2", thrown.getString("execstatus"));
        assertTrue(thrown.getString("errormsg_tag").contains("message:") && thrown.getString("errormsg_tag").contains("String"));
    }
}
