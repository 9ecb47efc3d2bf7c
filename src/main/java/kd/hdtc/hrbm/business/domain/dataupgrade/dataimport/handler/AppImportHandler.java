/*
 * Imports one sub-application JSON file from an upgrade package. handle points the shared chain at
 * this handler's file and delegates to handleModelData with a parameter map and the app entity
 * service. The chain stops at the first false it gets back.
 */
package kd.hdtc.hrbm.business.domain.dataupgrade.dataimport.handler;

import java.io.File;
import java.util.Map;

import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.model.entity.IAppEntityService;
import kd.hdtc.hrbm.common.constant.dataupgrade.DataUpgradeConstants;

public class AppImportHandler implements IBizModelImportHandler, DataUpgradeConstants.JsonFileName {
    private static IAppEntityService appEntityService = ServiceFactory.getService(IAppEntityService.class);
    private File file;

    public AppImportHandler(File file) {
        this.file = file;
    }

    @Override
    public boolean handle(BizModelImportHandlerChain bizModelImportHandlerChain) {
        // The first argument is the same marker buildHandler used to route this file here, and
        // handleModelData checks it against the file name again.
        Map<String, Object> param = assembleParam("HDTC_hrbm_app", "hrbm_app", "hrbm_app",
                "number", "id", "id");
        bizModelImportHandlerChain.setFile(file);
        return bizModelImportHandlerChain.handleModelData(param, appEntityService);
    }
}
