/*
 * Builds the page-source objects of the logic entity page for several extension cases and checks
 * what each proposes: the number and name of a new logic entity, the key of a new property, the
 * offered field types, and the rows written into the page. The builder takes only a
 * LogicEntityPageSourceParam holding the case id, a node or main entity id, a data model and
 * custom parameters. The handler objects it returns change that data model when handle is called.
 */
package kd.hdtc.hrbm.business.domain.model.bo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.StandinDataModel;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Orm;
import kd.bos.standin.Schemas;
import kd.bos.standin.Store;
import kd.hdtc.hrbm.business.domain.model.ModelFixture;
import kd.hdtc.hrbm.common.enums.ExtCaseEnum;
import kd.hdtc.hrbm.common.pojo.LogicEntityPageSourceParam;

class LogicEntityPageSourceBoBuilderTest {

    /**
     * Blank hrbm_logicentity page; the handlers write pid and the entryentity rows into this new
     * data entity, and the assertions read them back with getDataEntity(true).
     */
    private static IDataModel logicEntityPage() {
        IDataModel model = new StandinDataModel();
        model.createNewData(new DynamicObject(Orm.type("hrbm_logicentity")));
        return model;
    }

    @Test
    void anOrdinaryCaseProposesTheNumberPrefixAndTheBasicFieldTypes() {
        ModelFixture model = new ModelFixture();
        LogicEntityPageSourceParam param = new LogicEntityPageSourceParam(ExtCaseEnum.EXT_FIELD.getStrId());
        // The node is the fixture's cloud; the expected prefix ends in hrpi, the number of the
        // bizApp that the fixture links to the cloud's app through appnumber.
        param.setNodeId(model.cloud.getLong("id"));
        param.getCustomParamMap().put("openType", "cloudmode");
        LogicEntityPageSourceBo source = LogicEntityPageSourceBoBuilder.build(param);

        assertEquals(model.isv + "_hrpi_", source.getLogicEntityNumberGenerateBo().generate());
        assertTrue(source.getFieldTypeConfigBo().getFieldTypeSet().contains("TextField"));
        // Attachment panels are not offered in this case, while plain text fields are.
        assertFalse(source.getFieldTypeConfigBo().getFieldTypeSet().contains("AttachmentPanelAp"));
        // With a null third argument the key stays the bare property number; in the next test a
        // set of app numbers yields the isv-prefixed key instead.
        assertEquals("number", source.getPropKeyGenerateBo().generate(1L, Schemas.get("hrbm_cloud").getProperty("number"), null));
    }

    @Test
    void anEntryAddedToAPersonBillIsNumberedUnderItsBillAndGetsItsParent() {
        ModelFixture model = new ModelFixture();
        LogicEntityPageSourceParam param = new LogicEntityPageSourceParam(ExtCaseEnum.PERSON_BILL_ADD_ENTRY.getStrId());
        param.setMainEntityId(model.mainEntity.getLong("id"));
        param.setDataModel(logicEntityPage());
        param.getCustomParamMap().put("entrynumber", "entry1");
        LogicEntityPageSourceBo source = LogicEntityPageSourceBoBuilder.build(param);

        // The new entry's number joins the main entity's number L1 and the entrynumber custom
        // parameter with a dot.
        assertEquals("L1.entry1", source.getLogicEntityNumberGenerateBo().generate());
        // handle writes the main entity into pid of the page's data entity, which is checked next.
        source.getFromOtherPageOpenBo().handle();
        assertEquals(model.mainEntity.getLong("id"), param.getDataModel().getDataEntity(true).getLong("pid.id"));
        assertEquals(model.isv + "_number", source.getPropKeyGenerateBo().generate(1L, Schemas.get("hrbm_cloud").getProperty("number"),
            Collections.singleton("hrbm")));
        assertTrue(source.getFieldTypeConfigBo().getFieldTypeSet().contains("AmountField"));
    }

    @Test
    void aPresetBillImportFillsThePropertyRowsFromTheSelectedBill() {
        ModelFixture model = new ModelFixture();
        // test_bill names test_billtpl as parent and repeats its two fields billno and name, then
        // adds remark and amount of its own.
        Schemas.register(JSON.parseObject("{\"number\": \"test_billtpl\", \"name\": \"单据模板\", \"table\": \"t_test_billtpl\","
            + " \"fields\": {\"billno\": \"text\", \"name\": \"multilang\"}}", Feature.OrderedField));
        Schemas.register(JSON.parseObject("{\"number\": \"test_bill\", \"name\": \"单据\", \"table\": \"t_test_bill\", \"parent\":"
            + " \"test_billtpl\", \"fields\": {\"billno\": \"text\", \"name\": \"multilang\", \"remark\": \"text\","
            + " \"amount\": {\"type\": \"decimal\", \"scale\": 2}}}", Feature.OrderedField));
        LogicEntityPageSourceParam param = new LogicEntityPageSourceParam(ExtCaseEnum.BIZ_PRESET_BILL_EXT.getStrId());
        param.setDataModel(logicEntityPage());
        param.getCustomParamMap().put("selectedExtBillNumber", "test_bill");
        // The name parameter is a locale map; generate turns it into a localized value whose
        // current-locale text is read back.
        param.getCustomParamMap().put("logicEntityName", Collections.singletonMap("zh_CN", "导入单据"));
        LogicEntityPageSourceBo source = LogicEntityPageSourceBoBuilder.build(param);

        assertEquals("test_bill", source.getLogicEntityNumberGenerateBo().generate());
        assertEquals("导入单据", source.getLogicEntityNameGenerateBo().generate().getLocaleValue());
        assertEquals(model.isv + "_remark", source.getPropKeyGenerateBo().generate(1L, Schemas.get("test_bill").getProperty("remark"),
            Collections.singleton("hrpi")));
        // Only this call fills the page; before it the entryentity collection is empty.
        source.getHandleDataModelBizCaseBo().handle();

        DynamicObject page = param.getDataModel().getDataEntity(true);
        assertEquals("10", page.getString("isvtype"));
        DynamicObjectCollection rows = page.getDynamicObjectCollection("entryentity");
        assertEquals(List.of("billno", "name", "remark", "amount"), rows.stream().map(row -> row.getString("epropkey")).collect(Collectors.toList()));
        assertEquals(List.of("TextField", "MuliLangTextField", "TextField", "DecimalField"),
            rows.stream().map(row -> row.getString("fieldtype")).collect(Collectors.toList()));
        // extend is true only for fields the parent template also declares, so billno and name
        // count as inherited and remark and amount do not.
        assertEquals(List.of(true, true, false, false), rows.stream().map(row -> row.getBoolean("extend")).collect(Collectors.toList()));
        // Row indexes start at 2 here, while in the bill import case below the primary key row
        // takes index 1.
        assertEquals(List.of(2, 3, 4, 5), rows.stream().map(row -> row.getInt("eindex")).collect(Collectors.toList()));
        // The decimal field's scale 2 is carried both as JSON in fieldconfig and as the text of
        // fieldextattrname.
        assertEquals(Map.of("scale", 2), JSON.parseObject(rows.get(3).getString("fieldconfig")));
        assertEquals("2", rows.get(3).getString("fieldextattrname"));

        // 不继承其他单据的预置单据
        param.getCustomParamMap().put("selectedExtBillNumber", "test_billtpl");
        // A fresh page model is needed, since handle adds rows to whatever collection the model
        // already holds.
        param.setDataModel(logicEntityPage());
        LogicEntityPageSourceBoBuilder.build(param).getHandleDataModelBizCaseBo().handle();
        // test_billtpl has no parent, so neither of its fields is marked as extended.
        assertEquals(List.of(false, false), param.getDataModel().getDataEntity(true).getDynamicObjectCollection("entryentity")
            .stream().map(row -> row.getBoolean("extend")).collect(Collectors.toList()));
    }

    @Test
    void anImportedBillGetsAPrimaryKeyRowAndAPropertyRowPerOwnFieldOutsideTheBlackList() {
        // The store is reset without the fixture because this case needs no model rows, only the
        // base config row read below.
        Store.reset();
        Schemas.register(JSON.parseObject("{\"number\": \"test_tpl\", \"name\": \"模板\", \"table\": \"t_test_tpl\", \"fields\": {"
            + "\"billno\": {\"type\": \"text\", \"mustInput\": true}, \"items\": \"mulref:hrbm_cloud\"}}", Feature.OrderedField));
        Schemas.register(JSON.parseObject("{\"number\": \"test_extbill\", \"name\": \"扩展单据\", \"table\": \"t_test_extbill\","
            + " \"parent\": \"test_tpl\", \"fields\": {\"billno\": {\"type\": \"text\", \"mustInput\": true}, \"remark\": \"text\","
            + " \"items\": \"mulref:hrbm_cloud\", \"lines\": {\"table\": \"t_test_extbill_line\", \"fields\": {\"qty\": \"int\"}}}}",
            Feature.OrderedField));
        // The PROP_BLACK_LIST base config row holds property keys to skip; setting it to remark
        // makes the import drop that field.
        DynamicObject blackList = Orm.query("hrbm_baseconfig", new QFilter[] {new QFilter("number", "=", "PROP_BLACK_LIST")}, null).get(0);
        blackList.set("value", "remark");
        Orm.save(new DynamicObject[] {blackList});
        LogicEntityPageSourceParam param = new LogicEntityPageSourceParam(ExtCaseEnum.BIZ_BILL_IMPORT_EXT.getStrId());
        param.setDataModel(logicEntityPage());
        param.getCustomParamMap().put("selectedExtBillNumber", "test_extbill");

        LogicEntityPageSourceBoBuilder.build(param).getHandleDataModelBizCaseBo().handle();

        DynamicObjectCollection rows = param.getDataModel().getDataEntity(true).getDynamicObjectCollection("entryentity");
        // An id row comes first; remark is skipped because of the black list, and neither the
        // lines entry nor its qty field gets a row.
        assertEquals(List.of("id", "billno", "items"), rows.stream().map(row -> row.getString("epropkey")).collect(Collectors.toList()));
        assertEquals(List.of("BigIntField", "TextField", "MulBasedataField"),
            rows.stream().map(row -> row.getString("fieldtype")).collect(Collectors.toList()));
        assertEquals(List.of(1, 2, 3), rows.stream().map(row -> row.getInt("eindex")).collect(Collectors.toList()));
        // The id row is marked primary, and billno keeps the schema's mustInput flag as must.
        assertTrue(rows.get(0).getBoolean("primary"));
        assertTrue(rows.get(1).getBoolean("must"));
    }
}
