/*
 * Task details (hrbm_taskdetail), one per operation of a task: read in operation order and saved
 * each in its own transaction.
 */
package kd.hdtc.hrbm.business.domain.task.entity;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

public interface ITaskDetailEntityService extends IBaseEntityService {

    List<DynamicObject> queryTaskDetailList(long taskId);

    void saveInTrans(DynamicObject taskDetailDynamicObject);
}
