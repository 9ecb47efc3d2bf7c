/*
 * Imports one business-object JSON file from an upgrade package. handle sets the shared chain's
 * current file to this one and delegates to handleModelData with a parameter map and the
 * business-object entity service. The chain halts its remaining buckets on a false result.
 */
package kd.hdtc.hrbm.business.domain.dataupgrade.dataimport.handler;

import java.io.File;
import java.util.Map;

import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.model.entity.IBizObjEntityService;
import kd.hdtc.hrbm.common.constant.dataupgrade.DataUpgradeConstants;

public class BizObjImportHandler implements IBizModelImportHandler, DataUpgradeConstants.JsonFileName {
    private static IBizObjEntityService bizObjEntityService = ServiceFactory.getService(IBizObjEntityService.class);
    private File file;

    public BizObjImportHandler(File file) {
        this.file = file;
    }

    @Override
    public boolean handle(BizModelImportHandlerChain bizModelImportHandlerChain) {
        // The first argument matches the marker that routed this file in buildHandler;
        // handleModelData checks it once more as a substring and as underscore tokens.
        Map<String, Object> param = assembleParam("HDTC_hrbm_bizobj", "hrbm_bizobj", "hrbm_bizobj",
                "number", "id", "id");
        bizModelImportHandlerChain.setFile(file);
        return bizModelImportHandlerChain.handleModelData(param, bizObjEntityService);
    }
}
