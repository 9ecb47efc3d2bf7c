/*
 * Creates the service of an operation: a new instance of the class the operation names, bound to
 * the operation (its exist rule and parameters) by init.
 */
package kd.hdtc.hrbm.business.domain.task;

import kd.bos.exception.ErrorCode;
import kd.hdtc.hrbm.business.domain.task.bo.OperateBo;
import kd.hdtc.hrdbs.common.exception.HRDBSBizException;

public class TaskOperateServiceFactory {

    private TaskOperateServiceFactory() {
    }

    public static IOperateService getOperateService(OperateBo operateBo) {
        AbstractOperateService operateService;
        try {
            operateService = (AbstractOperateService) Class.forName(operateBo.getServiceClass())
                .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new HRDBSBizException(e, new ErrorCode("hrbm.operateServiceError",
                "operate service {0} of operate {1} can not be created"), operateBo.getServiceClass(), operateBo.getNumber());
        }
        operateService.init(operateBo);
        return operateService;
    }
}
