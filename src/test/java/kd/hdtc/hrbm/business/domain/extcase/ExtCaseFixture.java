/*
 * Builds and saves extension-case rows and changes base-config values through Orm for the case
 * tests. It also reloads saved rows through ModelFixture, so assertions see what storage holds
 * rather than the object in memory. extCase writes the header fields, adds one entryentity row per
 * pair in ranges, and then saves.
 */
package kd.hdtc.hrbm.business.domain.extcase;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Orm;
import kd.hdtc.hrbm.business.domain.model.ModelFixture;

/** Extension cases and settings for the case tests. */
final class ExtCaseFixture {

    private ExtCaseFixture() {
    }

    /** Saves a type "10" case with range rows given as (entity number, model row) pairs. */
    static DynamicObject extCase(Object id, String number, boolean currentIsv, Object... ranges) {
        DynamicObject extCase = new DynamicObject(Orm.type("hrbm_extcase"));
        extCase.set("id", id);
        extCase.set("number", number);
        extCase.set("name", number);
        extCase.set("casepage", "page_" + number);
        extCase.set("currentisv", currentIsv);
        extCase.set("type", "10");
        // Ranges are read two at a time, so the array must have an even length. For example,
        // ("hrbm_logicentity", entity, "hrbm_cloud", cloud) yields two range rows.
        for (int i = 0; i < ranges.length; i += 2) {
            DynamicObject range = extCase.getDynamicObjectCollection("entryentity").addNew();
            range.set("basedatatype", ranges[i]);
            range.set("bizmodel", ranges[i + 1]);
        }
        // Returns the saved object taken from the array that save gives back.
        return Orm.save(new DynamicObject[] {extCase})[0];
    }

    /** Sets a hrbm_baseconfig value. */
    static void config(String key, String value) {
        // The config row for the key must already exist, because the first query result is edited
        // in place.
        DynamicObject config = Orm.query("hrbm_baseconfig", new QFilter[] {new QFilter("number", "=", key)}, null).get(0);
        config.set("value", value);
        Orm.save(new DynamicObject[] {config});
    }

    /**
     * Looks the row up again by its entity name and primary key, so changes a service made in
     * storage are visible.
     */
    static DynamicObject reload(DynamicObject row) {
        return ModelFixture.load(row.getDataEntityType().getName(), row.getPkValue());
    }
}
