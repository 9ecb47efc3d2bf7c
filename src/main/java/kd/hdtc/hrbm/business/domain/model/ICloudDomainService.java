/*
 * Declares lookups of cloud records, either by a single id or as an array matching a set of
 * QFilter conditions.
 */
package kd.hdtc.hrbm.business.domain.model;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public interface ICloudDomainService {
    DynamicObject getCloudInfoById(Object id);

    DynamicObject getValidCloudInfoById(Object id);

    DynamicObject[] getCloudArray(QFilter[] filters);
}
