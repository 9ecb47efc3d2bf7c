// Stand-in for the platform's kd.bos.servicehelper.QueryServiceHelper: the rows of an entity that match filters.
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Orm;

public final class QueryServiceHelper {
    private QueryServiceHelper() {
    }

    public static DynamicObjectCollection query(String entityNumber, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = new DynamicObjectCollection(Orm.type(entityNumber), null);
        rows.addAll(Orm.query(entityNumber, filters, null));
        return rows;
    }
}
