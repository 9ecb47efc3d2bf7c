/*
 * Chain step for entity card entry data: handle builds a parameter map with assembleParam and lets
 * the chain's handleModelData import this handler's file through the entity card service,
 * returning its result.
 */
package kd.hdtc.hrbm.business.domain.dataupgrade.dataimport.handler;

import java.io.File;
import java.util.Map;

import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.model.entity.IEntityCardEntityService;
import kd.hdtc.hrbm.common.constant.dataupgrade.DataUpgradeConstants;

/**
 * description: 逻辑实体字段导入
 * className: EntityCardEntryImportHandler
 *
 */
public class EntityCardEntryImportHandler implements IBizModelImportHandler, DataUpgradeConstants.JsonFileName {
    /**
     * Static, so one service is shared by all instances.
     */
    private static IEntityCardEntityService entityCardEntityService = ServiceFactory.getService(IEntityCardEntityService.class);
    private File file;

    public EntityCardEntryImportHandler(File file) {
        this.file = file;
    }

    @Override
    public boolean handle(BizModelImportHandlerChain chain) {
        Map<String, Object> param = assembleParam("HDTC_hrbm_entitycardentry", "hrbm_entitycardentry", "hrbm_entitycardentry",
                "number", "logicentity", "logicentity&metanumber");
        // The chain works on one current file, so it is switched to this handler's file right
        // before the import call.
        chain.setFile(file);
        return chain.handleModelData(param, entityCardEntityService);
    }
}
