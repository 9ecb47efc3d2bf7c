/*
 * Keeps one ext case manage record for each pair of ext case and business model, and runs the
 * record's case rule as a task. saveExtCaseManage finds or creates the record, stores the case
 * rule as JSON with the primary key added, and resets the record's custom status and task link.
 * effect then picks a rule handler for the record and creates a task record from the handler's run
 * parameters. It stores the task id on the record and runs the task. The other methods overwrite
 * task and cusstatus fields or pass queries through to the entity service.
 */
package kd.hdtc.hrbm.business.domain.extcase.impl;

import com.google.common.collect.Maps;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.caserule.CaseRuleHandleFactory;
import kd.hdtc.hrbm.business.domain.caserule.handle.ICaseRuleHandle;
import kd.hdtc.hrbm.business.domain.extcase.IExtCaseManageDomainService;
import kd.hdtc.hrbm.business.domain.extcase.entity.IExtCaseEntityService;
import kd.hdtc.hrbm.business.domain.extcase.entity.IExtCaseManageEntityService;
import kd.hdtc.hrbm.business.domain.task.ITaskRecordDomainService;
import kd.hdtc.hrdbs.common.exception.HRDBSBizException;
import kd.hdtc.hrdbs.common.util.JsonUtils;
import kd.hr.hbp.common.util.HRObjectUtils;

public class ExtCaseManageDomainServiceImpl implements IExtCaseManageDomainService {

    private static final Log LOG = LogFactory.getLog(ExtCaseManageDomainServiceImpl.class);

    private final IExtCaseManageEntityService extCaseManageEntityService = ServiceFactory.createInstance(
        IExtCaseManageEntityService.class);
    private final IExtCaseEntityService extCaseEntityService = ServiceFactory.createInstance(
        IExtCaseEntityService.class);
    private final ITaskRecordDomainService taskRecordDomainService =
        ServiceFactory.createInstance(ITaskRecordDomainService.class);

    /**
     * Returns 0L without saving anything when the model is empty or the ext case cannot be loaded.
     * Otherwise it returns the id read from the record after it is saved.
     */
    @Override
    public Long saveExtCaseManage(DynamicObject bizModel, long extCaseId, long primaryId,
        Map<String, Object> caseRule) {
        if (HRObjectUtils.isEmpty(bizModel)) {
            LOG.info("ExtCaseManageDomainServiceImpl saveExtCaseManage is failure, the reason is: bizModel is empty");
            return 0L;
        }
        DynamicObject extCase = extCaseEntityService.query("number, name", extCaseId);
        if (HRObjectUtils.isEmpty(extCase)) {
            LOG.info("ExtCaseManageDomainServiceImpl saveExtCaseManage is failure, the reason is: extCase is empty");
            return 0L;
        }
        // The lookup key is the ext case id, the fixed type hrbm_logicentity and the model id. An
        // existing record is reused, so saving the same pair again updates that record and does
        // not add a second one.
        DynamicObject extCaseManage =
            extCaseManageEntityService.queryExtCaseManage(extCaseId, "hrbm_logicentity", bizModel.getLong("id"));
        if (HRObjectUtils.isEmpty(extCaseManage)) {
            // Identity fields are set only on a new record. Number and name are the ext case
            // value, an underscore, then the model value: ext case EC01 with model M01 gives
            // EC01_M01.
            extCaseManage = extCaseManageEntityService.generateEmptyDynamicObject();
            String number = this.generateNumberOrName(bizModel.getString("number"), extCase.getString("number"));
            String name = this.generateNumberOrName(bizModel.getString("name"), extCase.getString("name"));
            extCaseManage.set("number", number);
            extCaseManage.set("name", name);
            extCaseManage.set("extcase", extCase);
            extCaseManage.set("basedatatype", "hrbm_logicentity");
            extCaseManage.set("bizmodel", bizModel.getLong("id"));
            extCaseManage.set("enable", "1");
            extCaseManage.set("status", "C");
            extCaseManage.set("creator", RequestContext.get().getCurrUserId());
            extCaseManage.set("createtime", new Date());
        }
        // These fields are reset on every save, new or existing. cusstatus goes back to 0 and the
        // task link to 0L, which undoes what effect and effectExtCaseManage wrote earlier.
        extCaseManage.set("cusstatus", "0");
        extCaseManage.set("caserule", this.getCaseRule(caseRule, primaryId));
        extCaseManage.set("task", 0L);
        extCaseManage.set("modifier", RequestContext.get().getCurrUserId());
        extCaseManage.set("modifytime", new Date());
        extCaseManageEntityService.save(extCaseManage);
        return extCaseManage.getLong("id");
    }

    @Override
    public boolean effect(long id) {
        DynamicObject extCaseManageDynamicObject = extCaseManageEntityService.queryExtCaseManageById(id);
        if (HRObjectUtils.isEmpty(extCaseManageDynamicObject)) {
            throw new HRDBSBizException("ext case manage is empty, id = " + id);
        }
        // The handler is chosen from the record itself. Its class name is stored in the task
        // record together with the run parameters it builds from the record.
        ICaseRuleHandle caseRuleHandle = CaseRuleHandleFactory.getCaseRuleHandle(extCaseManageDynamicObject);
        String runParamStr = caseRuleHandle.generateRunParamStr(extCaseManageDynamicObject);
        long taskId = taskRecordDomainService.generateTaskRecord(extCaseManageDynamicObject.getLong("id"), runParamStr,
            caseRuleHandle.getClass().getName());
        // The task id is saved on the record before the task runs, so the record already points at
        // its task while the task executes, and still does if the run fails.
        this.updateTaskIdInTrans(extCaseManageDynamicObject, taskId);
        return taskRecordDomainService.run(taskId);
    }

    private void updateTaskIdInTrans(DynamicObject extCaseManageDynamicObject, long taskId) {
        extCaseManageDynamicObject.set("task", taskId);
        extCaseManageEntityService.save(extCaseManageDynamicObject);
    }

    /**
     * Loads only the task and cusstatus fields and overwrites both with the given values.
     */
    @Override
    public void updateExtCaseManageTask(Long extCaseManageId, Long taskId, String cusStatus) {
        DynamicObject extCaseManage =
            extCaseManageEntityService.query("task, cusstatus", extCaseManageId);
        extCaseManage.set("task", taskId);
        extCaseManage.set("cusstatus", cusStatus);
        extCaseManageEntityService.save(extCaseManage);
    }

    /**
     * Marks the record effected by setting cusstatus to 1, the counterpart of the 0 written by
     * saveExtCaseManage.
     */
    @Override
    public void effectExtCaseManage(Long extCaseManageId) {
        DynamicObject extCaseManage = extCaseManageEntityService.query("cusstatus", extCaseManageId);
        extCaseManage.set("cusstatus", "1");
        extCaseManageEntityService.save(extCaseManage);
    }

    @Override
    public DynamicObject queryExtCaseManage(Long extCaseId, String baseDataType, Long bizModelId) {
        return extCaseManageEntityService.queryExtCaseManage(extCaseId, baseDataType, bizModelId);
    }

    @Override
    public DynamicObject[] queryExtCaseManages(String baseDataType, List<Object> bizModelIdList) {
        return extCaseManageEntityService.queryExtCaseManages(baseDataType, bizModelIdList);
    }

    /**
     * A null part becomes empty, so the underscore is always present. A null model number with ext
     * case EC01 gives EC01_.
     */
    private String generateNumberOrName(String bizModelKey, String extCaseKey) {
        StringBuilder builder = new StringBuilder();
        if (extCaseKey == null) {
            extCaseKey = "";
        }
        if (bizModelKey == null) {
            bizModelKey = "";
        }
        builder.append(extCaseKey).append('_').append(bizModelKey);
        return builder.toString();
    }

    /**
     * A null map is replaced by a new one. A non-null map is changed in place, so the caller's own
     * map gains the primaryKey entry and loses any earlier primaryKey value. For example, a map
     * holding type x with key 5 becomes JSON holding type x and primaryKey 5.
     */
    private String getCaseRule(Map<String, Object> caseRule, long primaryKey) {
        if (caseRule == null) {
            caseRule = Maps.newHashMapWithExpectedSize(4);
        }
        caseRule.put("primaryKey", primaryKey);
        return JsonUtils.toStr(caseRule);
    }
}
