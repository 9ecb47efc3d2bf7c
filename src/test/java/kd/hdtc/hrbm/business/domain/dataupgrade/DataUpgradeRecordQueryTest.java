package kd.hdtc.hrbm.business.domain.dataupgrade;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Store;
import kd.hdtc.hrbm.business.common.ServiceFactory;

class DataUpgradeRecordQueryTest {

    @Test
    void recordQueriesReadUpgradeExecutionAndFailureRecords() {
        Store.reset();
        IDataExecRecordDomainService execRecords = ServiceFactory.getService(IDataExecRecordDomainService.class);
        assertNull(execRecords.getLatestVerExecRecords());
        DynamicObject v1 = BizModelFixture.save("hrbm_dataversion", "number", "11", "name", "V11", "index", 11);
        DynamicObject v2 = BizModelFixture.save("hrbm_dataversion", "number", "12", "name", "V12", "index", 12);
        DynamicObject old = BizModelFixture.save("hrbm_dataexecrecord", "number", "PKG", "version", v1, "cloudnum", "C1");
        BizModelFixture.save("hrbm_dataexecrecord", "number", "PKG", "version", v2, "cloudnum", "C1");
        BizModelFixture.save("hrbm_dataexecrecord", "number", "PKG", "version", v2, "cloudnum", "C2");
        BizModelFixture.save("hrbm_dataupgrade", "number", "UP2", "version", v2);
        BizModelFixture.save("hrbm_dataupgrade", "number", "UP1", "version", v1);
        BizModelFixture.save("hrbm_datafailrecord", "execrecorddetail", 7L, "failresult", "broken");

        assertEquals(Arrays.asList("C1", "C2"), Arrays.stream(execRecords.getLatestVerExecRecords())
            .map(record -> record.getString("cloudnum")).sorted().collect(java.util.stream.Collectors.toList()));
        assertEquals(3, execRecords.count(new QFilter[] {new QFilter("number", "=", "PKG")}));
        assertEquals(1, execRecords.getDataExecRecordArrayById(Arrays.asList(old.getPkValue())).length);
        IDataUpgradeDomainService upgrades = ServiceFactory.getService(IDataUpgradeDomainService.class);
        assertArrayEquals(new String[] {"UP1", "UP2"}, Arrays.stream(upgrades.getDataUpgradeRecordArray("number", null,
            "number asc")).map(record -> record.getString("number")).toArray());
        assertEquals("V12", upgrades.getDataUpgradeRecordById("version.name",
            upgrades.getDataUpgradeRecordArray("id", null, "number desc")[0].getPkValue()).getString("version.name"));
        DynamicObject[] failures = ServiceFactory.getService(IDataFailRecordDomainService.class)
            .getDataFailRecordArray("failresult", new QFilter[] {new QFilter("execrecorddetail", "in", Arrays.asList(7L))}, null);
        assertEquals("broken", failures[0].getString("failresult"));
    }
}
