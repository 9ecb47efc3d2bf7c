/*
 * Builds a number prefix for person bill logic entities from the ISV id and, when present, the
 * valid app's number. Each part is followed by an underscore.
 */
package kd.hdtc.hrbm.business.domain.model.bo.logicentity;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.isv.ISVService;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.model.IAppDomainService;
import kd.hdtc.hrbm.common.pojo.LogicEntityPageSourceParam;

public class PersonBillAddLogicEntityNumberGenerateBo extends NormalLogicEntityNumberGenerateBo {
    
    /**
     * Obtained from ServiceFactory in the constructor and used only by generate.
     */
    private IAppDomainService appDomainService;
    
    public PersonBillAddLogicEntityNumberGenerateBo(LogicEntityPageSourceParam logicEntityPageSourceParam) {
        super(logicEntityPageSourceParam);
        this.appDomainService = ServiceFactory.getService(IAppDomainService.class);
    }
    
    @Override
    public String generate() {
        // The ISV id part is always present, so the shortest result is isvId_.
        StringBuilder sb = new StringBuilder(ISVService.getISVInfo().getId()).append("_");
        // 如果有应用信息，则拼接处理，如果没有则不处理
        DynamicObject appInfoDy = appDomainService.getValidAppInfoById(logicEntityPageSourceParam.getNodeId());
        // With no valid app for the node id, the prefix stops after the ISV part, for example
        // abc_.
        if (appInfoDy == null) {
            return sb.toString();
        }
        // 再获取应用编码，然后拼接
        sb.append(appInfoDy.getString("number")).append("_");
        // With app number hr01 and ISV id abc, the result is abc_hr01_.
        return sb.toString();
    }
    
}
