/*
 * Creates and runs the task that applies an extension case. The operations of a task are the
 * operation rows (hrbm_operate) of the run parameters' mappingRule, and the configuration items the
 * case's configuration relation mappings (hrbm_configrelmapping) add; each gets a detail, and the
 * details run in operation order (runseq). The values the operations leave in the run context are
 * kept in the record's execctx after every detail, so a task run again resumes from its first
 * detail that did not succeed with the values of the earlier ones. When every detail has
 * succeeded, the record is completed and the callback service named in execctx gets the context.
 */
package kd.hdtc.hrbm.business.domain.task.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.id.ID;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.caserule.CaseRuleHandleFactory;
import kd.hdtc.hrbm.business.domain.extcase.entity.IExtCaseManageEntityService;
import kd.hdtc.hrbm.business.domain.task.ITaskRecordDomainService;
import kd.hdtc.hrbm.business.domain.task.context.TaskRunContext;
import kd.hdtc.hrbm.business.domain.task.entity.IConfigRelMappingEntityService;
import kd.hdtc.hrbm.business.domain.task.entity.ITaskDetailEntityService;
import kd.hdtc.hrbm.business.domain.task.entity.ITaskRecordEntityService;
import kd.hdtc.hrdbs.business.entity.CommonEntityServiceFactory;
import kd.hdtc.hrdbs.business.entity.IBaseEntityService;
import kd.hdtc.hrdbs.common.util.JsonUtils;
import kd.hdtc.hrdbs.common.util.platform.DynamicObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;

public class TaskRecordDomainServiceImpl implements ITaskRecordDomainService {

    private static final String CONTEXT = "context";

    private final ITaskRecordEntityService taskRecordEntityService = ServiceFactory.getService(ITaskRecordEntityService.class);
    private final ITaskDetailEntityService taskDetailEntityService = ServiceFactory.getService(ITaskDetailEntityService.class);
    private final IExtCaseManageEntityService extCaseManageEntityService = ServiceFactory.getService(IExtCaseManageEntityService.class);
    private final IConfigRelMappingEntityService configRelMappingEntityService =
        ServiceFactory.getService(IConfigRelMappingEntityService.class);
    private final IBaseEntityService operateEntityService = CommonEntityServiceFactory.getEntityService("hrbm_operate");

    @Override
    public long generateTaskRecord(long extCaseManageId, String runParamStr, String callbackServiceName) {
        long taskId = ID.genLongId();
        taskRecordEntityService.createNewTaskRecord(taskId, extCaseManageId, runParamStr, callbackServiceName);
        List<DynamicObject> details = new ArrayList<>();
        for (DynamicObject operate : getOperates(extCaseManageId, runParamStr)) {
            DynamicObject detail = taskDetailEntityService.generateEmptyDynamicObject();
            detail.set("task", taskId);
            detail.set("operate", operate);
            detail.set("execstatus", "0");
            DynamicObjectUtils.addAuditInfo(detail);
            details.add(detail);
        }
        taskDetailEntityService.save(details.toArray(new DynamicObject[0]));
        return taskId;
    }

    /**
     * The operations of the mappingRule, then the configuration items of the case that are not among
     * them.
     */
    private List<DynamicObject> getOperates(long extCaseManageId, String runParamStr) {
        Map<Object, DynamicObject> operates = new LinkedHashMap<>();
        Object mappingRule = HRStringUtils.isEmpty(runParamStr) ? null : toMap(runParamStr).get("mappingRule");
        if (mappingRule != null) {
            for (DynamicObject operate : operateEntityService.query("number,runseq,serviceclass,existrule,param",
                new QFilter[] {new QFilter("mappingrule", "=", mappingRule), new QFilter("enable", "=", "1")}, "runseq")) {
                operates.put(operate.getPkValue(), operate);
            }
        }
        DynamicObject extCaseManage = extCaseManageEntityService.queryExtCaseManageById(extCaseManageId);
        if (extCaseManage != null && extCaseManage.getDynamicObject("extcase") != null) {
            DynamicObject[] mappings = configRelMappingEntityService.queryMappingsByExtCase(
                Collections.singletonList(extCaseManage.getLong("extcase.id")));
            for (DynamicObject mapping : mappings) {
                DynamicObjectCollection items = mapping.getDynamicObjectCollection("entryentity");
                items.stream().map(item -> item.getDynamicObject("configitem"))
                    .filter(item -> item != null && !operates.containsKey(item.getPkValue()))
                    .forEach(item -> operates.put(item.getPkValue(), item));
            }
        }
        return new ArrayList<>(operates.values());
    }

    @Override
    public boolean run(long taskId) {
        DynamicObject taskRecord = taskRecordEntityService.queryTaskRecord(taskId);
        Map<String, Object> execCtx = toMap(taskRecord.getString("execctx"));
        List<DynamicObject> details = taskDetailEntityService.queryTaskDetailList(taskId);
        Map<String, DynamicObject> operateMap = new HashMap<>();
        details.forEach(detail -> operateMap.put(detail.getString("operate.number"), detail.getDynamicObject("operate")));
        Map<String, Object> savedContext = (Map<String, Object>) execCtx.getOrDefault(CONTEXT, Collections.emptyMap());
        TaskRunContext context = TaskRunContext.start(toMap(taskRecord.getString("execparam")), operateMap, savedContext);
        try {
            for (DynamicObject detail : details) {
                new TaskServiceImpl(detail).run();
                execCtx.put(CONTEXT, context.getContextMap());
                taskRecord.set("execctx", JsonUtils.toStr(execCtx));
                taskRecordEntityService.saveContextInTrans(taskRecord);
                // 失败的明细之后的操作不再执行
                if (!"1".equals(detail.getString("execstatus"))) {
                    return false;
                }
            }
            taskRecordEntityService.successTaskRecord(taskId);
            CaseRuleHandleFactory.getCaseRuleHandle((String) execCtx.get("callbackService"))
                .callback(taskRecord.getLong("extcasemanage"), context.getContextMap());
            return true;
        } finally {
            TaskRunContext.end();
        }
    }

    private static Map<String, Object> toMap(String json) {
        return HRStringUtils.isEmpty(json) ? new HashMap<>() : JsonUtils.castType(json, Map.class);
    }
}
