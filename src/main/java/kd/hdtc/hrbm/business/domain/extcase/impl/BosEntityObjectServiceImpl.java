/*
 * Forwards entity-object lookups by number, for one number or a list, to the entity service from
 * ServiceFactory and adds no logic of its own.
 */
package kd.hdtc.hrbm.business.domain.extcase.impl;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.extcase.BosEntityObjectService;
import kd.hdtc.hrbm.business.domain.tool.IBosEntityObjectEntityService;

/**
 * @desc 实体对象服务
 */
public class BosEntityObjectServiceImpl implements BosEntityObjectService {

    /**
     * The service is resolved when the instance is built. Both query methods pass their arguments
     * through unchanged, so results, null handling and map keys come from that service.
     */
    IBosEntityObjectEntityService bosEntityObjectEntityService = ServiceFactory.getService(IBosEntityObjectEntityService.class);


    @Override
    public DynamicObject queryOneByNumber(String entityNumber) {
        return bosEntityObjectEntityService.queryOneByNumber(entityNumber);
    }

    @Override
    public Map<String, DynamicObject> queryOneByNumberList(List<String> entityNumberList) {
        return bosEntityObjectEntityService.queryOneByNumberList(entityNumberList);
    }
}
