/*
 * Writes the chain's cloud itself as the first JSON file and puts its id into the still-empty
 * list, which gives the app handler its single filter value.
 */
package kd.hdtc.hrbm.business.domain.dataupgrade.export.handler;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrbm.common.constant.dataupgrade.DataUpgradeConstants;

/**
 * 云导出数据处理器
 */
public class CloudDataHandler implements IBizModelHandler, DataUpgradeConstants.JsonFileName {

    @Override
    public void handle(List<Long> idList, BizModelHandlerChain chain) {
        String fileName = chain.getIndex() + UNDERLINE + "HDTC_hrbm_cloud";
        chain.createFile(new DynamicObject[] {chain.getCloud()}, fileName, idList, "number");
        chain.execute(idList);
    }
}
