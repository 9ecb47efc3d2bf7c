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

    /** The design items of a registered entity with one field of each configurable kind, by key. */
    private static Map<String, EntityItem<?>> fields(List<EntityItem<?>> all) {
        Map<String, EntityItem<?>> byKey = new LinkedHashMap<>();
        all.forEach(item -> byKey.put(item.getKey(), item));
        return byKey;
    }

    private static String[] roundTrip(EntityItem<?> item, List<EntityItem<?>> all) {
        IMetaDataFieldParser<?> parser = MetaDataFieldParserFactory.getMetaDataFieldParserByClassName(item.getClass().getName());
        String config = parser.fieldConfigContent(item, all);
        return new String[] {config, parser.parseAlias(config)};
    }

    @Test
    void eachParserWritesTheConfigOfARealFieldAndReadsItsAliasBack() {
        Store.reset();
        DynamicObject group = new DynamicObject(Orm.type("bos_assistantdatagroup"));
        group.set("name", "学历");
        Orm.save(new DynamicObject[] {group});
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
        Map<String, EntityItem<?>> fields = fields(all);

        assertEquals("[1,30]", roundTrip(fields.get("textf"), all)[1]);
        assertEquals("[0,30]", roundTrip(fields.get("phone"), all)[1]);
        assertEquals(Map.of("scale", 2), new DecimalMetaDataFieldParser().parseItems(roundTrip(fields.get("qty"), all)[0]));
        assertEquals("币别", roundTrip(fields.get("amount"), all)[1]);
        assertEquals("currency", new AmountMetaDataFieldParser().parseItems(roundTrip(fields.get("amount"), all)[0]).get("value"));
        assertEquals("高,低", roundTrip(fields.get("level"), all)[1]);
        assertEquals("暂存,已审核", roundTrip(fields.get("billstatus"), all)[1]);
        assertEquals("A", new BillStatusMetaDataFieldParser().parseItems(roundTrip(fields.get("billstatus"), all)[0]).get("DefValue"));
        assertEquals("云", roundTrip(fields.get("cloud"), all)[1]);
        assertEquals("cloud", roundTrip(fields.get("cloudnumber"), all)[1]);
        assertEquals("number", new BaseDataPropMetaDataFieldParser().parseItems(roundTrip(fields.get("cloudnumber"), all)[0])
            .get("baseDataPropNumber"));
        assertEquals("学历", roundTrip(fields.get("degree"), all)[1]);
        assertEquals("人员", roundTrip(fields.get("person"), all)[1]);
        assertEquals("岗位", roundTrip(fields.get("post"), all)[1]);
        assertEquals("员工", roundTrip(fields.get("employee"), all)[1]);
        assertEquals("hrpi_bill", new EmployeeMetaDataFieldParser().parseItems(roundTrip(fields.get("employee"), all)[0]).get("billFormId"));
        assertNull(MetaDataFieldParserFactory.getMetaDataFieldParserByClassName("kd.bos.metadata.entity.commonfield.CheckBoxField"));
        assertEquals(TextMetaDataFieldParser.class, MetaDataFieldParserFactory.getMetaDataFieldParserByFieldType(fields.get("phone")).getClass());
    }
}
