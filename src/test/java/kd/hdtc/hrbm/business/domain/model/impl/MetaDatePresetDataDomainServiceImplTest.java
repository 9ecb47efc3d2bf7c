/*
 * Checks the SQL scripts that the preset-data domain service builds for logic entity rows. A
 * preset script must recreate deleted rows together with their entry rows, and a rollback script
 * must delete the rows or only chosen entry rows. Each test builds data through RecordFixture or
 * ModelFixture and asks the service for a script with an fid filter. It then runs the script with
 * Store.execute and reads the outcome back through Orm or a direct query.
 */
package kd.hdtc.hrbm.business.domain.model.impl;

import static kd.hdtc.hrbm.business.domain.model.impl.RecordFixture.entryKeys;
import static kd.hdtc.hrbm.business.domain.model.impl.RecordFixture.exists;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Orm;
import kd.bos.standin.Schemas;
import kd.bos.standin.Store;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.model.IMetaDataPresetDataDomainService;
import kd.hdtc.hrbm.business.domain.model.ModelFixture;

class MetaDatePresetDataDomainServiceImplTest {

    /**
     * Looked up by interface through ServiceFactory, so the tests exercise whatever implementation
     * the factory binds to it.
     */
    private final IMetaDataPresetDataDomainService presetData =
        ServiceFactory.createInstance(IMetaDataPresetDataDomainService.class);

    @Test
    void presetDataScriptRestoresDeletedRowsWithTheirEntryRowsTheDefaultCreatorAndNoDisabler() {
        RecordFixture f = new RecordFixture();
        Object id = f.generated.getPkValue();
        // Both users are set to 42 before the script is built, so the asserts below show that the
        // script writes disabler 0 and creator 1 instead of copying the stored values.
        f.generated.set("disabler", 42L);
        f.generated.set("creator", 42L);
        Orm.save(new DynamicObject[] {f.generated});

        // The filter is raw SQL on the column fid, not an ORM field name. The script is taken
        // while the row exists, and the row is then deleted, so only running the script can bring
        // it back.
        String script = presetData.getPresetDataString("hrbm_logicentity", "fid in (" + id + ")");
        Orm.delete("hrbm_logicentity", new QFilter("id", "=", id).toArray());
        Store.execute(script);

        assertEquals("G1", Orm.loadById("hrbm_logicentity", id).getString("number"));
        // Entry keys a and b come back in insertion order, which shows the script also covers the
        // entry table.
        assertEquals(List.of("a", "b"), entryKeys(id));
        assertEquals(0L, Orm.loadById("hrbm_logicentity", id).getLong("disabler"));
        assertEquals(1L, Orm.loadById("hrbm_logicentity", id).getLong("creator"));
    }

    @Test
    void presetDataScriptKeepsTheFractionOfADecimalColumnTheDriverReportsAsNumeric() {
        // Empties the store first, because this test registers its own entity instead of building
        // a RecordFixture, whose constructor does the reset.
        Store.reset();
        Schemas.register(new JSONObject(Map.of("number", "test_amount", "name", "金额", "table", "t_test_amount",
            "fields", Map.of("amount", "decimal"))));
        Object id = ModelFixture.save("test_amount", "amount", new BigDecimal("12.5")).getPkValue();
        // The column type is changed after the save, so the script is built while the driver
        // reports famount as numeric. The script must still carry the fraction of 12.5.
        Store.execute("alter table t_test_amount alter column famount numeric(23,10)");

        String script = presetData.getPresetDataString("test_amount", "fid in (" + id + ")");
        Store.execute(script);

        // Uses compareTo rather than equals, because numeric(23,10) reloads as 12.5000000000, and
        // BigDecimal.equals also compares scale.
        assertEquals(0, new BigDecimal("12.5").compareTo((BigDecimal) Orm.loadById("test_amount", id).get("amount")));
    }

    @Test
    void rollbackScriptDeletesTheRowsOrOnlyTheChosenEntryRows() {
        RecordFixture f = new RecordFixture();
        Object id = f.generated.getPkValue();
        String filter = "fid in (" + id + ")";

        // The map is keyed by entry name and holds an fentryid filter. entryId(0) is the row with
        // key a, so only that entry row goes, while b and the header row stay.
        Store.execute(presetData.getPresetDataRollbackStringOnlyEntry("hrbm_logicentity", filter,
            Map.of("entryentity", "fentryid in (" + f.entryId(0) + ")")));
        assertEquals(List.of("b"), entryKeys(id));

        // A full rollback removes the header row, so the entry table is then counted directly,
        // since a missing header cannot be loaded to read its entries.
        Store.execute(presetData.getPresetDataRollbackString("hrbm_logicentity", filter));
        assertFalse(exists("hrbm_logicentity", id));
        // An empty result set yields -1, which fails the assert, so 0 is reached only when the
        // count ran and found no entry rows.
        Long entryRows = DB.query(DBRoute.of("hrbm"), "select count(*) from t_hrbm_logicentityentry where fid = ?",
            new Object[] {id}, rs -> rs.next() ? rs.getLong(1) : -1L);
        assertEquals(0L, entryRows);
    }

    @Test
    void eachRollbackScriptCoversOnlyTheRowsOfItsOwnFilter() {
        RecordFixture f = new RecordFixture();
        // The first script is discarded. It only has to be built before the second call, so the
        // second script can be checked for leftovers of this earlier filter.
        presetData.getPresetDataRollbackString("hrbm_logicentity", "fid in (" + f.generated.getPkValue() + ")");

        String script = presetData.getPresetDataRollbackString("hrbm_logicentity", "fid in (" + f.model.getPkValue() + ")");

        // Exact text expected: one DELETE with the upper-case table name, "fid =" and the model
        // id, then a semicolon and a newline. Any line for the generated row or the entry table
        // breaks the match.
        assertEquals("DELETE FROM T_HRBM_LOGICENTITY WHERE fid =" + f.model.getPkValue() + ";\n", script);
    }
}
