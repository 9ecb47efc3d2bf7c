/*
 * Mobile version of the employment-relationship handler. It overrides getOtherParamMap to add
 * embedded-form details to the parameters passed down from PersonFileCaseRuleNewHandle. Two
 * lookups are made against the given model entity number, one for the mobile file form and one for
 * the "my" employment file form.
 */
package kd.hdtc.hrbm.business.domain.caserule.handle;

import com.google.common.collect.Maps;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.model.IMetaDataEmbedFormDomainService;
import kd.hdtc.hrbm.business.domain.model.bean.EmbedMetaDataBean;

/**
 * @Description 人力雇佣关系处理器
 *
 */
public class ErManFileCaseMobRuleHandle extends PersonFileCaseRuleNewHandle {

    /**
     * The embedFormDomainService.
     */
    private final IMetaDataEmbedFormDomainService embedFormDomainService = ServiceFactory
            .getService(IMetaDataEmbedFormDomainService.class);
    private static final String ERMAN_ENTITY_NUMBER_MOB = "hspm_ermanfilemob";
    private static final String MY_ERMAN_ENTITY_NUMBER = "hspm_myermanfilereform";
    private static final String REF_FORM_NUMBER = "refFormNumber";
    private static final String REF_FORM_ID = "refFormId";
    private static final String REF_ENTITY_ID = "refEntityId";
    private static final String IS_EMBED_FORM = "isEmbedForm";
    private static final String REF_ENTITY_NUMBER = "refEntityNumber";
    private static final String IS_EMBED_FORM_MOB = "isEmbedFormMob";

    /**
     * get other param map
     *
     * @param bizModelDy        bizModelDy
     * @param modelEntityNumber modelEntityNumber
     * @return other param map
     */
    @Override
    protected Map<String, Object> getOtherParamMap(DynamicObject bizModelDy, String modelEntityNumber) {
        // The mobile embed flag is always present. The four ref keys are added only when the
        // mobile form is embedded.
        Map<String, Object> otherParamMap = Maps.newHashMapWithExpectedSize(16);
        // 移动端嵌入表单信息
        EmbedMetaDataBean mobEmbedMetaDataBean = embedFormDomainService.getEmbedFormMetaDataMap(ERMAN_ENTITY_NUMBER_MOB, modelEntityNumber);
        otherParamMap.put(IS_EMBED_FORM_MOB, mobEmbedMetaDataBean.getIsEmbedForm());
        // When the mobile form is not embedded, the ref keys are left out entirely rather than set
        // to empty values.
        if (mobEmbedMetaDataBean.getIsEmbedForm()) {
            otherParamMap.put(REF_ENTITY_ID, mobEmbedMetaDataBean.getRefEntityId());
            otherParamMap.put(REF_FORM_ID, mobEmbedMetaDataBean.getRefFormId());
            otherParamMap.put(REF_ENTITY_NUMBER, mobEmbedMetaDataBean.getRefEntityNumber());
            otherParamMap.put(REF_FORM_NUMBER, mobEmbedMetaDataBean.getRefFormNumber());
        }
        // 是否嵌入表单
        EmbedMetaDataBean embedMetaDataBean = embedFormDomainService.getEmbedFormMetaDataMap(MY_ERMAN_ENTITY_NUMBER, modelEntityNumber);
        otherParamMap.put(IS_EMBED_FORM, embedMetaDataBean.getIsEmbedForm());
        return otherParamMap;
    }
}
