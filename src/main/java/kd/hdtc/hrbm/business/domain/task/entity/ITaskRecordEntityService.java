/*
 * Task records (hrbm_taskrecord): created with the task's id, run parameters and callback service,
 * read back for a run, their context saved on their own, and completed with the run time.
 */
package kd.hdtc.hrbm.business.domain.task.entity;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

public interface ITaskRecordEntityService extends IBaseEntityService {

    void createNewTaskRecord(long taskId, long sceneManagerId, String runParamStr, String callbackServiceName);

    DynamicObject queryTaskRecord(long taskId);

    void saveContextInTrans(DynamicObject taskRecordDynamicObject);

    void successTaskRecord(long taskId);
}
