/*
 * Reads and writes task detail records in hrbm_taskdetail. Details of one task are returned
 * ordered by their operation's run sequence. Each detail can be saved in its own transaction,
 * separate from the caller's.
 */
package kd.hdtc.hrbm.business.domain.task.entity.impl;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrbm.business.domain.task.entity.ITaskDetailEntityService;
import kd.hdtc.hrdbs.business.entity.AbstractBaseEntityService;

public class TaskDetailEntityServiceImpl extends AbstractBaseEntityService implements ITaskDetailEntityService {

    private static final Log LOG = LogFactory.getLog(TaskDetailEntityServiceImpl.class);
    private static final String TASK_DETAIL_PROPERTIES = "execstatus,result,operate,task,errormsg,errormsg_tag,modifier,modifytime,starttime," +
            "endtime";

    public TaskDetailEntityServiceImpl() {
        super("hrbm_taskdetail");
    }

    @Override
    public List<DynamicObject> queryTaskDetailList(long taskId) {
        QFilter qFilter = new QFilter("task", "=", taskId);
        // Sorting on operate.runseq returns the details in the order their operations run.
        DynamicObject[] taskDetailDynamicObjectArray = query(TASK_DETAIL_PROPERTIES, qFilter.toArray(),  "operate.runseq");
        return Lists.newArrayList(taskDetailDynamicObjectArray);
    }

    @Override
    public void saveInTrans(DynamicObject taskDetailDynamicObject) {
        // requiresNew opens an independent transaction, so the detail is committed or rolled back
        // apart from any caller transaction. A save error is rethrown to the caller after
        // markRollback.
        try (TXHandle txHandle = TX.requiresNew()) {
            try {
                save(taskDetailDynamicObject);
            } catch (Exception e) {
                txHandle.markRollback();
                throw e;
            }
        }
    }
}
