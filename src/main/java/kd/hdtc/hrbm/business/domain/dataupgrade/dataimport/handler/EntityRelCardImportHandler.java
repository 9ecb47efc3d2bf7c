/*
 * Chain step for entity relation card data: handle builds a parameter map with assembleParam and
 * has the chain's handleModelData import this handler's file through the relation card service,
 * returning its result.
 */
package kd.hdtc.hrbm.business.domain.dataupgrade.dataimport.handler;

import java.io.File;
import java.util.Map;

import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.model.entity.IEntityRelCardEntityService;
import kd.hdtc.hrbm.common.constant.dataupgrade.DataUpgradeConstants;

/**
 * description: 逻辑实体关系导入
 * className: EntityRelCardImportHandler
 *
 */
public class EntityRelCardImportHandler implements IBizModelImportHandler, DataUpgradeConstants.JsonFileName {
    /**
     * Static, so one service is shared by all instances.
     */
    private static IEntityRelCardEntityService relCardEntityService = ServiceFactory.getService(IEntityRelCardEntityService.class);
    private File file;

    public EntityRelCardImportHandler(File file) {
        this.file = file;
    }

    @Override
    public boolean handle(BizModelImportHandlerChain chain) {
        Map<String, Object> param = assembleParam("HDTC_hrbm_entityrelcard", "hrbm_entityrelcard", "hrbm_entityrelcard",
                "number", "logicentity", "logicentity&rellogicentity");
        // The chain works on one current file, so it is switched to this handler's file right
        // before the import call.
        chain.setFile(file);
        return chain.handleModelData(param, relCardEntityService);
    }
}
