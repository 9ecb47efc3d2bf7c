/*
 * Passes fail-record queries unchanged to the fail-record entity service, which is looked up once
 * per class and shared by all instances.
 */
package kd.hdtc.hrbm.business.domain.dataupgrade.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.dataupgrade.IDataFailRecordDomainService;
import kd.hdtc.hrbm.business.domain.dataupgrade.entity.IDataFailRecordEntityService;

/**
 * Description: 数据失败记录领域服务实现
 */

public class DataFailRecordDomainServiceImpl implements IDataFailRecordDomainService {
    private static IDataFailRecordEntityService dataFailRecordEntityService = ServiceFactory.getService(IDataFailRecordEntityService.class);

    /**
     * Field list, filters and sort order come wholly from the caller.
     */
    @Override
    public DynamicObject[] getDataFailRecordArray(String selectProperties, QFilter[] filters, String orderBy) {
        return dataFailRecordEntityService.query(selectProperties, filters, orderBy);
    }
}
