/*
 * Builds the data shared by tests in this package: a reset store, an app, a form registered under
 * it, a model logic entity carrying the current ISV id, and a logic entity G1 with entry rows a
 * and b. Instance helpers act on those saved rows, so the constructor must run first. They move a
 * form into the app, overwrite a config value, give entry ids, and wrap preset ids and metadata
 * pairs into a BizModelRecordBo for the model. Static helpers wrap ids or read rows back through
 * Orm.
 */
package kd.hdtc.hrbm.business.domain.model.impl;

import static kd.hdtc.hrbm.business.domain.model.ModelFixture.save;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.isv.ISVService;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Orm;
import kd.bos.standin.Schemas;
import kd.bos.standin.Store;
import kd.hdtc.hrbm.business.domain.task.bo.BizModelRecordBo;
import kd.hdtc.hrbm.business.domain.task.bo.DataResultBo;
import kd.hdtc.hrbm.business.domain.task.bo.PresetDataResultBo;

/**
 * A fresh store with an app and one generated form of it, a business model (a logic entity of the current ISV),
 * and a logic entity row with two entry rows that the model's operations preset.
 */
final class RecordFixture {
    /**
     * Package-visible so tests read primary keys and entry rows straight from the fixture.
     */
    DynamicObject app;
    DynamicObject form;
    DynamicObject model;
    DynamicObject generated;

    RecordFixture() {
        // The reset comes first, so rows and ids from an earlier test cannot leak into this
        // fixture.
        Store.reset();
        app = save("bos_devportal_bizapp", "number", "hrbm");
        // bizappId ties the registered form to the app saved just above. The next query expects
        // the form metadata row to exist, and get(0) fails if it does not.
        Schemas.register(new JSONObject(Map.of("number", "hrbm_meta1", "name", "元数据", "table", "t_hrbm_meta1",
            "bizappId", String.valueOf(app.getPkValue()))));
        form = Orm.query("bos_formmeta", new QFilter("number", "=", "hrbm_meta1").toArray(), null).get(0);
        model = save("hrbm_logicentity", "number", "M1", "isv", ISVService.getISVInfo().getId());
        // G1 is saved before its entries are added. The two entry rows exist only in memory until
        // the second Orm.save.
        generated = save("hrbm_logicentity", "number", "G1");
        generated.getDynamicObjectCollection("entryentity").addNew().set("epropkey", "a");
        generated.getDynamicObjectCollection("entryentity").addNew().set("epropkey", "b");
        Orm.save(new DynamicObject[] {generated});
    }

    /** Puts the form metadata of this entity into the fixture's app. */
    void belongsToApp(String entity) {
        // Fails when no form metadata row has this number. The app id is written as a string, like
        // bizappId at registration.
        DynamicObject meta = Orm.query("bos_formmeta", new QFilter("number", "=", entity).toArray(), null).get(0);
        meta.set("bizappid", String.valueOf(app.getPkValue()));
        Orm.save(new DynamicObject[] {meta});
    }

    /** Sets the SHOW_DATA_LOAD_BLACK setting. */
    void blackList(String entities) {
        // The config row must already exist, and only its value is overwritten. The entities text
        // is stored exactly as given.
        DynamicObject config = Orm.query("hrbm_baseconfig", new QFilter("number", "=", "SHOW_DATA_LOAD_BLACK").toArray(), null).get(0);
        config.set("value", entities);
        Orm.save(new DynamicObject[] {config});
    }

    /**
     * The index follows insertion order, so 0 is the entry with key a and 1 the one with key b.
     */
    Object entryId(int index) {
        return generated.getDynamicObjectCollection("entryentity").get(index).getPkValue();
    }

    /** One run of the model's operations: the preset results and the metadata (number, id) pairs given. */
    BizModelRecordBo run(String baseDataType, List<PresetDataResultBo> data, String... metadata) {
        DataResultBo result = new DataResultBo();
        data.forEach(result::addPresetDataResultBo);
        // metadata is read as number, id pairs, so it must have an even length, or metadata[i + 1]
        // runs past the end. For example, ("m1", "7", "m2", "8") adds two pairs, each with the
        // fixed third argument "1".
        for (int i = 0; i < metadata.length; i += 2) {
            result.addMetadataResultBo(metadata[i], metadata[i + 1], "1");
        }
        BizModelRecordBo bo = new BizModelRecordBo();
        // The cast requires the model's primary key to be a Long.
        bo.setBizModelId((Long) model.getPkValue());
        bo.setBaseDatatype(baseDataType);
        bo.setDataResultBo(result);
        return bo;
    }

    static PresetDataResultBo preset(String number, Object... ids) {
        return new PresetDataResultBo(number, Arrays.asList(ids));
    }

    /**
     * Unfiltered, so rows of every model are returned.
     */
    static List<DynamicObject> records() {
        return Orm.query("hrbm_bizmodelrecord", new QFilter[0], null);
    }

    static List<String> entryKeys(Object logicEntityId) {
        return Orm.loadById("hrbm_logicentity", logicEntityId).getDynamicObjectCollection("entryentity").stream()
            .map(row -> row.getString("epropkey")).collect(Collectors.toList());
    }

    static boolean exists(String entity, Object id) {
        return Orm.count(entity, new QFilter[] {new QFilter("id", "=", id)}) > 0;
    }
}
