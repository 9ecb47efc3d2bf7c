/*
 * Keeps the contract field-map configuration record with id 1010 of hlcm_contractfieldmap in line
 * with a business model's "B1" property relations. doOperate reads bizModelId from the task run
 * context, defaulting to 0L, and loads the logic entity. It then fetches that entity's relations,
 * deleted ones included, and passes them to handleContractFieldMap. That method removes rows for
 * deleted source properties and adds rows for missing pairs. It saves with permission checks
 * turned off only when something changed, and a failed save raises HDTCBizException.
 */
package kd.hdtc.hrbm.business.domain.task.impl;

import java.util.List;
import java.util.Optional;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.model.ILogicEntityDomainService;
import kd.hdtc.hrbm.business.domain.model.IPropRelPropDomainService;
import kd.hdtc.hrbm.business.domain.task.AbstractOperateService;
import kd.hdtc.hrbm.business.domain.task.context.TaskRunContext;
import kd.hdtc.hrdbs.business.entity.CommonEntityServiceFactory;
import kd.hdtc.hrdbs.business.entity.IBaseEntityService;
import kd.hdtc.hrdbs.common.exception.HDTCBizException;
import kd.hdtc.hrdbs.common.util.CollectionUtils;

public class ContractFieldMapConfigServiceImpl extends AbstractOperateService {

    private static final Log LOG = LogFactory.getLog(PersonChangeTransactionServiceImpl.class);

    private final ILogicEntityDomainService logicEntityDomainService = ServiceFactory.getService(ILogicEntityDomainService.class);

    private final IPropRelPropDomainService propRelDomainService = ServiceFactory.getService(IPropRelPropDomainService.class);

    private final IBaseEntityService CONTRACTFIELDMAP_SERVICE = CommonEntityServiceFactory.getEntityService("hlcm_contractfieldmap");

    @Override
    protected void doOperate() {
        // 1.查询基础模型
        Object bizModelId = TaskRunContext.get().getRunParamMap().getOrDefault("bizModelId", 0L);
        // When no logic entity is found for the id, the method ends without touching the
        // configuration.
        DynamicObject bizObject = logicEntityDomainService.getLogicEntityInfoById(bizModelId);
        if(bizObject != null){
            // Deleted relations are requested too, because their deleted flag is what drives row
            // removal below.
            List<DynamicObject> propRelList = propRelDomainService
                    .getProRelByEntityIdAndRelTypeInclueDelete(bizObject.getLong("id"), "B1");

            if(CollectionUtils.isNotEmpty(propRelList)){
                handleContractFieldMap(propRelList);
            }
        }
    }

    /**
     * 处理劳动合同字段对应配置
     */
    private void handleContractFieldMap(List<DynamicObject> propRelList) {
        // Only the record with id 1010 is handled; if it is not found, nothing happens.
        DynamicObject[] dys = CONTRACTFIELDMAP_SERVICE.loadDynamicObjectArray(new QFilter("id", "=", 1010L).toArray());
        if(dys != null && dys.length > 0){
            DynamicObjectCollection dyCol = dys[0].getDynamicObjectCollection("entryentity");
            boolean change = false;
            // Each relation is matched against entry rows by source property key in billfield and
            // target property key in contractfield.
            for(DynamicObject field : propRelList){
                String sourceField = field.getString("sourceprop.propkey");
                String targetField = field.getString("targetprop.propkey");
                // A relation missing either key ends the whole method, so earlier changes in this
                // loop are not saved either.
                if(sourceField == null || targetField == null){
                    LOG.error("handleContractFieldMap(data error)");
                    return;
                }
                // All matching rows are removed; change is set even when no row matched, which
                // still triggers a save.
                if(field.getBoolean("sourceprop.deleted")){
                    dyCol.removeIf(val ->
                            sourceField.equals(val.getString("billfield")) && targetField.equals(val.getString("contractfield")));
                    change = true;
                }else{
                    Optional<DynamicObject> opt = dyCol.stream().filter(val ->
                            sourceField.equals(val.getString("billfield")) && targetField.equals(val.getString("contractfield"))).findAny();
                    // A row is added only when the pair is not already present, so repeated runs
                    // do not create duplicate rows.
                    if(!opt.isPresent()){
                        DynamicObject row = dyCol.addNew();
                        row.set("billfield", sourceField);
                        row.set("contractfield", targetField);
                        change = true;
                    }
                }
            }

            if(change){
                // 保存单据
                String entityNumber = dys[0].getDataEntityType().getName();
                OperateOption option = OperateOption.create();
                // Both variables are set to "true" on the save option to skip the right and
                // data-permission checks for this save.
                option.setVariableValue("ishasright", Boolean.TRUE.toString());
                option.setVariableValue("skipCheckDataPermission", Boolean.TRUE.toString());
                // 保存单据
                OperationResult result = OperationServiceHelper.executeOperate("save", entityNumber, dys, option);
                if (!result.isSuccess()) {
                    LOG.error("handleContractFieldMap save ex：{}", result.getAllErrorOrValidateInfo());
                    // The error messages are joined with commas; for example, messages "A" and "B"
                    // give "A,B". The fixed text is used when no message is returned.
                    StringBuilder sb = new StringBuilder();
                    List<IOperateInfo> errorList = result.getAllErrorOrValidateInfo();
                    if (!kd.bos.orm.util.CollectionUtils.isEmpty(errorList)) {
                        for (IOperateInfo info : errorList) {
                            if (sb.length() > 0) {
                                sb.append(",");
                            }
                            sb.append(info.getMessage());
                        }
                    }
                    throw new HDTCBizException(sb.length() > 0 ?
                            sb.toString() : "handleContractFieldMap save error");
                }
            }
        }
    }
}
