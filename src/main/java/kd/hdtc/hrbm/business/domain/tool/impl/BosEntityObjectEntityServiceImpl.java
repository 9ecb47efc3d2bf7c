/*
 * Binds the generic base entity service to bos_entityobject.
 */
package kd.hdtc.hrbm.business.domain.tool.impl;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrbm.business.domain.tool.IBosEntityObjectEntityService;
import kd.hdtc.hrdbs.business.entity.AbstractBaseEntityService;

public class BosEntityObjectEntityServiceImpl extends AbstractBaseEntityService implements IBosEntityObjectEntityService {

    /**
     * Shared by both lookups, so the single and the batch results carry the same three fields.
     */
    private static final String SELECT_COLS = "id,number,name";

    public BosEntityObjectEntityServiceImpl() {
        super("bos_entityobject");
    }

    @Override
    public DynamicObject queryOneByNumber(String entityNumber) {
        return queryOne(SELECT_COLS, new QFilter("number", "=", entityNumber).toArray());
    }

    @Override
    public Map<String, DynamicObject> queryOneByNumberList(List<String> entityNumberList) {
        // LinkedHashMap keeps the entries in the order the query returned the rows.
        Map<String, DynamicObject> entityObjectMap = new LinkedHashMap<>(16);
        // putIfAbsent keeps the first row returned when two rows share a number; numbers that
        // match no row never become keys.
        Arrays.stream(query(SELECT_COLS, new QFilter("number", "in", entityNumberList).toArray()))
            .forEach(entityObject -> entityObjectMap.putIfAbsent(entityObject.getString("number"), entityObject));
        return entityObjectMap;
    }
}
