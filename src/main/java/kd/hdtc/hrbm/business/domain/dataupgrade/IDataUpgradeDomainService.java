/*
 * Declares queries for data-upgrade records: an array matching filters with given fields and
 * order, or a single record looked up by id.
 */
package kd.hdtc.hrbm.business.domain.dataupgrade;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public interface IDataUpgradeDomainService {
    DynamicObject[] getDataUpgradeRecordArray(String selectProperties, QFilter[] filterArr, String orderBy);

    DynamicObject getDataUpgradeRecordById(String selectProperties, Object id);
}
