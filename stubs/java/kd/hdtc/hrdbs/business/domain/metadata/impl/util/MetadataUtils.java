// Stand-in for the sibling module's kd.hdtc.hrdbs.business.domain.metadata.impl.util.MetadataUtils.
package kd.hdtc.hrdbs.business.domain.metadata.impl.util;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.standin.Orm;

public final class MetadataUtils {
    private MetadataUtils() {
    }

    /** The fields of the entity that a query can select. */
    public static List<String> getQueryFieldNumberList(String entityNumber) {
        return Orm.type(entityNumber).getProperties().stream().map(IDataEntityProperty::getName)
            .collect(Collectors.toList());
    }

    public static MainEntityType getMainEntityType(String entityNumber) {
        return Orm.type(entityNumber);
    }
}
