/*
 * Declares the contract for logic entity records. It covers queries by id, number, business
 * object, template or app; building and saving an entity with its relations; number and index
 * allocation; and export header handling. Results come back as platform DynamicObject rows, as
 * arrays or lists depending on the method.
 */
package kd.hdtc.hrbm.business.domain.model;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrdbs.common.pojo.metadata.TimeLineConfigParam;
import kd.hr.hies.business.export.ExportHeaderWriterFormat;

public interface ILogicEntityDomainService {
    List<QFilter> getAddEntityMetadataF7QFilter(Long logicEntityId);

    /**
     * The app id arrives here as a String, while business-object ids elsewhere in this interface
     * are Long, so callers must convert.
     */
    DynamicObject structLogicEntityAndRel(String entityNumber, String entityName, MainEntityType mainEntityType, String appId);

    DynamicObject[] getLogicEntityByBizObjId(Set<Long> bizObjIds);

    DynamicObject[] getRootLogicEntityByBizObjId(long bizObjId);

    List<DynamicObject> getLogicEntityByBizObjIdSet(Set<Long> bizObjIds);

    DynamicObject getLogicEntityInfoById(Object id);

    DynamicObject[] getLogicEntityInfoByIdList(List<Long> ids);

    DynamicObject getValidLogicEntityInfoById(Object id);

    DynamicObject[] getLogicEntityBySubLogicEntity(Long mainLogicEntityId, Long subLogicEntityId);

    DynamicObject[] getLogicEntityInfoByNumber(String number);

    void saveLogicEntity(DynamicObject logicEntity);

    String getLogicEntityNumber(Long mainEntityId, String openType, Long nodeId);

    Integer getLogicEntityIndex(Long bizObjId);

    /**
     * Returns nothing, so any result must land in the passed header format or maps.
     */
    void handleCustomColumn(ExportHeaderWriterFormat headerWriterFormat, Map<String, String> columnMap, Map<String, String> customColumnMap);

    boolean existsLogicEntityByPidAndName(Long parentId, String name, Long id, Long bizObjId);

    String getLogicEntityAppId(Long mainEntityId, String openType, Long nodeId);

    String applyMaxIndex(String isv, String appId, String suffix);

    /**
     * Takes the record id as a String, unlike the Object and Long ids used by the other lookups
     * here.
     */
    boolean checkNumberIsEnable(String number, String id);

    DynamicObject[] getLogicEntityByTemplateId(List<Long> templateIds);

    DynamicObject[] getLogicEntityByAppId(List<Object> appIds);

    DynamicObject[] getLogicEntityByLikeNumber(String number);

    TimeLineConfigParam getTimeLineConfigByTemplateId(String timeConstraintMode, String platTemplateId);
}
