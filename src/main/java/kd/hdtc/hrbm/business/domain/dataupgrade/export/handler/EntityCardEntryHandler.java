/*
 * Exports the card entry rows that belong to the logic entities passed in and writes them as JSON
 * through the chain. Unlike most handlers it does not pass its own ids on: the logic entity ids go
 * unchanged to the next handler, which also filters by logicentity. The chain continues whether or
 * not rows were found.
 */
package kd.hdtc.hrbm.business.domain.dataupgrade.export.handler;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.model.entity.IEntityCardEntityService;
import kd.hdtc.hrbm.common.constant.dataupgrade.DataUpgradeConstants;
import kd.hdtc.hrdbs.common.util.platform.DynamicObjectUtils;

public class EntityCardEntryHandler implements IBizModelHandler, DataUpgradeConstants.JsonFileName {

    private IEntityCardEntityService entityCardService;

    public EntityCardEntryHandler() {
        this.entityCardService = ServiceFactory.getService(IEntityCardEntityService.class);
    }

    @Override
    public void handle(List<Long> idList, BizModelHandlerChain chain) {
        String fileName = chain.getIndex() + UNDERLINE + "HDTC_hrbm_entitycardentry";
        List<Long> copyIdList = new ArrayList<>(idList);
        // 清空传入idList，准备接收出参
        idList.clear();
        // copyIdList holds the logic entity ids. idList is filled with card entry ids by
        // createFile and is not passed on.
        QFilter filter = new QFilter("logicentity", "in", copyIdList);
        int count = entityCardService.count(new QFilter[] {filter});
        int batchSize = chain.getBatchSize();
        if (count == 0) {
            // 无数据无需导出
            chain.execute(copyIdList);
        } else {
            if (count > batchSize) {
                int pages = (int) Math.ceil(count * 1.0 / batchSize);
                for (int index = 0; index < pages; index++) {
                    String tempFileName = fileName + UNDERLINE + index;
                    DynamicObject[] entityCardEntryArr = entityCardService.queryPageCollection(DynamicObjectUtils.getFieldByPage("hrbm_entitycardentry"),
                            new QFilter[] {filter}, "id", index, batchSize);
                    // 存入文件
                    chain.createFile(entityCardEntryArr, tempFileName, idList, "number");
                }
            } else {
                DynamicObject[] entityCardEntryArr = entityCardService.loadDynamicObjectArray(new QFilter[] {filter});
                // 存入文件
                chain.createFile(entityCardEntryArr, fileName, idList, "number");
            }
            chain.execute(copyIdList);
        }
    }
}
