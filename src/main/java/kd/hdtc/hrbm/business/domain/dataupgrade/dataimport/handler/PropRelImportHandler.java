/*
 * Imports preset records for hrbm_proprel: handle builds the parameter map, gives the chain this
 * handler's file, then lets the chain run the import with the property-relation service.
 */
package kd.hdtc.hrbm.business.domain.dataupgrade.dataimport.handler;

import java.io.File;
import java.util.Map;

import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.model.entity.IPropRelPropService;
import kd.hdtc.hrbm.common.constant.dataupgrade.DataUpgradeConstants;

/**
 * @apiNote 属性关系预置数据处理实现类
 */
public class PropRelImportHandler implements IBizModelImportHandler, DataUpgradeConstants.JsonFileName {

    /**
     * Looked up once when the class loads and shared by every instance.
     */
    private static IPropRelPropService propRelPropService = ServiceFactory.getService(IPropRelPropService.class);

    private File file;

    public PropRelImportHandler(File file){
        this.file = file;
    }

    /**
     * @param handleChain
     * @return
     * @apiNote 属性关系预置数据处理
     */
    @Override
    public boolean handle(BizModelImportHandlerChain handleChain) {
        // The business key is number; the unique and filter keys are both id.
        Map<String,Object> param = assembleParam("HDTC_hrbm_proprel", "hrbm_proprel", "hrbm_proprel", "number", "id", "id");
        handleChain.setFile(file);
        return handleChain.handleModelData(param, propRelPropService);
    }
}
