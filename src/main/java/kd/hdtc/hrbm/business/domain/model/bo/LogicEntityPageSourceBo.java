/*
 * Bundles the page-source parameter with six strategy objects, each chosen from that parameter, so
 * callers get matching number, name, field type, property key, open-source and biz-case handlers
 * from one holder. Instances come from the builder in this package because the constructor is
 * package-private. The fields have getters only, so the set is fixed once built.
 */
package kd.hdtc.hrbm.business.domain.model.bo;

import kd.hdtc.hrbm.business.domain.model.bo.prop.IPropKeyGenerateBo;
import kd.hdtc.hrbm.common.pojo.LogicEntityPageSourceParam;

public class LogicEntityPageSourceBo {
    private ILogicEntityNumberGenerateBo logicEntityNumberGenerateBo;
    private ILogicEntityNameGenerateBo logicEntityNameGenerateBo;
    private IFieldTypeConfigBo fieldTypeConfigBo;
    private IPropKeyGenerateBo propKeyGenerateBo;
    private IFromOtherPageOpenBo fromOtherPageOpenBo;
    private IHandleDataModelBizCaseBo handleDataModelBizCaseBo;
    private LogicEntityPageSourceParam logicEntityPageSourceParam;

    /**
     * Package-private, so code outside this package gets instances only through
     * LogicEntityPageSourceBoBuilder.build. Arguments are stored as given with no null checks, so
     * a null from a factory reaches callers of the matching getter.
     */
    LogicEntityPageSourceBo(LogicEntityPageSourceParam logicEntityPageSourceParam, ILogicEntityNumberGenerateBo logicEntityNumberGenerateBo, ILogicEntityNameGenerateBo logicEntityNameGenerateBo, IFieldTypeConfigBo fieldTypeConfigBo, IPropKeyGenerateBo propKeyGenerateBo, IFromOtherPageOpenBo fromOtherPageOpenBo, IHandleDataModelBizCaseBo handleDataModelBizCaseBo) {
        this.logicEntityPageSourceParam = logicEntityPageSourceParam;
        this.logicEntityNumberGenerateBo = logicEntityNumberGenerateBo;
        this.logicEntityNameGenerateBo = logicEntityNameGenerateBo;
        this.fieldTypeConfigBo = fieldTypeConfigBo;
        this.propKeyGenerateBo = propKeyGenerateBo;
        this.fromOtherPageOpenBo = fromOtherPageOpenBo;
        this.handleDataModelBizCaseBo = handleDataModelBizCaseBo;
    }

    public ILogicEntityNumberGenerateBo getLogicEntityNumberGenerateBo() {
        return this.logicEntityNumberGenerateBo;
    }

    public ILogicEntityNameGenerateBo getLogicEntityNameGenerateBo() {
        return this.logicEntityNameGenerateBo;
    }

    public IFieldTypeConfigBo getFieldTypeConfigBo() {
        return this.fieldTypeConfigBo;
    }

    public IPropKeyGenerateBo getPropKeyGenerateBo() {
        return this.propKeyGenerateBo;
    }

    public LogicEntityPageSourceParam getLogicEntityPageSourceParam() {
        return this.logicEntityPageSourceParam;
    }

    public IFromOtherPageOpenBo getFromOtherPageOpenBo() {
        return this.fromOtherPageOpenBo;
    }

    public IHandleDataModelBizCaseBo getHandleDataModelBizCaseBo() {
        return this.handleDataModelBizCaseBo;
    }
}
