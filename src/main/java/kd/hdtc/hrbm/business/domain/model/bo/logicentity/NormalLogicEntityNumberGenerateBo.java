/*
 * The ordinary number of a new logic entity: the prefix isv_app_ that the user completes, the app taken
 * from the main logic entity's metadata (open type "bizmode") or else from the cloud the page was opened
 * under (ILogicEntityDomainService.getLogicEntityNumber). The page's open type is its custom parameter
 * "openType".
 */
package kd.hdtc.hrbm.business.domain.model.bo.logicentity;

import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.model.ILogicEntityDomainService;
import kd.hdtc.hrbm.common.pojo.LogicEntityPageSourceParam;

public class NormalLogicEntityNumberGenerateBo extends AbstractLogicEntityNumberGenerateBo {

    public NormalLogicEntityNumberGenerateBo(LogicEntityPageSourceParam logicEntityPageSourceParam) {
        super(logicEntityPageSourceParam);
    }

    @Override
    public String generate() {
        Object openType = logicEntityPageSourceParam.getCustomParamMap().get("openType");
        return ServiceFactory.getService(ILogicEntityDomainService.class).getLogicEntityNumber(logicEntityPageSourceParam.getMainEntityId(),
            openType == null ? null : String.valueOf(openType), logicEntityPageSourceParam.getNodeId());
    }
}
