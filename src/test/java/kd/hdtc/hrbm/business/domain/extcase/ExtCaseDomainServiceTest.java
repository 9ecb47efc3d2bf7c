/*
 * Checks how extension cases are matched to business models through their ranges. A logic entity
 * takes the case ranged on itself or on the first model above it. Only when none is ranged does
 * the normal case 1001 apply, and only with false, for models outside the current ISV. Ranges are
 * read as keys of type, number and a boolean. Adding a model to a range is idempotent, and a match
 * needs one range row holding both the model id and its type.
 */
package kd.hdtc.hrbm.business.domain.extcase;

import static kd.hdtc.hrbm.business.domain.extcase.ExtCaseFixture.extCase;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.model.ModelFixture;
import kd.hdtc.hrbm.business.domain.model.bean.BizModelDataBean;
import kd.hdtc.hrbm.common.enums.BizModelTypeEnum;
import kd.hdtc.hrbm.common.exception.HRBMBizException;

class ExtCaseDomainServiceTest {

    private final IExtCaseDomainService service() {
        return ServiceFactory.getService(IExtCaseDomainService.class);
    }

    /**
     * Wraps a row as a LOGIC_ENTITY bean, the kind most assertions query.
     */
    private static BizModelDataBean logicEntity(DynamicObject row) {
        return new BizModelDataBean(BizModelTypeEnum.LOGIC_ENTITY, row);
    }

    @Test
    void aLogicEntityGetsTheCaseOfItselfOrOfTheFirstModelAboveItInRange() {
        ModelFixture model = new ModelFixture();
        DynamicObject byMain = extCase(11L, "EC_MAIN", true, "hrbm_logicentity", model.mainEntity);
        DynamicObject byBizObj = extCase(12L, "EC_BIZ", true, "hrbm_bizobj", model.bizObj);
        // L3 has no case and no pid, so only the business object's case can reach it.
        DynamicObject other = ModelFixture.save("hrbm_logicentity", "number", "L3", "bizobj", model.bizObj, "isv", model.isv);

        // The child has no case of its own, and the main entity's case wins over the business
        // object's. So the nearer model above is preferred.
        assertEquals(byMain.getLong("id"), service().getMatchedExtCase(logicEntity(model.childEntity), true).getLong("id"));
        assertEquals(byMain.getLong("id"), service().getMatchedExtCase(logicEntity(model.mainEntity), true).getLong("id"));
        // Here the page is page_EC_BIZ for case EC_BIZ.
        assertEquals("page_EC_BIZ", service().getMatchedPage(logicEntity(other), true));
        assertEquals(byBizObj.getLong("id"), service().getMatchedExtCase(
            new BizModelDataBean(BizModelTypeEnum.BIZ_OBJ, model.bizObj), true).getLong("id"));
    }

    @Test
    void unmatchedModelsFallBackToTheNormalCaseOnlyOutsideTheCurrentIsv() {
        ModelFixture model = new ModelFixture();
        DynamicObject fromTemplate = ModelFixture.save("hrbm_logicentity", "number", "L4", "bizobj", model.bizObj,
            "template", 2073930363746622464L, "isv", model.isv);

        // With nothing in range, false falls back to case 1001 and true throws. An APP bean and a
        // null bean both throw.
        assertEquals(1001L, service().getMatchedExtCase(logicEntity(model.childEntity), false).getLong("id"));
        assertThrows(HRBMBizException.class, () -> service().getMatchedExtCase(logicEntity(model.childEntity), true));
        assertThrows(HRBMBizException.class, () -> service().getMatchedExtCase(
            new BizModelDataBean(BizModelTypeEnum.APP, model.app), false));
        assertThrows(HRBMBizException.class, () -> service().getMatchedExtCase((BizModelDataBean) null, false));
        // L4 carries a template id, and with true it still gets case 2073934647691286528, where an
        // ordinary unmatched entity throws.
        assertEquals(2073934647691286528L, service().getMatchedExtCase(logicEntity(fromTemplate), true).getLong("id"));
        // The number-based page lookup follows the same split: B1 with false gives the plain
        // hrbm_logicentity page, and with true it throws.
        assertEquals("hrbm_logicentity", service().getMatchedPage("B1", false));
        assertThrows(HRBMBizException.class, () -> service().getMatchedPage("B1", true));
    }

    @Test
    void logicEntitiesOfBaseDataGetTheNormalOrTheIsvBaseDataCaseByTheirIsv() {
        ModelFixture model = new ModelFixture();
        // BD, saved with type 40, is the base-data business object that D1 and D2 hang under.
        DynamicObject baseData = ModelFixture.save("hrbm_bizobj", "number", "BD", "app", model.app, "type", "40");
        DynamicObject mine = ModelFixture.save("hrbm_logicentity", "number", "D1", "bizobj", baseData, "isv", model.isv);
        DynamicObject theirs = ModelFixture.save("hrbm_logicentity", "number", "D2", "bizobj", baseData, "isv", "other");

        // D1, in the current ISV, gets 1020. D2, in another ISV, gets 1001.
        Map<DynamicObject, DynamicObject> cases = service().getExtCaseByLogicEntity(Arrays.asList(mine, theirs));
        assertEquals(1020L, cases.get(mine).getLong("id"));
        assertEquals(1001L, cases.get(theirs).getLong("id"));
        DynamicObject foreign = ModelFixture.save("hrbm_logicentity", "number", "L5", "bizobj", model.bizObj, "isv", "other");
        // An ordinary entity of another ISV also gets 1001. The current ISV's child, having no
        // case, throws, and so does an empty list.
        assertEquals(1001L, service().getExtCaseByLogicEntity(List.of(foreign)).get(foreign).getLong("id"));
        assertThrows(HRBMBizException.class, () -> service().getExtCaseByLogicEntity(List.of(model.childEntity)));
        assertThrows(HRBMBizException.class, () -> service().getExtCaseByLogicEntity(Collections.emptyList()));
    }

    @Test
    void rangesAreKeyedByTypeNumberAndIsvAndGrowOnlyByNewModels() {
        ModelFixture model = new ModelFixture();
        DynamicObject byBizObj = extCase(12L, "EC_BIZ", false, "hrbm_bizobj", model.bizObj);
        DynamicObject byMain = extCase(11L, "EC_MAIN", true, "hrbm_logicentity", model.mainEntity);
        // Listing EC_BIZ under CHECK_IGNORE_ISV adds its range under both boolean values. EC_MAIN
        // is not listed, so it appears only under true.
        ExtCaseFixture.config("CHECK_IGNORE_ISV", "EC_BIZ");

        // Keys take the form type|number|boolean, each mapping to the ids of the cases ranged
        // there.
        Map<String, List<Long>> ranges = service().transferExtCaseRangeToMap(List.of(byBizObj, byMain));
        assertEquals(List.of(12L), ranges.get("hrbm_bizobj|B1|false"));
        assertEquals(List.of(12L), ranges.get("hrbm_bizobj|B1|true"));
        assertEquals(List.of(11L), ranges.get("hrbm_logicentity|L1|true"));
        assertNull(ranges.get("hrbm_logicentity|L1|false"));

        // The child is added twice and main, already in range, once more, yet only two rows
        // remain. A model already in range is not added again.
        service().updateExtCaseRange(11L, logicEntity(model.childEntity));
        service().updateExtCaseRange(11L, logicEntity(model.childEntity));
        service().updateExtCaseRange(11L, logicEntity(model.mainEntity));
        assertEquals(2, ExtCaseFixture.reload(byMain).getDynamicObjectCollection("entryentity").size());
        // The child now matches EC_MAIN, but not EC_BIZ, whose range holds only the business
        // object.
        assertTrue(service().hasMatchedExtCase(model.childEntity.getLong("id"), List.of("EC_MAIN"), "hrbm_logicentity"));
        assertFalse(service().hasMatchedExtCase(model.childEntity.getLong("id"), List.of("EC_BIZ"), "hrbm_logicentity"));
    }

    @Test
    void aCaseMatchesOnlyWhereOneRangeRowHoldsBothTheModelAndItsType() {
        ModelFixture model = new ModelFixture();
        // Case 1001 gains one range row with the business object as BIZ_OBJ and one with the main
        // entity as LOGIC_ENTITY.
        service().updateExtCaseRange(1001L, new BizModelDataBean(BizModelTypeEnum.BIZ_OBJ, model.bizObj));
        service().updateExtCaseRange(1001L, logicEntity(model.mainEntity));

        // The business object's id is ranged only as BIZ_OBJ, and the logic-entity row holds
        // another id. No single row pairs that id with hrbm_logicentity, so the check is false.
        assertFalse(service().hasMatchedExtCase(model.bizObj.getLong("id"), List.of("1010_S"), "hrbm_logicentity"));
    }
}
