/*
 * Builds property rows for a template entity's own fields by reading the template's runtime entity
 * metadata and appending one row to propEntry per eligible field. handleExtTemplateField walks the
 * metadata items in order and skips sub-entries and the fields that belong to them. When the flags
 * ask for it, it first hands the main entity to structPrimaryKeyEntry, which adds a row for the
 * primary key. Each row gets its field type and config text from MetaDataFieldParserFactory. Each
 * row also gets an index, either from a running counter or from the caller's propIndexList, which
 * is consumed as rows are added.
 */
package kd.hdtc.hrbm.business.common.util;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.PKFieldProp;
import kd.bos.entity.property.VarcharProp;
import kd.bos.isv.ISVService;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.EntryEntity;
import kd.bos.metadata.entity.MainEntity;
import kd.bos.metadata.entity.businessfield.BasedataField;
import kd.bos.metadata.entity.businessfield.BasedataPropField;
import kd.bos.metadata.entity.businessfield.MulBasedataField;
import kd.bos.metadata.entity.businessfield.OrgField;
import kd.bos.metadata.entity.commonfield.Field;
import kd.hdtc.hrbm.business.common.metadatafield.parse.IMetaDataFieldParser;
import kd.hdtc.hrbm.business.common.metadatafield.parse.MetaDataFieldParserFactory;
import kd.hdtc.hrdbs.common.util.platform.MetadataUtils;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 继承模版实体对应的实体列的一些方法工具类
 *
 */
public class ExtTemplateUtils {



    /**
    * 处理继承模版字段，白名单除外
    *
     * @param isCreatePrimary
     * @param supportContainWhite
     * @param excludeColumns
     * @param templateId
     * @param propEntry
     * @param propIndexList
    * @return void
    */
    public static void handleExtTemplateField(boolean isCreatePrimary, boolean supportContainWhite, Set<String> excludeColumns, String templateId, DynamicObjectCollection propEntry, LinkedList<Integer> propIndexList) {
        // The template id is resolved to its main entity type, and that entity's number is used to
        // load the runtime EntityMetadata, whose items include entries and container items as well
        // as fields.
        MainEntityType mainEntityType = MetadataUtils.getMainEntityType(templateId);
        EntityMetadata entityMetadata = (EntityMetadata) MetadataDao.readRuntimeMeta(MetadataDao.getIdByNumber(mainEntityType.getName(), MetaCategory.Entity), MetaCategory.Entity);
        List<EntityItem<?>> items = entityMetadata.getItems();
        //获取所有的子分录
        Set<String> entryEntityIdSet = items.stream().filter(item -> item instanceof EntryEntity).map(item -> item.getId()).collect(Collectors.toSet());
        // A one-element array lets the lambda advance the counter. Excluded columns take the
        // values 10, 20, 30 and so on, in the order they are met.
        int[] start = {10};
        items.forEach(item -> {
            // Excluded keys are skipped entirely only when supportContainWhite is true. Otherwise
            // they fall through and are tagged further down.
            if (excludeColumns.contains(item.getKey()) && supportContainWhite) {
                return;
            }
            // A primary key row is built only when supportContainWhite and isCreatePrimary are
            // both true. In any other case the main entity item reaches the return on the
            // MainEntity check below and yields no row.
            if (item instanceof MainEntity && supportContainWhite && isCreatePrimary) {//构造一个关联主键字段
                structPrimaryKeyEntry(propEntry, item, items,mainEntityType);
                return;
            } else if (!(item instanceof EntryEntity) && !entryEntityIdSet.contains(item.getParentId())) {//不是分录,不是分录下字段，处理
                if (item instanceof MainEntity) {
                    return;
                }
                // A multi-basedata field is stored in its own table, so it qualifies by having a
                // table name. Any other item must have a column name, except BasedataPropField,
                // which is kept without one.
                if (item instanceof MulBasedataField) {
                    if (HRStringUtils.isEmpty(((MulBasedataField) item).getTableName())) {
                        return;
                    }
                } else {
                    // Every item that reaches this cast is assumed to be a Field, since entries
                    // and the main entity were filtered out above.
                    if (HRStringUtils.isEmpty(((Field) item).getFieldName()) && !(item instanceof BasedataPropField)) {
                        return;
                    }

                }
                DynamicObject propDyc = propEntry.addNew();
                propDyc.set("ename", item.getName());
                // The field type is looked up by the item's fully qualified class name. It is null
                // when the class has no entry in META_FIELD_MAP.
                String fieldType = MetaDataFieldParserFactory.META_FIELD_MAP.get(item.getClass().getName());
                propDyc.set("fieldtype", fieldType);
                propDyc.set("epropkey", item.getKey());
                propDyc.set("must", ((Field) item).isMustInput());
                propDyc.set("ecusstatus", "0");

                // No parser is returned for an unmapped type. In that case fieldconfig and
                // fieldextattrname stay unset, but the row is still added.
                IMetaDataFieldParser metaDataFieldParser = MetaDataFieldParserFactory.getMetaDataFieldParser(fieldType);
                if (metaDataFieldParser != null) {
                    String fieldConfig;
                    // The OrgField branch passes the same item to the same method, only cast
                    // through BasedataField first.
                    if (item instanceof OrgField) {
                        fieldConfig = metaDataFieldParser.fieldConfigContent((BasedataField) item, items);
                    } else {
                        fieldConfig = metaDataFieldParser.fieldConfigContent(item, items);
                    }
                    propDyc.set("fieldconfig", fieldConfig);
                    propDyc.set("fieldextattrname", metaDataFieldParser.parseAlias(fieldConfig));
                }
                propDyc.set("eisv", "kingdee");
                propDyc.set("extend", true);
                // This branch is reached only when supportContainWhite is false, because excluded
                // keys returned earlier otherwise. Such rows get proptype "20" and the next
                // counter value.
                if (excludeColumns.contains(item.getKey())) {
                    propDyc.set("proptype", "20");
                    propDyc.set("eindex", start[0]);
                    start[0] += 10;
                } else {
                    propDyc.set("proptype", "10");
                    // Non-excluded rows take indexes from the head of propIndexList in the order
                    // they are met. LinkedList.poll returns null once the list is used up, which
                    // leaves eindex null.
                    propDyc.set("eindex", propIndexList.poll());
                }
            }
        });
    }

    /**
    * 构造主键字段的
    *
     * @param propEntry
     * @param item
     * @param items
    * @return void
    */
    private static void structPrimaryKeyEntry(DynamicObjectCollection propEntry, EntityItem<?> item,List<EntityItem<?>> items,MainEntityType mainEntityType) {
        // Only the first PKFieldProp found among the entity type's properties is used. If there is
        // none, no row is added.
        DataEntityPropertyCollection properties = mainEntityType.getProperties();
        Optional<IDataEntityProperty> primaryKeyProp = properties.stream().filter(prop -> prop instanceof PKFieldProp).findFirst();
        if(!primaryKeyProp.isPresent()){
            return;
        }
        IDataEntityProperty primaryKey =primaryKeyProp.get();
        String fieldType ;
        // A Long key is mapped to the BigIntField type and a Varchar key to the TextField type.
        // Any other key type returns without adding a row.
        if(primaryKey instanceof LongProp){//拼装成大整数
            fieldType =  MetaDataFieldParserFactory.META_FIELD_MAP.get("kd.bos.metadata.entity.commonfield.BigIntField");
        }else if(primaryKey instanceof VarcharProp){//拼装成单行文本
            fieldType =  MetaDataFieldParserFactory.META_FIELD_MAP.get("kd.bos.metadata.entity.commonfield.TextField");
        }else{
            return;
        }
        DynamicObject propDyc = propEntry.addNew();
        propDyc.set("must", true);
        propDyc.set("fieldtype", fieldType);
        propDyc.set("ename", "ID");
        propDyc.set("epropkey", primaryKey.getName());
        // The key row always gets eindex 1, must set to true and primary set to true, whatever
        // indexes the other rows receive.
        propDyc.set("eindex", 1);
        propDyc.set("ecusstatus", "0");
        propDyc.set("proptype", "10");
        IMetaDataFieldParser metaDataFieldParser = MetaDataFieldParserFactory.getMetaDataFieldParser(fieldType);
        if (metaDataFieldParser != null) {
            String fieldConfig = metaDataFieldParser.fieldConfigContent(item, items);
            propDyc.set("fieldconfig", fieldConfig);
            propDyc.set("fieldextattrname", metaDataFieldParser.parseAlias(fieldConfig));
        }

        // Unlike the field rows, eisv here is the id of the current ISV as reported by ISVService.
        propDyc.set("eisv", ISVService.getISVInfo().getId());
        propDyc.set("extend", true);
        propDyc.set("primary",true);
    }


}
