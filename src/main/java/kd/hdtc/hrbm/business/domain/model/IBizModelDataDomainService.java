/*
 * Walks a business model upwards: attaches to a model bean the chain of beans above it.
 */
package kd.hdtc.hrbm.business.domain.model;

import kd.hdtc.hrbm.business.domain.model.bean.BizModelDataBean;

public interface IBizModelDataDomainService {

    /**
     * Sets the parent bean of the bean, then of that parent, and so on: a logic entity's parent is its
     * parent logic entity (pid), else its business object; a business object's is its app, an app's its
     * cloud. With onlyLogicEntity the chain stops at the topmost logic entity.
     */
    void putParentBean(BizModelDataBean bizModelDataBean, boolean onlyLogicEntity);
}
