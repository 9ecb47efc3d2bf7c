package kd.hdtc.hrbm.business.domain.model;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.isv.ISVService;
import kd.bos.standin.Orm;
import kd.bos.standin.Store;

/**
 * A fresh store with one small business model of the current ISV: cloud "hr_person" (mapped to app number
 * "hrpi"), its app, a business object and a main logic entity with a child logic entity.
 */
public final class ModelFixture {
    public final String isv = ISVService.getISVInfo().getId();
    public final DynamicObject bizApp;
    public final DynamicObject cloud;
    public final DynamicObject app;
    public final DynamicObject bizObj;
    public final DynamicObject mainEntity;
    public final DynamicObject childEntity;

    public ModelFixture() {
        Store.reset();
        bizApp = save("bos_devportal_bizapp", "number", "hrpi", "name", "人员信息");
        cloud = save("hrbm_cloud", "number", "hr_person", "name", "人员云", "index", 1, "enable", "1");
        app = save("hrbm_app", "number", "A1", "name", "人员应用", "cloud", cloud, "index", 1, "enable", "1",
            "appnumber", java.util.Collections.singletonList(bizApp));
        bizObj = save("hrbm_bizobj", "number", "B1", "name", "人员业务对象", "app", app, "type", "20", "index", 3, "enable", "1");
        mainEntity = save("hrbm_logicentity", "number", "L1", "name", "主实体", "bizobj", bizObj, "isv", isv, "index", 1,
            "cusstatus", "1", "enable", "1");
        childEntity = save("hrbm_logicentity", "number", "L2", "name", "子实体", "bizobj", bizObj, "pid", mainEntity, "isv", isv,
            "index", 2, "cusstatus", "1", "enable", "1");
    }

    /** Saves a new row of the entity with these name/value pairs and returns it. */
    public static DynamicObject save(String entity, Object... values) {
        DynamicObject obj = new DynamicObject(Orm.type(entity));
        for (int i = 0; i < values.length; i += 2) {
            obj.set((String) values[i], values[i + 1]);
        }
        return Orm.save(new DynamicObject[] {obj})[0];
    }

    /** The row of this entity and id as stored now. */
    public static DynamicObject load(String entity, Object id) {
        return Orm.loadById(entity, id);
    }

    /** Entry name (with '/' separators) to text of a zip. */
    public static Map<String, String> unzip(byte[] zip) throws IOException {
        Map<String, String> entries = new LinkedHashMap<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                entries.put(entry.getName().replace('\\', '/'), new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        return entries;
    }
}
