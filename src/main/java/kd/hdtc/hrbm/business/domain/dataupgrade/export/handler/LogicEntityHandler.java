/*
 * Exports the logic entities of the given business objects level by level down their parent tree,
 * writing one set of files per level. Every exported logic entity id is then passed to the next
 * handler. processDataHierarch starts with the roots, whose pid is 0, then queries the children of
 * the ids found at the level before, and recurses until a level has no rows. The chain always
 * continues after the tree is done, even with an empty id list.
 */
package kd.hdtc.hrbm.business.domain.dataupgrade.export.handler;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.model.entity.ILogicEntityEntityService;
import kd.hdtc.hrbm.common.constant.dataupgrade.DataUpgradeConstants;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.platform.DynamicObjectUtils;

public class LogicEntityHandler implements IBizModelHandler, DataUpgradeConstants.JsonFileName {

    private ILogicEntityEntityService logicEntityService;

    public LogicEntityHandler() {
        this.logicEntityService = ServiceFactory.getService(ILogicEntityEntityService.class);
    }

    @Override
    public void handle(List<Long> idList, BizModelHandlerChain chain) {
        List<Long> copyIdList = new ArrayList<>(idList);
        // 清空传入idList，准备接收出参
        idList.clear();
        QFilter bizObjFilter = new QFilter("bizobj", "in", copyIdList);
        // 按层级循环处理
        processDataHierarch(new ArrayList<>(), idList, bizObjFilter, chain, 1);
        chain.execute(idList);
    }

    /**
     * 查询逻辑实体
     * 
     * @param mainLogicEntityIds
     *            基准逻辑实体ID
     * @param idList
     *            回参
     * @param bizObjFilter
     *            业务对象过滤条件
     * @param chain
     *            处理链
     * @param cycleIndex
     *            递归标识
     */
    private void processDataHierarch(List<Long> mainLogicEntityIds, List<Long> idList, QFilter bizObjFilter, BizModelHandlerChain chain,
            int cycleIndex) {
        // The level number sits between the handler index and the name. With this handler fourth,
        // level 2 writes 4_2_HDTC_hrbm_logicentity.
        String fileName = chain.getIndex() + UNDERLINE + cycleIndex + UNDERLINE + "HDTC_hrbm_logicentity";
        List<QFilter> filters = new ArrayList<>(2);
        // The business object filter is kept on every level, so children outside the exported
        // business objects are not picked up.
        filters.add(bizObjFilter);
        if (CollectionUtils.isNotEmpty(mainLogicEntityIds)) {
            filters.add(new QFilter("pid", "in", mainLogicEntityIds));
        } else {
            filters.add(new QFilter("pid", "=", 0));
        }
        // 查询逻辑实体
        int count = logicEntityService.count(filters.toArray(new QFilter[0]));
        // This is the only stop for the recursion: the first level with no rows ends it.
        if (count == 0) {
            return;
        }
        List<Long> currentLevelIds = new ArrayList<>(count);
        int batchSize = chain.getBatchSize();
        if (count > batchSize) {
            int pages = (int) Math.ceil(count * 1.0 / batchSize);
            for (int index = 0; index < pages; index++) {
                String tempFileName = fileName + UNDERLINE + index;
                DynamicObject[] logicEntityArr = logicEntityService.queryPageCollection(DynamicObjectUtils.getFieldByPage("hrbm_logicentity"),
                        filters.toArray(new QFilter[0]), "id", index, batchSize);
                // 存入文件
                chain.createFile(logicEntityArr, tempFileName, currentLevelIds, "number");
            }
            // 全量逻辑实体ID保存
            idList.addAll(currentLevelIds);
        } else {
            DynamicObject[] logicEntityArr = logicEntityService.loadDynamicObjectArray(filters.toArray(new QFilter[0]));
            // 存入文件
            chain.createFile(logicEntityArr, fileName, currentLevelIds, "number");
            // 全量逻辑实体ID保存
            idList.addAll(currentLevelIds);
        }
        // 递归处理下级逻辑实体
        cycleIndex++;
        // currentLevelIds, filled by createFile with this level's ids, become the parents searched
        // for at the next level.
        processDataHierarch(currentLevelIds, idList, bizObjFilter, chain, cycleIndex);
    }

}
