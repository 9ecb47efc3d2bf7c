/*
 * Presets permission-relation rows (hrcs_permrelat) under the operation's exist rule. Subclasses
 * build their PermRelateBo list and hand it to getDataEntityList(List). The rows are built, looked
 * up and keyed as CommonPermRelateEntityDataServiceImpl does; what happens to a stored row is the
 * exist rule's, not that base's merge.
 */
package kd.hdtc.hrbm.business.domain.task.impl;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrbm.business.domain.task.bo.PermRelateBo;

public abstract class CommonPermRelateDataServiceImpl extends PresetDataOperateServiceImpl {

    private final CommonPermRelateEntityDataServiceImpl relation = new CommonPermRelateEntityDataServiceImpl() {
        @Override
        protected List<DynamicObject> getDataEntityList() {
            return CommonPermRelateDataServiceImpl.this.getDataEntityList();
        }
    };

    @Override
    protected String entityName() {
        return relation.entityName();
    }

    protected List<DynamicObject> getDataEntityList(List<PermRelateBo> permRelateBoList) {
        relation.entityService = entityService;
        return relation.getDataEntityList(permRelateBoList);
    }

    @Override
    protected Map<String, DynamicObject> existDyMap(List<DynamicObject> dyList) {
        relation.entityService = entityService;
        return relation.existDyMap(dyList);
    }

    @Override
    protected String dyKey(DynamicObject dy) {
        return relation.dyKey(dy);
    }
}
