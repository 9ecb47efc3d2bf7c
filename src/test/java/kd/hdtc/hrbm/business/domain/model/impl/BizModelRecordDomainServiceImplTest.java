/*
 * Tests the business model record service: saving run results into records, downloading a record
 * as a deploy package, building rollback delete scripts, upgrading records stored in an older JSON
 * layout, and deleting by business model id. Each test builds a RecordFixture and either stores
 * results through saveBizModelRecord or writes a record row directly. Zipped output is read back
 * from TempFileCache through the URL the form view opened and unpacked with ModelFixture.unzip.
 * SQL scripts are then run against the store with Store.execute to check their effect.
 */
package kd.hdtc.hrbm.business.domain.model.impl;

import static kd.hdtc.hrbm.business.domain.model.ModelFixture.save;
import static kd.hdtc.hrbm.business.domain.model.ModelFixture.unzip;
import static kd.hdtc.hrbm.business.domain.model.impl.RecordFixture.entryKeys;
import static kd.hdtc.hrbm.business.domain.model.impl.RecordFixture.exists;
import static kd.hdtc.hrbm.business.domain.model.impl.RecordFixture.preset;
import static kd.hdtc.hrbm.business.domain.model.impl.RecordFixture.records;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import kd.bos.cache.TempFileCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.StandinFormView;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Orm;
import kd.bos.standin.Schemas;
import kd.bos.standin.Store;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.model.IBizModelRecordDomainService;
import kd.hdtc.hrbm.business.domain.task.bo.DataResultBo;
import kd.hdtc.hrbm.business.domain.task.bo.MetadataDataResultBo;
import kd.hdtc.hrbm.business.domain.task.bo.PresetDataResultBo;
import kd.hdtc.hrdbs.common.util.platform.MetadataUtils;

class BizModelRecordDomainServiceImplTest {

    /**
     * JUnit creates a new test instance per test method, so each test gets the service afresh from
     * ServiceFactory.
     */
    private final IBizModelRecordDomainService records = ServiceFactory.getService(IBizModelRecordDomainService.class);

    @Test
    void saveBizModelRecordMergesEveryRunIntoOneRecordPerModelAndType() {
        RecordFixture f = new RecordFixture();
        DynamicObject prop = save("hrbm_prop", "number", "P1");

        // The first two runs share model type hrbm_logicentity and are merged into one record; the
        // third, typed hrbm_bizobj, gets its own, giving the 2 records counted below.
        records.saveBizModelRecord(f.run("hrbm_logicentity", List.of(preset("hrbm_prop", prop.getPkValue(), 7L)),
            "hrbm_meta1", "m1"));
        // 7L is recorded again in this second run, so the merged hrbm_prop list must still hold it
        // once.
        records.saveBizModelRecord(f.run("hrbm_logicentity", List.of(preset("hrbm_prop", 7L),
            preset("hrbm_logicentity", f.generated.getPkValue())), "hrbm_meta2", "m2"));
        records.saveBizModelRecord(f.run("hrbm_bizobj", List.of(preset("hrbm_bizobj", 8L))));

        assertEquals(2, records().size());
        Object id = Orm.query("hrbm_bizmodelrecord", new QFilter("basedatatype", "=", "hrbm_logicentity").toArray(), null)
            .get(0).getPkValue();
        DynamicObject record = records.getBizModelRecordById((Long) id);
        // lastestversion is set on the merged record.
        assertTrue(record.getBoolean("lastestversion"));
        Map<String, List<Long>> data = DataResultBo.analysisJsonToData(record.getString("result")).stream()
            .collect(Collectors.toMap(PresetDataResultBo::getNumber, bo -> ids(bo.getIdOnlyList())));
        // 同一预置数据只记一次，无论存储的 id 读回为 Integer 还是新的 Long
        assertEquals(List.of(7L, (Long) prop.getPkValue()), data.get("hrbm_prop"));
        assertEquals(List.of((Long) f.generated.getPkValue()), data.get("hrbm_logicentity"));
        // Metadata numbers from both runs are kept in the merged result.
        assertEquals(Set.of("hrbm_meta1", "hrbm_meta2"), DataResultBo.analysisJsonToMeta(record.getString("result"))
            .stream().map(MetadataDataResultBo::getNumber).collect(Collectors.toSet()));

        // A publish row listing the model returns the ids of every stored record, here both.
        DynamicObject publish = save("hrbm_bizmodelpublish", "logicentity", List.of(f.model));
        assertEquals(Set.copyOf(records().stream().map(DynamicObject::getPkValue).collect(Collectors.toList())),
            Set.copyOf(records.getBizModelRecordIdsByIds(List.of(publish.getPkValue()))));
    }

    @Test
    void downloadRecordByIdsOpensTheDeployPackageOfTheRecordedMetadataAndPresetDataSqlButForBlackListedEntities() throws Exception {
        RecordFixture f = new RecordFixture();
        records.saveBizModelRecord(f.run("hrbm_bizobj", List.of()));
        StandinFormView empty = new StandinFormView();
        // With nothing to download the call still returns true, shows a tip and stores 0 under the
        // datanumber page cache key.
        assertTrue(records.downloadRecordByIds(List.of(records().get(0).getPkValue()), empty));
        assertEquals(List.of("暂无可下载数据。"), empty.getTipNotifications());
        assertEquals("0", empty.getPageCache().get("datanumber"));

        // 黑名单中的实体不带数据
        f.blackList("hrbm_logicentity");
        // 宿主已存的元数据行所属应用在首次读实体类型后仍在
        save("bos_formmeta", "number", "hrbm_prop", "bizappid", String.valueOf(f.app.getPkValue()));
        DynamicObject prop = save("hrbm_prop", "number", "P1");
        f.belongsToApp("hrbm_logicentity");
        records.saveBizModelRecord(f.run("hrbm_logicentity", List.of(preset("hrbm_prop", prop.getPkValue()),
            preset("hrbm_logicentity", f.generated.getPkValue())), "hrbm_meta1", "m1"));
        StandinFormView view = new StandinFormView();

        assertTrue(records.downloadRecordByIds(List.of(records().get(1).getPkValue()), view));

        // 所选的元数据（只有记录的表单，不含同应用的其他表单）和SQL（黑名单外的实体）
        Map<String, String> files = unzip(TempFileCache.get(view.getOpenedUrls().get(0)));
        // Only the recorded hrbm_meta1 form comes out as a non-SQL file.
        assertEquals(Set.of("hrbm_meta1.json"), files.keySet().stream().map(BizModelRecordDomainServiceImplTest::name)
            .filter(name -> !name.endsWith(".sql")).collect(Collectors.toSet()));
        assertNull(sqlOf(files, "hrbm_logicentity_"));
        // The hrbm_prop script is checked by its effect: the row is deleted, the script is run,
        // and the row must come back with number P1.
        String sql = sqlOf(files, "hrbm_prop_");
        Orm.delete("hrbm_prop", new QFilter("id", "=", prop.getPkValue()).toArray());
        Store.execute(sql);
        assertEquals("P1", Orm.loadById("hrbm_prop", prop.getPkValue()).getString("number"));
    }

    @Test
    void downloadRollbackStrByIdsZipsDeleteScriptsPerAppThatRemoveTheRecordedRows() throws Exception {
        RecordFixture f = new RecordFixture();
        DynamicObject prop = save("hrbm_prop", "number", "P1");
        DynamicObject ownProp = save("hrbm_prop", "number", "P2", "logicentity", f.model, "enable", "1");
        records.saveBizModelRecord(f.run("hrbm_logicentity", List.of(preset("hrbm_prop", prop.getPkValue())),
            "hrbm_meta1", "m1"));
        Object recordId = records().get(0).getPkValue();
        StandinFormView view = new StandinFormView();

        // The rollback zip holds a metadata delete script and a preset data delete script under
        // per-app folders, here hrbm.
        assertTrue(records.downloadRollbackStrByIds(List.of(recordId), view));

        Map<String, String> files = unzip(TempFileCache.get(view.getOpenedUrls().get(0)));
        // The metadata script deletes the recorded form's design row by its id in quotes.
        assertTrue(files.get("hrbm/metadata/hrbm_metadata_delete.sql")
            .contains("DELETE FROM T_META_FORMDESIGN WHERE FID = '" + f.form.getPkValue() + "';"));
        Store.execute(files.get("hrbm/preinsdata/hrbm_preinsdata_delete.sql"));
        assertFalse(exists("hrbm_prop", prop.getPkValue()));
        // ownProp was never recorded; it is removed because it belongs to the model being rolled
        // back, and the model row goes too.
        assertFalse(exists("hrbm_prop", ownProp.getPkValue()));
        assertFalse(exists("hrbm_logicentity", f.model.getPkValue()));
        // Running the script also deletes the record row, while the unrecorded generated entity
        // keeps both entry rows a and b.
        assertTrue(records().isEmpty());
        assertEquals(List.of("a", "b"), entryKeys(f.generated.getPkValue()));
    }

    @Test
    void rollbackOfRecordedEntryRowsDeletesOnlyThoseRows() throws Exception {
        RecordFixture f = new RecordFixture();
        PresetDataResultBo generated = preset("hrbm_logicentity", f.generated.getPkValue());
        // Recording an entry row as sub-data of the generated entity makes the rollback target
        // that row only, not the whole entity.
        generated.addSubData(preset("entryentity", f.entryId(0)));
        records.saveBizModelRecord(f.run("hrbm_logicentity", List.of(generated)));
        StandinFormView view = new StandinFormView();

        records.downloadRollbackStrByIds(List.of(records().get(0).getPkValue()), view);

        Store.execute(unzip(TempFileCache.get(view.getOpenedUrls().get(0)))
            .get("hrbm/preinsdata/hrbm_preinsdata_delete.sql"));
        // Of the two entry rows a and b, only the recorded first one is gone.
        assertEquals(List.of("b"), entryKeys(f.generated.getPkValue()));
    }

    @Test
    void rollbackOfRecordedRowsWithTextIdsFindsThoseRows() throws Exception {
        RecordFixture f = new RecordFixture();
        // A schema with a text primary key; the script must delete from its upper-cased table name
        // using the text id.
        Schemas.register(new JSONObject(Map.of("number", "test_textpk", "name", "文本主键", "table", "t_test_textpk", "pk", "text",
            "app", "hrbm", "fields", Map.of("name", "text"))));
        DynamicObject row = save("test_textpk", "name", "T1");
        records.saveBizModelRecord(f.run("hrbm_logicentity", List.of(preset("test_textpk", row.getPkValue()))));
        StandinFormView view = new StandinFormView();

        records.downloadRollbackStrByIds(List.of(records().get(0).getPkValue()), view);

        String script = unzip(TempFileCache.get(view.getOpenedUrls().get(0))).get("hrbm/preinsdata/hrbm_preinsdata_delete.sql");
        assertTrue(script.contains("DELETE FROM T_TEST_TEXTPK WHERE fid =") && script.contains((String) row.getPkValue()));
    }

    @Test
    void oldFormatRecordIsUpgradedOnReadAndOnlyTechDataIsRolledBack() throws Exception {
        RecordFixture f = new RecordFixture();
        DynamicObject prop = save("hrbm_prop", "number", "P1");
        // 升级时黑名单中的实体记为配置数据
        f.blackList("hrbm_logicentity");
        // The result holds only dataList and dynList arrays of id lists, with no version flag and
        // no operate type per number, which the read must add.
        DynamicObject record = save("hrbm_bizmodelrecord", "bizmodel", f.model, "basedatatype", "hrbm_logicentity",
            "result", "{\"dataList\":[[{\"number\":\"hrbm_prop\",\"idList\":[" + prop.getPkValue() + "]},"
                + "{\"number\":\"hrbm_logicentity\",\"idList\":[" + f.generated.getPkValue() + "]}]],\"dynList\":[[]]}");
        StandinFormView view = new StandinFormView();

        records.downloadRollbackStrByIds(List.of(record.getPkValue()), view);

        // Reading the record for rollback rewrote it in the store, now marked as the latest
        // version.
        DynamicObject upgraded = Orm.loadById("hrbm_bizmodelrecord", record.getPkValue());
        assertTrue(upgraded.getBoolean("lastestversion"));
        Map<String, String> operateTypes = DataResultBo.analysisJsonToData(upgraded.getString("result")).stream()
            .collect(Collectors.toMap(PresetDataResultBo::getNumber, PresetDataResultBo::getOperateType));
        // The black-listed entity got operate type 2 and the other entity 1; the script below
        // deletes only the type 1 row.
        assertEquals(Map.of("hrbm_prop", "1", "hrbm_logicentity", "2"), operateTypes);
        String script = unzip(TempFileCache.get(view.getOpenedUrls().get(0)))
            .get("hrbm/preinsdata/hrbm_preinsdata_delete.sql");
        assertTrue(script.contains("DELETE FROM T_HRBM_PROP WHERE fid =" + prop.getPkValue() + ";"));
        assertFalse(script.contains("WHERE fid =" + f.generated.getPkValue() + ";"));
    }

    @Test
    void deleteByBizModelIdDeletesRecordedRowsOrOnlyRecordedEntryRowsAndTheMetadata() {
        RecordFixture f = new RecordFixture();
        DynamicObject prop = save("hrbm_prop", "number", "P1");
        PresetDataResultBo generated = preset("hrbm_logicentity", f.generated.getPkValue());
        generated.addSubData(preset("entryentity", f.entryId(1)));
        // The metadata number is recorded with the form row's id as its value, so deleting also
        // removes that bos_formmeta row.
        records.saveBizModelRecord(f.run("hrbm_logicentity", List.of(preset("hrbm_prop", prop.getPkValue()), generated),
            "hrbm_meta1", String.valueOf(f.form.getPkValue())));

        records.deleteByBizModelId((Long) f.model.getPkValue());

        assertFalse(exists("hrbm_prop", prop.getPkValue()));
        // Only entry row 1 was recorded, so row a remains.
        assertEquals(List.of("a"), entryKeys(f.generated.getPkValue()));
        assertFalse(MetadataUtils.isExist("hrbm_meta1"));
        assertFalse(exists("bos_formmeta", f.form.getPkValue()));
    }

    /** The SQL file of the package whose name starts so, wherever the package puts it. */
    private static String sqlOf(Map<String, String> files, String prefix) {
        // Matches on the file name alone, so folders in the path do not matter; gives null when no
        // file has the prefix.
        return files.entrySet().stream().filter(file -> name(file.getKey()).startsWith(prefix)).map(Map.Entry::getValue)
            .findFirst().orElse(null);
    }

    private static String name(String path) {
        // Text after the last '/', or the whole path when there is none, since lastIndexOf then
        // gives -1 and the substring starts at 0.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static List<Long> ids(List<Object> ids) {
        // Ids may read back as Integer or Long; both become long and are sorted so comparisons
        // ignore stored order.
        return ids.stream().map(id -> ((Number) id).longValue()).sorted().collect(Collectors.toList());
    }
}
