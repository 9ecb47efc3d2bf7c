/*
 * Prepares the run parameters for the collect case rule and registers entity cards after the run.
 * generateRunParamStr reads the case rule JSON, sets the inherited isMulline flag from its ismul
 * value and merges the rule over the base map from initResultMap. It then attaches the model form
 * id, a MetadataGenParam built from the model's custom properties, and flags telling whether the
 * PC collect form and the mobile collect detail form embed this model. endOperate later uses the
 * editEntityNumber left in the run context to save the entity card. It clears old cards first when
 * an earlier edit entity existed.
 */
package kd.hdtc.hrbm.business.domain.caserule.handle.hr;

import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.caserule.handle.AbstractCaseRuleHandle;
import kd.hdtc.hrbm.business.domain.model.IEntityCardDomainService;
import kd.hdtc.hrbm.business.domain.model.IMetaDataEmbedFormDomainService;
import kd.hdtc.hrbm.business.domain.model.IPropDomainService;
import kd.hdtc.hrbm.business.domain.model.bean.EmbedMetaDataBean;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;
import kd.hdtc.hrdbs.common.util.JsonUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;

public class CollectCaseRuleHandle extends AbstractCaseRuleHandle {

    private final IEntityCardDomainService entityCardDomainService = ServiceFactory.getService(IEntityCardDomainService.class);
    private final IMetaDataEmbedFormDomainService embedFormDomainService = ServiceFactory.getService(IMetaDataEmbedFormDomainService.class);
    /**
     * These are keys in the parameter map. IS_EMBED_FORM is filled from the PC collect form lookup
     * and IS_EMBED_FORM_MOB from the mobile detail form lookup.
     */
    private static final String IS_EMBED_FORM = "isEmbedForm";
    private static final String IS_EMBED_FORM_MOB = "isEmbedFormMob";
    private static final String HOM_COLLECT = "hom_collect";
    private static final String HOM_COLLECT_DETAIL_MOB = "hom_collectdetailmob";
    private static final String REF_FORM_NUMBER = "refFormNumber";
    private static final String REF_FORM_ID = "refFormId";
    private static final String REF_ENTITY_ID = "refEntityId";
    private static final String REF_ENTITY_NUMBER = "refEntityNumber";
    protected final IPropDomainService propDomainService = ServiceFactory.getService(IPropDomainService.class);

    /**
     * caserule参数
     *
     * @param caseManageData
     * @return
     */
    @Override
    public String generateRunParamStr(DynamicObject caseManageData) {
        Map<String, Object> caseRuleMap = JsonUtils.castType(caseManageData.getString("caserule"), Map.class);
        // Cast to Boolean, so the case rule JSON has to hold ismul as a JSON boolean; a string
        // value such as "1" would make the cast throw.
        isMulline = (Boolean) caseRuleMap.get("ismul");
        DynamicObject bizModelDy = caseManageData.getDynamicObject("bizmodel");
        String modelEntityNumber = bizModelDy.getString("number");
        Map<String, Object> paramMap = initResultMap(bizModelDy);
        paramMap.put("modelEntityNumber", modelEntityNumber);
        paramMap.put("modelEntityID", MetadataDao.getIdByNumber(modelEntityNumber, MetaCategory.Form));
        // Merged after the two model keys, so a case rule entry named modelEntityNumber or
        // modelEntityID overrides them. appId, sourceData and the embed flags are put afterwards
        // and always replace any case rule entry with the same key.
        paramMap.putAll(caseRuleMap);
        paramMap.put("appId", "hom");
        paramMap.put("sourceData", buildSourceMetadataGen(bizModelDy));
        EmbedMetaDataBean embedMetaDataBean = embedFormDomainService.getEmbedFormMetaDataMap(HOM_COLLECT, modelEntityNumber);
        paramMap.put(IS_EMBED_FORM, embedMetaDataBean.getIsEmbedForm());
        EmbedMetaDataBean embedMobMetaDataBean = embedFormDomainService.getEmbedFormMetaDataMap(HOM_COLLECT_DETAIL_MOB, modelEntityNumber);
        paramMap.put(IS_EMBED_FORM_MOB, embedMobMetaDataBean.getIsEmbedForm());
        paramMap.put("permPublicBizApp", "1WXB5G9/BL46");
        // The four ref keys come only from the mobile lookup. When only the PC form embeds the
        // model, isEmbedForm is true but no ref ids or numbers are sent.
        if (embedMobMetaDataBean.getIsEmbedForm()) {
            paramMap.put(REF_ENTITY_ID, embedMobMetaDataBean.getRefEntityId());
            paramMap.put(REF_FORM_ID, embedMobMetaDataBean.getRefFormId());
            paramMap.put(REF_ENTITY_NUMBER, embedMobMetaDataBean.getRefEntityNumber());
            paramMap.put(REF_FORM_NUMBER, embedMobMetaDataBean.getRefFormNumber());
        }
        return JsonUtils.toStr(paramMap);
    }

    /*
     * 元数据生成参数(系统字段+自定义字段)
     */
    private MetadataGenParam buildSourceMetadataGen(DynamicObject bizModelDy) {
        MetadataGenParam metadataGenParam = new MetadataGenParam();
        // Only properties that pass the getPropInfoList filter become field parameters of the
        // generated metadata.
        List<DynamicObject> propDyList = getPropInfoList(bizModelDy.getLong("id"));
        fillMetadataGenFieldParam(metadataGenParam, propDyList);
        return metadataGenParam;
    }

    protected List<DynamicObject> getPropInfoList(Long logicEntityId) {
        // Keeps properties of type "10" whose cusstatus is "1" and leaves out the id, person,
        // issingle and description keys. For example, if keys id, person, name and phone all have
        // that type and status, only name and phone are returned.
        QFilter qFilter = new QFilter("proptype", "=", "10");
        qFilter.and("cusstatus", "=", "1");
        qFilter.and("propkey", "not in", Arrays.asList("id", "person", "issingle", "description"));
        return propDomainService.getPropsByEntityIdAndQFilter(logicEntityId, qFilter, "index");
    }

    public void endOperate(DynamicObject extCaseManageDynamicObject, Map<String, Object> runContextMap) {
        long bizModelId = extCaseManageDynamicObject.getLong("bizmodel.id");
        String oldEditEntityNumber = (String) runContextMap.get("oldEditEntityNumber");
        // Existing cards for the model are removed only when the run context reports an earlier
        // edit entity, so on a first run nothing is deleted before saving.
        if (StringUtils.isNotEmpty(oldEditEntityNumber)) {
            entityCardDomainService.deleteByLogicEntityIds(Sets.newHashSet(bizModelId));
        }
        String entityNumber = (String) runContextMap.get("editEntityNumber");
        // Runs whether or not old cards were deleted, linking the model id to the entity number
        // produced by this run.
        entityCardDomainService.saveEntityCardAndRelEntityCard(bizModelId, entityNumber);
    }
}
