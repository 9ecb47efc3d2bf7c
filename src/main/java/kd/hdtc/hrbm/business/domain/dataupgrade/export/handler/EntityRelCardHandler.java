/*
 * Exports the relation card rows linked to the given logic entities as JSON files, paged by the
 * chain's batch size. It then forwards the same logic entity ids to the property handler. The
 * chain always continues, with or without rows, so properties are exported even when there are no
 * relation cards.
 */
package kd.hdtc.hrbm.business.domain.dataupgrade.export.handler;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.model.entity.IEntityRelCardEntityService;
import kd.hdtc.hrbm.common.constant.dataupgrade.DataUpgradeConstants;
import kd.hdtc.hrdbs.common.util.platform.DynamicObjectUtils;

public class EntityRelCardHandler implements IBizModelHandler, DataUpgradeConstants.JsonFileName {

    private IEntityRelCardEntityService entityRelCardService;

    public EntityRelCardHandler() {
        this.entityRelCardService = ServiceFactory.getService(IEntityRelCardEntityService.class);
    }

    @Override
    public void handle(List<Long> idList, BizModelHandlerChain chain) {
        // In the order set by the task this is the seventh handler, which gives
        // 7_HDTC_hrbm_entityrelcard, or 7_HDTC_hrbm_entityrelcard_0 and up when paged.
        String fileName = chain.getIndex() + UNDERLINE + "HDTC_hrbm_entityrelcard";
        List<Long> copyIdList = new ArrayList<>(idList);
        // 清空传入idList，准备接收出参
        idList.clear();
        QFilter filter = new QFilter("logicentity", "in", copyIdList);
        int count = entityRelCardService.count(new QFilter[] {filter});
        int batchSize = chain.getBatchSize();
        if (count == 0) {
            // 无数据无需导出
            chain.execute(copyIdList);
        } else {
            if (count > batchSize) {
                // For example, a batch size of 500 and 1200 rows give ceil(2.4) = 3 pages, queried
                // with page index 0 to 2 and a page size of 500.
                int pages = (int) Math.ceil(count * 1.0 / batchSize);
                for (int index = 0; index < pages; index++) {
                    String tempFileName = fileName + UNDERLINE + index;
                    DynamicObject[] entityRelCardArr = entityRelCardService.queryPageCollection(DynamicObjectUtils.getFieldByPage("hrbm_entityrelcard"),
                            new QFilter[] {filter}, "id", index, batchSize);
                    // 存入文件
                    chain.createFile(entityRelCardArr, tempFileName, idList, "number");
                }
            } else {
                DynamicObject[] entityRelCardArr = entityRelCardService.loadDynamicObjectArray(new QFilter[] {filter});
                // 存入文件
                chain.createFile(entityRelCardArr, fileName, idList, "number");
            }
            chain.execute(copyIdList);
        }
    }
}
