package kd.hdtc.hrbm.business.domain.task.impl;

import static kd.hdtc.hrbm.business.domain.caserule.CaseFixture.operate;
import static kd.hdtc.hrbm.business.domain.caserule.CaseFixture.presetResult;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Orm;
import kd.hdtc.hrbm.business.domain.caserule.CaseFixture;
import kd.hdtc.hrbm.business.domain.model.ModelFixture;

class PresetDataOperateServiceTest {

    /** Runs the base-data list preset with this exist rule over a stored row of the same page; the rows after it. */
    private static List<DynamicObject> presetOverStoredRow(String existRule, CaseFixture fixture, DynamicObject[] stored) {
        ModelFixture model = new ModelFixture();
        stored[0] = ModelFixture.save("hbss_basedatalist", "number", "hrpi_demo", "name", "旧", "pagekey", "hrpi_demo");
        operate("test_basedata", 10, HBSSBasedataOperateServiceImpl.class, existRule);
        assertTrue(fixture.run(model.mainEntity, "test_basedata", "logicEntityNumber", "hrpi_demo", "logicEntityName", "新"));
        return Orm.query("hbss_basedatalist", new QFilter[] {new QFilter("pagekey", "=", "hrpi_demo")}, null);
    }

    @Test
    void storedRowsAreReplacedUpdatedOrKeptAsTheExistRuleSays() {
        DynamicObject[] stored = new DynamicObject[1];
        CaseFixture fixture = new CaseFixture();

        List<DynamicObject> rows = presetOverStoredRow("1", fixture, stored);
        assertEquals(1, rows.size());
        assertNotEquals(stored[0].getPkValue(), rows.get(0).getPkValue());
        assertEquals("新", rows.get(0).getString("name"));
        assertEquals(List.of(rows.get(0).getPkValue()), presetResult(fixture.details().get(0)).get("hbss_basedatalist"));

        rows = presetOverStoredRow("2", fixture, stored);
        assertEquals(List.of(stored[0].getPkValue()), List.of(rows.get(0).getPkValue()));
        assertEquals("新", rows.get(0).getString("name"));
        assertEquals(List.of(stored[0].getPkValue()), presetResult(fixture.details().get(0)).get("hbss_basedatalist"));

        rows = presetOverStoredRow("3", fixture, stored);
        assertEquals(List.of(stored[0].getPkValue()), List.of(rows.get(0).getPkValue()));
        assertEquals("旧", rows.get(0).getString("name"));
        assertEquals(List.of(), presetResult(fixture.details().get(0)).get("hbss_basedatalist"));
    }
}
