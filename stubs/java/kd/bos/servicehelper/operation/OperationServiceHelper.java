// Stand-in for the platform's kd.bos.servicehelper.operation.OperationServiceHelper: runs the "save" and
// "delete" operations on the stand-in's store; any other operation is refused in the result.
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Orm;

public final class OperationServiceHelper {
    private OperationServiceHelper() {
    }

    /**
     * This stub ignores the option and runs only save and delete, unlike the platform, which runs
     * any operation the entity defines, honouring its options.
     */
    public static OperationResult executeOperate(String operationKey, String entityNumber, DynamicObject[] dataEntities,
        OperateOption option) {
        OperationResult result = new OperationResult();
        try {
            if ("save".equals(operationKey)) {
                for (DynamicObject obj : Orm.save(dataEntities)) {
                    result.getSuccessPkIds().add(obj.getPkValue());
                }
            } else if ("delete".equals(operationKey)) {
                List<Object> ids = new ArrayList<>();
                for (DynamicObject obj : dataEntities) {
                    ids.add(obj.getPkValue());
                }
                Orm.delete(entityNumber, new QFilter[] {new QFilter("id", "in", ids)});
                result.getSuccessPkIds().addAll(ids);
            } else {
                result.addError("operation " + operationKey + " is not supported");
            }
        } catch (RuntimeException e) {
            result.addError(e.getMessage());
        }
        return result;
    }
}
