// Stand-in for the platform's kd.bos.metadata.entity.businessfield.BasedataField: a reference to a base data
// entity.
package kd.bos.metadata.entity.businessfield;

import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.commonfield.Field;

public class BasedataField extends Field<Object> {

    /** The metadata id of the referenced entity, or null when it has no metadata. */
    public String getBaseEntityId() {
        return stringAttribute("baseEntityId");
    }

    public EntityMetadata getRefBaseEntityMeta() {
        String baseEntityId = getBaseEntityId();
        return baseEntityId == null ? null : (EntityMetadata) MetadataDao.readRuntimeMeta(baseEntityId, MetaCategory.Entity);
    }
}
