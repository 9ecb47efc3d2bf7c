/*
 * Round-trips real field metadata through MetaDataFieldParserFactory. A schema is registered
 * through Schemas and its runtime entity metadata is read back through MetadataDao. Every item
 * whose class has a parser then has its config written by fieldConfigContent and its alias read
 * back by parseAlias, and some configs are parsed again with parseItems. The first test covers
 * text, decimal, amount, combo, bill-status, base-data, base-data-property, assistant-data,
 * person, position and employee fields. The second test deletes a referenced entity's metadata
 * after its items are read and checks that the referencing fields still get their config.
 */
package kd.hdtc.hrbm.business.common.metadatafield.parse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.standin.Orm;
import kd.bos.standin.Schemas;
import kd.bos.standin.Store;

class MetaDataFieldParserFactoryTest {

    /** Per field key of the items that has a parser: its config text and the alias read back from it. */
    private static Map<String, String[]> roundTrips(List<EntityItem<?>> all) {
        // LinkedHashMap keeps the items in metadata order, keyed by field key.
        Map<String, String[]> byKey = new LinkedHashMap<>();
        all.forEach(item -> {
            // The parser is chosen by the item's runtime class name; items with no parser, such as
            // a CheckBoxField, are left out of the map.
            IMetaDataFieldParser<?> parser = MetaDataFieldParserFactory.getMetaDataFieldParserByClassName(item.getClass().getName());
            if (parser != null) {
                // The whole item list is passed in so that a parser can resolve a sibling field,
                // as the amount field does with its currency field and the property field with its
                // base field.
                String config = parser.fieldConfigContent(item, all);
                byKey.put(item.getKey(), new String[] {config, parser.parseAlias(config)});
            }
        });
        return byKey;
    }

    @Test
    void eachParserWritesTheConfigOfARealFieldAndReadsItsAliasBack() {
        Store.reset();
        // The assistant-data group is saved first so that its generated pk can go into degree's
        // asstTypeId; the alias of degree is then this group's name, "学历".
        DynamicObject group = new DynamicObject(Orm.type("bos_assistantdatagroup"));
        group.set("name", "学历");
        Orm.save(new DynamicObject[] {group});
        // Feature.OrderedField keeps the JSON fields in the order they are written.
        Schemas.register(JSON.parseObject("{\"number\": \"test_fields\", \"name\": \"字段\", \"table\": \"t_test_fields\", \"fields\": {"
            + "\"textf\": {\"type\": \"text\", \"minLength\": 1, \"maxLength\": 30},"
            + "\"phone\": {\"type\": \"text\", \"field\": \"TelephoneField\"},"
            + "\"qty\": {\"type\": \"decimal\", \"scale\": 2},"
            + "\"currency\": {\"type\": \"ref:hrbm_cloud\", \"field\": \"CurrencyField\", \"name\": \"币别\"},"
            + "\"amount\": {\"type\": \"decimal\", \"field\": \"AmountField\", \"currencyField\": \"currency\"},"
            + "\"level\": {\"type\": \"combo\", \"items\": {\"1\": \"高\", \"2\": \"低\"}},"
            + "\"billstatus\": {\"type\": \"combo\", \"field\": \"BillStatusField\", \"items\": {\"A\": \"暂存\", \"C\": \"已审核\"},"
            + " \"defValue\": \"A\", \"clearOperationKeys\": [\"A\"]},"
            + "\"cloud\": \"ref:hrbm_cloud\","
            + "\"cloudnumber\": {\"type\": \"text\", \"field\": \"BasedataPropField\", \"column\": \"\", \"refBaseField\": \"cloud\","
            + " \"refDisplayProp\": \"number\"},"
            + "\"degree\": {\"type\": \"ref:hrbm_cloud\", \"field\": \"AssistantField\", \"asstTypeId\": \"" + group.getPkValue() + "\"},"
            + "\"person\": {\"type\": \"ref:hrbm_cloud\", \"field\": \"PersonField\", \"personEntityName\": \"hrpi_person\"},"
            + "\"post\": {\"type\": \"ref:hrbm_cloud\", \"field\": \"HRPositionField\", \"showBasedata\": \"position\"},"
            + "\"employee\": {\"type\": \"ref:hrbm_cloud\", \"field\": \"EmployeeField\", \"employeeEntityName\": \"hrpi_employee\","
            + " \"billFormId\": \"hrpi_bill\"}}}", Feature.OrderedField));
        EntityMetadata metadata = (EntityMetadata) MetadataDao.readRuntimeMeta(MetadataDao.getIdByNumber("test_fields",
            MetaCategory.Entity), MetaCategory.Entity);
        List<EntityItem<?>> all = metadata.getItems();
        Map<String, String[]> fields = roundTrips(all);

        // The text alias is "[min,max]"; the telephone field gives no lengths and still reads back
        // with a minimum of 0 and a maximum of 30.
        assertEquals("[1,30]", fields.get("textf")[1]);
        assertEquals("[0,30]", fields.get("phone")[1]);
        assertEquals(Map.of("scale", 2), new DecimalMetaDataFieldParser().parseItems(fields.get("qty")[0]));
        // The amount field's alias is the name of its currency field ("币别"), and its parsed config
        // names that field's key under "value".
        assertEquals("币别", fields.get("amount")[1]);
        assertEquals("currency", new AmountMetaDataFieldParser().parseItems(fields.get("amount")[0]).get("value"));
        // A combo alias joins the item captions with commas in declared order; the bill-status
        // field does the same, and its default value comes back as DefValue.
        assertEquals("高,低", fields.get("level")[1]);
        assertEquals("暂存,已审核", fields.get("billstatus")[1]);
        assertEquals("A", new BillStatusMetaDataFieldParser().parseItems(fields.get("billstatus")[0]).get("DefValue"));
        assertEquals("云", fields.get("cloud")[1]);
        // A base-data-property alias is the key of the base field it refers to, and parseItems
        // gives the display property under baseDataPropNumber.
        assertEquals("cloud", fields.get("cloudnumber")[1]);
        assertEquals("number", new BaseDataPropMetaDataFieldParser().parseItems(fields.get("cloudnumber")[0]).get("baseDataPropNumber"));
        assertEquals("学历", fields.get("degree")[1]);
        assertEquals("人员", fields.get("person")[1]);
        assertEquals("岗位", fields.get("post")[1]);
        assertEquals("员工", fields.get("employee")[1]);
        assertEquals("hrpi_bill", new EmployeeMetaDataFieldParser().parseItems(fields.get("employee")[0]).get("billFormId"));
        // A lookup by class name for a class with no parser gives null rather than an exception.
        assertNull(MetaDataFieldParserFactory.getMetaDataFieldParserByClassName("kd.bos.metadata.entity.commonfield.CheckBoxField"));
        // Looked up by the item itself, a TelephoneField resolves to TextMetaDataFieldParser.
        EntityItem<?> phone = all.stream().filter(item -> "phone".equals(item.getKey())).findFirst().get();
        assertEquals(TextMetaDataFieldParser.class, MetaDataFieldParserFactory.getMetaDataFieldParserByFieldType(phone).getClass());
    }

    @Test
    void fieldsReferencingAnEntityWhoseMetadataIsGoneStillGetTheirConfig() {
        Store.reset();
        // test_gone has no fields; it exists only to be referenced and then deleted.
        Schemas.register(JSON.parseObject("{\"number\": \"test_gone\", \"name\": \"已删\", \"table\": \"t_test_gone\", \"fields\": {}}"));
        Schemas.register(JSON.parseObject("{\"number\": \"test_refs\", \"name\": \"引用\", \"table\": \"t_test_refs\", \"fields\": {"
            + "\"gone\": \"ref:test_gone\", \"gones\": \"mulref:test_gone\", \"gonenumber\": {\"type\": \"text\", \"field\":"
            + " \"BasedataPropField\", \"column\": \"\", \"refBaseField\": \"gone\", \"refDisplayProp\": \"number\"}}}", Feature.OrderedField));
        // The items are read while test_gone still exists, so their references to it resolve at
        // this point.
        List<EntityItem<?>> all = ((EntityMetadata) MetadataDao.readRuntimeMeta(MetadataDao.getIdByNumber("test_refs",
            MetaCategory.Entity), MetaCategory.Entity)).getItems();
        String goneId = MetadataDao.getIdByNumber("test_gone", MetaCategory.Entity);
        // The deletion comes after the items are read, so the parsers meet references to an entity
        // whose metadata is gone.
        MetadataDao.deleteMetadata(goneId, false);

        Map<String, String[]> fields = roundTrips(all);
        // The multi-reference config still carries the deleted entity's id as its value.
        assertEquals(goneId, new BaseDataMetaDataFieldParser().parseItems(fields.get("gones")[0]).get("value"));
        // The property field's alias and display property come from the referencing items alone,
        // so they are unchanged by the deletion.
        assertEquals("gone", fields.get("gonenumber")[1]);
        assertEquals("number", new BaseDataPropMetaDataFieldParser().parseItems(fields.get("gonenumber")[0]).get("baseDataPropNumber"));
    }
}
