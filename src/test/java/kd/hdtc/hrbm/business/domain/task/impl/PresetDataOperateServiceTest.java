/*
 * Runs the base-data list preset over a row already stored for the same page key, once per exist
 * rule. For each rule it checks whether that row is replaced by a new one, updated in place or
 * left untouched. It also checks whether the row's id is reported in the task detail and in the
 * business model record.
 */
package kd.hdtc.hrbm.business.domain.task.impl;

import static kd.hdtc.hrbm.business.domain.caserule.CaseFixture.operate;
import static kd.hdtc.hrbm.business.domain.caserule.CaseFixture.presetResult;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Orm;
import kd.hdtc.hrbm.business.domain.caserule.CaseFixture;
import kd.hdtc.hrbm.business.domain.model.ModelFixture;

class PresetDataOperateServiceTest {

    /** Runs the base-data list preset with this exist rule over a stored row of the same page; returns that stored row. */
    private static DynamicObject presetOverStoredRow(String existRule, CaseFixture fixture) {
        ModelFixture model = new ModelFixture();
        DynamicObject stored = ModelFixture.save("hbss_basedatalist", "number", "hrpi_demo", "name", "旧", "pagekey", "hrpi_demo");
        operate("test_basedata", 10, HBSSBasedataOperateServiceImpl.class, existRule);
        // The number hrpi_demo matches the stored row and the name differs, so the exist rule
        // alone decides the stored row's fate.
        assertTrue(fixture.run(model.mainEntity, "test_basedata", "logicEntityNumber", "hrpi_demo", "logicEntityName", "新"));
        return stored;
    }

    @Test
    void storedRowsAreReplacedUpdatedOrKeptAsTheExistRuleSays() {
        // exist rule, whether the stored row is replaced, the name after the run, whether the row is in the result
        for (Object[] rule : new Object[][] {{"1", true, "新", true}, {"2", false, "新", true}, {"3", false, "旧", false}}) {
            CaseFixture fixture = new CaseFixture();
            DynamicObject stored = presetOverStoredRow((String) rule[0], fixture);

            List<DynamicObject> rows = Orm.query("hbss_basedatalist", new QFilter[] {new QFilter("pagekey", "=", "hrpi_demo")}, null);
            // Exactly one row per page afterwards, so replacing must remove the old row rather
            // than add one beside it.
            assertEquals(1, rows.size());
            Object id = rows.get(0).getPkValue();
            // A changed id means replaced, and the rule value serves as the failure message.
            assertEquals(rule[1], !stored.getPkValue().equals(id), (String) rule[0]);
            assertEquals(rule[2], rows.get(0).getString("name"));
            // 任务明细成功，结果记在明细与模型的生成记录中
            DynamicObject detail = fixture.details().get(0);
            assertEquals("1", detail.getString("execstatus"));
            assertNotNull(detail.getDate("endtime"));
            // presetResult reads the ids kept per entity in the detail, and rule 3 expects an
            // empty list there.
            assertEquals((Boolean) rule[3] ? List.of(id) : List.of(), presetResult(detail).get("hbss_basedatalist"));
            // Reads the first model record unfiltered, and its result text must contain the id
            // only when the row is reported.
            assertEquals(rule[3], Orm.query("hrbm_bizmodelrecord", new QFilter[0], null).get(0).getString("result")
                .contains(String.valueOf(id)));
        }
    }
}
