/*
 * Base for logic entity name generators; it only stores the page source parameter that subclasses
 * read in generate.
 */
package kd.hdtc.hrbm.business.domain.model.bo.logicentity;

import kd.hdtc.hrbm.business.domain.model.bo.ILogicEntityNameGenerateBo;
import kd.hdtc.hrbm.common.pojo.LogicEntityPageSourceParam;

/**
 * 逻辑实体名称生成bo
 */
public abstract class AbstractLogicEntityNameGenerateBo implements ILogicEntityNameGenerateBo {

    /**
     * Set once by the constructor and read by subclasses; no copy is made.
     */
    protected LogicEntityPageSourceParam logicEntityPageSourceParam;

    public AbstractLogicEntityNameGenerateBo(LogicEntityPageSourceParam logicEntityPageSourceParam) {
        this.logicEntityPageSourceParam = logicEntityPageSourceParam;
    }
}
