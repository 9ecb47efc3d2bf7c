/*
 * Checks lookup of bos_entityobject rows by number. queryOneByNumber returns the matching row or
 * null. queryOneByNumberList returns a map keyed by number that simply leaves out numbers with no
 * row.
 */
package kd.hdtc.hrbm.business.domain.extcase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.Store;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.model.ModelFixture;

class BosEntityObjectServiceTest {

    @Test
    void entityObjectsAreFoundByNumber() {
        Store.reset();
        DynamicObject employee = ModelFixture.save("bos_entityobject", "number", "hrpi_employee", "name", "员工");
        ModelFixture.save("bos_entityobject", "number", "hrpi_person", "name", "人员");
        BosEntityObjectService service = ServiceFactory.getService(BosEntityObjectService.class);

        // Compared by primary key, not by object identity.
        assertEquals(employee.getPkValue(), service.queryOneByNumber("hrpi_employee").getPkValue());
        assertNull(service.queryOneByNumber("none"));
        // The unknown number none is left out of the map. The found rows come back whole, as the
        // name read shows.
        Map<String, DynamicObject> found = service.queryOneByNumberList(List.of("hrpi_person", "hrpi_employee", "none"));
        assertEquals(Set.of("hrpi_person", "hrpi_employee"), found.keySet());
        assertEquals("员工", found.get("hrpi_employee").getString("name"));
    }
}
