/*
 * Saves parents before children, so each later row can reference rows that already have ids. The
 * fields stay open to the tests, which compare exported or imported rows against these originals
 * by number, id or reference.
 */
package kd.hdtc.hrbm.business.domain.dataupgrade;

import static kd.hdtc.hrbm.business.domain.model.ModelFixture.save;

import java.util.Collections;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Orm;
import kd.bos.standin.Store;

/**
 * Saves a small business model (one cloud down to its property relations) and a data-upgrade record
 * exporting that cloud into a fresh store.
 */
final class BizModelFixture {
    DynamicObject version;
    DynamicObject cloud;
    DynamicObject app;
    DynamicObject bizObj;
    DynamicObject mainEntity;
    DynamicObject childEntity;
    DynamicObject prop;
    DynamicObject upgrade;

    BizModelFixture() {
        Store.reset();
        // The lookup relies on Store.reset leaving a data version numbered 1 in place; get(0)
        // throws if the query finds none.
        version = Orm.query("hrbm_dataversion", new QFilter[] {new QFilter("number", "=", "1")}, null).get(0);
        cloud = save("hrbm_cloud", "number", "C1", "name", "人力云", "enable", "1");
        app = save("hrbm_app", "number", "A1", "name", "应用一", "cloud", cloud);
        bizObj = save("hrbm_bizobj", "number", "B1", "name", "业务对象一", "app", app);
        mainEntity = save("hrbm_logicentity", "number", "L1", "name", "主实体", "bizobj", bizObj);
        // The child points at the main entity through pid. This gives the exporter a second
        // logic-entity level, which shows up as file 4_2 beside 4_1.
        childEntity = save("hrbm_logicentity", "number", "L2", "name", "子实体", "bizobj", bizObj, "pid", mainEntity);
        save("hrbm_entitycardentry", "number", "K1", "metanumber", "hrbm_card1", "logicentity", mainEntity);
        save("hrbm_logicentityrel", "metadatanum", "hrbm_meta1", "logicentity", mainEntity);
        save("hrbm_entityrelcard", "logicentity", mainEntity, "rellogicentity", childEntity);
        prop = save("hrbm_prop", "number", "P1", "propkey", "field1", "logicentity", mainEntity);
        // The second property is kept only as the target of the relation below, so the proprel row
        // has two stored ends.
        DynamicObject target = save("hrbm_prop", "number", "P2", "propkey", "field2", "logicentity", mainEntity);
        save("hrbm_proprel", "sourceprop", prop, "targetprop", target);
        // With publish status 0 and a one-element cloud list, the record covers only C1. Tests
        // that need more clouds replace this list and save the record again.
        upgrade = save("hrbm_dataupgrade", "number", "UP1", "version", version, "publishstatus", "0",
            "bizmodelcloud", Collections.singletonList(cloud));
    }
}
