/*
 * Runs one task detail record. It finds the record's operate in the current TaskRunContext,
 * executes it through the operate service the factory selects using the run parameters, and writes
 * status, times, result JSON or error text back onto the record before saving it in a transaction.
 * A successful run also saves a biz model record. A detail already marked successful is skipped.
 * run returns false only when an exception is caught; a result reporting failure is still saved
 * with status "2" but returns true.
 */
package kd.hdtc.hrbm.business.domain.task.impl;

import java.util.Date;
import java.util.Optional;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.model.IBizModelRecordDomainService;
import kd.hdtc.hrbm.business.domain.task.ITaskService;
import kd.hdtc.hrbm.business.domain.task.TaskOperateServiceFactory;
import kd.hdtc.hrbm.business.domain.task.bo.BizModelRecordBo;
import kd.hdtc.hrbm.business.domain.task.bo.DataResultBo;
import kd.hdtc.hrbm.business.domain.task.bo.OperateBo;
import kd.hdtc.hrbm.business.domain.task.bo.OperateResultBo;
import kd.hdtc.hrbm.business.domain.task.context.TaskRunContext;
import kd.hdtc.hrbm.business.domain.task.entity.ITaskDetailEntityService;
import kd.hdtc.hrdbs.common.exception.HRDBSBizException;
import kd.hdtc.hrdbs.common.util.JsonUtils;
import kd.hdtc.hrdbs.common.util.platform.DynamicObjectUtils;

/**
 * 基础任务
 *
 */
public class TaskServiceImpl implements ITaskService {
    private static final Log LOG = LogFactory.getLog(TaskServiceImpl.class);

    private static final ITaskDetailEntityService iTaskDetailEntityService = ServiceFactory.getService(ITaskDetailEntityService.class);
    private final IBizModelRecordDomainService bizModelRecordDomainService = ServiceFactory.getService(IBizModelRecordDomainService.class);
    /**
     * These three are read once in the constructor; run changes the record but never execStatus.
     */
    private long taskDetailId;
    private DynamicObject taskDetailDynamicObject;
    private String execStatus;

    public TaskServiceImpl(DynamicObject taskDetailDynamicObject) {
        this.taskDetailDynamicObject = taskDetailDynamicObject;
        this.taskDetailId = this.taskDetailDynamicObject.getLong("id");
        this.execStatus = this.taskDetailDynamicObject.getString("execstatus");
    }

    @Override
    public boolean run() {
        // "1" 表示已执行成功
        if ("1".equals(execStatus)) {
            // A skipped detail is neither changed nor saved.
            return true;
        }
        this.taskDetailDynamicObject.set("starttime", new Date());
        // This throws when the operate reference, its number or the matching context entry is
        // missing. Because this happens before the try, the new start time is never saved.
        DynamicObject operateDy = Optional.ofNullable(taskDetailDynamicObject.getDynamicObject("operate"))
                .map(operate -> operate.getString("number"))
                .map(operateNumber -> TaskRunContext.get().getOperateDyByNumber(operateNumber))
                .orElseThrow(() -> new HRDBSBizException("operate is empty"));
        OperateBo operateBo = new OperateBo(operateDy);
        boolean success = true;
        try {
            OperateResultBo operateResultBo = TaskOperateServiceFactory.getOperateService(operateBo).operate(TaskRunContext.get().getRunParamMap());
            // 判断任务结果
            if (operateResultBo.isSuccess()) {
                this.taskDetailDynamicObject.set("execstatus", "1");
                this.taskDetailDynamicObject.set("result", operateResultBo.getDataResultBo().resultDataBoToJson());
                this.taskDetailDynamicObject.set("endtime", new Date());
                // Clears any error text left by an earlier failed run of the same detail.
                DynamicObjectUtils.clearBigText(this.taskDetailDynamicObject, "errormsg");
                // 保存记录生成信息
                bizModelRecordDomainService.saveBizModelRecord(buildBizModelRecordBo(TaskRunContext.get(), operateResultBo.getDataResultBo()));
            } else {
                this.taskDetailDynamicObject.set("execstatus", "2");
                // The messages are stored as JSON, and the method still returns true on this path.
                DynamicObjectUtils.setBigText(this.taskDetailDynamicObject, "errormsg", JsonUtils.toStr(operateResultBo.getMessageList()));
            }
        } catch (Exception ex) {
            LOG.error(ex);
            this.taskDetailDynamicObject.set("execstatus", "2");
            // Only the root cause's trace is stored; see getStackTraceString.
            DynamicObjectUtils.setBigText(this.taskDetailDynamicObject, "errormsg", getStackTraceString(ex));
            success = false;
        }
        // Runs for success, failure and exception alike, so every outcome is persisted together
        // with audit info.
        DynamicObjectUtils.addModifyAuditInfo(this.taskDetailDynamicObject);
        iTaskDetailEntityService.saveInTrans(this.taskDetailDynamicObject);
        return success;
    }

    private static String getStackTraceString(Throwable e) {
        // Recurses to the innermost cause, so only the root exception's message and frames are
        // written.
        if (e.getCause() != null) {
            return getStackTraceString(e.getCause());
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("traceId:").append(RequestContext.get().getTraceId()).append('\n');
            sb.append("message:").append(e.getMessage()).append('\n');
            sb.append("stackTrace:");

            for (StackTraceElement element : e.getStackTrace()) {
                //最大长度4000，提前退出
                if (sb.length() > 4000) {
                    // The length is checked before each frame is appended, so output stops once it
                    // has passed 4000 characters.
                    return sb.toString();
                }
                sb.append(element).append('\n');
            }
            return sb.toString();
        }
    }

    private BizModelRecordBo buildBizModelRecordBo(TaskRunContext taskRunContext, DataResultBo dataResultBo) {
        BizModelRecordBo bizModelRecordBo = new BizModelRecordBo();
        // A missing run parameter gives 0 or an empty string; present values are cast to Long and
        // String.
        long bizModelId = Optional.ofNullable(taskRunContext.getRunParamByKey("bizModelId")).map(Long.class::cast).orElse(0L);
        String baseDatatype = Optional.ofNullable(taskRunContext.getRunParamByKey("baseDatatype")).map(String.class::cast).orElse("");
        bizModelRecordBo.setBizModelId(bizModelId);
        bizModelRecordBo.setBaseDatatype(baseDatatype);
        bizModelRecordBo.setDataResultBo(dataResultBo);
        return bizModelRecordBo;
    }
}
