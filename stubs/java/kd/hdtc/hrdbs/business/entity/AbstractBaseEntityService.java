// Stand-in for the sibling module's kd.hdtc.hrdbs.business.entity.AbstractBaseEntityService: the rows of the
// entity named in the constructor, in the stand-in's store. Queries return whole rows (the selected fields
// and the others), so a queried row can be changed and saved again.
package kd.hdtc.hrdbs.business.entity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.property.EntryProp;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Orm;

public abstract class AbstractBaseEntityService implements IBaseEntityService {
    private final String entityName;

    protected AbstractBaseEntityService(String entityName) {
        this.entityName = entityName;
    }

    @Override
    public DynamicObject[] query(String selectFields, QFilter... filters) {
        return query(selectFields, filters, null);
    }

    @Override
    public DynamicObject[] query(String selectFields, QFilter[] filters, String orderBy) {
        return Orm.query(entityName, filters, orderBy).toArray(new DynamicObject[0]);
    }

    @Override
    public DynamicObject query(String selectFields, Object pk) {
        // A QFilter passed as pk is run as a filter, and the first matching row is returned, or
        // null when none matches.
        if (pk instanceof QFilter) {
            DynamicObject[] rows = query(selectFields, new QFilter[] {(QFilter) pk});
            return rows.length == 0 ? null : rows[0];
        }
        return Orm.loadById(entityName, pk);
    }

    @Override
    public DynamicObject queryOne(String selectFields, QFilter[] filters) {
        return queryOne(selectFields, filters, null);
    }

    @Override
    public DynamicObject queryOne(String selectFields, QFilter[] filters, String orderBy) {
        List<DynamicObject> rows = Orm.query(entityName, filters, orderBy, 0, 1);
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Override
    public DynamicObject queryOne(String selectFields, Object pk) {
        return Orm.loadById(entityName, pk);
    }

    @Override
    public DynamicObject queryOriginalOne(String selectFields, Object pk) {
        return Orm.loadById(entityName, pk);
    }

    @Override
    public List<DynamicObject> queryOriginalList(String selectFields, QFilter[] filters) {
        return Orm.query(entityName, filters, null);
    }

    @Override
    public DynamicObject[] queryPageCollection(String selectFields, QFilter[] filters, String orderBy, int pageIndex,
        int pageSize) {
        // pageIndex counts from zero, so page 2 with pageSize 10 skips 20 rows and returns rows 20
        // to 29.
        return Orm.query(entityName, filters, orderBy, pageIndex * pageSize, pageSize).toArray(new DynamicObject[0]);
    }

    @Override
    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return query(null, filters);
    }

    @Override
    public Map<Object, DynamicObject> getMapFromCache(String selectFields, QFilter[] filters) {
        Map<Object, DynamicObject> result = new LinkedHashMap<>();
        for (DynamicObject row : query(selectFields, filters)) {
            result.put(row.getPkValue(), row);
        }
        return result;
    }

    @Override
    public int count(QFilter[] filters) {
        return Orm.count(entityName, filters);
    }

    @Override
    public boolean isExists(QFilter filter) {
        return count(new QFilter[] {filter}) > 0;
    }

    @Override
    public void deleteByFilter(QFilter[] filters) {
        Orm.delete(entityName, filters);
    }

    @Override
    public Object[] save(DynamicObject[] objs) {
        return Orm.save(objs);
    }

    @Override
    public Object save(DynamicObject obj) {
        return Orm.save(new DynamicObject[] {obj})[0];
    }

    @Override
    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject(Orm.type(entityName));
    }

    @Override
    public DynamicObject generateEmptyEntryDynamicObject(String entryName) {
        EntryProp entry = (EntryProp) Orm.type(entityName).getProperty(entryName);
        return new DynamicObject(entry.getDynamicCollectionItemPropertyType());
    }
}
