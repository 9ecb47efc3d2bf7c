// Stand-in for the sibling module's kd.hdtc.hrdbs.business.entity.IBaseEntityService: reads and writes the
// rows of one entity.
package kd.hdtc.hrdbs.business.entity;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public interface IBaseEntityService {
    DynamicObject[] query(String selectFields, QFilter... filters);

    DynamicObject[] query(String selectFields, QFilter[] filters, String orderBy);

    DynamicObject query(String selectFields, Object pk);

    DynamicObject queryOne(String selectFields, QFilter[] filters);

    DynamicObject queryOne(String selectFields, QFilter[] filters, String orderBy);

    DynamicObject queryOne(String selectFields, Object pk);

    DynamicObject queryOriginalOne(String selectFields, Object pk);

    List<DynamicObject> queryOriginalList(String selectFields, QFilter[] filters);

    /**
     * In AbstractBaseEntityService, pageIndex counts from zero, so page 1 of size 10 starts at row
     * 10.
     */
    DynamicObject[] queryPageCollection(String selectFields, QFilter[] filters, String orderBy, int pageIndex, int pageSize);

    DynamicObject[] loadDynamicObjectArray(QFilter[] filters);

    Map<Object, DynamicObject> getMapFromCache(String selectFields, QFilter[] filters);

    int count(QFilter[] filters);

    boolean isExists(QFilter filter);

    void deleteByFilter(QFilter[] filters);

    Object[] save(DynamicObject[] objs);

    Object save(DynamicObject obj);

    DynamicObject generateEmptyDynamicObject();

    DynamicObject generateEmptyEntryDynamicObject(String entryName);
}
