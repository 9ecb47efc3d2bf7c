package kd.hdtc.hrbm.business.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Orm;
import kd.bos.standin.Schemas;
import kd.bos.standin.Store;
import kd.hdtc.hrbm.business.domain.task.bo.OperateResultBo;

class ExtTemplateUtilsTest {

    private static DynamicObjectCollection rows() {
        return new DynamicObject(Orm.type("hrbm_logicentity")).getDynamicObjectCollection("entryentity");
    }

    private static List<String> column(DynamicObjectCollection rows, String field) {
        return rows.stream().map(row -> row.getString(field)).collect(Collectors.toList());
    }

    @Test
    void templateFieldsBecomePropertyRowsWithThePrimaryKeyAndTheExcludedColumnsAsTold() {
        Store.reset();
        Schemas.register(JSON.parseObject("{\"number\": \"test_tpl\", \"name\": \"模板\", \"table\": \"t_test_tpl\", \"fields\": {"
            + "\"billno\": {\"type\": \"text\", \"mustInput\": true}, \"remark\": \"text\", \"items\": \"mulref:hrbm_cloud\","
            + " \"lines\": {\"table\": \"t_test_tpl_line\", \"fields\": {\"qty\": \"int\"}}}}", Feature.OrderedField));

        DynamicObjectCollection rows = rows();
        ExtTemplateUtils.handleExtTemplateField(true, true, Collections.singleton("remark"), "test_tpl", rows,
            new LinkedList<>(Arrays.asList(5, 6)));
        assertEquals(Arrays.asList("id", "billno", "items"), column(rows, "epropkey"));
        assertEquals(Arrays.asList("BigIntField", "TextField", "MulBasedataField"), column(rows, "fieldtype"));
        assertEquals(Arrays.asList("1", "5", "6"), column(rows, "eindex"));
        assertTrue(rows.get(0).getBoolean("primary"));
        assertTrue(rows.get(1).getBoolean("must"));

        DynamicObjectCollection all = rows();
        ExtTemplateUtils.handleExtTemplateField(true, false, Collections.singleton("remark"), "test_tpl", all, new LinkedList<>());
        assertEquals(Arrays.asList("billno", "remark", "items"), column(all, "epropkey"));
        assertEquals(Arrays.asList("10", "20", "10"), column(all, "proptype"));
        assertEquals("10", all.get(1).getString("eindex"));
    }

    @Test
    void savingCollectsTheResultAndSequencesAreCapped() {
        Store.reset();
        OperateResultBo result = new OperateResultBo();
        DynamicObject cloud = MetaFieldTypeUtils.buildDy("hrbm_cloud", 42L);
        cloud.set("number", "C42");
        assertEquals(Collections.singletonList(42L), MetaFieldTypeUtils.save(new DynamicObject[] {cloud}, result));
        assertTrue(result.isSuccess());
        assertEquals(1, Orm.count("hrbm_cloud", new QFilter[] {new QFilter("number", "=", "C42")}));
        assertEquals(Collections.emptyList(), MetaFieldTypeUtils.save(new DynamicObject[0], result));

        DynamicObjectCollection seqRows = new DynamicObject(Orm.type("hrbm_logicentity")).getDynamicObjectCollection("entryentity");
        assertEquals(1, MetaFieldTypeUtils.getSeq(seqRows));
        assertEquals("2", MetaFieldTypeUtils.getViewType("false"));
        assertEquals("1", MetaFieldTypeUtils.getViewType(null));
        QFilter noPropField = PropUtils.getNoAttAndPropFieldFilter();
        assertEquals("not in", noPropField.getCP());
        assertEquals(Collections.singletonList("BasedataPropField"), noPropField.getValue());
    }
}
