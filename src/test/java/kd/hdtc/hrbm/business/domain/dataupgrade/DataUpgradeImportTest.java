/*
 * Round-trips export packages through the import path. exportPackage writes an exported zip into
 * the JUnit temp folder. importPackage unzips it there and imports the folder named after the zip
 * without its extension. Most tests build a BizModelFixture first, and several reset the store
 * between export and import, so any model rows found afterwards come from the package. The
 * domain-service tests check the conditions under which unzipFileAndProcessData does nothing: a
 * lock already held elsewhere, or an environment flagged as preset data.
 */
package kd.hdtc.hrbm.business.domain.dataupgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import kd.bos.cache.TempFileCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dlock.DLock;
import kd.bos.form.StandinFormView;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Orm;
import kd.bos.standin.Store;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.dataupgrade.dataimport.IDataUpgradeImportDomainService;
import kd.hdtc.hrbm.business.domain.dataupgrade.dataimport.handler.DataUpgradeImportHelper;
import kd.hdtc.hrbm.business.domain.dataupgrade.export.IDataUpgradeExportDomainService;
import kd.hdtc.hrbm.common.exception.HRBMBizException;

class DataUpgradeImportTest {

    /**
     * JUnit injects a new temporary folder for each test and deletes it afterwards, so one test's
     * extracted folders never reach another.
     */
    @TempDir
    Path dir;

    /** Exports the fixture's cloud and writes the zip into the temporary folder. */
    private File exportPackage(BizModelFixture model) throws Exception {
        StandinFormView view = new StandinFormView();
        ServiceFactory.getService(IDataUpgradeExportDomainService.class).exportData(model.upgrade.getLong("id"), view);
        // unZip extracts into a folder named after the zip's base name. The tests address that
        // folder directly, so the file name here matters.
        File zip = dir.resolve("V1_20261201.zip").toFile();
        Files.write(zip.toPath(), TempFileCache.get(view.getOpenedUrls().get(0)));
        return zip;
    }

    private Map<String, Object> importPackage(File zip) {
        DataUpgradeImportHelper helper = new DataUpgradeImportHelper();
        // unZip writes under the given parent. Since the zip sits in dir, the zip path minus .zip
        // is exactly the folder it produced.
        helper.unZip(dir.toFile(), zip);
        return helper.parseFileAndImportData(zip.getPath().replace(".zip", ""), null);
    }

    @Test
    void exportedPackageImportsIntoEmptyStoreWithSameRows() throws Exception {
        BizModelFixture model = new BizModelFixture();
        File zip = exportPackage(model);
        // Resetting after the export leaves the zip as the only source of model rows for what
        // follows.
        Store.reset();

        Map<String, Object> header = importPackage(zip);

        assertEquals("V1", header.get("version"));
        // Loading by the child's original primary key shows the import keeps ids. The dotted reads
        // show that pid and bizobj.app were rebuilt to point at imported rows.
        DynamicObject child = Orm.loadById("hrbm_logicentity", model.childEntity.getPkValue());
        assertEquals("L2", child.getString("number"));
        assertEquals("主实体", child.getString("pid.name"));
        assertEquals("A1", child.getString("bizobj.app.number"));
        // The one relation found through sourceprop.number P1 shows that a reference between files
        // 8 and 9 resolved.
        assertEquals(2, Orm.count("hrbm_prop", null));
        assertEquals(1, Orm.count("hrbm_proprel", new QFilter[] {new QFilter("sourceprop.number", "=", "P1")}));
        // One execution record for the single imported cloud, and executestatus 3 is the value a
        // full success leaves.
        List<DynamicObject> records = Orm.query("hrbm_dataexecrecord", null, null);
        assertEquals(1, records.size());
        assertEquals("3", records.get(0).getString("executestatus"));
        assertEquals("C1", records.get(0).getString("bizmodelcloud.number"));
        // Ten detail entries match the ten exported files: 1, 2, 3, 4_1, 4_2 and 5 to 9. Each has
        // detailstatus 1 and a metadata number equal to its model type.
        assertEquals(10, records.get(0).getDynamicObjectCollection("entryentity").size());
        assertTrue(records.get(0).getDynamicObjectCollection("entryentity").stream()
            .allMatch(entry -> "1".equals(entry.getString("detailstatus"))
                && entry.getString("metadatanumber").equals(entry.getString("bizmodeltype"))));
    }

    @Test
    void secondImportUpdatesRowsMatchedByUniqueKeyInsteadOfAddingThem() throws Exception {
        BizModelFixture model = new BizModelFixture();
        File zip = exportPackage(model);
        // The store is not reset, so the stored props keep the ids the package carries, and the
        // import can match them.
        model.prop.set("propkey", "changed");
        Orm.save(new DynamicObject[] {model.prop});
        Orm.delete("hrbm_dataexecrecord", null);

        importPackage(zip);

        // The count stays at two and propkey is back to field1, so the matched row was overwritten
        // rather than duplicated.
        assertEquals(2, Orm.count("hrbm_prop", null));
        assertEquals("field1", Orm.loadById("hrbm_prop", model.prop.getPkValue()).getString("propkey"));
    }

    @Test
    void unreadableFileIsRecordedAsFailureOfItsCloud() throws Exception {
        BizModelFixture model = new BizModelFixture();
        File zip = exportPackage(model);
        Store.reset();
        DataUpgradeImportHelper helper = new DataUpgradeImportHelper();
        helper.unZip(dir.toFile(), zip);
        // Overwriting the app file after unZip but before the import breaks only level 2; every
        // other file stays valid.
        Path broken = dir.resolve("V1_20261201").resolve("C1").resolve("2_HDTC_hrbm_app.json");
        Files.write(broken, "not json".getBytes(StandardCharsets.UTF_8));

        helper.parseFileAndImportData(dir.resolve("V1_20261201").toString(), null);

        DynamicObject record = Orm.query("hrbm_dataexecrecord", null, null).get(0);
        // Status 2 marks the cloud's record as failed, and the broken file's own entry also gets
        // detailstatus 2.
        assertEquals("2", record.getString("executestatus"));
        DynamicObject failedEntry = record.getDynamicObjectCollection("entryentity").stream()
            .filter(entry -> "2_HDTC_hrbm_app.json".equals(entry.getString("filename"))).findFirst().get();
        assertEquals("2", failedEntry.getString("detailstatus"));
        // A single failure row, linked to the failed detail entry by that entry's id.
        List<DynamicObject> failures = Orm.query("hrbm_datafailrecord", null, null);
        assertEquals(1, failures.size());
        assertEquals(failedEntry.getLong("id"), failures.get(0).getLong("execrecorddetail"));
        // The store was reset, so zero apps means nothing from the broken file was saved.
        assertEquals(0, Orm.count("hrbm_app", null));
    }

    @Test
    void unZipCreatesEveryFolderOfAFileTwoFoldersDeep() throws Exception {
        // A hand-built zip holding one entry two folders deep and no directory entries, so unZip
        // has to create C1 and sub itself.
        File zip = dir.resolve("P.zip").toFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("C1/sub/a.json"));
            out.write("[]".getBytes(StandardCharsets.UTF_8));
        }

        new DataUpgradeImportHelper().unZip(dir.toFile(), zip);

        // The output lands under dir/P, the zip's base name.
        assertEquals("[]", Files.readString(dir.resolve("P/C1/sub/a.json")));
    }

    @Test
    void truncatedPackageFailsToUnzipAndIsExtractedWholeOnRetry() throws Exception {
        File zip = exportPackage(new BizModelFixture());
        byte[] whole = Files.readAllBytes(zip.toPath());
        // Keeping only the first half of the bytes drops the central directory at the end of the
        // zip archive.
        Files.write(zip.toPath(), Arrays.copyOf(whole, whole.length / 2));
        DataUpgradeImportHelper helper = new DataUpgradeImportHelper();

        // The failure surfaces as HRBMBizException. The same helper must then extract the restored
        // zip in full, whatever the failed attempt left behind.
        assertThrows(HRBMBizException.class, () -> helper.unZip(dir.toFile(), zip));
        Files.write(zip.toPath(), whole);
        helper.unZip(dir.toFile(), zip);

        assertTrue(dir.resolve("V1_20261201/C1/9_HDTC_hrbm_proprel.json").toFile().isFile());
    }

    @Test
    void importIsRefusedWhileAnotherProcessHoldsTheLock() {
        new BizModelFixture();
        // The test holds the named lock itself, acting as another running upgrade. tryLock has to
        // succeed for the refusal below to mean anything.
        DLock other = DLock.create("hdtc_hrbm_process_data_upgrade");
        assertTrue(other.tryLock());
        try {
            IDataUpgradeImportDomainService importService = ServiceFactory.getService(IDataUpgradeImportDomainService.class);
            assertThrows(HRBMBizException.class, () -> importService.unzipFileAndProcessData(null));
            // The refusal comes before any execution record is written.
            assertEquals(0, Orm.count("hrbm_dataexecrecord", null));
        } finally {
            // Unlocking in finally keeps a failed assertion from leaving the lock held for later
            // tests.
            other.unlock();
        }
    }

    @Test
    void presetDataEnvironmentSkipsImport() {
        new BizModelFixture();
        // After reset, a config row IS_PRESET_DATA_ENVIRONMENT exists. Setting it to TRUE makes
        // the service return null and record nothing.
        DynamicObject setting = Orm.query("hrbm_baseconfig",
            new QFilter[] {new QFilter("number", "=", "IS_PRESET_DATA_ENVIRONMENT")}, null).get(0);
        setting.set("value", "TRUE");
        Orm.save(new DynamicObject[] {setting});

        assertNull(ServiceFactory.getService(IDataUpgradeImportDomainService.class).unzipFileAndProcessData(null));
        assertEquals(0, Orm.count("hrbm_dataexecrecord", null));
    }
}
