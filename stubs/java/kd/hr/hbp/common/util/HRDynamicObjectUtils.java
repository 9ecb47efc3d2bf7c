// Stand-in for the sibling module's kd.hr.hbp.common.util.HRDynamicObjectUtils.
package kd.hr.hbp.common.util;

import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;

public final class HRDynamicObjectUtils {
    private HRDynamicObjectUtils() {
    }

    /** Copies the values of source onto target, except the named ones. */
    public static void copy(DynamicObject source, DynamicObject target, Set<String> ignoreProperties) {
        for (IDataEntityProperty property : source.getDataEntityType().getProperties()) {
            if (!ignoreProperties.contains(property.getName())) {
                target.set(property.getName(), source.get(property.getName()));
            }
        }
    }
}
