/*
 * Checks that entry-adding extension cases put a logic entity's properties into an entry of the
 * extension of its parent entity, and record the results on the model. Each test saves a small
 * model graph with ModelFixture.save and runs CaseFixture.apply with an ExtCaseEnum id. It then
 * reads back stored rows, the generated extension schema and the task's execution parameters. The
 * first test uses a change entry that has a sub entity, and the second a plain entry whose number
 * carries its parent's number.
 */
package kd.hdtc.hrbm.business.domain.caserule.handle;

import static kd.hdtc.hrbm.business.domain.caserule.CaseFixture.entryFields;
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
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.Schemas;
import kd.hdtc.hrbm.business.domain.caserule.CaseFixture;
import kd.hdtc.hrbm.business.domain.model.ModelFixture;
import kd.hdtc.hrbm.common.enums.ExtCaseEnum;

class EntryCaseRuleHandleTest {

    @Test
    void aChangeEntryBeforeTheChangeIsAddedToTheExtensionOfTheParentBill() {
        ModelFixture model = new ModelFixture();
        // The bill, its host-owned parent logic entity and the sub entity hrpi_contact all share
        // one bizobj. The entity under test links to the parent through pid and to the sub entity
        // through sublogicentity, so the case has both a parent to extend and a sub entity to
        // build the entry from.
        DynamicObject bill = save("hrbm_bizobj", "number", "hom_onbrdbilltpl", "app", model.app);
        DynamicObject parent = save("hrbm_logicentity", "number", "hom_onbrdbilltpl", "bizobj", bill, "isv", "host");
        DynamicObject sub = save("hrbm_logicentity", "number", "hrpi_contact", "bizobj", bill);
        DynamicObject entity = save("hrbm_logicentity", "number", "hom_onbrd_personinfo", "bizobj", bill, "pid", parent,
            "sublogicentity", sub, "location", "1", "maintitle", "联系方式", "changetitle", "变动前联系方式");
        DynamicObject prop = save("hrbm_prop", "logicentity", entity, "propkey", "phone", "name", "电话", "fieldtype", "TextField");

        // The fixture is kept in a variable because its task is read again later through manage().
        CaseFixture fixture = new CaseFixture();
        assertTrue(fixture.apply(entity, ExtCaseEnum.PERSON_BILL_ADD_ENTRY.getId()));

        // The entry entry_b_contact lands in standin_hom_onbrdbilltpl_ext, the extension named
        // after the parent number hom_onbrdbilltpl. The four technical fields come first, and the
        // entity's own property phone comes last.
        assertEquals(List.of("standin_b_info_chgtype", "standin_b_info_tid", "standin_b_info_emid", "standin_b_info_aid", "phone"),
            entryFields("standin_hom_onbrdbilltpl_ext", "entry_b_contact"));
        // cusstatus goes to "1" on the stored logic entity once the case has run.
        assertEquals("1", load("hrbm_logicentity", entity.getPkValue()).getString("cusstatus"));
        // The relation stores the parent number and the entry key, joined by a dot.
        assertEquals("hom_onbrdbilltpl.entry_b_contact",
            one("hrbm_logicentityrel", "logicentity", entity.getPkValue()).getString("metadatanum"));
        // 技术字段在运行参数中隐藏
        JSONArray fields = JSON.parseObject(fixture.manage().getDynamicObject("task").getString("execparam"))
            .getJSONObject("data").getJSONArray("entryParamList").getJSONObject(0).getJSONArray("fieldParamList");
        // Only the four technical fields have invisible set, so phone drops out of this filtered
        // list.
        assertEquals(List.of("standin_b_info_chgtype", "standin_b_info_tid", "standin_b_info_emid", "standin_b_info_aid"),
            fields.stream().map(f -> (JSONObject) f).filter(f -> f.getBooleanValue("invisible"))
                .map(f -> f.getString("number")).collect(Collectors.toList()));
        // The property's table is the entry key prefixed with tk_.
        assertEquals("tk_entry_b_contact", load("hrbm_prop", prop.getPkValue()).getString("table"));
        // The relation card links the entity back to the parent passed as pid.
        assertEquals(parent.getPkValue(), one("hrbm_entityrelcard", "logicentity", entity.getPkValue()).getLong("rellogicentity.id"));
    }

    @Test
    void aCommonEntryIsAddedToTheExtensionOfItsParentEntity() {
        ModelFixture model = new ModelFixture();
        DynamicObject parent = save("hrbm_logicentity", "number", "hom_onbrdbilltpl", "bizobj", model.bizObj, "isv", "host");
        // The number hom_onbrdbilltpl.education holds the parent number before the dot and the
        // entry key after it.
        DynamicObject entity = save("hrbm_logicentity", "number", "hom_onbrdbilltpl.education", "bizobj", model.bizObj,
            "pid", parent, "maintitle", "教育经历");
        DynamicObject prop = save("hrbm_prop", "logicentity", entity, "propkey", "school", "name", "学校",
            "fieldtype", "TextField", "extend", true);

        assertTrue(new CaseFixture().apply(entity, ExtCaseEnum.EXT_COMMON_ENTRY.getId()));

        // The entry key is the part after the dot, and the entry holds only the one extended
        // property.
        assertEquals(List.of("school"), entryFields("standin_hom_onbrdbilltpl_ext", "education"));
        // The entry table tk_standin_education is the entry key with tk_standin_ in front, the
        // same standin prefix that the extension name uses.
        assertEquals("tk_standin_education", Schemas.schema("standin_hom_onbrdbilltpl_ext").getJSONObject("fields")
            .getJSONObject("education").getString("table"));
        DynamicObject rel = one("hrbm_logicentityrel", "logicentity", entity.getPkValue());
        // The relation keeps the entity's dotted number unchanged, together with the entry table.
        assertEquals(List.of("hom_onbrdbilltpl.education", "tk_standin_education"),
            List.of(rel.getString("metadatanum"), rel.getString("table")));
        assertEquals("tk_standin_education", load("hrbm_prop", prop.getPkValue()).getString("table"));
        // The card entry is stored for the parent logic entity, not for the entity under test.
        assertNotNull(one("hrbm_entitycardentry", "logicentity", parent.getPkValue()));
    }
}
