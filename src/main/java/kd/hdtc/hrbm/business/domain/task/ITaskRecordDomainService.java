/*
 * Tasks that apply an extension case: generateTaskRecord creates the task record (hrbm_taskrecord)
 * with its run parameters and callback service, and one detail (hrbm_taskdetail) per operation the
 * run parameters' mappingRule brings; run executes the details in operation order and, once all
 * succeeded, completes the record and calls the callback service back with the run context.
 */
package kd.hdtc.hrbm.business.domain.task;

public interface ITaskRecordDomainService {

    /**
     * @param extCaseManageId     扩展用例管理ID
     * @param runParamStr         任务运行参数（JSON）
     * @param callbackServiceName 任务完成后回调的用例规则处理类
     * @return 任务ID
     */
    long generateTaskRecord(long extCaseManageId, String runParamStr, String callbackServiceName);

    /**
     * @param taskId 任务ID
     * @return 是否全部执行成功
     */
    boolean run(long taskId);
}
