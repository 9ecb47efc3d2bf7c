/*
 * Exports the business objects whose app is among the ids left by the app handler and writes them
 * as JSON through the chain, paged when there are more rows than the batch size. The exported
 * business object ids are then passed on. The input list is copied, cleared and then refilled with
 * the new ids.
 */
package kd.hdtc.hrbm.business.domain.dataupgrade.export.handler;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.model.entity.IBizObjEntityService;
import kd.hdtc.hrbm.common.constant.dataupgrade.DataUpgradeConstants;
import kd.hdtc.hrdbs.common.util.platform.DynamicObjectUtils;

public class BizObjDataHandler implements IBizModelHandler, DataUpgradeConstants.JsonFileName {

    private IBizObjEntityService bizObjService;

    public BizObjDataHandler() {
        this.bizObjService = ServiceFactory.getService(IBizObjEntityService.class);
    }

    @Override
    public void handle(List<Long> idList, BizModelHandlerChain chain) {
        String fileName = chain.getIndex() + UNDERLINE + "HDTC_hrbm_bizobj";
        List<Long> copyIdList = new ArrayList<>(idList);
        // 清空传入idList，准备接收出参
        idList.clear();
        // copyIdList keeps the app ids, because idList was just cleared and is about to collect
        // business object ids.
        QFilter filter = new QFilter("app", "in", copyIdList);
        int count = bizObjService.count(new QFilter[] {filter});
        int batchSize = chain.getBatchSize();
        // When no rows match, the chain ends here, so logic entities and everything after them are
        // not exported.
        if (count == 0) {
            return;
        }
        if (count > batchSize) {
            // The page count is ceil(count / batchSize); 1001 rows with a batch size of 1000 give
            // two files, _0 with 1000 rows and _1 with 1.
            int pages = (int) Math.ceil(count * 1.0 / batchSize);
            for (int index = 0; index < pages; index++) {
                String tempFileName = fileName + UNDERLINE + index;
                DynamicObject[] bizObjArr = bizObjService.queryPageCollection(DynamicObjectUtils.getFieldByPage("hrbm_bizobj"),
                        new QFilter[] {filter}, "id", index, batchSize);
                // 存入文件
                chain.createFile(bizObjArr, tempFileName, idList, "number");
            }
        } else {
            DynamicObject[] bizObjArr = bizObjService.loadDynamicObjectArray(new QFilter[] {filter});
            // 存入文件
            chain.createFile(bizObjArr, fileName, idList, "number");
        }
        chain.execute(idList);
    }
}
