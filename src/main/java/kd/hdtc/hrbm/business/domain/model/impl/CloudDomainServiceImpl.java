/*
 * Reads cloud records through ICloudEntityService, either single records by id, with or without
 * requiring enable "1", or arrays chosen by arbitrary filters.
 */
package kd.hdtc.hrbm.business.domain.model.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.model.ICloudDomainService;
import kd.hdtc.hrbm.business.domain.model.entity.ICloudEntityService;

/**
 * 云服务domain接口实现
 **/
public class CloudDomainServiceImpl implements ICloudDomainService {
    /**
     * 注入云服务
     */
    private final ICloudEntityService cloudEntityService = ServiceFactory.getService(ICloudEntityService.class);

    /**
     * 云列表查询列
     */
    private static final String SELECT_COLS = "name,description,index,enable";

    @Override
    public DynamicObject getCloudInfoById(Object id) {
        // Loads only the SELECT_COLS columns by primary key and ignores the enable flag.
        return cloudEntityService.query(SELECT_COLS, id);
    }

    @Override
    public DynamicObject getValidCloudInfoById(Object id) {
        QFilter qFilter = new QFilter("id", QCP.equals, id);
        qFilter.and("enable", QCP.equals, "1");
        return cloudEntityService.queryOne(SELECT_COLS,new QFilter[]{qFilter});
    }

    @Override
    public DynamicObject[] getCloudArray(QFilter[] filters){
        // The caller's filters are passed through unchanged, and no enable condition is added
        // here.
        return cloudEntityService.loadDynamicObjectArray(filters);
    }

}
