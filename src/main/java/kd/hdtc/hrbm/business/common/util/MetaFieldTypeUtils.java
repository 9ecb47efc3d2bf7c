/*
 * Small helpers for building and saving entity data. They map a single-line-table flag to a view
 * type, save an array of DynamicObjects with permission checks switched off and collect errors
 * into an OperateResultBo, create an empty object with a given id, and work out the next sequence
 * number of a collection with an upper cap.
 */
package kd.hdtc.hrbm.business.common.util;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hdtc.hrbm.business.domain.task.bo.OperateResultBo;
import kd.hdtc.hrbm.common.constant.HRBMAppConstants;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;

/**
 * 元数据工具类
 *
 */
public class MetaFieldTypeUtils {

    /**
     * 获取元数据关键字页面布局
     *
     * @param isSingleLineTable
     * @return
     */
    public static String getViewType(String isSingleLineTable) {
        // Only the exact string "false" gives "2". Null, "true" or any other text gives "1".
        if ("false".equals(isSingleLineTable)) {
            return "2";
        } else {
            return "1";
        }
    }

    private static String getErrorMsg(OperationResult operationResult) {
        if (operationResult == null || operationResult.isSuccess()) {
            return null;
        }
        // Every error or validation message is joined with a trailing ";". For example, messages
        // "a" and "b" become "a;b;".
        List<IOperateInfo> list = operationResult.getAllErrorOrValidateInfo();
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        list.forEach(error -> sb.append(error.getMessage()).append(";"));
        return sb.toString();
    }


    /**
     * 保存实体
     *
     * @param dys   实体
     * @param operateResultBo 构造操作结果对象
     * @return
     */
    public static List<Object> save(DynamicObject[] dys, OperateResultBo operateResultBo) {
        // The shared immutable empty list is returned for empty input and for a failed save, so
        // callers must not add to the result.
        List<Object> pkList = Collections.EMPTY_LIST;
        if (dys == null || dys.length == 0) {
            return pkList;
        }
        OperateOption option = OperateOption.create();
        // Both variables are set to "true" so that the save runs without the right check and the
        // data-permission check.
        option.setVariableValue("ishasright", Boolean.TRUE.toString());
        option.setVariableValue("skipCheckDataPermission", Boolean.TRUE.toString());
        // The entity number is taken from the first element only, so every element is expected to
        // be of the same entity type.
        String entityNumber = dys[0].getDataEntityType().getName();
        // 保存
        OperationResult operationResult = OperationServiceHelper.executeOperate("save", entityNumber, dys, option);
        if (operationResult != null && operationResult.isSuccess()) {
            pkList = operationResult.getSuccessPkIds();
        }
        String errorMsg = getErrorMsg(operationResult);
        if (!StringUtils.isEmpty(errorMsg)) {
            // Errors are recorded on the result object rather than thrown. A failed save therefore
            // still returns normally, with an empty list.
            operateResultBo.error(errorMsg);
        }
        return pkList;
    }

    /**
     * 构造空实体数据
     *
     * @param entityNumber
     * @param id
     * @return
     */
    public static DynamicObject buildDy(String entityNumber, Object id) {
        // The new object is empty apart from "id", which gives it a primary key before it is
        // saved.
        DynamicObject dy = new DynamicObject(MetadataServiceHelper.getDataEntityType(entityNumber));
        dy.set("id", id);
        return dy;
    }

    /**
     * 获取模块的最大序号+1
     *
     * @param col
     * @return
     */
    public static int getSeq(DynamicObjectCollection col) {
        int seq = 1;
        if (col.size() > 0) {
            // The result is the largest "seq" plus one, capped at PROP_MAX_INDEX. For example,
            // seqs 3 and 7 give 8, and an empty collection gives 1.
            Optional<DynamicObject> maxSeq = col.stream().max(Comparator.comparingInt(dy -> dy.getInt("seq")));
            seq = maxSeq.get().getInt("seq") + 1;
            if (seq > HRBMAppConstants.PROP_MAX_INDEX) {
                seq = HRBMAppConstants.PROP_MAX_INDEX;
            }
        }
        return seq;
    }
}
