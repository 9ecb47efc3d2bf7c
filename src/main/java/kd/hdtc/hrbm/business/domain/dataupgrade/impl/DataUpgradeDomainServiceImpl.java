/*
 * Thin domain layer over the data-upgrade entity service: both lookups forward the caller's field
 * list to it, one with filters and sort order returning many records, the other with a single
 * primary key returning one.
 */
package kd.hdtc.hrbm.business.domain.dataupgrade.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.dataupgrade.IDataUpgradeDomainService;
import kd.hdtc.hrbm.business.domain.dataupgrade.entity.IDataUpgradeEntityService;

/**
 * description: 数据迁移升级领域服务简单实现
 */
public class DataUpgradeDomainServiceImpl implements IDataUpgradeDomainService {

    /**
     * 数据迁移升级实体服务
     */
    private final IDataUpgradeEntityService dataUpgradeEntityService = ServiceFactory.getService(IDataUpgradeEntityService.class);

    /**
     * 根据查询属性、过滤条件和排序获取数据迁移记录数组
     * @param selectProperties 查询属性
     * @param filters 过滤条件数组
     * @param orderBy 排序字段
     * @return 返回动态对象数组
     */
    @Override
    public DynamicObject[] getDataUpgradeRecordArray(String selectProperties, QFilter[] filters, String orderBy){
        // The caller chooses which fields are loaded and how results are sorted; the array is
        // returned exactly as the service gives it.
        return dataUpgradeEntityService.query(selectProperties, filters, orderBy);
    }

    /**
     * 根据id主键查找数据迁移升级记录
     *
     * @param selectProperties 查询属性
     * @param id               id主键
     * @return 返回动态实体
     */
    @Override
    public DynamicObject getDataUpgradeRecordById(String selectProperties, Object id) {
        // Uses the service's single-object query by primary key, so one DynamicObject comes back
        // instead of an array.
        return dataUpgradeEntityService.query(selectProperties, id);
    }
}
