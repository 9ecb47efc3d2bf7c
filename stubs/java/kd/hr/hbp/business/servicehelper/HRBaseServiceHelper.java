// Stand-in for the sibling module's kd.hr.hbp.business.servicehelper.HRBaseServiceHelper: reads and writes the
// rows of the entity named in the constructor.
package kd.hr.hbp.business.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Orm;

/**
 * query and queryOne ignore selectFields and give whole rows, while the real helper loads only the
 * listed fields.
 */
public class HRBaseServiceHelper {
    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public DynamicObject[] query(String selectFields, QFilter[] filters) {
        return Orm.query(entityName, filters, null).toArray(new DynamicObject[0]);
    }

    public DynamicObject queryOne(String selectFields, Object pk) {
        return Orm.loadById(entityName, pk);
    }

    public DynamicObject[] loadDynamicObjectArray(Object[] pks) {
        return Orm.query(entityName, new QFilter[] {new QFilter("id", "in", pks)}, null).toArray(new DynamicObject[0]);
    }

    public void save(DynamicObject[] objs) {
        Orm.save(objs);
    }

    public void delete(Object[] pks) {
        Orm.delete(entityName, new QFilter[] {new QFilter("id", "in", pks)});
    }
}
