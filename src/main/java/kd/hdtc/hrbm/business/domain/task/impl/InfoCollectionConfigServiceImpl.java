/*
 * Removes deleted properties of a business model from its information-collection configurations.
 * doOperate reads bizModelId from the TaskRunContext run parameters and loads the logic entity
 * with its properties. It goes on only when the operate parameters carry an l4Number.
 * handleHomMultipleInfoGroup then maps the deleted property keys to field records of the entity's
 * page and finds every configuration whose group entries reference those fields. It strips those
 * fields from every group and saves all the configurations in one save operation, throwing when
 * the save fails.
 */
package kd.hdtc.hrbm.business.domain.task.impl;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.SubEntryProp;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.model.ILogicEntityDomainService;
import kd.hdtc.hrbm.business.domain.model.IPropDomainService;
import kd.hdtc.hrbm.business.domain.task.AbstractOperateService;
import kd.hdtc.hrbm.business.domain.task.context.TaskRunContext;
import kd.hdtc.hrdbs.business.entity.CommonEntityServiceFactory;
import kd.hdtc.hrdbs.business.entity.IBaseEntityService;
import kd.hdtc.hrdbs.common.exception.HDTCBizException;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;

public class InfoCollectionConfigServiceImpl extends AbstractOperateService {

    private static final Log LOG = LogFactory.getLog(PersonChangeTransactionServiceImpl.class);
    private final ILogicEntityDomainService logicEntityDomainService = ServiceFactory.getService(ILogicEntityDomainService.class);
    private final IPropDomainService propDomainService = ServiceFactory.getService(IPropDomainService.class);
    /**
     * infoGroupService only queries field records, while INFOCOLLECTCONFIG_SERVICE loads the
     * configurations that are edited and saved back.
     */
    private final IBaseEntityService infoGroupService = CommonEntityServiceFactory.getEntityService("hom_bdfield");
    private final IBaseEntityService INFOCOLLECTCONFIG_SERVICE = CommonEntityServiceFactory.getEntityService("hom_infocollectconfig");
    private static final String L4_NUMBER = "l4Number";

    @Override protected void doOperate() {
        // A missing bizModelId defaults to 0L. A null logic entity, an empty property list or an
        // absent l4Number each end the operation with nothing changed.
        Object bizModelId = TaskRunContext.get()
                .getRunParamMap()
                .getOrDefault("bizModelId",
                        0L);
        DynamicObject bizObject = this.logicEntityDomainService.getLogicEntityInfoById(bizModelId);
        if (bizObject != null) {
            List<DynamicObject> propRelList = this.propDomainService.getPropByEntityIdAndExtends(bizObject.getLong("id"));
            if (CollectionUtils.isNotEmpty(propRelList)) {
                // Only whether l4Number is present matters here; its value is not passed on.
                Object l4NumberObj = getOperateBo().getOperateParamMap().get(L4_NUMBER);
                if (l4NumberObj != null) {
                    this.handleHomMultipleInfoGroup(bizObject, propRelList);
                }
            }
        }
    }

    /**
     * 从信息采集配置中移除已删除的字段并保存
     *
     * @param logicEntity 逻辑实体
     * @param relList 属性列表
     */
    private void handleHomMultipleInfoGroup(DynamicObject logicEntity, List<DynamicObject> relList) {
        // Keeps the propkey of each property flagged deleted, with duplicates collapsing in the
        // set. With no deleted property, nothing is queried or saved.
        Set<String> delFields = relList.stream()
                .filter(data -> data.getBoolean("deleted"))
                .map(data -> data.getString("propkey"))
                .collect(Collectors.toSet());
        if (delFields.isEmpty()) {
            return;
        }
        // The page id is the extension metadata number when one is set, otherwise the entity's own
        // number. For example, an empty extmetanum with number X filters on pageid = X.
        String entityName = logicEntity.getString("extmetanum");
        if (HRStringUtils.isEmpty(entityName)) {
            entityName = logicEntity.getString("number");
        }
        QFilter fieldFilter = new QFilter("pageid", "=", entityName)
                .and(new QFilter("fieldnumber", "in", delFields));
        // These are the field records on that page whose number is one of the deleted keys. Their
        // ids, not the keys, identify the rows inside the configurations.
        DynamicObject[] fieldDys = this.infoGroupService.query("infofieldentity", fieldFilter.toArray());
        if (fieldDys == null || fieldDys.length <= 0) {
            return;
        }
        Set<Long> fieldIds = Arrays.stream(fieldDys).map(val -> val.getLong("id")).collect(Collectors.toSet());
        QFilter qFilter =
                new QFilter("infogroupentity.infofieldentity.field", "in", fieldIds);
        // Full objects are loaded so their nested entries can be edited in memory and passed to
        // the save operation.
        DynamicObject[] configs = this.INFOCOLLECTCONFIG_SERVICE.loadDynamicObjectArray(qFilter.toArray());
        if (configs != null && configs.length > 0) {
            for (DynamicObject config : configs) {
                DynamicObjectCollection infoGroupDyCol = config.getDynamicObjectCollection("infogroupentity");
                if (!CollectionUtils.isEmpty(infoGroupDyCol)) {
                    DynamicObject infoGroup = infoGroupDyCol.get(0);
                    // The sub-entry property is read once from the first group's type and reused
                    // for every group row of the same collection.
                    SubEntryProp subEntryProp = (SubEntryProp) infoGroup.getDynamicObjectType().getProperties().get("infofieldentity");
                    for (DynamicObject infoGroupDy : infoGroupDyCol) {
                        @SuppressWarnings("unchecked") DynamicObjectCollection fields = (DynamicObjectCollection) subEntryProp.getValue(infoGroupDy);
                        if (!CollectionUtils.isEmpty(fields)) {
                            // Drops each field row whose referenced field id is among the deleted
                            // ones. A group left without fields stays in the configuration.
                            fields.removeIf(val -> fieldIds.contains(val.getLong("field.id")));
                        }
                    }
                }
            }
            // All configurations come from the same service, so the first one's entity name serves
            // for the whole batch.
            String entityNumber = configs[0].getDataEntityType().getName();
            OperateOption option = OperateOption.create();
            // Both variables ask the save operation to skip right and data-permission checks, so
            // the cleanup does not depend on the current user's permissions.
            option.setVariableValue("ishasright", Boolean.TRUE.toString());
            option.setVariableValue("skipCheckDataPermission", Boolean.TRUE.toString());
            OperationResult result = OperationServiceHelper.executeOperate("save", entityNumber, configs, option);
            if (!result.isSuccess()) {
                LOG.error("handleHomMultipleInfoGroup infocollectconfig save ex：{}", result.getAllErrorOrValidateInfo());
                // All error messages are joined with commas into the exception text, e.g. errors A
                // and B give "A,B". With no messages, a fixed text is used instead.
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
                throw new HDTCBizException(sb.length() > 0 ? sb.toString() : "infocollectconfig save error");
            }
        }
    }
}
