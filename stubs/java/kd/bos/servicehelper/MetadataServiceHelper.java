// Stand-in for the platform's kd.bos.servicehelper.MetadataServiceHelper: entity types from schema files.
package kd.bos.servicehelper;

import kd.bos.entity.MainEntityType;
import kd.bos.standin.Orm;

public final class MetadataServiceHelper {
    private MetadataServiceHelper() {
    }

    public static MainEntityType getDataEntityType(String number) {
        return Orm.type(number);
    }
}
