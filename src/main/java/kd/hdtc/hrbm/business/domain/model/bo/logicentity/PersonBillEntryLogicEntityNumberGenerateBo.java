/*
 * The number of an entry added to a person bill: the number of the bill's metadata (the main logic
 * entity's extension metadata number, else its own number), a dot and the entry key the page was opened
 * with (custom parameter "entrynumber"); empty when the main logic entity is unknown.
 */
package kd.hdtc.hrbm.business.domain.model.bo.logicentity;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.model.ILogicEntityDomainService;
import kd.hdtc.hrbm.common.pojo.LogicEntityPageSourceParam;
import kd.hdtc.hrdbs.common.util.StringUtils;

public class PersonBillEntryLogicEntityNumberGenerateBo extends AbstractLogicEntityNumberGenerateBo {

    public PersonBillEntryLogicEntityNumberGenerateBo(LogicEntityPageSourceParam logicEntityPageSourceParam) {
        super(logicEntityPageSourceParam);
    }

    @Override
    public String generate() {
        DynamicObject mainEntity = ServiceFactory.getService(ILogicEntityDomainService.class)
            .getLogicEntityInfoById(logicEntityPageSourceParam.getMainEntityId());
        if (mainEntity == null) {
            return "";
        }
        String billNumber = mainEntity.getString("extmetanum");
        if (StringUtils.isBlank(billNumber)) {
            billNumber = mainEntity.getString("number");
        }
        return billNumber + "." + logicEntityPageSourceParam.getCustomParamMap().get("entrynumber");
    }
}
