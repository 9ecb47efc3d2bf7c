// Stand-in for the platform's kd.bos.servicehelper.devportal.AppMetaServiceHelper: an app's metadata is its
// bos_devportal_bizapp row with its menus: those of the app it extends (its parentid, if any) followed by its own,
// the bos_devportal_appmenu rows of the app. save writes the app's own menus anew (every menu whose id is not an
// inherited one; of a menu the parts read back: id, name, number, form id, parent id, seq), so a later load reads
// back what was saved.
package kd.bos.servicehelper.devportal;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.devportal.AppMenuElement;
import kd.bos.metadata.devportal.AppMetadata;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Orm;

public final class AppMetaServiceHelper {
    private static final String MENU = "bos_devportal_appmenu";

    private AppMetaServiceHelper() {
    }

    /**
     * The app with its menus (inherited ones first, each in saved order), or null when no app has this id; the flag
     * changes nothing here.
     */
    public static AppMetadata loadAppMetadataFromCacheById(String appId, boolean withExt) {
        DynamicObject app = BizAppServiceHelp.loadApp(appId);
        if (app == null) {
            return null;
        }
        AppMetadata metadata = new AppMetadata(appId, app.getString("number"));
        AppMetadata parent = parent(appId, app);
        if (parent != null) {
            metadata.getAppMenus().addAll(parent.getAppMenus());
        }
        for (DynamicObject row : Orm.query(MENU, new QFilter[] {new QFilter("app", "=", app.getPkValue())}, null)) {
            AppMenuElement menu = new AppMenuElement();
            menu.setId(row.getString("menuid"));
            menu.setName((LocaleString) row.get("name"));
            menu.setNumber(row.getString("number"));
            menu.setFormId(row.getString("formid"));
            menu.setParentId(row.getString("parentid"));
            menu.setSeq((short) row.getInt("seq"));
            metadata.getAppMenus().add(menu);
        }
        return metadata;
    }

    public static AppMenuElement CreateBlankAppMenuElement() {
        return new AppMenuElement();
    }

    /** Replaces the app's stored menus with the metadata's menus that are not inherited, in list order. */
    public static void save(AppMetadata metadata) {
        DynamicObject app = BizAppServiceHelp.loadApp(metadata.getId());
        if (app == null) {
            throw new IllegalArgumentException("应用" + metadata.getId() + "不存在");
        }
        Set<String> inherited = new HashSet<>();
        AppMetadata parent = parent(metadata.getId(), app);
        if (parent != null) {
            parent.getAppMenus().forEach(menu -> inherited.add(menu.getId()));
        }
        Orm.delete(MENU, new QFilter[] {new QFilter("app", "=", app.getPkValue())});
        List<DynamicObject> rows = new ArrayList<>();
        for (AppMenuElement menu : metadata.getAppMenus()) {
            if (inherited.contains(menu.getId())) {
                continue;
            }
            DynamicObject row = new DynamicObject(Orm.type(MENU));
            row.set("app", app.getPkValue());
            row.set("menuid", menu.getId());
            row.set("name", menu.getName());
            row.set("number", menu.getNumber());
            row.set("formid", menu.getFormId());
            row.set("parentid", menu.getParentId());
            row.set("seq", menu.getSeq());
            rows.add(row);
        }
        Orm.save(rows.toArray(new DynamicObject[0]));
    }

    /** The metadata of the app this app (its row) extends, or null. */
    private static AppMetadata parent(String appId, DynamicObject app) {
        return appId.equals(app.getString("parentid")) ? null
            : loadAppMetadataFromCacheById(app.getString("parentid"), false);
    }
}
