/*
 * Builds an entry logic entity number by joining the main logic entity's number and the
 * entrynumber custom parameter with a dot.
 */
package kd.hdtc.hrbm.business.domain.model.bo.logicentity;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.model.ILogicEntityDomainService;
import kd.hdtc.hrbm.common.pojo.LogicEntityPageSourceParam;
import kd.hr.hbp.common.util.HRObjectUtils;

/**
 * 分录编码生成BO
 */
public class CommEntryLogicEntityNumberGenerateBo extends AbstractLogicEntityNumberGenerateBo {
    /**
     * Resolved once for each generator instance, when the object is created.
     */
    private final ILogicEntityDomainService logicEntityDomainService = ServiceFactory.getService(ILogicEntityDomainService.class);

    public CommEntryLogicEntityNumberGenerateBo(LogicEntityPageSourceParam logicEntityPageSourceParam) {
        super(logicEntityPageSourceParam);
    }

    @Override
    public String generate() {
        Long mainEntityId = logicEntityPageSourceParam.getMainEntityId();
        Map<String, Object> customParamMap = logicEntityPageSourceParam.getCustomParamMap();
        DynamicObject logicEntityInfo = logicEntityDomainService.getLogicEntityInfoById(mainEntityId);
        // An unknown main entity id gives an empty number instead of a partial one.
        if (HRObjectUtils.isEmpty(logicEntityInfo)) {
            return "";
        }
        String mainEntityNumber = logicEntityInfo.getString("number");
        Object entryNumber = customParamMap.get("entrynumber");
        // For example, main number abc with entrynumber e1 gives abc.e1. A missing entrynumber is
        // concatenated as the text null.
        return mainEntityNumber + "." + entryNumber;
    }
}
