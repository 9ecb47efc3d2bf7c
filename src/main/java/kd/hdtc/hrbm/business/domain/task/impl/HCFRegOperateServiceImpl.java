/*
 * Presets an employee key-info group in "hom_bdinfogroup" for the logic entity named in the run
 * params, with one entry row per field listed in "fieldList". getDataEntityList reuses the first
 * stored group whose entitynumber matches, or builds a new one, and then appends entry rows.
 * existDyMap matches groups by number, and fillUpdateData merges the candidate's entry rows into
 * the stored group by fieldnumber.
 */
package kd.hdtc.hrbm.business.domain.task.impl;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrbm.business.common.metadatafield.FieldTypeEnum;
import kd.hdtc.hrbm.business.domain.task.context.TaskRunContext;
import kd.hdtc.hrdbs.business.entity.CommonEntityServiceFactory;
import kd.hdtc.hrdbs.business.entity.IBaseEntityService;
import kd.hdtc.hrdbs.common.util.StringUtils;

/**
 * description:员工关键信息组-预制数据
 */
public class HCFRegOperateServiceImpl extends PresetDataOperateServiceImpl {
    private static final Log LOG = LogFactory.getLog(HCFRegOperateServiceImpl.class);
    private static final String ENTITY_NAME = "hom_bdinfogroup";

    /**
     * Created when the object is built, for the same entity. It is used only for the lookup by
     * entitynumber; the other steps use entityService.
     */
    private final IBaseEntityService service = CommonEntityServiceFactory.getEntityService(ENTITY_NAME);

    @Override
    protected String entityName() {
        return ENTITY_NAME;
    }

    @Override
    protected List<DynamicObject> getDataEntityList() {
        String metadataNumber = (String)TaskRunContext.get().getRunParamMap().get("logicEntityNumber");
        String metadataName = (String)TaskRunContext.get().getRunParamMap().get("logicEntityName");
        DynamicObject[] dynamicObjects = service.loadDynamicObjectArray(
            new QFilter("entitynumber", "=", metadataNumber).toArray());
        DynamicObject dy;
        // A new group is created only when no stored row has this entitynumber. Number and
        // entitynumber both get the logic entity number, and the status and enable values are set
        // for a new record.
        if (dynamicObjects == null || dynamicObjects.length == 0) {
            dy = entityService.generateEmptyDynamicObject();
            dy.set("number", metadataNumber);
            dy.set("enable", "1");
            dy.set("status", "C");
            dy.set("name", metadataName);
            dy.set("entitynumber", metadataNumber);
            // multipleentity is true only when the "mulline" run param equals the string "true";
            // any other value gives false.
            dy.set("multipleentity", StringUtils.equals(getRunParamStrByKey("mulline"), "true"));
        } else {
            // When several stored rows match, only the first one is reused.
            dy = dynamicObjects[0];
        }
        // Entry rows are appended even to a stored group, on top of the rows it already has.
        buildEntry(dy);
        return Lists.newArrayList(dy);
    }

    @Override
    protected Map<String, DynamicObject> existDyMap(List<DynamicObject> dyList) {
        QFilter qFilter =
            new QFilter("number", "in", dyList.stream().map(this::dyKey).collect(Collectors.toSet()));
        DynamicObject[] existArray = entityService.loadDynamicObjectArray(qFilter.toArray());
        return Arrays.stream(existArray).collect(Collectors.toMap(this::dyKey, dy -> dy));
    }

    @Override
    protected String dyKey(DynamicObject dy) {
        return dy.getString("number");
    }

    @Override
    protected void fillUpdateData(DynamicObject dy, DynamicObject dbDy) {
        DynamicObjectCollection dbEntryCol = dbDy.getDynamicObjectCollection("infogroupfield");
        DynamicObjectCollection infoGroupFieldCol = dy.getDynamicObjectCollection("infogroupfield");
        // Collectors.toMap throws IllegalStateException if two stored entry rows share a
        // fieldnumber.
        Map<String, DynamicObject> dbEntryMap =
            dbEntryCol.stream().collect(Collectors.toMap(prop -> prop.getString("fieldnumber"), prop -> prop));
        for (DynamicObject entryDy : infoGroupFieldCol) {
            String fieldNumber = entryDy.getString("fieldnumber");
            DynamicObject dbEntryDy = dbEntryMap.get(fieldNumber);
            // For a matching fieldnumber, only fieldname is copied. The stored approveshow,
            // fieldtype and pageid keep their values, so renaming field "f1" updates its name but
            // not its type.
            if (dbEntryDy != null) {
                dbEntryDy.set("fieldname", entryDy.get("fieldname"));
            } else {
                // A fieldnumber the stored group does not have yet is appended as a new row.
                dbEntryCol.add(entryDy);
            }
        }
        // Of the header fields, only name is refreshed; the rest keep their stored values.
        dbDy.set("name", dy.get("name"));
    }

    private void buildEntry(DynamicObject dynamicObject) {
        // Each map in "fieldList" is read through its "number", "name" and "type" keys.
        List<Map<String, String>> fieldParamList =
            (List<Map<String, String>>)TaskRunContext.get().getRunParamMap().get("fieldList");
        DynamicObjectCollection entryCollection = dynamicObject.getDynamicObjectCollection("infogroupfield");
        for (Map<String, String> fieldParam : fieldParamList) {
            DynamicObject entryDynamicObject = entryCollection.addNew();
            entryDynamicObject.set("approveshow", Boolean.TRUE);
            entryDynamicObject.set("fieldnumber", fieldParam.get("number"));
            entryDynamicObject.set("fieldname", fieldParam.get("name"));
            // The type maps text to "0", picture to "1" and attachment to "2". Any other type,
            // including a missing one, also falls back to "0".
            if (FieldTypeEnum.TEXTFIELD.getType()
                .equals(
                    fieldParam.get("type"))) {
                entryDynamicObject.set("fieldtype", "0");
            } else
                if (FieldTypeEnum.PICTUREFIELD.getType()
                    .equals(
                        fieldParam.get("type"))) {
                    entryDynamicObject.set("fieldtype", "1");
                } else
                    if (FieldTypeEnum.ATTACHMENTFIELD.getType()
                        .equals(
                            fieldParam.get("type"))) {
                        entryDynamicObject.set("fieldtype", "2");
                    } else {
                        entryDynamicObject.set("fieldtype", "0");
                    }
            // pageid takes the group's number; for a newly built group, that is the logic entity
            // number.
            entryDynamicObject.set("pageid", dynamicObject.get("number"));
        }
    }

}
