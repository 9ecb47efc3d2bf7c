/*
 * Reads data execution records through the entity service, always selecting the same fixed field
 * list of record number, execute status, and the version's and business cloud's number and name.
 * Lookups by id, by version plus number, and for the newest version are built from QFilter arrays,
 * while counting passes the caller's filters straight through.
 */
package kd.hdtc.hrbm.business.domain.dataupgrade.impl;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.dataupgrade.IDataExecRecordDomainService;
import kd.hdtc.hrbm.business.domain.dataupgrade.entity.IDataExecRecordEntityService;
import kd.hdtc.hrbm.common.constant.dataupgrade.DataUpgradeConstants;
import kd.hdtc.hrdbs.common.util.ObjectUtils;

/**
 * description: 数据执行记录领域服务实现类
 */
public class DataExecRecordDomainServiceImpl implements IDataExecRecordDomainService, DataUpgradeConstants.DataExecRecordField {
    /**
     * 数据执行记录查询属性
     */
    private static final String selectProperties = "number, executestatus, version.number, version.name, bizmodelcloud.number, bizmodelcloud.name";

    /**
     * 数据执行记录实体服务
     */
    private static IDataExecRecordEntityService dataExecRecordEntityService = ServiceFactory.getService(IDataExecRecordEntityService.class);

    /**
     * 根据id主键查找数据执行记录
     *
     * @param pkIds id主键集合
     * @return 返回数据执行记录数组
     */
    @Override
    public DynamicObject[] getDataExecRecordArrayById(List<Object> pkIds) {
        QFilter filter = new QFilter("id", "in", pkIds);
        return dataExecRecordEntityService.query(selectProperties, new QFilter[]{filter});
    }


    @Override
    public int count(QFilter[] filters) {
        return dataExecRecordEntityService.count(filters);
    }

    @Override
    public DynamicObject[] getLatestVerExecRecords() {
        // With no filters and ordering by version.index descending, queryOne yields a record from
        // the highest-indexed version; its version id and number then select all matching records.
        DynamicObject latestVersionRecord = dataExecRecordEntityService.queryOne(selectProperties, new QFilter[0], "version.index desc");
        // No execution records at all gives null rather than an empty array.
        if (ObjectUtils.isEmpty(latestVersionRecord)) {
            return null;
        }
        return getExecRecordByVersionAndNumber(latestVersionRecord.getLong("version.id"),
                latestVersionRecord.getString("number"));
    }

    @Override
    public DynamicObject[] getExecRecordByVersionAndNumber(Long versionId, String number) {
        // Both filters must match, so only records of that version carrying that number are
        // returned.
        QFilter verFilter = new QFilter("version", "=", versionId);
        QFilter numberFilter = new QFilter("number", "=", number);
        return dataExecRecordEntityService.query(selectProperties, new QFilter[]{verFilter, numberFilter});
    }

}
