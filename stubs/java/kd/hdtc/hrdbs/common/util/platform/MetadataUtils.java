// Stand-in for the sibling module's kd.hdtc.hrdbs.common.util.platform.MetadataUtils: entity types and design
// metadata by number (kd.bos.standin.Schemas, Designs).
package kd.hdtc.hrdbs.common.util.platform;

import kd.bos.entity.MainEntityType;
import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.standin.Schemas;

public final class MetadataUtils {
    private MetadataUtils() {
    }

    /** The entity type of this number, or null when there is none. */
    public static MainEntityType getMainEntityType(String entityNumber) {
        return Schemas.get(entityNumber);
    }

    public static boolean isExist(String number) {
        return Schemas.exists(number);
    }

    /** The form design of this number, or null when there is none. */
    public static FormMetadata getFormMetadataByNumber(String number) {
        String id = MetadataDao.getIdByNumber(number, MetaCategory.Form);
        return (FormMetadata) MetadataDao.readRuntimeMeta(id, MetaCategory.Form);
    }

    /** The design metadata of this number (its form design), or null when there is none. */
    public static AbstractMetadata getMetadataByNumber(String number) {
        return getFormMetadataByNumber(number);
    }
}
