/*
 * Exports the properties of the logic entities passed in as JSON files through the chain. The
 * exported property ids are passed on for the property relation handler. The input list is copied
 * for the filter, cleared and refilled with the property ids.
 */
package kd.hdtc.hrbm.business.domain.dataupgrade.export.handler;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.model.entity.IPropEntityService;
import kd.hdtc.hrbm.common.constant.dataupgrade.DataUpgradeConstants;
import kd.hdtc.hrdbs.common.util.platform.DynamicObjectUtils;

public class PropDataHandler implements IBizModelHandler, DataUpgradeConstants.JsonFileName {

    private IPropEntityService propService;

    public PropDataHandler() {
        this.propService = ServiceFactory.getService(IPropEntityService.class);
    }

    @Override
    public void handle(List<Long> idList, BizModelHandlerChain chain) {
        String fileName = chain.getIndex() + UNDERLINE + "HDTC_hrbm_prop";
        List<Long> copyIdList = new ArrayList<>(idList);
        // 清空传入idList，准备接收出参
        idList.clear();
        QFilter filter = new QFilter("logicentity", "in", copyIdList);
        // The rows are counted first so that the batch size can choose between one file and a
        // paged set of files.
        int count = propService.count(new QFilter[] {filter});
        int batchSize = chain.getBatchSize();
        // With no properties the chain ends here, so property relations are not exported.
        if (count == 0) {
            return;
        }
        if (count > batchSize) {
            int pages = (int) Math.ceil(count * 1.0 / batchSize);
            for (int index = 0; index < pages; index++) {
                String tempFileName = fileName + UNDERLINE + index;
                DynamicObject[] propArr = propService.queryPageCollection(DynamicObjectUtils.getFieldByPage("hrbm_prop"),
                        new QFilter[] {filter}, "id", index, batchSize);
                // 存入文件
                chain.createFile(propArr, tempFileName, idList, "number");
            }
        } else {
            DynamicObject[] propArr = propService.loadDynamicObjectArray(new QFilter[] {filter});
            // 存入文件
            chain.createFile(propArr, fileName, idList, "number");
        }
        // idList now holds only property ids, one per exported row across all pages.
        chain.execute(idList);
    }
}
