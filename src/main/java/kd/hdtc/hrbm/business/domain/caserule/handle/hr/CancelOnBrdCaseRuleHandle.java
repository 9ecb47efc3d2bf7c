/*
 * Builds the run-parameter JSON for the cancel-onboarding case rule and, after the run, removes
 * the entity cards of the business model. generateRunParamStr starts from the base map returned by
 * initResultMap. It adds the model entity number, a fixed embedded metadata number and a fixed
 * mapping rule name. endOperate needs the business model id on the case record.
 */
package kd.hdtc.hrbm.business.domain.caserule.handle.hr;

import com.google.common.collect.Sets;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.caserule.handle.AbstractCaseRuleHandle;
import kd.hdtc.hrbm.business.domain.model.IEntityCardDomainService;
import kd.hdtc.hrdbs.common.util.JsonUtils;

/**
 * 取消入职
 */
public class CancelOnBrdCaseRuleHandle extends AbstractCaseRuleHandle {

    private final IEntityCardDomainService entityCardDomainService = ServiceFactory.getService(IEntityCardDomainService.class);

    /**
     * Sent as extMetadataNumber, so every run of this rule points at the same embedded form
     * whatever the model is.
     */
    private static final String EMBED_ENTITY_NUMBER = "hom_onbrdpersoninfo";

    /**
     * caserule参数
     *
     * @param caseManageData
     * @return
     */
    @Override
    public String generateRunParamStr(DynamicObject caseManageData) {
        DynamicObject bizModelDy = caseManageData.getDynamicObject("bizmodel");
        String modelEntityNumber = bizModelDy.getString("number");
        Map<String, Object> paramMap = initResultMap(bizModelDy);
        paramMap.put("modelEntityNumber", modelEntityNumber);
        paramMap.put("extMetadataNumber", EMBED_ENTITY_NUMBER);
        paramMap.put("mappingRule", "cancelOnBrdPerson");
        return JsonUtils.toStr(paramMap);
    }

    public void endOperate(DynamicObject extCaseManageDynamicObject, Map<String, Object> runContextMap) {
        long bizModelId = extCaseManageDynamicObject.getLong("bizmodel.id");
        // Cards are deleted unconditionally and no new card is saved. The collect and onboarding
        // handlers differ: they delete only when an old edit entity number exists, and then save a
        // card.
        entityCardDomainService.deleteByLogicEntityIds(Sets.newHashSet(bizModelId));
    }
}
