/*
 * The rule of an extension case. generateRunParamStr turns an ext case manage record into the run
 * parameters (JSON) of the task that applies the case; after the task has run, callback hands the
 * record and the run context on to endOperate, which saves what the run produced. The case data of
 * a record is the business model it applies to (bizmodel, a logic entity).
 */
package kd.hdtc.hrbm.business.domain.caserule.handle;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public interface ICaseRuleHandle {

    /**
     * @param caseManageData 扩展用例管理数据
     * @return 任务运行参数（JSON）
     */
    String generateRunParamStr(DynamicObject caseManageData);

    /**
     * 任务执行完毕后的回调
     *
     * @param id            扩展用例管理ID
     * @param runContextMap 任务运行上下文
     */
    void callback(long id, Map<String, Object> runContextMap);

    /**
     * 保存任务生成的结果
     *
     * @param extCaseManageDynamicObject 扩展用例管理数据
     * @param runContextMap              任务运行上下文
     */
    void endOperate(DynamicObject extCaseManageDynamicObject, Map<String, Object> runContextMap);

    /**
     * @param caseManageData 扩展用例管理数据
     * @return 用例数据（业务模型）ID
     */
    default long getCaseDataId(DynamicObject caseManageData) {
        return caseManageData.getLong("bizmodel.id");
    }
}
