// Stand-in for the form engine's data model: holds one data entity; properties and values are those of that
// entity.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;

public class StandinDataModel implements IDataModel {
    private DynamicObject dataEntity;

    @Override
    public void createNewData(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
    }

    @Override
    public DynamicObject getDataEntity(boolean includeEntry) {
        return dataEntity;
    }

    /** The data entity type's property of that name, or null (also when there is no data yet). */
    @Override
    public IDataEntityProperty getProperty(String name) {
        return dataEntity == null ? null : dataEntity.getDataEntityType().getProperty(name);
    }

    @Override
    public void setValue(String name, Object value) {
        if (dataEntity == null) {
            throw new IllegalStateException("the model has no data; call createNewData first");
        }
        dataEntity.set(name, value);
    }
}
