/*
 * Imports one cloud JSON file from an upgrade package. handle points the shared chain at this
 * handler's file and calls handleModelData with a parameter map and the cloud entity service.
 * Cloud files form the first bucket doExecute runs.
 */
package kd.hdtc.hrbm.business.domain.dataupgrade.dataimport.handler;

import java.io.File;
import java.util.Map;

import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.model.entity.ICloudEntityService;
import kd.hdtc.hrbm.common.constant.dataupgrade.DataUpgradeConstants;

public class CloudImportHandler implements IBizModelImportHandler, DataUpgradeConstants.JsonFileName {
    private static ICloudEntityService cloudEntityService = ServiceFactory.getService(ICloudEntityService.class);
    private File file;

    public CloudImportHandler(File file) {
        this.file = file;
    }

    @Override
    public boolean handle(BizModelImportHandlerChain bizModelImportHandlerChain) {
        // The first argument is the marker buildHandler matched to create this handler;
        // handleModelData checks it against the file name again before importing.
        Map<String, Object> param = assembleParam("HDTC_hrbm_cloud", "hrbm_cloud", "hrbm_cloud",
                "number", "id", "id");
        bizModelImportHandlerChain.setFile(file);
        return bizModelImportHandlerChain.handleModelData(param, cloudEntityService);
    }
}
