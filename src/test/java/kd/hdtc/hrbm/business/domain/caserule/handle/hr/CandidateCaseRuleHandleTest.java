/*
 * Checks the candidate collection and onboarding cases. From the candidate model they generate
 * collection and edit forms and mobile layouts, embed them into host pages, and store attachment
 * permission relations and card entries. A cancel case removes the onboarding embed and card
 * again. candidateModel saves the shared logic entity, and cards lists the metanumber of its card
 * entries, which tests compare across reapplied cases. mappingRule and ismul are passed as extra
 * arguments to pick the single- or multi-line variant.
 */
package kd.hdtc.hrbm.business.domain.caserule.handle.hr;

import static kd.hdtc.hrbm.business.domain.caserule.CaseFixture.embeds;
import static kd.hdtc.hrbm.business.domain.model.ModelFixture.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Designs;
import kd.bos.standin.Orm;
import kd.bos.standin.Schemas;
import kd.hdtc.hrbm.business.domain.caserule.CaseFixture;
import kd.hdtc.hrbm.business.domain.model.ModelFixture;
import kd.hdtc.hrdbs.business.application.service.metadata.DynamicMetadataApplicationService;
import kd.hdtc.hrdbs.common.pojo.metadata.ContainerParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;

class CandidateCaseRuleHandleTest {
    /**
     * Case ids passed to CaseFixture.apply.
     */
    private static final long CANDIDATE_COLLECT = 1025L;
    private static final long ONBRD_PERSON = 1026L;
    private static final long CANCEL_ONBRD_PERSON = 1027L;

    /** The logic entity of the candidate model hcf_persondemo with one custom property. */
    private static DynamicObject candidateModel(ModelFixture model) {
        // From hcf_persondemo, the derived forms swap hcf_ for hom_ and add a suffix: _c, _edit,
        // _m or _i.
        DynamicObject entity = save("hrbm_logicentity", "number", "hcf_persondemo", "name", "候选人信息", "bizobj", model.bizObj,
            "isv", "host");
        save("hrbm_prop", "logicentity", entity, "propkey", "hobby", "name", "爱好", "fieldtype", "TextField",
            "index", 1, "proptype", "10", "cusstatus", "1");
        return entity;
    }

    private static List<String> cards(DynamicObject entity) {
        // The card entries are filtered by logic entity with no sort order, so the lists compared
        // below hold at most one number.
        return Orm.query("hrbm_entitycardentry", new QFilter[] {new QFilter("logicentity", "=", entity.getPkValue())}, null)
            .stream().map(card -> card.getString("metanumber")).collect(Collectors.toList());
    }

    @Test
    void aMultiLineCollectionGetsItsFormsEmbedsAndTheCardOfItsEditForm() {
        ModelFixture model = new ModelFixture();
        DynamicObject entity = candidateModel(model);
        CaseFixture fixture = new CaseFixture();

        assertTrue(fixture.apply(entity, CANDIDATE_COLLECT, "mappingRule", "collectMulti", "ismul", true));

        // The edit form inherits from the collection form _c, which carries the custom property
        // hobby.
        assertEquals("hom_persondemo_c", Designs.attribute("hom_persondemo_edit", "parent"));
        assertNotNull(Schemas.get("hom_persondemo_c").getProperty("hobby"));
        // The collect page embeds the edit form through hom_multiembedframe, keyed by the edit
        // form's number.
        assertEquals("hom_multiembedframe", embeds("standin_hom_collect_ext").get("hom_persondemo_edit"));
        assertEquals("hom_persondemo_edit", Designs.attribute("hom_persondemo_m", "entity"));
        // The mobile layout, built on the edit entity, is embedded in the mobile detail page under
        // the model's number.
        assertEquals("hom_persondemo_m", embeds("standin_hom_collectdetailmob_ext").get("hcf_persondemo"));
        assertEquals(List.of("hom_persondemo_edit"), cards(entity));
        // The row returned by manage() has cusstatus "1" after the run.
        assertEquals("1", fixture.manage().getString("cusstatus"));

        // 已嵌入的采集表单：扩展该表单及其移动端布局
        assertTrue(fixture.run(entity, "collectExtend", "modelEntityNumber", "hcf_persondemo", "modelEntityID",
            Designs.id("hcf_persondemo"), "refEntityNumber", "hom_persondemo_edit", "refFormNumber", "hom_persondemo_m",
            "refFormId", Designs.id("hom_persondemo_m"), "refEntityId", Designs.id("hom_persondemo_edit"), "isSingleLineTable", false,
            "sourceData", CaseFixture.map("fieldParamList", List.of(CaseFixture.map("number", "height", "name", "身高",
                "type", "TextField", "nodeHandleTypeEnum", "ADD")), "containerParamList", List.of(CaseFixture.map("number",
                "attpanel", "name", "附件", "type", "AttachmentPanelAp", "containerRuleMap", CaseFixture.map())))),
            () -> fixture.detailStatus().toString());
        // The added field's parent is its number plus ap, so height gives heightap.
        assertEquals("heightap", Schemas.schema("hom_persondemo_edit").getJSONObject("fields").getJSONObject("height")
            .getString("parent"));
        assertTrue(Schemas.schema("hom_persondemo_m").getJSONObject("fields").containsKey("height"));
        // 源数据的附件面板：移入外层容器并绑定附件实体
        List<MetadataGenParam> requests = DynamicMetadataApplicationService.generateRequests();
        List<ContainerParam> layout = requests.get(requests.size() - 1).getContainerParamList();
        // The attachment panel from sourceData ends up second. An outer container attpanelap,
        // which is attpanel plus ap, comes first and is its parent, and the panel binds to the
        // design id of hcf_persondemo.
        assertEquals(List.of("attpanelap", "attpanel", "attpanelap", Designs.id("hcf_persondemo")), List.of(layout.get(0).getNumber(),
            layout.get(1).getNumber(), layout.get(1).getParentNumber(), layout.get(1).getAttachmentEntityId()));
    }

    @Test
    void theEditFormOfACandidateInfoModelIsNamedAfterItsCollectionForm() {
        ModelFixture model = new ModelFixture();
        // The schema hcf_caninfo is registered directly and no property is saved, yet the
        // collection form is still named hom_caninfo_c from the model number.
        Schemas.register(JSON.parseObject("{\"number\": \"hcf_caninfo\", \"name\": \"候选人信息\", \"table\": \"t_hcf_caninfo\","
            + " \"app\": \"hcf\", \"isv\": \"host\", \"bizunitId\": \"BU_HCF\", \"fields\": {\"phone\": \"text\"}}"));
        DynamicObject entity = save("hrbm_logicentity", "number", "hcf_caninfo", "name", "候选人信息", "bizobj", model.bizObj,
            "isv", "host");

        assertTrue(new CaseFixture().apply(entity, CANDIDATE_COLLECT, "mappingRule", "collectMulti", "ismul", true));
        assertEquals("hom_caninfo_c", Designs.attribute("hom_caninfo_edit", "parent"));
    }

    @Test
    void aFirstRunDeletesNoCardAndAMultiLineReapplicationReplacesTheCardOfTheOldEditForm() {
        ModelFixture model = new ModelFixture();
        DynamicObject entity = candidateModel(model);
        // This relation card from the main entity to this entity must survive the first
        // single-line run.
        DynamicObject shown = save("hrbm_entityrelcard", "logicentity", model.mainEntity, "rellogicentity", entity);

        assertTrue(new CaseFixture().apply(entity, CANDIDATE_COLLECT, "mappingRule", "collectSingle", "ismul", false));
        assertNotNull(ModelFixture.load("hrbm_entityrelcard", shown.getPkValue()));

        // 编辑实体变更：旧卡片删除，卡片指向编辑表单
        assertTrue(new CaseFixture().apply(entity, CANDIDATE_COLLECT, "mappingRule", "collectMulti", "ismul", true));
        // After the multi-line run, only the card for the new edit form remains.
        assertEquals(List.of("hom_persondemo_edit"), cards(entity));
    }

    @Test
    void aSingleLineCollectionGrantsTheAttachmentPermissionsOfItsForm() {
        ModelFixture model = new ModelFixture();
        DynamicObject entity = candidateModel(model);
        CaseFixture fixture = new CaseFixture();

        boolean applied = fixture.apply(entity, CANDIDATE_COLLECT, "mappingRule", "collectSingle", "ismul", false);

        // The single-line variant embeds the collection form itself, keyed by its own number.
        assertEquals("hom_persondemo_c", embeds("standin_hom_collect_ext").get("hom_persondemo_c"));
        // The query filters on the entry column entitytypeid, and each of the four permission
        // items appears twice in the result.
        List<DynamicObject> relations = Orm.query("hrcs_permrelat", new QFilter[] {new QFilter("entryentity.entitytypeid", "=",
            "hom_persondemo_c")}, "mainpermitem");
        assertEquals(List.of("QXX0001", "QXX0001", "QXX0002", "QXX0002", "QXX0003", "QXX0003", "QXX0004", "QXX0004"),
            relations.stream().map(r -> r.getString("mainpermitem")).collect(Collectors.toList()));
        // Every row carries the same bizapp id.
        assertTrue(relations.stream().allMatch(r -> "1WXB5G9/BL46".equals(r.getString("bizapp.id"))));
        assertTrue(applied, () -> fixture.detailStatus().toString());
        assertEquals(List.of("hom_persondemo_c"), cards(entity));

    }

    @Test
    void theAttachmentPermissionsOfTheCollectionFormAreKeptAsStoredOnARerun() {
        ModelFixture model = new ModelFixture();
        DynamicObject entity = candidateModel(model);
        // A second property of type AttachmentField is added alongside hobby.
        save("hrbm_prop", "logicentity", entity, "propkey", "resume", "name", "简历", "fieldtype", "AttachmentField",
            "index", 2, "proptype", "10", "cusstatus", "1");
        assertTrue(new CaseFixture().apply(entity, CANDIDATE_COLLECT, "mappingRule", "collectSingle", "ismul", false));
        List<DynamicObject> relations = Orm.query("hrcs_permrelat", new QFilter[] {new QFilter("entitytype", "=",
            "hom_persondemo_c")}, "mainpermitem");
        // Queried by entitytype, three relations are stored in mainpermitem order.
        assertEquals(List.of("QXX0001", "QXX0002", "QXX0003"), relations.stream().map(r -> r.getString("mainpermitem"))
            .collect(Collectors.toList()));
        // The first entry of the first relation gets a new permitemid, and the rerun must keep it.
        relations.get(0).getDynamicObjectCollection("entryentity").get(0).set("permitemid", "QXXATTACH003");
        Orm.save(new DynamicObject[] {relations.get(0)});

        // 已存在则跳过：保留已存的权限关联
        assertTrue(new CaseFixture().apply(entity, CANDIDATE_COLLECT, "mappingRule", "collectSingle", "ismul", false));
        assertEquals(3, Orm.count("hrcs_permrelat", new QFilter[] {new QFilter("entitytype", "=", "hom_persondemo_c")}));
        // The edited permitemid survives, unlike the PC person file rerun, where appcombo is
        // reset.
        assertEquals("QXXATTACH003", ModelFixture.load("hrcs_permrelat", relations.get(0).getPkValue())
            .getDynamicObjectCollection("entryentity").get(0).getString("permitemid"));
    }

    @Test
    void thePendingOnboardingViewIsEmbeddedAndCancelledAgain() {
        ModelFixture model = new ModelFixture();
        DynamicObject entity = candidateModel(model);
        CaseFixture fixture = new CaseFixture();

        // Here ismul is passed as the strings "1" and "0" rather than booleans. The multi-line run
        // also names hobby in showcols.
        assertTrue(fixture.apply(entity, ONBRD_PERSON, "mappingRule", "onBrdMulti", "ismul", "1", "showcols", "hobby"));
        assertTrue(fixture.apply(entity, ONBRD_PERSON, "mappingRule", "onBrdSingle", "ismul", "0"));

        assertEquals("hom_persondemo", Designs.attribute("hom_persondemo_i", "parent"));
        // Two embeds exist: a blank page, and the form hom_persondemo_i under the model number
        // plus embed.
        assertEquals(Map.of("blankembed", "hom_defaultemptypage", "hcf_persondemoembed", "hom_persondemo_i"),
            embeds("standin_hom_onbrdpersoninfo_ext"));
        assertEquals(List.of("hom_persondemo_i"), cards(entity));

        // The cancel case takes no extra arguments.
        assertTrue(new CaseFixture().apply(entity, CANCEL_ONBRD_PERSON));

        // Only the blank page embed remains, and the card list is emptied.
        assertEquals(Map.of("blankembed", "hom_defaultemptypage"), embeds("standin_hom_onbrdpersoninfo_ext"));
        assertTrue(cards(entity).isEmpty());
    }
}
