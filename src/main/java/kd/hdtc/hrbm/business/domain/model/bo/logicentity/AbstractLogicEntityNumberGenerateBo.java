/*
 * The common part of the number generators whose number is fixed by the case (not completed by the
 * user): the page parameter they work on.
 */
package kd.hdtc.hrbm.business.domain.model.bo.logicentity;

import kd.hdtc.hrbm.business.domain.model.bo.ILogicEntityNumberGenerateBo;
import kd.hdtc.hrbm.common.pojo.LogicEntityPageSourceParam;

public abstract class AbstractLogicEntityNumberGenerateBo implements ILogicEntityNumberGenerateBo {

    protected LogicEntityPageSourceParam logicEntityPageSourceParam;

    public AbstractLogicEntityNumberGenerateBo(LogicEntityPageSourceParam logicEntityPageSourceParam) {
        this.logicEntityPageSourceParam = logicEntityPageSourceParam;
    }
}
