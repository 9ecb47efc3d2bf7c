/*
 * Describes the field as an attachment panel container rather than an ordinary field.
 * initBasePanel builds a ContainerParam from the field's name and propkey, places it under the
 * content panel at index 999, and appends it to the generation parameter's container list. The
 * field-level methods return null, so no field parameter or field rule is produced for this type.
 */
package kd.hdtc.hrbm.business.common.metadatafield.handle;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrbm.business.common.metadatafield.parse.IMetaDataFieldParser;
import kd.hdtc.hrdbs.common.pojo.metadata.ContainerParam;
import kd.hdtc.hrdbs.common.pojo.metadata.FieldParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;

/**
 * @Description: 附件面板类型处理类
 */
public class AttachmentPanelMetaDataFieldHandle extends AbstractMetaDataFieldHandle implements IMetaDataFieldHandle{

    @Override
    public IMetaDataFieldParser getMetaDataFieldParser() {
        return null;
    }

    /**
     * Passes a fresh map, so the container rule holds only the two entries set in the overload
     * below.
     */
    @Override
    public void initBasePanel(DynamicObject field, MetadataGenParam metadataGenParam) {
        initBasePanel(field, metadataGenParam, new HashMap<>());
    }

    @Override
    public void initBasePanel(DynamicObject field, MetadataGenParam metadataGenParam, Map<String, Object> map) {
        ContainerParam containerParam = new ContainerParam();
        // 容器名称
        containerParam.setName(field.getString("name"));
        // 容器标识
        containerParam.setNumber(field.getString("propkey"));
        // 容器类型
        containerParam.setType("AttachmentPanelAp");
        // 容器序号
        containerParam.setIndex(999);
        //父节点为内容面板
        containerParam.setParentNumber("conentpanel");
        // Writes into the caller's map itself, so a map passed in is changed and any existing
        // Invisible or Lock entry is overwritten. That same map object then becomes the container
        // rule map.
        map.put("Invisible", false);
        map.put("Lock", "submit,view,audit");
        containerParam.setContainerRuleMap(map);
        // A field flagged deleted is still added to the list, after delete() is called on its
        // container, rather than being left out.
        if (field.getBoolean("deleted")) {
            containerParam.delete();
        }
        metadataGenParam.getContainerParamList().add(containerParam);
    }

    @Override
    public FieldParam initBaseParam(DynamicObject field) {
        return null;
    }

    @Override
    public FieldParam initBaseParam(DynamicObject field, String containerNumber) {
        return null;
    }

    @Override
    public Map<String, Object> buildFieldRule() {
        return null;
    }
}
