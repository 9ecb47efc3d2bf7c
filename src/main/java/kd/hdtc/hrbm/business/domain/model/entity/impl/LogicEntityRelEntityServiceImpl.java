/*
 * Binds the generic base entity service to the hrbm_logicentityrel entity by passing that name to the
 * superclass constructor.
 */
package kd.hdtc.hrbm.business.domain.model.entity.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrbm.business.domain.model.entity.ILogicEntityRelEntityService;
import kd.hdtc.hrdbs.business.entity.AbstractBaseEntityService;

public class LogicEntityRelEntityServiceImpl extends AbstractBaseEntityService implements ILogicEntityRelEntityService {
    public LogicEntityRelEntityServiceImpl() {
        super("hrbm_logicentityrel");
    }

    @Override
    public DynamicObject[] queryLogicEntityRelByLogicEntityId(long logicEntityId) {
        return query("id,logicentity,metadatanum,metadataname,table,creator,createtime,modifier,modifytime",
            new QFilter("logicentity", "=", logicEntityId).toArray());
    }
}
