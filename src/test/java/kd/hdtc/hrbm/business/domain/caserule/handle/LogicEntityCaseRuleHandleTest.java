/*
 * Checks cases that build a whole entity from a logic entity: generating its metadata and links,
 * publishing its menu, registering an information group, granting permission relations and an
 * entity forbid row, and creating a base-data entity from a template. Each test saves a logic
 * entity, applies a case through CaseFixture, and then checks stored rows with Orm.query and one,
 * and the generated designs with Designs and Schemas. When apply returns false, the assertion
 * message prints fixture.detailStatus() to show the status of each step.
 */
package kd.hdtc.hrbm.business.domain.caserule.handle;

import static kd.hdtc.hrbm.business.domain.caserule.CaseFixture.one;
import static kd.hdtc.hrbm.business.domain.model.ModelFixture.load;
import static kd.hdtc.hrbm.business.domain.model.ModelFixture.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Designs;
import kd.bos.standin.Orm;
import kd.bos.standin.Schemas;
import kd.hdtc.hrbm.business.domain.caserule.CaseFixture;
import kd.hdtc.hrbm.business.domain.model.ModelFixture;
import kd.hdtc.hrbm.common.constant.TempMappingConstants;
import kd.hdtc.hrbm.common.enums.ExtCaseEnum;

class LogicEntityCaseRuleHandleTest {

    @Test
    void theEntityOfALogicEntityIsGeneratedAndLinkedWithItsPropertiesCardAndMenu() {
        ModelFixture model = new ModelFixture();
        // The parent menu, with menuid m_root, belongs to model.bizApp and is passed to the entity
        // as menulocal.
        DynamicObject parentMenu = save("bos_devportal_appmenu", "number", "M_ROOT", "menuid", "m_root", "app", model.bizApp);
        // cusstatus starts at "0", so the check after apply shows that the case set it to "1".
        DynamicObject entity = save("hrbm_logicentity", "number", "hrpi_activitydemo", "name", "活动", "bizobj", model.bizObj,
            "isv", model.isv, "menulocal", parentMenu, "pubmenulocal", true, "cusstatus", "0");
        DynamicObject prop = save("hrbm_prop", "logicentity", entity, "propkey", "actname", "name", "活动名称",
            "fieldtype", "TextField", "index", 1, "extend", true, "isv", model.isv);

        CaseFixture fixture = new CaseFixture();
        // The message supplier runs only if the assertion fails.
        assertTrue(fixture.apply(entity, ExtCaseEnum.HRMP_ACTIVITY_ADD.getId()), () -> fixture.detailStatus().toString());

        assertEquals("1", load("hrbm_logicentity", entity.getPkValue()).getString("cusstatus"));
        assertNotNull(Schemas.get("hrpi_activitydemo").getProperty("actname"));
        DynamicObject rel = one("hrbm_logicentityrel", "logicentity", entity.getPkValue());
        assertEquals(List.of("hrpi_activitydemo", "t_hrpi_activitydemo"), List.of(rel.getString("metadatanum"), rel.getString("table")));
        DynamicObject savedProp = load("hrbm_prop", prop.getPkValue());
        // Worked example: actname becomes column factname in table t_hrpi_activitydemo, and the
        // property's own cusstatus also turns to "1".
        assertEquals(List.of("factname", "t_hrpi_activitydemo", "1"),
            List.of(savedProp.getString("tablefield"), savedProp.getString("table"), savedProp.getString("cusstatus")));
        assertEquals("hrpi_activitydemo", one("hrbm_entitycardentry", "logicentity", entity.getPkValue()).getString("metanumber"));
        // 基础资料菜单：发布到菜单位置所在应用的扩展应用
        List<String> menus = Orm.query("bos_devportal_appmenu",
            new QFilter[] {new QFilter("formid", "=", Designs.id("hrpi_activitydemo"))}, null)
            .stream().map(menu -> menu.getString("parentid")).collect(Collectors.toList());
        assertEquals(List.of("m_root"), menus);
    }

    @Test
    void aRosterEntityRegistersItsInformationGroupButNoCard() {
        ModelFixture model = new ModelFixture();
        // mulline is true here, which the multipleentity flag of the information group reflects
        // below.
        DynamicObject entity = save("hrbm_logicentity", "number", "hcf_persondemo", "name", "候选人信息", "bizobj", model.bizObj,
            "isv", "host", "mulline", true);
        save("hrbm_prop", "logicentity", entity, "propkey", "photo", "name", "照片", "fieldtype", "PictureField", "index", 1,
            "extend", true);

        assertTrue(new CaseFixture().apply(entity, ExtCaseEnum.CANDIDATE_EXT_ENTITY.getId()));

        // The group is looked up by entity number. Each field row is rendered as
        // fieldnumber/fieldtype/pageid, so photo, type 1 and page hcf_persondemo.
        DynamicObject group = one("hom_bdinfogroup", "entitynumber", "hcf_persondemo");
        assertEquals(List.of("photo/1/hcf_persondemo"), group.getDynamicObjectCollection("infogroupfield").stream()
            .map(f -> f.getString("fieldnumber") + "/" + f.getString("fieldtype") + "/" + f.getString("pageid"))
            .collect(Collectors.toList()));
        assertTrue(group.getBoolean("multipleentity"));
        // No card entry is stored for this entity.
        assertTrue(Orm.query("hrbm_entitycardentry", new QFilter[] {new QFilter("logicentity", "=", entity.getPkValue())}, null)
            .isEmpty());
    }

    @Test
    void aPersonAttachmentEntityGetsItsTimeLinePermissionsAndEntityForbid() {
        ModelFixture model = new ModelFixture();
        DynamicObject entity = save("hrbm_logicentity", "number", "hrpi_attachdemo", "name", "附件信息", "bizobj", model.bizObj,
            "isv", model.isv);
        save("hrbm_prop", "logicentity", entity, "propkey", "attachpanel", "name", "附件", "fieldtype", "AttachmentPanelAp",
            "index", 1, "extend", true);
        CaseFixture fixture = new CaseFixture();

        // The extra key-value arguments pass a timeLineConfig map built by CaseFixture.map. The
        // base parameters carry that map as timeLineConfigParam.
        boolean applied = fixture.apply(entity, ExtCaseEnum.PERSON_ATTACH_EXT_ENTITY.getId(), "timeLineConfig",
            CaseFixture.map("logicKey", "person", "timeConstraintMode", "1"));

        // The relations are sorted by mainpermitem, and three are expected.
        assertEquals(List.of("QXX0001", "QXX0002", "QXX0003"), Orm.query("hrcs_permrelat",
            new QFilter[] {new QFilter("entitytype", "=", "hrpi_attachdemo")}, "mainpermitem").stream()
            .map(r -> r.getString("mainpermitem")).collect(Collectors.toList()));
        DynamicObject forbid = one("hrcs_entityforbid", "entitytype", "hrpi_attachdemo");
        // The forbid row's bizapp id is the same value that reappears in PublishApps below.
        assertEquals(List.of("1WXBPN7+OHJZ", "3"), List.of(forbid.getString("bizapp.id"), forbid.getString("forbidtype")));
        // This is asserted after the row checks, so a missing row fails before the status message
        // is built.
        assertTrue(applied, () -> fixture.detailStatus().toString());
        // 生成参数经运行参数的JSON保留时间轴与权限维度
        JSONObject data = JSON.parseObject(fixture.manage().getDynamicObject("task").getString("execparam"))
            .getJSONObject("data");
        assertEquals("person", data.getJSONObject("baseParam").getJSONObject("timeLineConfigParam").getString("logicKey"));
        // PublishApps is stored as the text of a JSON array holding that one app id.
        assertEquals("[\"1WXBPN7+OHJZ\"]", data.getJSONObject("permissionDimension").getString("PublishApps"));
    }

    @Test
    void aBaseDataEntityIsMadeFromItsTemplateInTheAppOfItsNumberAndListed() {
        ModelFixture model = new ModelFixture();
        // The entity is numbered with an ext_ prefix and points at the base-data template id.
        DynamicObject entity = save("hrbm_logicentity", "number", "ext_hrpi_skilldemo", "name", "技能", "bizobj", model.bizObj,
            "isv", model.isv, "template", TempMappingConstants.BASEDATA_TEMPLATE_ID);
        CaseFixture fixture = new CaseFixture();

        // The case id is given as a raw number, with cloudNodeId as an extra argument.
        assertTrue(fixture.apply(entity, 1020L, "cloudNodeId", "NODE1"), () -> fixture.detailStatus().toString());

        // The design inherits from hrpi_basedatatpl and is placed in app hrpi, the segment after
        // ext_ in the number, with bizunitId BU_HRPI_HOME.
        assertEquals(List.of("hrpi_basedatatpl", "hrpi", "BU_HRPI_HOME"), List.of(Designs.attribute("ext_hrpi_skilldemo", "parent"),
            Designs.attribute("ext_hrpi_skilldemo", "app"), Designs.attribute("ext_hrpi_skilldemo", "bizunitId")));
        // The extra argument is written verbatim into the task's execparam JSON.
        assertTrue(fixture.manage().getDynamicObject("task").getString("execparam").contains("\"cloudNodeId\":\"NODE1\""));
        // The base-data list row takes its name from the logic entity's name.
        assertEquals("技能", one("hbss_basedatalist", "pagekey", "ext_hrpi_skilldemo").getString("name"));
    }
}
