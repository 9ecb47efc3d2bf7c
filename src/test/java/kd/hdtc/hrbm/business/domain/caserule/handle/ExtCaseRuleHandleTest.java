/*
 * Checks the field-extension cases: applying an ExtCaseEnum case to a logic entity generates
 * extension metadata, merges custom properties into the target schema, and stores relations,
 * property columns and card entries. lastRequest reads the newest metadata generation request
 * captured by DynamicMetadataApplicationService.generateRequests. Each check on it therefore
 * concerns the case applied just before. Several tests apply more than one case to the same entity
 * in turn, so that order matters for what lastRequest returns.
 */
package kd.hdtc.hrbm.business.domain.caserule.handle;

import static kd.hdtc.hrbm.business.domain.caserule.CaseFixture.entryFields;
import static kd.hdtc.hrbm.business.domain.caserule.CaseFixture.one;
import static kd.hdtc.hrbm.business.domain.model.ModelFixture.load;
import static kd.hdtc.hrbm.business.domain.model.ModelFixture.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.Designs;
import kd.bos.standin.Schemas;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.caserule.CaseFixture;
import kd.hdtc.hrbm.business.domain.extcase.ISceneCardConfigDomainService;
import kd.hdtc.hrbm.business.domain.extcase.bean.SceneCardConfigBean;
import kd.hdtc.hrbm.business.domain.model.ModelFixture;
import kd.hdtc.hrbm.common.enums.BizModelTypeEnum;
import kd.hdtc.hrbm.common.enums.ExtCaseEnum;
import kd.hdtc.hrdbs.business.application.service.metadata.DynamicMetadataApplicationService;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;

class ExtCaseRuleHandleTest {

    /**
     * Returns the last captured request. If none was captured, the index is -1 and List.get throws
     * IndexOutOfBoundsException.
     */
    private static MetadataGenParam lastRequest() {
        List<MetadataGenParam> requests = DynamicMetadataApplicationService.generateRequests();
        return requests.get(requests.size() - 1);
    }

    @Test
    void theCurrentIsvsPropertiesExtendThePlatformEntityOfTheLogicEntity() {
        ModelFixture model = new ModelFixture();
        // The entity is host-owned, one property belongs to the model's isv, and one belongs to
        // host. The request check below shows that only the isv property is generated.
        DynamicObject entity = save("hrbm_logicentity", "number", "hrpi_persondemo", "name", "人员", "bizobj", model.bizObj,
            "isv", "host");
        DynamicObject own = save("hrbm_prop", "logicentity", entity, "propkey", "standin_hobby", "name", "爱好",
            "fieldtype", "TextField", "index", 1, "isv", model.isv);
        save("hrbm_prop", "logicentity", entity, "propkey", "name", "name", "姓名", "fieldtype", "TextField", "isv", "host");

        assertTrue(new CaseFixture().apply(entity, ExtCaseEnum.EXT_FIELD.getId()));

        // 非当前开发商的实体生成当前开发商的扩展元数据，扩展字段并入原实体
        assertEquals("hrpi_persondemo", Designs.attribute("standin_hrpi_persondemo_ext", "parent"));
        assertNotNull(Schemas.get("hrpi_persondemo").getProperty("standin_hobby"));
        // The host-owned property name is left out of the request, leaving only standin_hobby.
        assertEquals(List.of("standin_hobby"), lastRequest().getFieldParamList().stream().map(f -> f.getNumber())
            .collect(Collectors.toList()));
        assertEquals("1", load("hrbm_logicentity", entity.getPkValue()).getString("cusstatus"));
        DynamicObject prop = load("hrbm_prop", own.getPkValue());
        // Worked example: the column is f plus the propkey (standin_hobby gives fstandin_hobby),
        // and the table is t_ plus the entity number.
        assertEquals(List.of("fstandin_hobby", "t_hrpi_persondemo"), List.of(prop.getString("tablefield"), prop.getString("table")));
        // The card entry names the extension, not the original entity.
        assertEquals("standin_hrpi_persondemo_ext", one("hrbm_entitycardentry", "logicentity", entity.getPkValue()).getString("metanumber"));
    }

    @Test
    void aLogicEntityNumberedApartFromTheEntityItExtendsIsEffectedOnThatEntity() {
        ModelFixture model = new ModelFixture();
        // The logic entity's number hrpi_persondemo_lg differs from extmetanum hrpi_persondemo,
        // and every result checked below is named after extmetanum.
        DynamicObject entity = save("hrbm_logicentity", "number", "hrpi_persondemo_lg", "extmetanum", "hrpi_persondemo",
            "name", "人员附属", "bizobj", model.bizObj);
        DynamicObject own = save("hrbm_prop", "logicentity", entity, "propkey", "standin_hobby", "name", "爱好",
            "fieldtype", "TextField", "index", 1, "isv", model.isv);

        // Both cases run on the same entity in turn, each through a fresh CaseFixture, and each
        // must give the same status, column and card.
        for (ExtCaseEnum extCase : new ExtCaseEnum[] {ExtCaseEnum.PERSON_ATTACH_EXT_FIELD, ExtCaseEnum.BIZ_PRESET_BILL_EXT}) {
            assertTrue(new CaseFixture().apply(entity, extCase.getId()));
            assertEquals("1", load("hrbm_logicentity", entity.getPkValue()).getString("cusstatus"));
            assertEquals("fstandin_hobby", load("hrbm_prop", own.getPkValue()).getString("tablefield"));
            assertEquals("standin_hrpi_persondemo_ext", one("hrbm_entitycardentry", "logicentity", entity.getPkValue()).getString("metanumber"));
        }
        // After both runs, the relation stores the extended entity's number, not the logic
        // entity's own number.
        assertEquals("hrpi_persondemo", one("hrbm_logicentityrel", "logicentity", entity.getPkValue()).getString("metadatanum"));
    }

    @Test
    void billVariantsPlaceFieldsAndAttachmentsInTheExtensionPanelAndSaveTheirRelation() {
        ModelFixture model = new ModelFixture();
        DynamicObject entity = save("hrbm_logicentity", "number", "hom_onbrdbilltpl", "name", "入职单", "bizobj", model.bizObj,
            "isv", "host");
        // There are two isv properties on a host entity: a text field at index 1 and an attachment
        // panel at index 2.
        save("hrbm_prop", "logicentity", entity, "propkey", "standin_remark", "name", "备注", "fieldtype", "TextField",
            "index", 1, "isv", model.isv);
        save("hrbm_prop", "logicentity", entity, "propkey", "standin_files", "name", "附件", "fieldtype", "AttachmentPanelAp",
            "index", 2, "isv", model.isv);

        assertTrue(new CaseFixture().apply(entity, ExtCaseEnum.PERSON_BILL_EXT_FIELD.getId()));

        MetadataGenParam personBill = lastRequest();
        // The first field goes into container n_extinfo_fields, and the first container hangs
        // under n_extinfo.
        assertEquals("n_extinfo_fields", personBill.getFieldParamList().get(0).getContainerNumber());
        assertEquals("n_extinfo", personBill.getContainerParamList().get(0).getParentNumber());
        assertNull(personBill.getContainerParamList().get(0).getContainerRuleMap().get("Lock"));
        // The person-bill case stores no logic entity relation, in contrast to the preset-bill
        // case that follows.
        assertNull(one("hrbm_logicentityrel", "logicentity", entity.getPkValue()));

        // 预置单据：锁定保留，保存逻辑实体与实体的关系
        assertTrue(new CaseFixture().apply(entity, ExtCaseEnum.BIZ_PRESET_BILL_EXT.getId()));

        // lastRequest now holds the preset-bill request, whose first container carries a Lock
        // rule.
        assertNotNull(lastRequest().getContainerParamList().get(0).getContainerRuleMap().get("Lock"));
        assertEquals("hom_onbrdbilltpl", one("hrbm_logicentityrel", "logicentity", entity.getPkValue()).getString("metadatanum"));

        // 合同申请：字段在扩展内容区，随后同步合同字段对应
        assertTrue(new CaseFixture().apply(entity, ExtCaseEnum.CONTRACT_APPLY_FILED.getId()));
        // The contract-apply request also puts its first field into n_extinfo_fields.
        assertEquals("n_extinfo_fields", lastRequest().getFieldParamList().get(0).getContainerNumber());
    }

    @Test
    void aBillOfTheIsvIsExtendedAndGetsItsRelationCardAndTheAddEntryCaseRange() {
        ModelFixture model = new ModelFixture();
        // The app hrpi and bizobj hrpi_billdemo are created here, not taken from model.bizObj,
        // because the request is checked for app id hrpi. The entity is owned by the model's isv.
        DynamicObject app = save("hrbm_app", "number", "hrpi", "cloud", model.cloud);
        DynamicObject bizObj = save("hrbm_bizobj", "number", "hrpi_billdemo", "app", app);
        DynamicObject entity = save("hrbm_logicentity", "number", "hrpi_billdemo", "name", "人员单据", "bizobj", bizObj,
            "isv", model.isv);
        DynamicObject prop = save("hrbm_prop", "logicentity", entity, "propkey", "reason", "name", "原因",
            "fieldtype", "TextField", "index", 1, "extend", true);

        assertTrue(new CaseFixture().apply(entity, ExtCaseEnum.PERSON_BILL_ADD_EXT.getId()));

        MetadataGenParam request = lastRequest();
        // The base parameters carry the entity's own number, the number of its bizobj's app, and
        // the bizunit BU_BILL. The field sits in n_extinfo_fields.
        assertEquals(List.of("hrpi_billdemo", "hrpi", "BU_BILL", "n_extinfo_fields"), List.of(request.getBaseParam().getMetadataNumber(),
            request.getBaseParam().getAppId(), request.getBaseParam().getBizUnitId(), request.getFieldParamList().get(0).getContainerNumber()));
        // A schema for the entity itself is registered, with alias t_ plus its number.
        assertEquals("t_hrpi_billdemo", Schemas.get("hrpi_billdemo").getAlias());
        assertEquals("hrpi_billdemo", one("hrbm_logicentityrel", "logicentity", entity.getPkValue()).getString("metadatanum"));
        // Worked example: reason becomes column freason.
        assertEquals("freason", load("hrbm_prop", prop.getPkValue()).getString("tablefield"));
        assertEquals("hrpi_billdemo", one("hrbm_entitycardentry", "logicentity", entity.getPkValue()).getString("metanumber"));
        // Applying the add-extension case also fills the range of the PERSON_BILL_ADD_ENTRY_EXT
        // case, here with a single row of basedatatype hrbm_bizobj.
        assertEquals(List.of("hrbm_bizobj"), load("hrbm_extcase", ExtCaseEnum.PERSON_BILL_ADD_ENTRY_EXT.getId())
            .getDynamicObjectCollection("entryentity").stream().map(row -> row.getString("basedatatype"))
            .collect(Collectors.toList()));
        // The scene card configs matched for the new bizobj, with type BIZ_OBJ and argument "10",
        // come back as these three numbers in this order.
        assertEquals(List.of("HR_ADD_PERSON_ENTRY_EXT", "HR_ADD_PERSON_CONFIG_EXT", "HR_ADD_PERSON_VIEW_EXT"),
            ServiceFactory.getService(ISceneCardConfigDomainService.class).getMatchedSceneCardConfigList(bizObj.getLong("id"),
            BizModelTypeEnum.BIZ_OBJ, "10").stream().map(SceneCardConfigBean::getNumber).collect(Collectors.toList()));
    }

    @Test
    void fieldsOfBatchBillCasesAlsoGoIntoTheEntriesOfTheBatchBills() {
        ModelFixture model = new ModelFixture();
        // Each row pairs a batch case with the number of its batch bill. An entity and one isv
        // property are saved per row, all under the same bizobj.
        for (Object[] batch : new Object[][] {{ExtCaseEnum.ORG_BILL_EXT_FIELD, "homs_orgbatchchgbill"},
            {ExtCaseEnum.TRANSFERBLL_EXT_FIELD, "hdm_transferbatch"}}) {
            DynamicObject entity = save("hrbm_logicentity", "number", batch[1], "bizobj", model.bizObj, "isv", "host");
            save("hrbm_prop", "logicentity", entity, "propkey", "standin_note", "name", "说明", "fieldtype", "TextField",
                "index", 1, "isv", model.isv);
            assertTrue(new CaseFixture().apply(entity, ((ExtCaseEnum) batch[0]).getId()));
        }

        // In the org batch bill, the field is copied into three entries with the prefixes add_,
        // info_ and parent_, and it keeps its bare key in entryentity_all.
        assertTrue(entryFields("homs_orgbatchchgbill", "entryentity_add").contains("add_standin_note"));
        assertTrue(entryFields("homs_orgbatchchgbill", "entryentity_info").contains("info_standin_note"));
        assertTrue(entryFields("homs_orgbatchchgbill", "entryentity_parent").contains("parent_standin_note"));
        assertTrue(entryFields("homs_orgbatchchgbill", "entryentity_all").contains("standin_note"));
        // 其他分录的字段不必录
        assertEquals(List.of(false), DynamicMetadataApplicationService.generateRequests().stream()
            .flatMap(r -> r.getEntryParamList() == null ? Stream.empty() : r.getEntryParamList().stream())
            .filter(e -> "entryentity_all".equals(e.getEntryKey())).flatMap(e -> e.getFieldParamList().stream())
            .map(f -> f.getFieldRuleMap().get("MustInput")).collect(Collectors.toList()));
        // The transfer batch bill gets the field under its bare key in entryentity.
        assertTrue(entryFields("hdm_transferbatch", "entryentity").contains("standin_note"));
    }
}
