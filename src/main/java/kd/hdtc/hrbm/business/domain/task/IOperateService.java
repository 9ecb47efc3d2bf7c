/*
 * One operation of a task (generate metadata, embed a form, preset rows, sync a configuration...).
 * operate runs it with the task's run parameters; rollback undoes it where the operation can.
 */
package kd.hdtc.hrbm.business.domain.task;

import java.util.Map;

import kd.hdtc.hrbm.business.domain.task.bo.OperateResultBo;

public interface IOperateService {

    /**
     * @param runParamMap 任务运行参数
     * @return 操作结果
     */
    OperateResultBo operate(Map<String, Object> runParamMap);

    /**
     * @param runParamStr 任务运行参数（JSON）
     * @return 操作结果
     */
    OperateResultBo rollback(String runParamStr);
}
