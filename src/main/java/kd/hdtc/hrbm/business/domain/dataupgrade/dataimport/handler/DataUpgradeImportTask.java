/*
 * Imports one cloud folder as a Callable run on the helper's pool. call builds a
 * BizModelImportHandlerChain over the execution record and a shared failure list, registers every
 * plain file in the folder, runs it, and sets status "3" or "2" from the first failure's
 * failresult, all inside a new transaction. After that transaction closes, fail records tied to
 * the record's entry rows are deleted, the end time is set and the record and new fail records are
 * saved. These writes happen even after a rollback. The returned error message, null on success,
 * is what the helper turns into the record status.
 */
package kd.hdtc.hrbm.business.domain.dataupgrade.dataimport.handler;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.dataupgrade.entity.IDataExecRecordEntityService;
import kd.hdtc.hrbm.business.domain.dataupgrade.entity.IDataFailRecordEntityService;
import kd.hdtc.hrbm.common.constant.dataupgrade.DataUpgradeConstants;
import kd.hdtc.hrdbs.common.exception.HDTCBizException;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;

/**
 * description: 数据升级任务执行器类，负责处理云级别的导入
 * className: DataUpgradeImportTask
 *
 */
public class DataUpgradeImportTask implements Callable<String>, DataUpgradeConstants {
    private static Log LOGGER = LogFactory.getLog(DataUpgradeImportTask.class);
    /**
     * Context handed over from the thread that created the task.
     */
    private RequestContext ctx;
    private File cloudDir;
    /**
     * Record saved by the helper beforehand; this task sets its status and end time and saves it
     * again.
     */
    private DynamicObject executeRecord;
    private IDataExecRecordEntityService recordEntityService = ServiceFactory.getService(IDataExecRecordEntityService.class);
    private IDataFailRecordEntityService failRecordService = ServiceFactory.getService(IDataFailRecordEntityService.class);

    public DataUpgradeImportTask(RequestContext ctx, File cloudDir, DynamicObject executeRecord) {
        this.ctx = ctx;
        this.cloudDir = cloudDir;
        this.executeRecord = executeRecord;
    }

    @Override
    public String call() {
        // A non-directory returns null without touching the record, which the helper counts as
        // success.
        if (!cloudDir.isDirectory()) {
            return null;
        }
        String errorMsg = null;
        LOGGER.info("DataUpgradeImportTask.call current thread handle cloud: {}", cloudDir.getName());
        long startTime = System.currentTimeMillis();
        DynamicObjectCollection entryEntities = executeRecord.getDynamicObjectCollection("entryentity");
        // Entry row ids are taken before the chain runs, so the delete in finally uses the rows as
        // they were at start.
        List<Long> entryIds = CollectionUtils.isEmpty(entryEntities) ? null
                : entryEntities.stream().map(dy -> dy.getLong("id")).collect(Collectors.toList());
        //一个事务
        List<DynamicObject> failRecords = new ArrayList<>(2);
        // Runs in its own new transaction, apart from any transaction of the submitting thread.
        TXHandle txHandle = TX.requiresNew();
        try {
            BizModelImportHandlerChain chain = new BizModelImportHandlerChain(executeRecord, failRecords);
            // Only plain files become handlers; subfolders are ignored.
            for (File file : cloudDir.listFiles()) {
                if (file.isDirectory()) {
                    continue;
                }
                chain.buildHandler(file);
            }
            chain.doExecute();
            if (CollectionUtils.isNotEmpty(failRecords)) {
                // 只取第一条失败记录的报错信息
                errorMsg = failRecords.get(0).getString("failresult");
            }
            if (StringUtils.isBlank(errorMsg)) {
                executeRecord.set("executestatus", "3");
            } else {
                executeRecord.set("executestatus", "2");
            }
            txHandle.commit();
        } catch (Exception exp) {
            LOGGER.error(exp);
            // The status is set before rollback so the save in finally records "2"; the rethrown
            // exception reaches the helper through Future.get.
            executeRecord.set("executestatus", "2");
            txHandle.markRollback();
            throw new HDTCBizException(exp.getMessage());
        } finally {
            // Closed before the saves below so they run outside the rolled-back or committed
            // transaction.
            txHandle.close();
            // 事务之外统计记录
            if (CollectionUtils.isNotEmpty(entryIds)) {
                // 删除之前引用当前执行记录的失败记录
                QFilter filter = new QFilter("execrecorddetail", "in", entryIds);
                failRecordService.deleteByFilter(new QFilter[]{filter});
            }
            executeRecord.set("endtime", new Date());
            recordEntityService.save(new DynamicObject[]{executeRecord});
            failRecordService.save(failRecords.toArray(failRecords.toArray(new DynamicObject[0])));
        }
        long endTime = System.currentTimeMillis();
        LOGGER.info("DataUpgradeImportTask.call current thread handle cloud: {}, spend time: {}", cloudDir.getName(), (endTime - startTime));
        return errorMsg;
    }
}
