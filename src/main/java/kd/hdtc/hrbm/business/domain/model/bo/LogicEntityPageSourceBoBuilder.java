/*
 * Assembles a LogicEntityPageSourceBo by asking six factories, each given the same page-source
 * parameter, for one strategy apiece. It then passes all six, with the parameter, to the holder's
 * constructor.
 */
package kd.hdtc.hrbm.business.domain.model.bo;

import kd.hdtc.hrbm.business.domain.model.bo.prop.IPropKeyGenerateBo;
import kd.hdtc.hrbm.business.domain.model.factory.FieldTypeConfigFactory;
import kd.hdtc.hrbm.business.domain.model.factory.FromOtherPageOpenBoFactory;
import kd.hdtc.hrbm.business.domain.model.factory.HandleDataModelBizCaseBoFactory;
import kd.hdtc.hrbm.business.domain.model.factory.LogicEntityNameGenerateBoFactory;
import kd.hdtc.hrbm.business.domain.model.factory.LogicEntityNumberGenerateBoFactory;
import kd.hdtc.hrbm.business.domain.model.factory.PropKeyGenerateBoFactory;
import kd.hdtc.hrbm.common.pojo.LogicEntityPageSourceParam;

public class LogicEntityPageSourceBoBuilder {
    /**
     * Static entry point. The factories run in the listed order and none is passed another's
     * result, so the only shared input is the parameter. A factory exception stops the build with
     * no holder returned.
     */
    public static LogicEntityPageSourceBo build(LogicEntityPageSourceParam logicEntityPageSourceParam) {
        ILogicEntityNumberGenerateBo logicEntityNumberGenerateBo = LogicEntityNumberGenerateBoFactory.generate(logicEntityPageSourceParam);
        ILogicEntityNameGenerateBo logicEntityNameGenerateBo = LogicEntityNameGenerateBoFactory.generate(logicEntityPageSourceParam);
        IFieldTypeConfigBo fieldTypeConfigBo = FieldTypeConfigFactory.generate(logicEntityPageSourceParam);
        IPropKeyGenerateBo propKeyGenerateBo = PropKeyGenerateBoFactory.generate(logicEntityPageSourceParam);
        IFromOtherPageOpenBo fromOtherPageOpenBo = FromOtherPageOpenBoFactory.generate(logicEntityPageSourceParam);
        IHandleDataModelBizCaseBo handleDataModelBizCaseBo = HandleDataModelBizCaseBoFactory.generate(logicEntityPageSourceParam);
        // This compiles only because the builder shares a package with the holder's
        // package-private constructor.
        return new LogicEntityPageSourceBo(logicEntityPageSourceParam, logicEntityNumberGenerateBo, logicEntityNameGenerateBo, fieldTypeConfigBo, propKeyGenerateBo, fromOtherPageOpenBo, handleDataModelBizCaseBo);
    }
}
