/*
 * The common part of the data-model preparations: the page parameter they work on.
 */
package kd.hdtc.hrbm.business.domain.model.bo.biz;

import kd.hdtc.hrbm.business.domain.model.bo.IHandleDataModelBizCaseBo;
import kd.hdtc.hrbm.common.pojo.LogicEntityPageSourceParam;

public abstract class AbstractHandleDataModelBizCaseBo implements IHandleDataModelBizCaseBo {

    protected LogicEntityPageSourceParam logicEntityPageSourceParam;

    public AbstractHandleDataModelBizCaseBo(LogicEntityPageSourceParam logicEntityPageSourceParam) {
        this.logicEntityPageSourceParam = logicEntityPageSourceParam;
    }
}
