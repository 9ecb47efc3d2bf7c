/*
 * The common part of the field handles: the field parameter of a property row is its key, name, type,
 * index and container, with the rules the handle builds from the row's configuration; a deleted property
 * gives a field the generator deletes. An ordinary field needs no container of its own. The row stays in
 * `field` for buildFieldRule.
 */
package kd.hdtc.hrbm.business.common.metadatafield.handle;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrbm.business.common.metadatafield.parse.IMetaDataFieldParser;
import kd.hdtc.hrdbs.common.enums.NodeHandleTypeEnum;
import kd.hdtc.hrdbs.common.pojo.metadata.FieldParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;

public abstract class AbstractMetaDataFieldHandle implements IMetaDataFieldHandle {

    /** The property row being handled. */
    protected DynamicObject field;

    /** The parser of its configuration, created by getMetaDataFieldParser on first use. */
    protected IMetaDataFieldParser metaDataFieldParser;

    @Override
    public FieldParam initBaseParam(DynamicObject field) {
        return initBaseParam(field, null);
    }

    @Override
    public FieldParam initBaseParam(DynamicObject field, String containerNumber) {
        this.field = field;
        FieldParam fieldParam = new FieldParam();
        fieldParam.setNumber(field.getString("propkey"));
        fieldParam.setName(field.getString("name"));
        fieldParam.setType(field.getString("fieldtype"));
        fieldParam.setIndex(field.getInt("index"));
        fieldParam.setContainerNumber(containerNumber);
        Map<String, Object> fieldRuleMap = buildFieldRule();
        fieldParam.setFieldRuleMap(fieldRuleMap == null ? new HashMap<>(4) : fieldRuleMap);
        if (field.getBoolean("deleted")) {
            fieldParam.setNodeHandleTypeEnum(NodeHandleTypeEnum.DELETE);
        }
        return fieldParam;
    }

    @Override
    public void initBasePanel(DynamicObject field, MetadataGenParam metadataGenParam) {
        initBasePanel(field, metadataGenParam, new HashMap<>(4));
    }

    @Override
    public void initBasePanel(DynamicObject field, MetadataGenParam metadataGenParam, Map<String, Object> map) {
        this.field = field;
    }
}
