// Stand-in for the form engine's data model: holds one data entity; properties (its entries' fields too) and values
// are those of that entity.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;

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

    /** The property of that name, of the data entity or of its entries, or null (also when there is no data yet). */
    @Override
    public IDataEntityProperty getProperty(String name) {
        if (dataEntity == null) {
            return null;
        }
        IDataEntityProperty property = dataEntity.getDataEntityType().getProperty(name);
        return property != null ? property : ((MainEntityType) dataEntity.getDataEntityType()).getAllFields().get(name);
    }

    @Override
    public void setValue(String name, Object value) {
        if (dataEntity == null) {
            throw new IllegalStateException("the model has no data; call createNewData first");
        }
        dataEntity.set(name, value);
    }
}
