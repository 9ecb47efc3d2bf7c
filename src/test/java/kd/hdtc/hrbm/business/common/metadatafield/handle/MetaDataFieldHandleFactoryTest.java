/*
 * Checks that MetaDataFieldHandleFactory turns an hrbm_prop row into a FieldParam. It covers the
 * number, name, type, container and index, and the rule map parsed from the fieldconfig JSON,
 * where some keys are renamed per field type, for example scale to Scale and value to
 * BaseEntityId. The second test covers a deleted property, which gets the DELETE handle type. It
 * also covers AttachmentPanelAp, which yields no field and instead adds a container to the
 * generation parameter.
 */
package kd.hdtc.hrbm.business.common.metadatafield.handle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.Orm;
import kd.bos.standin.Store;
import kd.hdtc.hrdbs.common.enums.NodeHandleTypeEnum;
import kd.hdtc.hrdbs.common.pojo.metadata.FieldParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;

class MetaDataFieldHandleFactoryTest {

    /**
     * The index is fixed at 7 and the name is "字段" plus the key; the assertions on getName and
     * getIndex depend on both.
     */
    private static DynamicObject prop(String key, String fieldType, String fieldConfig) {
        DynamicObject prop = new DynamicObject(Orm.type("hrbm_prop"));
        prop.set("propkey", key);
        prop.set("name", "字段" + key);
        prop.set("fieldtype", fieldType);
        prop.set("fieldconfig", fieldConfig);
        prop.set("index", 7);
        return prop;
    }

    /**
     * Builds a property keyed "k" in container fs_baseinfo and returns only its rule map, so a
     * single assertion can check how one field type maps its config.
     */
    private static Map<String, Object> rules(String fieldType, String fieldConfig) {
        FieldParam param = MetaDataFieldHandleFactory.getMetaDataFieldHandle(fieldType)
            .initBaseParam(prop("k", fieldType, fieldConfig), "fs_baseinfo");
        return param.getFieldRuleMap();
    }

    @Test
    void eachPropertyBecomesAFieldWithTheRulesOfItsConfiguration() {
        Store.reset();
        DynamicObject text = prop("f1", "TextField", "{\"MinLength\":1,\"MaxLength\":30}");
        FieldParam param = MetaDataFieldHandleFactory.getMetaDataFieldHandle("TextField").initBaseParam(text, "fs_baseinfo");
        assertEquals("f1", param.getNumber());
        assertEquals("字段f1", param.getName());
        assertEquals("TextField", param.getType());
        assertEquals("fs_baseinfo", param.getContainerNumber());
        assertEquals(7, param.getIndex());
        // MinLength and MaxLength pass through under the same keys as Integer values, so an exact
        // Map.of comparison holds.
        assertEquals(Map.of("MinLength", 1, "MaxLength", 30), param.getFieldRuleMap());
        assertNull(param.getNodeHandleTypeEnum());

        // The lowercase "scale" in the config becomes "Scale" in the rule map, and no other rule
        // is added.
        assertEquals(Map.of("Scale", 2), rules("DecimalField", "{\"scale\":2}"));
        // Only BaseEntityId is asserted, so the config's "id" may produce further rules without
        // failing this line.
        assertEquals("77", rules("BasedataField", "{\"value\":\"77\",\"id\":\"bd_x\"}").get("BaseEntityId"));
        // baseDataNumber becomes RefBaseFieldId and baseDataPropNumber becomes RefDisplayProp. The
        // exact map equality shows that the caption is dropped.
        assertEquals(Map.of("RefBaseFieldId", "dept", "RefDisplayProp", "number"),
            rules("BasedataPropField", "{\"baseDataNumber\":\"dept\",\"baseDataPropNumber\":\"number\",\"caption\":\"部门\"}"));
        assertEquals("cur", rules("AmountField", "{\"value\":\"cur\"}").get("currencyFieldKey"));
        // A null config and an empty config both give an empty rule map rather than a null one.
        assertTrue(rules("CheckBoxField", null).isEmpty());
        assertTrue(rules("TextField", "").isEmpty());
    }

    @Test
    void deletedPropertiesAreDeletedAndAttachmentPanelsBecomeContainers() {
        Store.reset();
        DynamicObject deleted = prop("f2", "DateField", null);
        deleted.set("deleted", true);
        // The one-argument initBaseParam takes no container; for a property flagged deleted it
        // still returns a param, carrying DELETE.
        assertEquals(NodeHandleTypeEnum.DELETE, MetaDataFieldHandleFactory.getMetaDataFieldHandle("DateField")
            .initBaseParam(deleted).getNodeHandleTypeEnum());

        MetadataGenParam genParam = new MetadataGenParam();
        IMetaDataFieldHandle panel = MetaDataFieldHandleFactory.getMetaDataFieldHandle("AttachmentPanelAp");
        // A panel gives no field param. Its container is added only through initBasePanel, under
        // the property key ("p1").
        assertNull(panel.initBaseParam(prop("p1", "AttachmentPanelAp", null), "fs_baseinfo"));
        panel.initBasePanel(prop("p1", "AttachmentPanelAp", null), genParam);
        assertEquals("p1", genParam.getContainerParamList().get(0).getNumber());
    }
}
