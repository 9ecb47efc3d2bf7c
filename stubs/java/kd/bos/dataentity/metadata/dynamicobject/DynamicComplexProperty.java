// Stand-in for the platform's kd.bos.dataentity.metadata.dynamicobject.DynamicComplexProperty: a reference to
// another entity's row; the row's id is kept in the column named by the alias.
package kd.bos.dataentity.metadata.dynamicobject;

public class DynamicComplexProperty extends DynamicProperty {

    public String getRefIdPropName() {
        return getName() + "_id";
    }
}
