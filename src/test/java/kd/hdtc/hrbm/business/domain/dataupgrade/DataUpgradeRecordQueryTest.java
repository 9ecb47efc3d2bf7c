/*
 * Checks which execution records getLatestVerExecRecords returns. With no records at all it
 * returns null. Otherwise it returns only the records on the highest version, so the older C1
 * record on V11 (index 11) is left out, and the two records on V12 (index 12) come back.
 */
package kd.hdtc.hrbm.business.domain.dataupgrade;

import static kd.hdtc.hrbm.business.domain.model.ModelFixture.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.Store;
import kd.hdtc.hrbm.business.common.ServiceFactory;

class DataUpgradeRecordQueryTest {

    @Test
    void latestVersionExecutionRecordsAreThoseOfTheHighestVersion() {
        Store.reset();
        IDataExecRecordDomainService execRecords = ServiceFactory.getService(IDataExecRecordDomainService.class);
        // Called before any record is saved, so this is the empty case.
        assertNull(execRecords.getLatestVerExecRecords());
        DynamicObject v1 = save("hrbm_dataversion", "number", "11", "name", "V11", "index", 11);
        DynamicObject v2 = save("hrbm_dataversion", "number", "12", "name", "V12", "index", 12);
        save("hrbm_dataexecrecord", "number", "PKG", "version", v1, "cloudnum", "C1");
        save("hrbm_dataexecrecord", "number", "PKG", "version", v2, "cloudnum", "C1");
        save("hrbm_dataexecrecord", "number", "PKG", "version", v2, "cloudnum", "C2");

        // The cloud numbers are sorted before comparing, so the check does not depend on the order
        // the records come back in.
        assertEquals(Arrays.asList("C1", "C2"), Arrays.stream(execRecords.getLatestVerExecRecords())
            .map(record -> record.getString("cloudnum")).sorted().collect(Collectors.toList()));
    }
}
