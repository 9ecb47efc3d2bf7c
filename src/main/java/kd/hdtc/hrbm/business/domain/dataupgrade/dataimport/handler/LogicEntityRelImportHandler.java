/*
 * Imports preset records for hrbm_logicentityrel: handle builds the parameter map, gives the chain
 * this handler's file, then lets the chain run the import with the relation service.
 */
package kd.hdtc.hrbm.business.domain.dataupgrade.dataimport.handler;

import java.io.File;
import java.util.Map;

import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.model.entity.ILogicEntityRelEntityService;
import kd.hdtc.hrbm.common.constant.dataupgrade.DataUpgradeConstants;

/**
 * @apiNote 逻辑实体关系预置数据处理实现类
 */
public class LogicEntityRelImportHandler implements IBizModelImportHandler, DataUpgradeConstants.JsonFileName {

    /**
     * Looked up once when the class loads and shared by every handler instance.
     */
    private static ILogicEntityRelEntityService logicEntityRelEntityService = ServiceFactory.getService(ILogicEntityRelEntityService.class);

    private File file;

    public LogicEntityRelImportHandler(File file){
        this.file = file;
    }

    /**
     * @param handleChain
     * @return
     * @apiNote 逻辑实体关系预置数据处理
     */
    @Override
    public boolean handle(BizModelImportHandlerChain handleChain) {
        // The business key is number; the unique and filter keys are id, as for logic entities.
        Map<String,Object> param = assembleParam("HDTC_hrbm_logicentityrel", "hrbm_logicentityrel", "hrbm_logicentityrel", "number", "id", "id");
        // Must come before handleModelData so the chain has this handler's file when the import
        // runs.
        handleChain.setFile(file);
        return handleChain.handleModelData(param, logicEntityRelEntityService);
    }
}
