// Stand-in for the sibling module's kd.hdtc.hrdbs.business.entity.IBaseCommonDomainService.
package kd.hdtc.hrdbs.business.entity;

import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;

public interface IBaseCommonDomainService {
    /**
     * The rows of a base-data entity whose field matches one of the values, to be set on the reference
     * field refProp of the entity refEntity.
     */
    List<DynamicObject> loadBaseDataFromDBWithRefProp(String field, String baseDataEntity, Set<String> values,
        String refProp, String refEntity);
}
