/*
 * Presets entity forbid rows (hrcs_entityforbid) under the operation's exist rule. Subclasses say
 * which entities; getDataEntityList(List) turns their EntityForbidBo list into rows. A row is the
 * same as a stored one when entity object, forbid field and forbid type agree.
 */
package kd.hdtc.hrbm.business.domain.task.impl;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrbm.business.common.util.MetaFieldTypeUtils;
import kd.hdtc.hrbm.business.domain.task.bo.EntityForbidBo;

public abstract class CommonEntityForbidServiceImpl extends PresetDataOperateServiceImpl {

    private static final String ENTITY_NAME = "hrcs_entityforbid";

    @Override
    protected String entityName() {
        return ENTITY_NAME;
    }

    protected List<DynamicObject> getDataEntityList(List<EntityForbidBo> entityForbidBoList) {
        return entityForbidBoList.stream().map(bo -> {
            DynamicObject dy = entityService.generateEmptyDynamicObject();
            dy.set("entitytype", MetaFieldTypeUtils.buildDy("bos_entityobject", bo.getEntityObjectId()));
            dy.set("bizapp", MetaFieldTypeUtils.buildDy("bos_devportal_bizapp", bo.getAppId()));
            dy.set("forbidfield", bo.getForbidField());
            dy.set("forbidtype", bo.getForbidType());
            return dy;
        }).collect(Collectors.toList());
    }

    @Override
    protected Map<String, DynamicObject> existDyMap(List<DynamicObject> dyList) {
        QFilter qFilter = new QFilter("entitytype", "in",
            dyList.stream().map(dy -> dy.getString("entitytype.id")).collect(Collectors.toSet()));
        return Arrays.stream(entityService.loadDynamicObjectArray(qFilter.toArray()))
            .collect(Collectors.toMap(this::dyKey, dy -> dy, (first, second) -> first));
    }

    @Override
    protected String dyKey(DynamicObject dy) {
        return dy.getString("entitytype.id") + "," + dy.getString("forbidfield") + "," + dy.getString("forbidtype");
    }
}
