// Stand-in for the platform's kd.bos.metadata.dao.MetadataDao: ids, runtime and designer metadata from the
// stand-in's metadata store (kd.bos.standin.Designs), and their deletion; an entity and its form share one id.
package kd.bos.metadata.dao;

import java.util.Map;

import kd.bos.metadata.AbstractMetadata;
import kd.bos.standin.Designs;

public final class MetadataDao {
    private MetadataDao() {
    }

    /** The metadata id of this number (its bos_formmeta row), or null when there is no such metadata. */
    public static String getIdByNumber(String number, String category) {
        return Designs.id(number);
    }

    /** An EntityMetadata (MetaCategory.Entity) or FormMetadata (MetaCategory.Form), or null for an unknown id. */
    public static AbstractMetadata readRuntimeMeta(String id, String category) {
        if (MetaCategory.Entity.equals(category)) {
            return Designs.entityMetadata(id);
        }
        return MetaCategory.Form.equals(category) ? Designs.formMetadata(id) : null;
    }

    /**
     * Deletes the metadata with this id (its bos_formmeta row, entity and form); check: whether the host first checks
     * that the metadata may go (the stand-in deletes either way).
     */
    public static void deleteMetadata(String id, boolean check) {
        Designs.delete(id);
    }

    /** The designer form of the metadata: {"formmeta": {Id, Key, Name, EntityId, ..., Items}}; null for an unknown id. */
    public static Map<String, Object> loadDesignerMetadata(String id) {
        return Designs.designerMetadata(id);
    }
}
