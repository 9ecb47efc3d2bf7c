/*
 * Checks the person-file cases that build forms and layouts from a person model, embed them into
 * the PC and mobile file pages, and store permission relations and entity forbid rows. personModel
 * saves the shared logic entity and its property. Each test applies a case id with a mappingRule
 * argument and then inspects designs, schemas, embeds and stored rows. The last test instead
 * registers a card operation with CaseFixture.operate and runs it by name.
 */
package kd.hdtc.hrbm.business.domain.caserule.handle;

import static kd.hdtc.hrbm.business.domain.caserule.CaseFixture.embeds;
import static kd.hdtc.hrbm.business.domain.model.ModelFixture.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Designs;
import kd.bos.standin.Orm;
import kd.bos.standin.Schemas;
import kd.hdtc.hrbm.business.domain.caserule.CaseFixture;
import kd.hdtc.hrbm.business.domain.model.ModelFixture;
import kd.hdtc.hrbm.business.domain.task.impl.EmpSingleLineCardMetadataNewServiceImpl;
import kd.hdtc.hrdbs.business.application.service.metadata.DynamicMetadataApplicationService;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;
import kd.hdtc.hrdbs.common.pojo.metadata.OperationParam;

class PersonFileCaseRuleHandleTest {
    /**
     * Case ids passed to CaseFixture.apply.
     */
    private static final long PERSON_FILE = 1022L;
    private static final long ERMAN_FILE = 1023L;
    private static final long ERMAN_FILE_MOB = 1024L;

    /** The logic entity of the person model hrpi_edudemo with one custom property. */
    private static DynamicObject personModel(ModelFixture model) {
        // The number hrpi_edudemo drives every derived name below: hspm_edudemo_e,
        // hspm_edudemo_ly, hspm_edudemo_emly, and embed keys ending in edudemo.
        DynamicObject entity = save("hrbm_logicentity", "number", "hrpi_edudemo", "name", "教育经历", "bizobj", model.bizObj,
            "isv", "host", "mulline", false, "timeline", false);
        save("hrbm_prop", "logicentity", entity, "propkey", "school", "name", "学校", "fieldtype", "TextField",
            "index", 1, "proptype", "10", "cusstatus", "1");
        return entity;
    }

    @Test
    void theMobileFileShowsALayoutOfTheModelsFormWhichALaterCaseExtends() {
        ModelFixture model = new ModelFixture();
        DynamicObject entity = personModel(model);
        CaseFixture fixture = new CaseFixture();

        // The same fixture is reused for the second apply, so detailStatus is read from it both
        // times.
        assertTrue(fixture.apply(entity, ERMAN_FILE_MOB, "mappingRule", "erManFileMob"));

        // Each status entry is a step name and a value joined by =, and all three steps end with
        // 1.
        assertEquals(List.of("erManFileMob_10=1", "erManFileMob_20=1", "erManFileMob_30=1"), fixture.detailStatus());
        // The form hspm_edudemo_e swaps the hrpi_ prefix for hspm_ and adds _e. It inherits from
        // the model and shares its table alias.
        assertEquals(List.of("hrpi_edudemo", "t_hrpi_edudemo"),
            List.of(Designs.attribute("hspm_edudemo_e", "parent"), Schemas.get("hspm_edudemo_e").getAlias()));
        assertNotNull(Schemas.get("hspm_edudemo_e").getProperty("school"));
        // The mobile layout hspm_edudemo_emly is embedded under the key embed_edudemo.
        assertEquals("hspm_edudemo_emly", embeds("standin_hspm_ermanfilemob_ext").get("embed_edudemo"));

        // 已嵌入的移动端布局：用例找到该布局并扩展它
        save("hrbm_prop", "logicentity", entity, "propkey", "degree", "name", "学位", "fieldtype", "TextField",
            "index", 2, "proptype", "10", "cusstatus", "1");
        assertTrue(fixture.apply(entity, ERMAN_FILE_MOB, "mappingRule", "erManFileMobExtend"));

        // Only the latest run's single step is listed, not the three from the first run.
        assertEquals(List.of("erManFileMobExtend_10=1"), fixture.detailStatus());
        assertTrue(Schemas.schema("hspm_edudemo_emly").getJSONObject("fields").containsKey("degree"));
    }

    @Test
    void aRerunOfThePcFileUpdatesTheStoredPermissionRelations() {
        DynamicObject entity = personModel(new ModelFixture());
        assertTrue(new CaseFixture().apply(entity, ERMAN_FILE, "mappingRule", "erManFileSingle"));
        QFilter[] ofForm = {new QFilter("entitytype", "=", "hspm_edudemo_e")};
        // The primary keys of the relations, in mainpermitem order, are kept to compare after the
        // rerun.
        List<Object> ids = Orm.query("hrcs_permrelat", ofForm, "mainpermitem").stream().map(DynamicObject::getPkValue)
            .collect(Collectors.toList());
        DynamicObject changed = ModelFixture.load("hrcs_permrelat", ids.get(0));
        // appcombo on the first relation is changed so that the rerun can be seen rewriting it.
        changed.set("appcombo", "changed");
        Orm.save(new DynamicObject[] {changed});

        // 已存在则更新：已存的关联带回预置的值
        assertTrue(new CaseFixture().apply(entity, ERMAN_FILE, "mappingRule", "erManFileSingle"));
        // The same ids come back in the same order, so the rerun updated the rows rather than
        // inserting new ones.
        assertEquals(ids, Orm.query("hrcs_permrelat", ofForm, "mainpermitem").stream().map(DynamicObject::getPkValue)
            .collect(Collectors.toList()));
        // appcombo is back to the value the case writes, which also appears as bizapp id in the
        // next test.
        assertEquals("2ZK3NJ2OQYKX", ModelFixture.load("hrcs_permrelat", ids.get(0)).getString("appcombo"));
    }

    @Test
    void thePcFileGetsTheModelsFormLayoutEmbedsPermissionRelationsAndEntityForbid() {
        ModelFixture model = new ModelFixture();
        DynamicObject entity = personModel(model);
        CaseFixture fixture = new CaseFixture();

        // The result is kept and asserted only after the row checks.
        boolean applied = fixture.apply(entity, ERMAN_FILE, "mappingRule", "erManFileSingle");

        assertNotNull(Schemas.get("hspm_edudemo_ly"));
        // The PC file page embeds the layout hspm_edudemo_ly, while the my-file page embeds the
        // form hspm_edudemo_e, both under embedformap_edudemo.
        assertEquals("hspm_edudemo_ly", embeds("standin_hspm_ermanfilereform_ext").get("embedformap_edudemo"));
        assertEquals("hspm_edudemo_e", embeds("standin_hspm_myermanfilereform_ext").get("embedformap_edudemo"));
        // Five relations, each with the same bizapp id, are listed in mainpermitem order.
        assertEquals(List.of("QXX0001@2ZK3NJ2OQYKX", "QXX0002@2ZK3NJ2OQYKX", "QXX0003@2ZK3NJ2OQYKX", "QXX0020@2ZK3NJ2OQYKX",
            "QXX0021@2ZK3NJ2OQYKX"), Orm.query("hrcs_permrelat", new QFilter[] {new QFilter("entitytype", "=", "hspm_edudemo_e")},
            "mainpermitem").stream().map(r -> r.getString("mainpermitem") + "@" + r.getString("bizapp.id")).collect(Collectors.toList()));
        // Exactly one forbid row exists for the form.
        assertEquals(1, Orm.count("hrcs_entityforbid", new QFilter[] {new QFilter("entitytype", "=", "hspm_edudemo_e")}));
        assertTrue(applied, () -> fixture.detailStatus().toString());

        // 多行表：人员档案按多行卡片生成，带放弃与修改附件操作
        assertTrue(new CaseFixture().apply(entity, PERSON_FILE, "mappingRule", "erManFileMulti"));
        // Of all captured requests, exactly two target hspm_edudemo_e, and the later one carries
        // the two operations.
        List<MetadataGenParam> cards = DynamicMetadataApplicationService.generateRequests().stream()
            .filter(r -> "hspm_edudemo_e".equals(r.getBaseParam().getMetadataNumber())).collect(Collectors.toList());
        assertEquals(2, cards.size());
        assertEquals(List.of("abandon", "modifyatt"), cards.get(1).getOperationParamList().stream().map(OperationParam::getKey)
            .collect(Collectors.toList()));
    }

    @Test
    void aCardRunWithoutSourceDataListsAnEmptyColumnGroup() {
        DynamicObject entity = personModel(new ModelFixture());
        // This registers the operation test_card, which is run by name below, backed by
        // EmpSingleLineCardMetadataNewServiceImpl, with null as the last argument.
        CaseFixture.operate("test_card", 10, EmpSingleLineCardMetadataNewServiceImpl.class, null);

        assertTrue(new CaseFixture().run(entity, "test_card", "modelEntityNumber", "hrpi_edudemo"));
        List<MetadataGenParam> requests = DynamicMetadataApplicationService.generateRequests();
        // The merge column list holds one group, and that group is empty.
        assertEquals(List.of(List.of()), requests.get(requests.size() - 1).getListParam().getMergeListColumnList());
    }
}
