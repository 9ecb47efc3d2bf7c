/*
 * Exports the app rows that belong to the cloud ids received from the previous handler and writes
 * them as JSON files through the chain. The exported app ids are then passed on. The received list
 * is reused as the output: it is copied for the filter, cleared, then refilled by createFile with
 * the id of each exported app before the chain continues.
 */
package kd.hdtc.hrbm.business.domain.dataupgrade.export.handler;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.model.entity.IAppEntityService;
import kd.hdtc.hrbm.common.constant.dataupgrade.DataUpgradeConstants;
import kd.hdtc.hrdbs.common.util.platform.DynamicObjectUtils;

public class AppDataHandler implements IBizModelHandler, DataUpgradeConstants.JsonFileName {

    private IAppEntityService appService;

    public AppDataHandler() {
        this.appService = ServiceFactory.getService(IAppEntityService.class);
    }

    @Override
    public void handle(List<Long> idList, BizModelHandlerChain chain) {
        // With this handler second in the chain, getIndex returns 2 here, which gives the name
        // 2_HDTC_hrbm_app.
        String fileName = chain.getIndex() + UNDERLINE + "HDTC_hrbm_app";
        List<Long> copyIdList = new ArrayList<>(idList);
        QFilter filter = new QFilter("cloud", "in", copyIdList);
        int count = appService.count(new QFilter[] {filter});
        // 清空传入idList，准备接收出参
        idList.clear();
        int batchSize = chain.getBatchSize();
        // When there are no apps the chain stops here and no later handler runs.
        if (count == 0) {
            return;
        }
        if (count > batchSize) {
            // For example, 2500 rows with a batch size of 1000 give 3 pages, written as files
            // ending in _0, _1 and _2.
            int pages = (int) Math.ceil(count * 1.0 / batchSize);
            for (int index = 0; index < pages; index++) {
                String tempFileName = fileName + UNDERLINE + index;
                DynamicObject[] appArr = appService.queryPageCollection(DynamicObjectUtils.getFieldByPage("hrbm_app"),
                        new QFilter[] {filter}, "id", index, batchSize);
                // 存入文件
                chain.createFile(appArr, tempFileName, idList, "number");
            }
        } else {
            DynamicObject[] appArr = appService.loadDynamicObjectArray(new QFilter[] {filter});
            // 存入文件
            chain.createFile(appArr, fileName, idList, "number");
        }
        chain.execute(idList);
    }
}
