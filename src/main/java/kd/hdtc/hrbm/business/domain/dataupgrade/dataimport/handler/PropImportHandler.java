/*
 * Imports preset records for hrbm_prop: handle builds the parameter map, gives the chain this
 * handler's file, then lets the chain run the import with the property service.
 */
package kd.hdtc.hrbm.business.domain.dataupgrade.dataimport.handler;

import java.io.File;
import java.util.Map;

import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.model.entity.IPropEntityService;
import kd.hdtc.hrbm.common.constant.dataupgrade.DataUpgradeConstants;

/**
 * @apiNote 属性预置数据处理实现类
 */
public class PropImportHandler implements IBizModelImportHandler, DataUpgradeConstants.JsonFileName {

    /**
     * Looked up once when the class loads and shared by all instances.
     */
    private static IPropEntityService propEntityService = ServiceFactory.getService(IPropEntityService.class);

    private File file;

    public PropImportHandler(File file){
        this.file = file;
    }

    /**
     * @param handleChain
     * @return
     * @apiNote 属性预置数据处理
     */
    @Override
    public boolean handle(BizModelImportHandlerChain handleChain) {
        // Unlike the other handlers, all three keys are number, so the unique key and the filter
        // key are not id.
        Map<String,Object> param = assembleParam("HDTC_hrbm_prop", "hrbm_prop", "hrbm_prop", "number", "number", "number");
        handleChain.setFile(file);
        return handleChain.handleModelData(param, propEntityService);
    }
}
