/*
 * Tests the logic-entity service. It builds a logic entity from a platform entity type together
 * with its metadata relation, and checks name uniqueness under a parent. It allocates serial
 * numbers per ISV and app under a distributed lock, and computes indexes. It also checks
 * case/number pairs, looks up timeline configs and builds F7 metadata filters that exclude already
 * related metadata. The last test covers inserting custom export columns.
 */
package kd.hdtc.hrbm.business.domain.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dlock.DLock;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Orm;
import kd.bos.standin.Schemas;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.common.constant.HRBMAppConstants;
import kd.hdtc.hrbm.common.enums.ExtCaseEnum;
import kd.hdtc.hrbm.common.exception.HRBMBizException;
import kd.hr.hies.business.export.ExportHeaderWriterFormat;

class LogicEntityDomainServiceTest {

    /**
     * Fetches the service from the factory on each call.
     */
    private final ILogicEntityDomainService service() {
        return ServiceFactory.getService(ILogicEntityDomainService.class);
    }

    @Test
    void logicEntityIsBuiltFromAPlatformEntityTypeWithItsMetadataRelation() {
        ModelFixture model = new ModelFixture();
        // Arguments are the platform entity number, the parent logic entity id as a string, its
        // schema and the business object id as a string.
        DynamicObject created = service().structLogicEntityAndRel("bos_entityobject", String.valueOf(model.mainEntity.getPkValue()),
            Schemas.get("bos_entityobject"), String.valueOf(model.bizObj.getPkValue()));

        DynamicObject stored = service().getLogicEntityInfoById(created.getPkValue());
        assertEquals("bos_entityobject", stored.getString("number"));
        assertEquals(model.mainEntity.getLong("id"), stored.getLong("pid.id"));
        // Index 3 is the value getLogicEntityIndex returns for the fixture's business object.
        assertEquals(3, stored.getInt("index"));
        List<DynamicObject> rels = ServiceFactory.getService(ILogicEntityRelDomainService.class)
            .getLogicEntityRelInfoByLogicEntityId(stored.getLong("id"));
        assertEquals("bos_entityobject", rels.get(0).getString("metadatanum"));
        // The third argument is an id to exclude. Passing 0L finds the existing "子实体", while
        // passing the child entity's own id finds none.
        assertTrue(service().existsLogicEntityByPidAndName(model.mainEntity.getLong("id"), "子实体", 0L, model.bizObj.getLong("id")));
        assertFalse(service().existsLogicEntityByPidAndName(model.mainEntity.getLong("id"), "子实体",
            model.childEntity.getLong("id"), model.bizObj.getLong("id")));
    }

    @Test
    void serialsAreAllocatedPerIsvAndAppUnderTheLock() {
        ModelFixture model = new ModelFixture();
        // The result is the larger of the given serial and the stored one plus one. "0000" gives
        // 0001, "0012" gives 0012, and then "0001" gives 0013. Each app counts separately, so
        // "hom" starts at 0001.
        assertEquals("0001", service().applyMaxIndex(model.isv, "hrpi", "0000"));
        assertEquals("0012", service().applyMaxIndex(model.isv, "hrpi", "0012"));
        assertEquals("0013", service().applyMaxIndex(model.isv, "hrpi", "0001"));
        assertEquals("0001", service().applyMaxIndex(model.isv, "hom", "0000"));

        // The lock key is "hrbm_logicentity_number_" + isv + "_" + app. While another holder has
        // it, the service throws instead of allocating.
        DLock held = DLock.create("hrbm_logicentity_number_" + model.isv + "_hrpi");
        try {
            assertTrue(held.tryLock());
            assertThrows(HRBMBizException.class, () -> service().applyMaxIndex(model.isv, "hrpi", "0000"));
        } finally {
            held.unlock();
        }
        // Neither the failed locked call nor the non-numeric "x" uses up a serial: the sequence
        // continues 0014, then 0015.
        assertEquals("0014", service().applyMaxIndex(model.isv, "hrpi", "0000"));
        assertThrows(HRBMBizException.class, () -> service().applyMaxIndex(model.isv, "hrpi", "x"));
        assertEquals("0015", service().applyMaxIndex(model.isv, "hrpi", "0000"));
    }

    @Test
    void indexesNumberChecksAndTimelineSettingsFollowTheirRules() {
        ModelFixture model = new ModelFixture();
        assertEquals(3, service().getLogicEntityIndex(model.bizObj.getLong("id")));
        assertEquals(1, service().getLogicEntityIndex(null));
        ModelFixture.save("hrbm_logicentity", "number", "L9", "bizobj", model.bizObj, "index", 1200, "enable", "1");
        // Once an entity under the business object has index 1200, the result is
        // LOGICENTITY_MAX_INDEX.
        assertEquals(HRBMAppConstants.LOGICENTITY_MAX_INDEX, service().getLogicEntityIndex(model.bizObj.getLong("id")));

        // Of the pairs tried, only EXT_FIELD with "20" passes. An empty case id fails.
        assertTrue(service().checkNumberIsEnable(ExtCaseEnum.EXT_FIELD.getStrId(), "20"));
        assertFalse(service().checkNumberIsEnable(ExtCaseEnum.EXT_FIELD.getStrId(), "10"));
        assertFalse(service().checkNumberIsEnable(ExtCaseEnum.BIZ_BILL_IMPORT_EXT.getStrId(), "20"));
        assertFalse(service().checkNumberIsEnable("", "20"));

        assertEquals("hrpi_singleline_timeline", service().getTimeLineConfigByTemplateId("1", "3101").getLogicKey());
        // An unknown template id gives null rather than a config.
        assertNull(service().getTimeLineConfigByTemplateId("1", "9"));
    }

    @Test
    void metadataAlreadyRelatedToALogicEntityOfTheAppIsNotOfferedAgain() {
        ModelFixture model = new ModelFixture();
        // The business object's number is "hrbm_cloud", and its logic entity is already related to
        // the metadata "hrbm_app".
        DynamicObject formBizObj = ModelFixture.save("hrbm_bizobj", "number", "hrbm_cloud", "app", model.app, "type", "20", "enable", "1");
        DynamicObject entity = ModelFixture.save("hrbm_logicentity", "number", "L7", "bizobj", formBizObj, "enable", "1");
        ModelFixture.save("hrbm_logicentityrel", "logicentity", entity, "metadatanum", "hrbm_app");

        List<QFilter> filters = service().getAddEntityMetadataF7QFilter(entity.getLong("id"));
        assertEquals(4, filters.size());
        // 按模型类型与排除条件查找元数据：已关联的不再提供
        List<String> offered = Orm.query("bos_formmeta", new QFilter[] {filters.get(2), filters.get(3)}, null).stream()
            .map(meta -> meta.getString("number")).collect(Collectors.toList());
        assertTrue(offered.contains("hrbm_cloud"));
        assertFalse(offered.contains("hrbm_app"));
        // An unknown logic entity id gives null instead of a filter list.
        assertNull(service().getAddEntityMetadataF7QFilter(1L));
    }

    @Test
    void customColumnsAreAddedAroundTheHeaderAndShiftTheChildHeaders() {
        // Two columns go before the existing field and one after it, so the child header's start
        // column moves from 2 to 5. Each column's label is stored as DisplayName in the header
        // properties.
        ExportHeaderWriterFormat header = new ExportHeaderWriterFormat();
        header.getFields().add("name");
        ExportHeaderWriterFormat child = new ExportHeaderWriterFormat();
        child.setStartColNumber(2);
        header.getNext().add(child);
        Map<String, String> pre = new LinkedHashMap<>();
        pre.put("cloud", "云");
        pre.put("app", "应用");
        service().handleCustomColumn(header, pre, Collections.singletonMap("memo", "备注"));

        assertEquals(List.of("cloud", "app", "name", "memo"), header.getFields());
        assertEquals("应用", header.getProperties().get("app").get("DisplayName"));
        assertEquals(5, child.getStartColNumber());
    }
}
