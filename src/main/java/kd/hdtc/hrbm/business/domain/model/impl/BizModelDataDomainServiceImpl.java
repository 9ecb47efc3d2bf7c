/*
 * Attaches to a model bean the chain of beans above it, each node read again from its entity service:
 * logic entity -> parent logic entity (pid) ... -> business object -> app -> cloud.
 */
package kd.hdtc.hrbm.business.domain.model.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.model.IBizModelDataDomainService;
import kd.hdtc.hrbm.business.domain.model.bean.BizModelDataBean;
import kd.hdtc.hrbm.business.domain.model.entity.IAppEntityService;
import kd.hdtc.hrbm.business.domain.model.entity.IBizObjEntityService;
import kd.hdtc.hrbm.business.domain.model.entity.ICloudEntityService;
import kd.hdtc.hrbm.business.domain.model.entity.ILogicEntityEntityService;
import kd.hdtc.hrbm.common.enums.BizModelTypeEnum;

public class BizModelDataDomainServiceImpl implements IBizModelDataDomainService {

    /**
     * The pid and bizobj columns are what getParentBean reads to climb from a logic entity to its
     * parent.
     */
    private static final String LOGIC_ENTITY_COLS = "id,number,name,isv,pid,bizobj,template";

    private final ILogicEntityEntityService logicEntityEntityService = ServiceFactory.getService(ILogicEntityEntityService.class);

    private final IBizObjEntityService bizObjEntityService = ServiceFactory.getService(IBizObjEntityService.class);

    private final IAppEntityService appEntityService = ServiceFactory.getService(IAppEntityService.class);

    private final ICloudEntityService cloudEntityService = ServiceFactory.getService(ICloudEntityService.class);

    @Override
    public void putParentBean(BizModelDataBean bizModelDataBean, boolean onlyLogicEntity) {
        BizModelDataBean bean = bizModelDataBean;
        // Each pass attaches the parent and moves up to it, stopping once no parent is found. For
        // example, a logic entity with pid 0 and onlyLogicEntity false gives logic entity,
        // business object, app, cloud; the cloud bean falls to default and gets a null parent.
        while (bean != null && bean.getBizModel() != null) {
            BizModelDataBean parentBean = getParentBean(bean, onlyLogicEntity);
            bean.setParentBean(parentBean);
            bean = parentBean;
        }
    }

    private BizModelDataBean getParentBean(BizModelDataBean bean, boolean onlyLogicEntity) {
        // The id comes from the current bean's model; its type picks the entity service that finds
        // the next node up.
        long id = bean.getBizModel().getLong("id");
        switch (bean.getBizModelType()) {
            case LOGIC_ENTITY:
                // The logic entity is read again because its pid and bizobj decide the next node.
                DynamicObject logicEntity = logicEntityEntityService.queryOne(LOGIC_ENTITY_COLS, id);
                if (logicEntity == null) {
                    return null;
                }
                long pid = logicEntity.getLong("pid.id");
                // A pid of 0 means there is no parent logic entity. A nonzero pid makes the parent
                // another logic entity, so the business object is reached only from the topmost
                // logic entity.
                if (pid != 0L) {
                    return newBean(BizModelTypeEnum.LOGIC_ENTITY, logicEntityEntityService.queryOne(LOGIC_ENTITY_COLS, pid));
                }
                // With onlyLogicEntity the chain ends at the topmost logic entity.
                return onlyLogicEntity ? null
                    : newBean(BizModelTypeEnum.BIZ_OBJ, bizObjEntityService.queryOne("id,number,name,type,app", logicEntity.getLong("bizobj.id")));
            case BIZ_OBJ:
                // A start bean that is not a logic entity gets no parent at all when
                // onlyLogicEntity is set.
                if (onlyLogicEntity) {
                    return null;
                }
                DynamicObject bizObj = bizObjEntityService.queryOne("id,app", id);
                // Only the app link is read from the business object; the app bean is then read
                // with its cloud.
                return bizObj == null ? null : newBean(BizModelTypeEnum.APP, appEntityService.queryOne("id,number,name,cloud", bizObj.getLong("app.id")));
            case APP:
                if (onlyLogicEntity) {
                    return null;
                }
                DynamicObject app = appEntityService.queryOne("id,cloud", id);
                // A missing app row ends the chain here; otherwise the cloud becomes the last
                // node.
                return app == null ? null : newBean(BizModelTypeEnum.CLOUD, cloudEntityService.queryOne("id,number,name", app.getLong("cloud.id")));
            default:
                return null;
        }
    }

    private BizModelDataBean newBean(BizModelTypeEnum type, DynamicObject bizModel) {
        // A missing row yields null instead of a bean with no model, so putParentBean stops there.
        return bizModel == null ? null : new BizModelDataBean(type, bizModel);
    }
}
