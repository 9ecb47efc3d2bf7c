/*
 * One node of a business model (a cloud, app, business object or logic entity row) with its level, and,
 * once IBizModelDataDomainService.putParentBean has run, the bean of the node above it.
 */
package kd.hdtc.hrbm.business.domain.model.bean;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrbm.common.enums.BizModelTypeEnum;

public class BizModelDataBean {

    private final BizModelTypeEnum bizModelType;

    private final DynamicObject bizModel;

    private BizModelDataBean parentBean;

    public BizModelDataBean(BizModelTypeEnum bizModelType, DynamicObject bizModel) {
        this.bizModelType = bizModelType;
        this.bizModel = bizModel;
    }

    public BizModelTypeEnum getBizModelType() {
        return bizModelType;
    }

    public DynamicObject getBizModel() {
        return bizModel;
    }

    public BizModelDataBean getParentBean() {
        return parentBean;
    }

    public void setParentBean(BizModelDataBean parentBean) {
        this.parentBean = parentBean;
    }
}
