/*
 * Declares queries over data-upgrade execution records that return matching DynamicObject arrays,
 * or a count, selected by ids, filters, version and number.
 */
package kd.hdtc.hrbm.business.domain.dataupgrade;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public interface IDataExecRecordDomainService {

    DynamicObject[] getDataExecRecordArrayById(List<Object> idList);

    int count(QFilter[] filterArr);

    DynamicObject[] getLatestVerExecRecords();

    DynamicObject[] getExecRecordByVersionAndNumber(Long version, String number);
}
