/*
 * A template for presetting rows of an entity. doOperate resolves the entity service from
 * entityName, asks the subclass for candidate records, and looks up stored records through
 * existDyMap, keyed by dyKey. Matching stored records absorb the candidate values through
 * fillUpdateData and take the candidates' places in the list. The whole list is then saved,
 * afterOperate gets the ids, and the saved ids are recorded in the operate result. Subclass hooks
 * that run after the first step can rely on entityService being set.
 */
package kd.hdtc.hrbm.business.domain.task.impl;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.hdtc.hrbm.business.domain.task.AbstractOperateService;
import kd.hdtc.hrbm.business.domain.task.bo.PresetDataBo;
import kd.hdtc.hrbm.business.domain.task.bo.PresetDataResultBo;
import kd.hdtc.hrbm.common.enums.DataTypeEnum;
import kd.hdtc.hrbm.common.enums.OperateTypeEnum;
import kd.hdtc.hrdbs.business.entity.CommonEntityServiceFactory;
import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

/**
 * description:实现实体预置数据操作
 * <p>
 * 实体内容的预置与相关流程初始化、枚举服务的维护等不同，实体更多代表着底层数据结构的丰富<br/>
 * 所以，实体的预置直接就是通过实体服务维护底层数据<br/>
 * 寻找预置实体数据的方法：
 * 1、生成空实体数据列表，此种方法借助于元数据、或者基于已有数据实体的代码构造新元数据实体<br/>
 * 2、获取预置数据前，先获取实体数据库中已有的数据，此步骤会保存历史已经导入的数据，避免重复导入<br/>
 * 3、对已有数据与空数据进行，赋值、更新、新增的加工<br/>
 * </p>
 */
public abstract class EntityPresetDataOperateServiceImpl extends AbstractOperateService {
    private static final Log LOG = LogFactory.getLog(EntityPresetDataOperateServiceImpl.class);

    /**
     * Assigned at the start of every doOperate call; it is null before the first call.
     */
    protected IBaseEntityService entityService;

    protected abstract String entityName();

    protected abstract List<DynamicObject> getDataEntityList();

    /**
     * Must return stored records keyed by the same value that dyKey returns for the candidates, or
     * no candidate will be matched.
     */
    protected abstract Map<String, DynamicObject> existDyMap(List<DynamicObject> dyList);

    protected abstract String dyKey(DynamicObject dy);

    @Override
    protected void doOperate() {
        entityService = CommonEntityServiceFactory.getEntityService(entityName());
        List<DynamicObject> dyList = getDataEntityList();
        // Gathers the ids returned by save, plus the id of every matched stored record, so a
        // matched record's id can appear in both.
        List<Object> idList = Lists.newArrayListWithCapacity(dyList.size());
        Map<String, DynamicObject> updateMap = existDyMap(dyList);
        fillData(dyList, updateMap);
        // Stays null when the candidate list is empty, and is then passed as null to afterOperate
        // and transferIdStruct.
        List<Object> changedIdList = null;
        if (!CollectionUtils.isEmpty(dyList)) {
            changedIdList = save(dyList);
            idList.addAll(changedIdList);
        }
        // Adds the ids of matched stored records, read from the "id" property.
        updateMap.values().forEach(dy -> idList.add(dy.getLong("id")));
        afterOperate(changedIdList, idList);
        getOperateResultBo().getDataResultBo()
            .addPresetDataResultBo(
                new PresetDataResultBo(entityName(), transferIdStruct(changedIdList), getOperateType()));
    }

    /**
     * Every id is tagged with the ADD code, whether or not the record already existed. Subclasses
     * can override this.
     */
    protected List<PresetDataBo> transferIdStruct(List<Object> changedIdList) {
        return PresetDataBo.assemblePresetDataBo(changedIdList, DataTypeEnum.ADD.getCode());
    }

    protected String getOperateType() {
        return OperateTypeEnum.TECH.getCode();
    }

    private List<Object> save(List<DynamicObject> dyList) {
        List<Object> resultList = Lists.newArrayListWithCapacity(16);
        // Only DynamicObject entries of the save result contribute ids; any other returned element
        // is skipped.
        Object[] result = entityService.save(dyList.toArray(new DynamicObject[0]));
        for (Object entity : result) {
            if (entity instanceof DynamicObject) {
                resultList.add(((DynamicObject)entity).getLong("id"));
            }
        }
        return resultList;
    }

    protected void afterOperate(List<Object> changedIdList, List<Object> idList) {

    }

    /**
     * Swaps each matched candidate in place for its stored record after merging, so a later save
     * writes the stored row instead of inserting a duplicate. Candidates without a match stay as
     * new objects, and updateMap itself is not changed.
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

    protected abstract void fillUpdateData(DynamicObject dy, DynamicObject dbDy);

}
