// Stand-in for the sibling module's kd.hdtc.hrdbs.common.util.platform.MetadataUtils.
package kd.hdtc.hrdbs.common.util.platform;

import kd.bos.entity.MainEntityType;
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
}
