/*
 * Keeps one relation record per logic entity that stores the metadata number, display name and
 * table alias of its UI model, and reads those records back by logic entity id.
 */
package kd.hdtc.hrbm.business.domain.model.impl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.model.ILogicEntityRelDomainService;
import kd.hdtc.hrbm.business.domain.model.entity.ILogicEntityRelEntityService;
import kd.hdtc.hrdbs.common.util.ConvertUtils;
import kd.hr.hbp.common.util.HRArrayUtils;

/**
 * <p>使用底层逻辑实体的UI模型(kd.bos.entity.MainEntityType)信息维护逻辑实体关联</p>
 */
public class LogicEntityRelDomainServiceImpl implements ILogicEntityRelDomainService {
    private final ILogicEntityRelEntityService logicEntityRelEntityService = ServiceFactory.getService(ILogicEntityRelEntityService.class);

    /**
     * Returns the id and metadatanum of every relation row for the logic entity, or an empty list
     * when there are none.
     */
    @Override
    public List<DynamicObject> getLogicEntityRelInfoByLogicEntityId(Long id) {
        DynamicObject[] result = logicEntityRelEntityService.query("id,metadatanum",
                new QFilter("logicentity", QCP.equals, id).toArray());
        if (ObjectUtils.isEmpty(result)) {
            return new ArrayList<>();
        }
        return ConvertUtils.toList(result);
    }

    @Override
    public void saveLogicEntityRel(DynamicObject logicEntity, MainEntityType mainEntityType) {
        DynamicObject logicEntityRel;
        // Works as an upsert keyed by logicEntity's id. With no row, a new one is created and stamped
        // with creator and creation time; otherwise the first returned row is reused and only
        // modifier and modify time are stamped.
        DynamicObject[] logicEntityRels = logicEntityRelEntityService.queryLogicEntityRelByLogicEntityId(logicEntity.getLong("id"));
        if (HRArrayUtils.isEmpty(logicEntityRels)) {
            logicEntityRel = logicEntityRelEntityService.generateEmptyDynamicObject();
            logicEntityRel.set("logicentity", logicEntity);
            logicEntityRel.set("creator", RequestContext.get().getCurrUserId());
            logicEntityRel.set("createtime", new Date());
        } else {
            logicEntityRel = logicEntityRels[0];
            logicEntityRel.set("modifier", RequestContext.get().getCurrUserId());
            logicEntityRel.set("modifytime", new Date());
        }
        // The metadata fields are overwritten on both paths from the MainEntityType's name,
        // display name and alias, so the row always mirrors the model passed in.
        logicEntityRel.set("metadatanum", mainEntityType.getName());
        logicEntityRel.set("metadataname", mainEntityType.getDisplayName());
        logicEntityRel.set("table", mainEntityType.getAlias());
        logicEntityRelEntityService.save(logicEntityRel);
    }
}
