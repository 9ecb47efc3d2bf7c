/*
 * Runs one case whose config-relation mapping lists three configuration operations, then checks
 * what each changed: the contract field map, the parameters sent through HRMServiceHelper, and the
 * info collect config. Prop f1 is kept and prop f2 is marked deleted, and each is related to a
 * contract prop. The asserts check that the kept prop is added or sent as new, and the deleted
 * prop is removed or sent as del.
 */
package kd.hdtc.hrbm.business.domain.task.impl;

import static kd.hdtc.hrbm.business.domain.model.ModelFixture.load;
import static kd.hdtc.hrbm.business.domain.model.ModelFixture.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.Orm;
import kd.hdtc.hrbm.business.domain.caserule.CaseFixture;
import kd.hdtc.hrbm.business.domain.model.ModelFixture;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;

class ConfigSyncOperateServiceTest {

    @Test
    void theConfigurationsOfAModelFollowItsPropertiesAndTheirRelations() {
        ModelFixture model = new ModelFixture();
        DynamicObject entity = model.childEntity;
        // Both props are extend props of the child entity, and only the deleted flag sets them
        // apart.
        DynamicObject kept = save("hrbm_prop", "logicentity", entity, "propkey", "f1", "extend", true);
        DynamicObject deleted = save("hrbm_prop", "logicentity", entity, "propkey", "f2", "extend", true, "deleted", true);
        DynamicObject contract = save("hrbm_logicentity", "number", "hlcm_contract");
        // Relation type B1 links each source prop to a target prop. c1's number has no entity
        // prefix, while c2's number names hlcm_other, which shows in the targetEntity values
        // checked below.
        save("hrbm_proprel", "reltype", "B1", "sourceprop", kept,
            "targetprop", save("hrbm_prop", "logicentity", contract, "propkey", "c1", "number", "c1"));
        save("hrbm_proprel", "reltype", "B1", "sourceprop", deleted,
            "targetprop", save("hrbm_prop", "logicentity", contract, "propkey", "c2", "number", "hlcm_other.c2"));
        // The fixed id 1010 lets the map be reloaded after the run. It starts with f2=c2, for the
        // deleted prop, and x=y, which no prop touches.
        DynamicObject fieldMap = save("hlcm_contractfieldmap", "id", 1010L, "number", "CFM");
        for (String[] pair : new String[][] {{"f2", "c2"}, {"x", "y"}}) {
            DynamicObject line = fieldMap.getDynamicObjectCollection("entryentity").addNew();
            line.set("billfield", pair[0]);
            line.set("contractfield", pair[1]);
        }
        Orm.save(new DynamicObject[] {fieldMap});
        // Fields f2 and f3 on page L2 go into one info group, so the run can be seen dropping f2
        // and keeping f3.
        DynamicObject f2 = save("hom_bdfield", "pageid", "L2", "fieldnumber", "f2");
        DynamicObject f3 = save("hom_bdfield", "pageid", "L2", "fieldnumber", "f3");
        DynamicObject config = new DynamicObject(Orm.type("hom_infocollectconfig"));
        DynamicObject group = config.getDynamicObjectCollection("infogroupentity").addNew();
        group.getDynamicObjectCollection("infofieldentity").addNew().set("field", f2);
        group.getDynamicObjectCollection("infofieldentity").addNew().set("field", f3);
        Orm.save(new DynamicObject[] {config});
        // 用例的配置关联映射带上预置的三个配置同步操作
        DynamicObject mapping = save("hrbm_configrelmapping", "number", "M1", "extcase", CaseFixture.IMPORT_EXPORT_CONFIG);
        for (String item : new String[] {"cfg_contract_fieldmap", "cfg_person_change", "cfg_info_collection"}) {
            mapping.getDynamicObjectCollection("entryentity").addNew().set("configitem", CaseFixture.one("hrbm_operate", "number", item));
        }
        Orm.save(new DynamicObject[] {mapping});

        // The entryKey value entry_b_x must reappear as sourceEntry in every file map checked
        // below.
        assertTrue(new CaseFixture().run(entity, "test_sync", "entryKey", "entry_b_x"));

        // Expected x=y then f1=c1: the line for deleted f2 is gone, the untouched line keeps its
        // place, and the kept prop's pair is appended.
        assertEquals(List.of("x=y", "f1=c1"), load("hlcm_contractfieldmap", 1010L).getDynamicObjectCollection("entryentity")
            .stream().map(row -> row.getString("billfield") + "=" + row.getString("contractfield")).collect(Collectors.toList()));
        // Only the first recorded call and its first parameter are read, and the cast requires
        // that parameter to be a map.
        Map<String, Object> params = (Map<String, Object>) HRMServiceHelper.getCalls().get(0).params.get(0);
        // entityNumber L2 matches the pageid of the hom_bdfield rows created above.
        assertEquals(List.of("extBill", "L1", "L2"), List.of(params.get("scene"), params.get("l4Number"), params.get("entityNumber")));
        List<Map<String, String>> fileMaps = (List<Map<String, String>>) params.get("fileMapList");
        // Each map is flattened to one string and the list is sorted, so send order does not
        // matter. f1 goes as new into hlcm_contract, the entity of c1's prop, and f2 as del into
        // hlcm_other.
        assertEquals(List.of("f1>hlcm_contract.c1:new@entry_b_x", "f2>hlcm_other.c2:del@entry_b_x"), fileMaps.stream()
            .map(map -> map.get("sourceField") + ">" + map.get("targetEntity") + "." + map.get("targetField") + ":"
                + map.get("operateType") + "@" + map.get("sourceEntry")).sorted().collect(Collectors.toList()));
        // Only f3 remains in the group's field entries.
        assertEquals(List.of(f3.getPkValue()), load("hom_infocollectconfig", config.getPkValue())
            .getDynamicObjectCollection("infogroupentity").get(0).getDynamicObjectCollection("infofieldentity").stream()
            .map(row -> row.getLong("field.id")).collect(Collectors.toList()));
    }
}
