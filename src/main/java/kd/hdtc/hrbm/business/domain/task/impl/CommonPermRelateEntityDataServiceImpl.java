/*
 * Builds and merges permission-relation records of the entity hrcs_permrelat as override methods
 * of EntityPresetDataOperateServiceImpl. getDataEntityList turns each PermRelateBo into a new
 * record holding the main entity type, app, main permission item and one entry row per related
 * entity. existDyMap loads stored records whose entity type matches a new record's and keys them
 * with dyKey. fillUpdateData merges a new record's entry rows into the matching stored record.
 */
package kd.hdtc.hrbm.business.domain.task.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrbm.business.common.util.MetaFieldTypeUtils;
import kd.hdtc.hrbm.business.domain.task.bo.PermRelateBo;
import kd.hdtc.hrdbs.common.util.CollectionUtils;

/**
 * @ClassName: CommonPermRelateEntityDataServiceImpl
 */
public abstract class CommonPermRelateEntityDataServiceImpl extends EntityPresetDataOperateServiceImpl {

    private static final String  ENTITY_NAME ="hrcs_permrelat";
    private static final String ENTITY_TYPE_ID = "entitytype.id";

    @Override
    protected String entityName() {
        return ENTITY_NAME;
    }

    /**
     * Creates one record per bo through entityService; every entry row added here is marked as not
     * system preset.
     */
    protected List<DynamicObject> getDataEntityList(List<PermRelateBo> permRelateBoList) {
        List<DynamicObject> list = Lists.newArrayListWithCapacity(permRelateBoList.size());

        for (PermRelateBo relateBo : permRelateBoList) {
            DynamicObject permRelateEntityDy = entityService.generateEmptyDynamicObject();
            permRelateEntityDy.set("entitytype", MetaFieldTypeUtils.buildDy("bos_entityobject",relateBo.getEntityObjectId()));
            permRelateEntityDy.set("bizapp",MetaFieldTypeUtils.buildDy("bos_devportal_bizapp", relateBo.getAppId()));
            permRelateEntityDy.set("appcombo", relateBo.getAppId());
            permRelateEntityDy.set("mainpermitem", relateBo.getMainPermItemId());
            DynamicObjectCollection dynamicObjectCollection = permRelateEntityDy.getDynamicObjectCollection("entryentity");
            relateBo.getRelateEntryList().forEach(relateEntry ->{
                DynamicObject entry = dynamicObjectCollection.addNew();
                entry.set("entitytypeid",MetaFieldTypeUtils.buildDy("bos_entityobject",relateEntry.getEntityObjectId()));
                entry.set("app",MetaFieldTypeUtils.buildDy("bos_devportal_bizapp",relateEntry.getAppId()));
                entry.set("permitemid",relateEntry.getPermItemId());
                entry.set("issyspreset",Boolean.FALSE);
            });
            list.add(permRelateEntityDy);
        }
        return list;
    }

    @Override
    protected Map<String, DynamicObject> existDyMap(List<DynamicObject> dyList) {
        if(CollectionUtils.isEmpty(dyList)){
            return Maps.newHashMapWithExpectedSize(0);
        }
        // The stored records are narrowed to the entity type ids of the new records; the set
        // removes repeated ids.
        QFilter qFilter = new QFilter("entitytype", "in", dyList.stream().map(dy -> dy.getString(ENTITY_TYPE_ID)).collect(Collectors.toSet()));
        // The selected fields include the entry fields that dyKey and fillUpdateData read from the
        // stored records.
        DynamicObject[] existList = entityService.query("entitytype.id,mainpermitem,entryentity,entryentity.entitytypeid,entryentity.app,entryentity.permitemid,entryentity.issyspreset", qFilter.toArray());
        // Collectors.toMap throws IllegalStateException if two stored records produce the same
        // key.
        return Arrays.asList(existList).stream().collect(Collectors.toMap(this::dyKey, dy -> dy));
    }

    @Override
    protected String dyKey(DynamicObject dy) {
        DynamicObjectCollection dynamicObjects = dy.getDynamicObjectCollection("entryentity");
        // The key joins the entity type id, the app id of the first entry row and the main
        // permission item, for example "101,202,303". The record must have at least one entry row.
        return dy.getString(ENTITY_TYPE_ID)+","+dynamicObjects.get(0).getString("app.id")+","+dy.getString("mainpermitem");
    }

    @Override
    protected void fillUpdateData(DynamicObject dy, DynamicObject dbDy) {
        // Indexes the stored entry rows by entity type id; when an id repeats, the later row index
        // wins. A new row whose type is already stored only overwrites that row's permission item;
        // other new rows are appended with type, app, permission item and preset flag copied.
        // Stored rows missing from the new data are kept, and nothing happens when the stored
        // entry collection is null.
        DynamicObjectCollection dbDynamicObjects = dbDy.getDynamicObjectCollection("entryentity");
        DynamicObjectCollection dynamicObjects = dy.getDynamicObjectCollection("entryentity");
        Map<String,Object> entityTypeIdMap = Maps.newHashMapWithExpectedSize(8);
        if(dbDynamicObjects!=null){
            IntStream.range(0, dbDynamicObjects.size()).forEach(i->{
                DynamicObject dbdynamicObject = dbDynamicObjects.get(i);
                String entityTypeId = dbdynamicObject.getString("entitytypeid.id");
                if(entityTypeId!=null){
                    entityTypeIdMap.put(entityTypeId,i);
                }
            });

            for(DynamicObject dynamicObject : dynamicObjects){
                String entityTypeId = dynamicObject.getString("entitytypeid.id");
                if(entityTypeId==null||entityTypeIdMap.containsKey(entityTypeId)){
                    DynamicObject entry = dbDynamicObjects.get(Integer.parseInt(entityTypeIdMap.get(entityTypeId).toString()));
                    entry.set("permitemid", dynamicObject.getString("permitemid"));
                }else {
                    DynamicObject entry = dbDynamicObjects.addNew();
                    entry.set("entitytypeid",dynamicObject.get("entitytypeid"));
                    entry.set("app",dynamicObject.get("app"));
                    entry.set("permitemid",dynamicObject.getString("permitemid"));
                    entry.set("issyspreset",dynamicObject.getBoolean("issyspreset"));
                }
            }
        }
    }
}
