// Stand-in for the platform's kd.bos.entity.EntityMetadataCache: entity types read from schema files.
package kd.bos.entity;

import kd.bos.standin.Schemas;

public class EntityMetadataCache {

    public static MainEntityType getDataEntityType(String number) {
        return Schemas.get(number);
    }
}
