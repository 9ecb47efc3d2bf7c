/*
 * Manages task run records in hrbm_taskrecord, keyed by the caller's task id. createNewTaskRecord
 * inserts the record in its initial state. queryTaskRecord reads its execution fields,
 * saveContextInTrans writes changes in a separate transaction, and successTaskRecord marks it
 * finished and stores its duration. The later calls expect the record that createNewTaskRecord
 * saved.
 */
package kd.hdtc.hrbm.business.domain.task.entity.impl;

import com.google.common.collect.ImmutableMap;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.id.ID;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrbm.business.domain.task.entity.ITaskRecordEntityService;
import kd.hdtc.hrdbs.business.entity.AbstractBaseEntityService;
import kd.hdtc.hrdbs.common.util.DateTimeUtils;
import kd.hdtc.hrdbs.common.util.JsonUtils;
import kd.hdtc.hrdbs.common.util.platform.DynamicObjectUtils;

public class TaskRecordEntityServiceImpl extends AbstractBaseEntityService implements ITaskRecordEntityService {

    private static final Log LOG = LogFactory.getLog(TaskRecordEntityServiceImpl.class);
    private static final String RUN_TASK_PROPERTIES = "execstatus,exectype,extcasemanage,execparam,execctx,exectime";

    public TaskRecordEntityServiceImpl() {
        super("hrbm_taskrecord");
    }

    @Override
    public void createNewTaskRecord(long taskId, long sceneManagerId, String runParamStr, String callbackServiceName) {
        DynamicObject taskRecordDynamicObject = generateEmptyDynamicObject();
        // Number is a freshly generated string id, and name copies it.
        taskRecordDynamicObject.set("number", ID.genStringId());
        taskRecordDynamicObject.set("name", taskRecordDynamicObject.get("number"));
        taskRecordDynamicObject.set("execparam", runParamStr);
        // The record starts with exectime 0 and execstatus "0". successTaskRecord later moves
        // execstatus to "1" and fills exectime.
        taskRecordDynamicObject.set("exectime", 0);
        taskRecordDynamicObject.set("execstatus", "0");
        taskRecordDynamicObject.set("exectype", "0");
        taskRecordDynamicObject.set("enable", "1");
        taskRecordDynamicObject.set("status", "C");
        taskRecordDynamicObject.set("starttime", new Date());
        // The record id is the task id itself, which is what queryTaskRecord and successTaskRecord
        // filter on.
        taskRecordDynamicObject.set("id", taskId);
        // execctx stores a JSON object with a single callbackService key, for example
        // {"callbackService":"name"}.
        taskRecordDynamicObject.set("execctx", JsonUtils.toStr(ImmutableMap.of("callbackService", callbackServiceName)));
        taskRecordDynamicObject.set("extcasemanage", sceneManagerId);

        DynamicObjectUtils.addAuditInfo(taskRecordDynamicObject);
        // This save runs in the caller's transaction, unlike the other saves in this class.
        save(taskRecordDynamicObject);
    }

    @Override
    public DynamicObject queryTaskRecord(long taskId) {
        QFilter qFilter = new QFilter("id", "=", taskId);
        return queryOne(RUN_TASK_PROPERTIES, qFilter.toArray());
    }

    @Override
    public void saveContextInTrans(DynamicObject taskRecordDynamicObject) {
        // requiresNew isolates the save from the caller's transaction. A failure marks this inner
        // transaction for rollback and is rethrown.
        try (TXHandle txHandle = TX.requiresNew()) {
            try {
                save(taskRecordDynamicObject);
            } catch (Exception e) {
                txHandle.markRollback();
                throw e;
            }
        }
    }

    @Override
    public void successTaskRecord(long taskId) {
        // Only the fields needed to compute and store the duration are loaded.
        DynamicObject taskRecordDynamicObject = queryOne("execstatus,starttime,endtime,exectime", new QFilter("id", "=", taskId).toArray());
        taskRecordDynamicObject.set("execstatus", "1");
        taskRecordDynamicObject.set("endtime", new Date());
        // exectime is the difference between starttime and the endtime set just above, computed by
        // DateTimeUtils.dateDiff with the "s" unit.
        long execTime = DateTimeUtils.dateDiff("s", taskRecordDynamicObject.getDate("starttime"),taskRecordDynamicObject.getDate("endtime"));
        taskRecordDynamicObject.set("exectime", execTime);
        // The completion is saved in its own transaction. If it fails, it rolls back, the record
        // keeps its earlier status and the failure is rethrown.
        try (TXHandle txHandle = TX.requiresNew()) {
            try {
                save(taskRecordDynamicObject);
            } catch (Exception e) {
                txHandle.markRollback();
                throw e;
            }
        }

    }
}
