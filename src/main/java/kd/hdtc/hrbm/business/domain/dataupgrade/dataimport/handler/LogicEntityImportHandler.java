/*
 * Imports preset records for hrbm_logicentity by building the parameter map, giving the chain this
 * handler's file and letting the chain run the import with the logic-entity service.
 */
package kd.hdtc.hrbm.business.domain.dataupgrade.dataimport.handler;

import java.io.File;
import java.util.Map;

import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.model.entity.ILogicEntityEntityService;
import kd.hdtc.hrbm.common.constant.dataupgrade.DataUpgradeConstants;

/**
 * @apiNote 逻辑实体预置数据处理实现类
 */
public class LogicEntityImportHandler implements IBizModelImportHandler, DataUpgradeConstants.JsonFileName {

    /**
     * Looked up once when the class loads and shared by all instances.
     */
    private static ILogicEntityEntityService logicEntityEntityService = ServiceFactory.getService(ILogicEntityEntityService.class);

    private File file;

    public LogicEntityImportHandler(File file){
        this.file = file;
    }

    /**
     * @param handleChain
     * @return
     * @apiNote 逻辑实体预置数据处理
     */
    @Override
    public boolean handle(BizModelImportHandlerChain handleChain) {
        // The business key is number; the unique key and the filter key are both id.
        Map<String,Object> param = assembleParam("HDTC_hrbm_logicentity", "hrbm_logicentity", "hrbm_logicentity", "number", "id", "id");
        // The file is set before handleModelData is called, so the chain holds this handler's file
        // for that call.
        handleChain.setFile(file);
        return handleChain.handleModelData(param, logicEntityEntityService);
    }
}
