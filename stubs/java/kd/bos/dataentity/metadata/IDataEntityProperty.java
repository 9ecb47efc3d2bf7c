// Stand-in for the platform's kd.bos.dataentity.metadata.IDataEntityProperty.
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.entity.ILocaleString;

/**
 * Read-only view of a property's metadata.
 */
public interface IDataEntityProperty {
    String getName();

    String getAlias();

    ILocaleString getDisplayName();

    Class<?> getPropertyType();

    boolean isDbIgnore();

    String getTableGroup();
}
