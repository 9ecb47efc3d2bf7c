/*
 * Tests the scene card config service on cards built in memory and saved through Orm. A card's
 * range rows in bdentryentity decide which cloud, app or business-object nodes it matches for a
 * given classify. updateCardRangeFromBizModelBean extends that range, after which lookups see the
 * new node. The second test reads a card's function rows from opentryentity, with a common card's
 * functions appended, then the extension-case range built from containcase and the main-card
 * lookups.
 */
package kd.hdtc.hrbm.business.domain.extcase;

import static kd.hdtc.hrbm.business.domain.extcase.ExtCaseFixture.extCase;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.Orm;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.extcase.bean.SceneCardConfigBean;
import kd.hdtc.hrbm.business.domain.extcase.bean.SceneCardConfigRelFunctionBean;
import kd.hdtc.hrbm.business.domain.model.ModelFixture;
import kd.hdtc.hrbm.business.domain.model.bean.BizModelDataBean;
import kd.hdtc.hrbm.common.enums.BizModelTypeEnum;

class SceneCardConfigDomainServiceTest {

    /**
     * Range values are read three at a time as (model type entity, model row, action level), so
     * the array length must be a multiple of three. For example, {"hrbm_app", app, "bizobj"} gives
     * one row. The card is not saved here.
     */
    private static DynamicObject card(String number, String classify, int index, String common, Object[] range, DynamicObject... cases) {
        DynamicObject card = new DynamicObject(Orm.type("hrbm_scenecardconfig"));
        card.set("number", number);
        card.set("name", number);
        card.set("cardclassify", classify);
        card.set("index", index);
        card.set("common", common);
        card.set("enable", "1");
        card.set("cardtype", "1010");
        card.set("cardjumptype", "1010");
        card.set("containcase", List.of(cases));
        for (int i = 0; i < range.length; i += 3) {
            DynamicObject row = card.getDynamicObjectCollection("bdentryentity").addNew();
            row.set("bizmodeltype", range[i]);
            row.set("bizmodel", range[i + 1]);
            row.set("cardactlevel", range[i + 2]);
        }
        return card;
    }

    /**
     * Adds a function row to the unsaved card, so all functions must be added before the caller
     * saves the card.
     */
    private static DynamicObject function(DynamicObject card, String type, DynamicObject extCase, DynamicObject page) {
        DynamicObject row = card.getDynamicObjectCollection("opentryentity").addNew();
        row.set("functiontype", type);
        row.set("functionname", "功能" + type);
        row.set("functionextcase", extCase);
        row.set("pageid", page);
        return row;
    }

    private static List<String> numbers(List<SceneCardConfigBean> beans) {
        return beans.stream().map(SceneCardConfigBean::getNumber).collect(Collectors.toList());
    }

    @Test
    void cardsApplyToTheNodesOfTheirRangeAndTheRangeCacheIsRebuiltAfterAnUpdate() {
        ModelFixture model = new ModelFixture();
        DynamicObject byCloud = card("K_APPS", "A", 2, "0", new Object[] {"hrbm_cloud", model.cloud, "app"});
        DynamicObject byBizObj = card("K_OBJ", "A", 1, "0", new Object[] {"hrbm_bizobj", model.bizObj, "bizobj"});
        DynamicObject byApp = card("K_APPOBJ", "B", 1, "0", new Object[] {"hrbm_app", model.app, "bizobj"});
        Orm.save(new DynamicObject[] {byCloud, byBizObj, byApp});
        ISceneCardConfigDomainService service = ServiceFactory.getService(ISceneCardConfigDomainService.class);

        // These calls show matching by range and classify. The cloud-range card with level "app"
        // matches the app, and on the same business object classify "A" picks K_OBJ while "B"
        // picks K_APPOBJ. The cloud node itself matches no card.
        assertEquals(List.of("K_APPS"), numbers(service.getMatchedSceneCardConfigList(model.app.getLong("id"), BizModelTypeEnum.APP, "A")));
        assertEquals(List.of("K_OBJ"), numbers(service.getMatchedSceneCardConfigList(model.bizObj.getLong("id"), BizModelTypeEnum.BIZ_OBJ, "A")));
        assertEquals(List.of("K_APPOBJ"), numbers(service.getMatchedSceneCardConfigList(model.bizObj.getLong("id"), BizModelTypeEnum.BIZ_OBJ, "B")));
        assertEquals(List.of(), numbers(service.getMatchedSceneCardConfigList(model.cloud.getLong("id"), BizModelTypeEnum.CLOUD, "A")));

        // A new business object under the same app matches no "A" card until K_OBJ's range is
        // extended.
        DynamicObject newBizObj = ModelFixture.save("hrbm_bizobj", "number", "B2", "app", model.app, "enable", "1");
        assertEquals(List.of(), numbers(service.getMatchedSceneCardConfigList(newBizObj.getLong("id"), BizModelTypeEnum.BIZ_OBJ, "A")));
        BizModelDataBean bean = new BizModelDataBean(BizModelTypeEnum.BIZ_OBJ, newBizObj);
        service.updateCardRangeFromBizModelBean(List.of(byBizObj.getLong("id")), bean);
        // The second identical update adds no row, so the card keeps exactly two range rows: B1
        // and B2.
        service.updateCardRangeFromBizModelBean(List.of(byBizObj.getLong("id")), bean);
        // The match for B2 proves the range lookup reflects the update rather than the earlier
        // result.
        assertEquals(List.of("K_OBJ"), numbers(service.getMatchedSceneCardConfigList(newBizObj.getLong("id"), BizModelTypeEnum.BIZ_OBJ, "A")));
        assertEquals(2, ExtCaseFixture.reload(byBizObj).getDynamicObjectCollection("bdentryentity").size());
    }

    @Test
    void functionsMainCardAndCaseRangeOfACard() {
        ModelFixture model = new ModelFixture();
        // caseMain's range holds the main entity and the cloud, while caseOther's range holds only
        // LX, which sits directly under the business object.
        DynamicObject caseMain = extCase(11L, "EC_MAIN", true, "hrbm_logicentity", model.mainEntity, "hrbm_cloud", model.cloud);
        DynamicObject elsewhere = ModelFixture.save("hrbm_logicentity", "number", "LX", "bizobj", model.bizObj, "isv", model.isv);
        DynamicObject caseOther = extCase(12L, "EC_OTHER", true, "hrbm_logicentity", elsewhere);
        DynamicObject page = ModelFixture.save("bos_formmeta", "number", "hrbm_page", "modeltype", "BillFormModel");
        DynamicObject card = card("K_MAIN", "A", 1, "0", new Object[] {"hrbm_app", model.app, "bizobj"}, caseMain);
        // Two functions point at extension cases. Only caseMain's shows up for the child entity,
        // with the page number taken from its casepage "page_EC_MAIN".
        function(card, "1010", caseMain, null);
        function(card, "1010", caseOther, null);
        function(card, "1020", null, page);
        // The common card has no range and is marked common "1". Its function is appended after
        // K_MAIN's and carries the common card's id.
        DynamicObject common = card("K_COMMON", "A", 9, "1", new Object[0]);
        function(common, "1030", null, null);
        Orm.save(new DynamicObject[] {card, common});
        ISceneCardConfigDomainService service = ServiceFactory.getService(ISceneCardConfigDomainService.class);

        List<SceneCardConfigRelFunctionBean> functions = service.getSceneCardConfigRelFunctionList(card.getLong("id"),
            new BizModelDataBean(BizModelTypeEnum.LOGIC_ENTITY, model.childEntity));
        assertEquals(Arrays.asList("page_EC_MAIN", "hrbm_page", null), functions.stream().map(SceneCardConfigRelFunctionBean::getPageNumber)
            .collect(Collectors.toList()));
        // The page type comes from the modeltype of the linked bos_formmeta row.
        assertEquals("BillFormModel", functions.get(1).getPageType());
        assertEquals(common.getLong("id"), functions.get(2).getId());

        // Only logic-entity range rows enter the id set, so caseMain's cloud row is left out. The
        // flag is 1 because caseMain was saved with currentisv true.
        assertEquals(Collections.singleton(model.mainEntity.getLong("id")), service.getExtCaseUniversalRange(card.getLong("id")).getLogicEntityIdSet());
        assertEquals(1, service.getExtCaseUniversalRange(card.getLong("id")).getCurrentIsvFlag());
        // A card with no contained case has no universal range and yields null.
        assertNull(service.getExtCaseUniversalRange(common.getLong("id")));
        assertEquals(card.getLong("id"), service.getMainCardFromBizObj(model.childEntity, model.bizObj.getLong("id")).getLong("id"));
        // Keys join the range model type, model id and action level with dots, plus a final
        // segment. Exactly one card sits under this app's key.
        assertEquals(1, service.getAllMulMainCardMap().get("hrbm_app." + model.app.getPkValue() + ".bizobj.11").size());
    }
}
