/*
 * Checks that the export service turns a saved data-upgrade record into a zip, and reads the zip
 * back from wherever the view was sent. exportData opens a temp-cache URL in the view.
 * exportDataForPublish stores the zip as an attachment of the record and has the view download it.
 * Each test starts from a fresh BizModelFixture. In the zip, header.json sits at the root and each
 * cloud gets a folder of JSON files, whose numeric prefixes order the model levels.
 */
package kd.hdtc.hrbm.business.domain.dataupgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import kd.bos.cache.TempFileCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.form.StandinFormView;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.standin.Orm;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.dataupgrade.export.IDataUpgradeExportDomainService;
import kd.hdtc.hrbm.business.domain.model.ModelFixture;

class DataUpgradeExportTest {

    /**
     * Obtained through ServiceFactory rather than constructed, so the tests drive whichever
     * implementation is registered for the interface.
     */
    private final IDataUpgradeExportDomainService exportService =
        ServiceFactory.getService(IDataUpgradeExportDomainService.class);

    @Test
    void exportDataOpensZipOfEveryModelLevelAndHeader() throws Exception {
        BizModelFixture model = new BizModelFixture();
        StandinFormView view = new StandinFormView();

        exportService.exportData(model.upgrade.getLong("id"), view);

        // The first URL opened in the view is the temp-cache key of the zip. unzip maps each entry
        // name to its text.
        Map<String, String> files = ModelFixture.unzip(TempFileCache.get(view.getOpenedUrls().get(0)));
        // The header reads V1 although the fixture found its version by number 1, so the header
        // does not copy the version number.
        assertEquals("V1", JSON.parseObject(files.get("header.json")).getString("version"));
        assertEquals("UP1", JSON.parseObject(files.get("header.json")).getString("number"));
        assertEquals("C1", rows(files, "C1/1_HDTC_hrbm_cloud.json").getJSONObject(0).getString("number"));
        assertEquals("A1", rows(files, "C1/2_HDTC_hrbm_app.json").getJSONObject(0).getString("number"));
        // The main and child logic entities land in separate files, 4_1 and 4_2, which puts the
        // pid parent a level ahead of its child.
        assertEquals("L1", rows(files, "C1/4_1_HDTC_hrbm_logicentity.json").getJSONObject(0).getString("number"));
        assertEquals("L2", rows(files, "C1/4_2_HDTC_hrbm_logicentity.json").getJSONObject(0).getString("number"));
        // Both properties, P1 and P2, go into a single file for level 8.
        assertEquals(2, rows(files, "C1/8_HDTC_hrbm_prop.json").size());
        // A relation row stores the referenced property as a plain id, so getLongValue reads the
        // source property's primary key.
        assertEquals(model.prop.getLong("id"),
            rows(files, "C1/9_HDTC_hrbm_proprel.json").getJSONObject(0).getLongValue("sourceprop"));
        // Card entries, entity relations and relation cards (levels 5 to 7) are only checked for
        // presence.
        assertTrue(files.containsKey("C1/5_HDTC_hrbm_entitycardentry.json"));
        assertTrue(files.containsKey("C1/6_HDTC_hrbm_logicentityrel.json"));
        assertTrue(files.containsKey("C1/7_HDTC_hrbm_entityrelcard.json"));
    }

    @Test
    void exportDataWritesEachCloudOfTheRecordIntoOnePackage() throws Exception {
        BizModelFixture model = new BizModelFixture();
        // A bizapp numbered hrpi gives the second cloud's app a multi-valued appnumber reference
        // to export.
        DynamicObject bizApp = ModelFixture.save("bos_devportal_bizapp", "number", "hrpi");
        DynamicObject cloud = ModelFixture.save("hrbm_cloud", "number", "C2", "name", "第二云", "enable", "1");
        ModelFixture.save("hrbm_app", "number", "A2", "name", "应用二", "cloud", cloud, "appnumber", List.of(bizApp));
        // The export loads the record by id, so the widened cloud list has to be saved before
        // exportData runs.
        model.upgrade.set("bizmodelcloud", List.of(model.cloud, cloud));
        Orm.save(new DynamicObject[] {model.upgrade});
        StandinFormView view = new StandinFormView();

        exportService.exportData(model.upgrade.getLong("id"), view);

        Map<String, String> files = ModelFixture.unzip(TempFileCache.get(view.getOpenedUrls().get(0)));
        assertEquals("A1", rows(files, "C1/2_HDTC_hrbm_app.json").getJSONObject(0).getString("number"));
        // A multi-valued reference is written as an array of primary keys, not as nested objects.
        assertEquals(List.of(bizApp.getPkValue()),
            rows(files, "C2/2_HDTC_hrbm_app.json").getJSONObject(0).getJSONArray("appnumber"));
        // The first path segment of every entry is C1, C2 or header.json. So each cloud gets its
        // own folder, and nothing else sits at the root.
        assertEquals(Set.of("C1", "C2", "header.json"),
            files.keySet().stream().map(name -> name.split("/")[0]).collect(Collectors.toSet()));
    }

    @Test
    void exportDataForPublishBindsZipAsAttachmentAndDownloadsIt() throws Exception {
        BizModelFixture model = new BizModelFixture();
        StandinFormView view = new StandinFormView();

        exportService.exportDataForPublish(model.upgrade.getLong("id"), view);

        // The publish export binds the zip to the record in the attachmentpanelap panel, and
        // exactly one attachment is expected.
        List<Map<String, Object>> attachments =
            AttachmentServiceHelper.getAttachments("hrbm_dataupgrade", model.upgrade.getLong("id"), "attachmentpanelap");
        assertEquals(1, attachments.size());
        String url = String.valueOf(attachments.get(0).get("url"));
        // The view downloads the attachment's own URL rather than a temp-cache key.
        assertEquals(url, view.getDownloadUrls().get(0));
        // Reading the attachment through the file service shows the stored bytes are the zip
        // itself, here holding the bizobj level as file 3.
        try (InputStream in = FileServiceFactory.getAttachmentFileService().getInputStream(url)) {
            assertTrue(ModelFixture.unzip(in.readAllBytes()).containsKey("C1/3_HDTC_hrbm_bizobj.json"));
        }
    }

    /**
     * Parses one zip entry's text as the array of rows exported for that level.
     */
    private static JSONArray rows(Map<String, String> files, String name) {
        return JSON.parseArray(files.get(name));
    }
}
