/*
 * Declares one query that returns data-upgrade failure records matching filters, with
 * caller-chosen fields and ordering.
 */
package kd.hdtc.hrbm.business.domain.dataupgrade;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public interface IDataFailRecordDomainService {
    DynamicObject[] getDataFailRecordArray(String selectProperties, QFilter[] filterArr, String orderBy);
}
