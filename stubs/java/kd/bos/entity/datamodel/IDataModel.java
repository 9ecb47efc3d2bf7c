// Stand-in for the platform's kd.bos.entity.datamodel.IDataModel: the data behind a form view (StandinDataModel
// is the plain implementation).
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;

public interface IDataModel {
    void createNewData(DynamicObject dataEntity);

    DynamicObject getDataEntity(boolean includeEntry);

    IDataEntityProperty getProperty(String name);

    void setValue(String name, Object value);
}
