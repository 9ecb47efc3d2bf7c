/*
 * Saves a subclass-supplied set of preset records into one entity and resolves clashes with
 * existing rows according to the operate's exist rule. Subclasses name the entity, build the
 * records, find the existing ones keyed by dyKey, and can hook in before skipping and after
 * saving. Delete-insert deletes the matched rows and inserts everything; update copies the new
 * values onto the loaded rows and saves those rows; any other rule drops records whose key already
 * exists and keeps the ids of the existing rows. Only the ids saved in this run are reported in
 * the operate result as added preset data.
 */
package kd.hdtc.hrbm.business.domain.task.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hdtc.hrbm.business.common.util.MetaFieldTypeUtils;
import kd.hdtc.hrbm.business.domain.task.AbstractOperateService;
import kd.hdtc.hrbm.business.domain.task.bo.PresetDataBo;
import kd.hdtc.hrbm.business.domain.task.bo.PresetDataResultBo;
import kd.hdtc.hrbm.common.enums.DataTypeEnum;
import kd.hdtc.hrbm.common.enums.OperateExistRuleEnum;
import kd.hdtc.hrbm.common.enums.OperateTypeEnum;
import kd.hdtc.hrdbs.business.entity.CommonEntityServiceFactory;
import kd.hdtc.hrdbs.business.entity.IBaseEntityService;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;

/**
 * 预置数据描述
 *
 */
public abstract class PresetDataOperateServiceImpl extends AbstractOperateService {
    private static final Log LOG = LogFactory.getLog(PresetDataOperateServiceImpl.class);
    /**
     * Fields left out of the copy, so an updated row keeps its own identifiers.
     */
    private static final Set<String> IGNORE_KEY_SET = Sets.newHashSet("id", "boid");
    /**
     * Assigned at the start of doOperate; it is null before that.
     */
    protected IBaseEntityService entityService;

    protected abstract String entityName();

    protected abstract List<DynamicObject> getDataEntityList();

    /**
     * Keys must be produced the same way as dyKey on the incoming records, because matching is a
     * plain map lookup.
     */
    protected abstract Map<String, DynamicObject> existDyMap(List<DynamicObject> dyList);

    protected abstract String dyKey(DynamicObject dy);

    /**
     * When true, records are saved through MetaFieldTypeUtils together with the operate result.
     * When false, they are saved directly through entityService and only DynamicObject results
     * yield ids.
     */
    protected boolean callOpFlag() {
        return true;
    }

    @Override
    protected void doOperate() {
        entityService = CommonEntityServiceFactory.getEntityService(entityName());
        List<DynamicObject> dyList = getDataEntityList();
        // Collects the ids saved in this run plus the ids of existing rows kept under the skip
        // rule.
        List<Object> idList = Lists.newArrayListWithCapacity(dyList.size());
        //已存在的数据
        Map<String, DynamicObject> updateMap = existDyMap(dyList);
        OperateExistRuleEnum existRuleEnum = getOperateBo().getOperateExistRuleEnum();
        if (existRuleEnum == OperateExistRuleEnum.EXIST_DELETE_INSERT) {
            delete(updateMap.values());
            // The map is cleared so that the ids of deleted rows are not added to idList later.
            updateMap.clear();
        } else if (existRuleEnum == OperateExistRuleEnum.EXIST_UPDATE) {
            fillData(dyList, updateMap);
            // After fillData the list holds the loaded rows carrying the new values. Clearing the
            // map keeps those ids from being counted a second time.
            updateMap.clear();
        } else {
            beforeSkip(dyList, updateMap);
            // Example: incoming keys A, B, C with A already present saves only B and C, and A's
            // existing id is added afterwards.
            dyList.removeIf(dy -> updateMap.containsKey(dyKey(dy)));
        }
        // Stays null when nothing is left to save, and null is then passed to afterOperate and
        // transferIdStruct.
        List<Object> changedIdList = null;
        if (!CollectionUtils.isEmpty(dyList)) {
            changedIdList = save(dyList);
            idList.addAll(changedIdList);
        }
        // 不为空说明需要将这部分加入到预制数据
        updateMap.values().forEach(dy -> idList.add(dy.getLong("id")));
        afterOperate(changedIdList, idList);
        // changedIdList is reported, not idList, so kept existing rows are not listed as added
        // data.
        getOperateResultBo().getDataResultBo().addPresetDataResultBo(new PresetDataResultBo(entityName(), transferIdStruct(changedIdList), getOperateType()));
    }

    protected List<PresetDataBo> transferIdStruct(List<Object> changedIdList) {
        return PresetDataBo.assemblePresetDataBo(changedIdList, DataTypeEnum.ADD.getCode());
    }

    protected String getOperateType() {
        return OperateTypeEnum.TECH.getCode();
    }

    private List<Object> save(List<DynamicObject> dyList) {
        List<Object> resultList = Lists.newArrayListWithCapacity(16);
        if (callOpFlag()) {
            resultList = MetaFieldTypeUtils.save(dyList.toArray(new DynamicObject[0]), getOperateResultBo());
        } else {
            Object[] result = entityService.save(dyList.toArray(new DynamicObject[0]));
            for (Object entity : result) {
                if (entity instanceof DynamicObject) {
                    resultList.add(((DynamicObject) entity).getLong("id"));
                }
            }
        }
        return resultList;
    }

    protected void afterOperate(List<Object> changedIdList, List<Object> idList) {

    }

    protected void beforeSkip(List<DynamicObject> dyList, Map<String, DynamicObject> updateMap) {
    }

    /**
     * Matched records are replaced at the same index, so the order of the list is preserved.
     */
    private void fillData(List<DynamicObject> dyList, Map<String, DynamicObject> updateMap) {
        for (int index = 0; index < dyList.size(); index++) {
            DynamicObject dy = dyList.get(index);
            DynamicObject updateDy = updateMap.get(dyKey(dy));
            if (updateDy != null) {
                fillUpdateData(dy, updateDy);
                dyList.set(index, updateDy);
            }
        }
    }

    protected void fillUpdateData(DynamicObject dy, DynamicObject dbDy) {
        HRDynamicObjectUtils.copy(dy, dbDy, IGNORE_KEY_SET);
    }

    private void delete(Collection<DynamicObject> dyList) {
        if (!CollectionUtils.isEmpty(dyList)) {
            OperationServiceHelper.executeOperate("delete",
                    entityName(),
                    dyList.toArray(new DynamicObject[0]),
                    createOperateOption());
        }
    }

    /**
     * The delete operation runs with both option variables set to the string "true".
     */
    private OperateOption createOperateOption() {
        OperateOption operateOption = OperateOption.create();
        operateOption.setVariableValue("ishasright", Boolean.TRUE.toString());
        operateOption.setVariableValue("skipCheckDataPermission", Boolean.TRUE.toString());
        return operateOption;
    }
}
