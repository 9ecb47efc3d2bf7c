/*
 * Declares queries of property relation records, by source property or by entity and relation
 * type. It also declares saving copied relations against a list of properties.
 */
package kd.hdtc.hrbm.business.domain.model;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public interface IPropRelPropDomainService {
    DynamicObject[] getPropRelPropInfoBySourcePropId(Long sourcePropId);

    List<DynamicObject> getProRelByEntityIdAndRelType(Long entityId, String relType);

    List<DynamicObject> getProRelByEntityIdAndRelTypeInclueDelete(Long entityId, String relType);

    void saveCopyProRel(DynamicObjectCollection propEntryEntity, List<DynamicObject> oldRelList);
}
