// Stand-in for the sibling module's implementation of IBaseCommonDomainService, over the stand-in's store.
package kd.hdtc.hrdbs.business.entity;

import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Orm;

public class BaseCommonDomainService implements IBaseCommonDomainService {

    @Override
    public List<DynamicObject> loadBaseDataFromDBWithRefProp(String field, String baseDataEntity, Set<String> values,
        String refProp, String refEntity) {
        return Orm.query(baseDataEntity, new QFilter[] {new QFilter(field, "in", values)}, null);
    }
}
