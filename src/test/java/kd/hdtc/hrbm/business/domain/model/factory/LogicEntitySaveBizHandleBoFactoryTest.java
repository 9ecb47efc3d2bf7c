/*
 * Runs the save handler that LogicEntitySaveBizHandleBoFactory picks for an extension case and a
 * logic entity, then checks the rows it writes and how other services see the result. Each test
 * saves rows with ModelFixture and calls generate(...).handle() once. It then reads back through
 * Orm, the extension case service and the scene card service. The handler changes the passed logic
 * entity object in place, which the assertions read directly without reloading.
 */
package kd.hdtc.hrbm.business.domain.model.factory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Orm;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.extcase.IExtCaseDomainService;
import kd.hdtc.hrbm.business.domain.extcase.ISceneCardConfigDomainService;
import kd.hdtc.hrbm.business.domain.extcase.bean.SceneCardConfigBean;
import kd.hdtc.hrbm.business.domain.model.ModelFixture;
import kd.hdtc.hrbm.business.domain.model.bean.BizModelDataBean;
import kd.hdtc.hrbm.common.enums.BizModelTypeEnum;
import kd.hdtc.hrbm.common.enums.ExtCaseEnum;
import kd.hdtc.hrbm.common.pojo.LogicEntitySaveBizHandleBoParam;
import kd.hdtc.hrdbs.common.util.IsvUtils;

class LogicEntitySaveBizHandleBoFactoryTest {

    private static IExtCaseDomainService extCases() {
        return ServiceFactory.getService(IExtCaseDomainService.class);
    }

    /**
     * Lists each range row of the stored extension case as basedatatype|bizmodel number, in stored
     * order.
     */
    private static List<String> ranges(long extCaseId) {
        return ModelFixture.load("hrbm_extcase", extCaseId).getDynamicObjectCollection("entryentity").stream()
            .map(row -> row.getString("basedatatype") + "|" + row.getString("bizmodel.number")).collect(Collectors.toList());
    }

    /** The numbers of the cards that the tree node of this business object shows. */
    private static List<String> cards(DynamicObject bizObj) {
        // Matches against the business object id with the BIZ_OBJ model type and keeps only the
        // card numbers in the service's order, which the tests compare exactly.
        return ServiceFactory.getService(ISceneCardConfigDomainService.class)
            .getMatchedSceneCardConfigList(bizObj.getLong("id"), BizModelTypeEnum.BIZ_OBJ, "10").stream()
            .map(SceneCardConfigBean::getNumber).collect(Collectors.toList());
    }

    @Test
    void importedBillGetsItsBusinessObjectAndWidensTheCardAndCaseRanges() {
        ModelFixture model = new ModelFixture();
        // The bill has the current isv and one entry row in custom status 1, but no business
        // object yet; the handler must supply one.
        DynamicObject bill = ModelFixture.save("hrbm_logicentity", "number", "hrpi_newbill", "name", "新单据", "isv", model.isv);
        bill.getDynamicObjectCollection("entryentity").addNew().set("ecusstatus", "1");

        // The nodeId is the fixture's app, which becomes the app of the new business object.
        LogicEntitySaveBizHandleBoFactory.generate(new LogicEntitySaveBizHandleBoParam(ExtCaseEnum.BIZ_BILL_IMPORT_EXT.getStrId(), bill,
            Collections.singletonMap("nodeId", model.app.getPkValue()))).handle();

        // The new business object takes the bill's number, which is how the test finds it.
        DynamicObject bizObj = Orm.query("hrbm_bizobj", new QFilter[] {new QFilter("number", "=", "hrpi_newbill")}, null).get(0);
        assertEquals(model.app.getLong("id"), bizObj.getLong("app.id"));
        assertEquals("20", bizObj.getString("type"));
        assertEquals(bizObj.getLong("id"), bill.getLong("bizobj.id"));
        assertTrue(bill.getBoolean("rootentity"));
        assertEquals("1", bill.getString("cusstatus"));
        // Each of the two cases gains one range row for the new bill: the bill-add case by logic
        // entity type and the entry case by business object type.
        assertEquals(List.of("hrbm_logicentity|hrpi_newbill"), ranges(ExtCaseEnum.PERSON_BILL_ADD_EXT.getId()));
        assertEquals(List.of("hrbm_bizobj|hrpi_newbill"), ranges(ExtCaseEnum.PERSON_BILL_ADD_ENTRY_EXT.getId()));
        assertEquals(List.of("HR_UPDATE_PERSON_BILL", "HR_ADD_PERSON_ENTRY_EXT", "HR_ADD_PERSON_CONFIG_EXT", "HR_ADD_PERSON_VIEW_EXT"),
            cards(bizObj));
        BizModelDataBean bean = new BizModelDataBean(BizModelTypeEnum.LOGIC_ENTITY, bill);
        // With the current-isv flag true, the bill now matches the person bill add case and opens
        // on the logic entity page.
        assertEquals(ExtCaseEnum.PERSON_BILL_ADD_EXT.getId(), extCases().getMatchedExtCase(bean, true).getLong("id"));
        assertEquals("hrbm_logicentity", extCases().getMatchedPage(bean, true));
    }

    @Test
    void importedPresetBillOfAnotherIsvMatchesThePresetBillCaseAndItsCardsShow() {
        ModelFixture model = new ModelFixture();
        // No isv is set on this bill, so it does not count as the current isv's, as checked below.
        DynamicObject bill = ModelFixture.save("hrbm_logicentity", "number", "hrpi_presetbill", "name", "预置单据");

        LogicEntitySaveBizHandleBoFactory.generate(new LogicEntitySaveBizHandleBoParam(ExtCaseEnum.BIZ_PRESET_BILL_EXT.getStrId(), bill,
            Collections.singletonMap("nodeId", model.app.getPkValue()))).handle();

        assertEquals(List.of("HR_ADD_PERSON_ENTRY_EXT", "HR_ADD_PERSON_CONFIG_EXT", "HR_ADD_PERSON_VIEW_EXT", "HR_IMPORT_PRESET_BILL_ENTITY"),
            cards(bill.getDynamicObject("bizobj")));
        BizModelDataBean bean = new BizModelDataBean(BizModelTypeEnum.LOGIC_ENTITY, bill);
        assertFalse(IsvUtils.isCurrentIsv(bill.getString("isv")));
        // Looked up with the flag false, it matches the preset bill case itself.
        assertEquals(ExtCaseEnum.BIZ_PRESET_BILL_EXT.getId(), extCases().getMatchedExtCase(bean, false).getLong("id"));
        assertEquals("hrbm_logicentity", extCases().getMatchedPage(bean, false));
    }

    @Test
    void attachmentPanelOfEmployeeInformationTakesBackTheDeletedStandardPanel() {
        ModelFixture model = new ModelFixture();
        // The standard attachment panel property is stored already deleted, under an information
        // entity of business object hrpi_employee.
        DynamicObject employee = ModelFixture.save("hrbm_bizobj", "number", "hrpi_employee", "app", model.app);
        DynamicObject info = ModelFixture.save("hrbm_logicentity", "number", "hrpi_info", "bizobj", employee);
        DynamicObject panel = ModelFixture.save("hrbm_prop", "logicentity", info, "propkey", "attachmentpanelap_std", "deleted", true);
        // The new AttachmentPanelAp row has no id; the handler is expected to give it the deleted
        // panel's id.
        DynamicObject row = info.getDynamicObjectCollection("entryentity").addNew();
        row.set("fieldtype", "AttachmentPanelAp");

        LogicEntitySaveBizHandleBoFactory.generate(new LogicEntitySaveBizHandleBoParam(ExtCaseEnum.PERSON_BILL_EXT_FIELD.getStrId(),
            info, Collections.emptyMap())).handle();
        assertEquals(panel.getLong("id"), row.getLong("id"));
        // Reloading shows that the stored panel itself was undeleted, beyond the id being copied
        // to the row.
        assertFalse(ModelFixture.load("hrbm_prop", panel.getPkValue()).getBoolean("deleted"));
    }
}
