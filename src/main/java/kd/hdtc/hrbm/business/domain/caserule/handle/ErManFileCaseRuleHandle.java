/*
 * Employment-relationship handler that overrides getOtherParamMap from
 * PersonFileCaseRuleNewHandle. It adds one value, whether the employment file form embeds the
 * given model entity's form, looked up against the model entity number.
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
public class ErManFileCaseRuleHandle extends PersonFileCaseRuleNewHandle {

    /**
     * The embedFormDomainService.
     */
    private final IMetaDataEmbedFormDomainService embedFormDomainService = ServiceFactory
            .getService(IMetaDataEmbedFormDomainService.class);
    private static final String ERMAN_ENTITY_NUMBER = "hspm_ermanfilereform";
    private static final String IS_EMBED_FORM = "isEmbedForm";

    /**
     * get other param map
     *
     * @param bizModelDy        bizModelDy
     * @param modelEntityNumber modelEntityNumber
     * @return other param map
     */
    @Override
    protected Map<String, Object> getOtherParamMap(DynamicObject bizModelDy, String modelEntityNumber) {
        Map<String, Object> otherParamMap = Maps.newHashMapWithExpectedSize(16);

        // 是否嵌入表单
        EmbedMetaDataBean embedMetaDataBean = embedFormDomainService.getEmbedFormMetaDataMap(ERMAN_ENTITY_NUMBER, modelEntityNumber);
        otherParamMap.put(IS_EMBED_FORM, embedMetaDataBean.getIsEmbedForm());
        return otherParamMap;
    }
}
