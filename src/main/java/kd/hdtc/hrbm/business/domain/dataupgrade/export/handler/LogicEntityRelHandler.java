/*
 * Exports the relation rows between logic entities whose logicentity is among the ids received and
 * writes them as JSON files through the chain. The received logic entity ids, not the relation
 * ids, go on to the next handler, so the handlers after it can filter by the same entities. The
 * chain continues even when nothing matched.
 */
package kd.hdtc.hrbm.business.domain.dataupgrade.export.handler;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.model.entity.ILogicEntityRelEntityService;
import kd.hdtc.hrbm.common.constant.dataupgrade.DataUpgradeConstants;
import kd.hdtc.hrdbs.common.util.platform.DynamicObjectUtils;

public class LogicEntityRelHandler implements IBizModelHandler, DataUpgradeConstants.JsonFileName {

    private ILogicEntityRelEntityService logicEntityRelService;

    public LogicEntityRelHandler() {
        this.logicEntityRelService = ServiceFactory.getService(ILogicEntityRelEntityService.class);
    }

    @Override
    public void handle(List<Long> idList, BizModelHandlerChain chain) {
        String fileName = chain.getIndex() + UNDERLINE + "HDTC_hrbm_logicentityrel";
        List<Long> copyIdList = new ArrayList<>(idList);
        // 清空传入idList，准备接收出参
        idList.clear();
        // idList was cleared and now only collects relation ids from createFile. copyIdList still
        // holds the logic entity ids for the filter and for the next step.
        QFilter filter = new QFilter("logicentity", "in", copyIdList);
        int count = logicEntityRelService.count(new QFilter[] {filter});
        int batchSize = chain.getBatchSize();
        if (count == 0) {
            // 无数据无需导出
            chain.execute(copyIdList);
        } else {
            if (count > batchSize) {
                // Paging starts only when count exceeds the batch size; a count equal to it takes
                // the single-file branch.
                int pages = (int) Math.ceil(count * 1.0 / batchSize);
                for (int index = 0; index < pages; index++) {
                    String tempFileName = fileName + UNDERLINE + index;
                    DynamicObject[] logicEntityRelArr = logicEntityRelService.queryPageCollection(DynamicObjectUtils.getFieldByPage("hrbm_logicentityrel"),
                            new QFilter[] {filter}, "id", index, batchSize);
                    // 存入文件
                    chain.createFile(logicEntityRelArr, tempFileName, idList, "number");
                }
            } else {
                DynamicObject[] logicEntityRelArr = logicEntityRelService.loadDynamicObjectArray(new QFilter[] {filter});
                // 存入文件
                chain.createFile(logicEntityRelArr, fileName, idList, "number");
            }
            chain.execute(copyIdList);
        }
    }
}
