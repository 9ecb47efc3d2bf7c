/*
 * Builds run parameters for person file generation from the case's business model. It loads the
 * logic entity by the business model id, adds model, app, classify and table shape values, and
 * attaches a source MetadataGenParam built from filtered custom properties. Subclasses add keys
 * through getOtherParamMap, and the case's caserule JSON is merged last, so it overrides all other
 * keys. Nothing is done when the run ends.
 */
package kd.hdtc.hrbm.business.domain.caserule.handle;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.common.metadatafield.FieldTypeEnum;
import kd.hdtc.hrbm.business.domain.model.ILogicEntityDomainService;
import kd.hdtc.hrbm.business.domain.model.IPropDomainService;
import kd.hdtc.hrbm.business.domain.model.ITempMappingDomainService;
import kd.hdtc.hrdbs.common.pojo.metadata.FieldParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.JsonUtils;
import kd.hdtc.hrdbs.common.util.platform.MetadataUtils;

public class PersonFileCaseRuleNewHandle extends AbstractCaseRuleHandle {
    private static final Log LOG = LogFactory.getLog(PersonFileCaseRuleNewHandle.class);
    protected final IPropDomainService propDomainService = ServiceFactory.getService(IPropDomainService.class);
    private final ILogicEntityDomainService logicEntityDomainService = ServiceFactory.getService(ILogicEntityDomainService.class);
    private final ITempMappingDomainService tempMappingDomainService = ServiceFactory.getService(ITempMappingDomainService.class);

    @Override
    public String generateRunParamStr(DynamicObject caseManageData) {
        // The logic entity is looked up by the business model's id, so both refer to the same
        // record.
        DynamicObject caseDataDynamicObject = logicEntityDomainService.getLogicEntityInfoById(caseManageData.getDynamicObject("bizmodel").getLong("id"));
        String modelEntityNumber = Optional.ofNullable(caseManageData).map(it -> it.getDynamicObject("bizmodel")).map(it -> it.getString("number")).orElse("");
        Map<String, Object> paramMap = initResultMap(caseDataDynamicObject);
        paramMap.put("modelEntityNumber", modelEntityNumber);
        // The form metadata id resolved from the model number.
        paramMap.put("modelEntityID", MetadataDao.getIdByNumber(modelEntityNumber, MetaCategory.Form));
        // The part of the model number after its last underscore.
        paramMap.put("modelNumber", getModelNumber(modelEntityNumber));
        // The app id is an empty string when no entity type exists for the model number.
        paramMap.put("appId", Optional.ofNullable(MetadataUtils.getMainEntityType(modelEntityNumber)).map(it -> it.getAppId()).orElse(""));
        paramMap.put("classify", getStandPersonClassify(caseDataDynamicObject.getLong("template.id"), caseDataDynamicObject.getString("pid.number")));
        paramMap.put("mulline", caseDataDynamicObject.getBoolean("mulline"));
        paramMap.put("timeline", caseDataDynamicObject.getBoolean("timeline"));
        // Always the inverse of mulline.
        paramMap.put("isSingleLineTable", !caseDataDynamicObject.getBoolean("mulline"));
        paramMap.put("sourceData", buildSourceMetadataGen(caseDataDynamicObject));
        paramMap.put("permPublicBizApp", "2ZK3NJ2OQYKX");
        Map<String, Object> otherParamMap = getOtherParamMap(caseDataDynamicObject, modelEntityNumber);
        // getOtherParamMap returns null by default, so this merge runs only when a subclass
        // supplies entries.
        if(!CollectionUtils.isEmpty(otherParamMap)){
            paramMap.putAll(otherParamMap);
        }
        // Merged last, so caserule keys override every value set above.
        paramMap.putAll((Map<String, Object>) JsonUtils.castType(caseManageData.getString("caserule"), Map.class));
        return JsonUtils.toStr(paramMap);
    }

    private String getPersonClassify(Long tempMappingId) {
        return tempMappingDomainService.getPersonClassify(tempMappingId);
    }

    /**
     * Maps perattached to assign for the hrpi_assignment number and to employee for any other; all
     * other classify values pass through unchanged.
     */
    private String getStandPersonClassify(Long tempMappingId, String logicNumber) {
        String personClassify = tempMappingDomainService.getPersonClassify(tempMappingId);
        if (personClassify.equals("perattached")) {
            if ("hrpi_assignment".equals(logicNumber)) {
                return "assign";
            }
            return "employee";
        }
        return personClassify;
    }

    /**
     * The source parameters hold fields from the filtered property list only; no base parameters
     * are set here.
     */
    private MetadataGenParam buildSourceMetadataGen(DynamicObject bizModelDy) {
        MetadataGenParam metadataGenParam = new MetadataGenParam();
        List<DynamicObject> propDyList = getPropInfoList(bizModelDy.getLong("id"));
        fillMetadataGenFieldParam(metadataGenParam, propDyList);
        return metadataGenParam;
    }

    @Override
    protected List<DynamicObject> getPropInfoList(Long logicEntityId) {
        // Only properties with cusstatus 1, the status the other handlers' endOperate writes, are
        // kept, and the keys id, person, issingle and description are left out.
        QFilter qFilter = new QFilter("proptype", "=", "10");
        qFilter.and("cusstatus", "=", "1");
        qFilter.and("propkey", "not in", Arrays.asList("id", "person", "issingle", "description"));
        return propDomainService.getPropsByEntityIdAndQFilter(logicEntityId, qFilter, "index");
    }

    @Override
    protected void fillFieldParam(FieldParam fieldParam, DynamicObject field) {
        // The table field is copied only for multi-basedata fields or when the property's isv
        // value equals the fixed literal; all other fields leave it unset.
        if(FieldTypeEnum.MULBASEDATAFIELD.getType().equals(fieldParam.getType()) || "kingdee".equals(field.getString("isv"))){
            fieldParam.setTableField(field.getString("tablefield"));
        }
    }

    /**
     * Hook for subclasses; the default null adds no keys.
     */
    protected Map<String, Object> getOtherParamMap(DynamicObject bizModelDy, String modelEntityNumber) {
        return null;
    }

    @Override
    public void endOperate(DynamicObject extCaseManageDynamicObject, Map<String, Object> runContextMap) {

    }

    /**
     * For example, abc_person gives person; with no underscore lastIndexOf is -1, so the whole
     * string is kept, and null gives an empty string.
     */
    private static String getModelNumber(String modelEntityNumber) {
        return Optional.ofNullable(modelEntityNumber).map(it -> it.substring(it.lastIndexOf("_") + 1)).orElse("");
    }
}
