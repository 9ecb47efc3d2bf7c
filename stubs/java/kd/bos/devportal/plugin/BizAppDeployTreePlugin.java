// Stand-in for the platform's deploy-package form plug-in (kd.bos.devportal.plugin.BizAppDeployTreePlugin), working
// on a view of the pack form (bos_devp_madeapppack_inh1): getLeftTreeNodes builds the apps' tree; a click on
// btn_addnode moves the nodes checked on treeviewap into the pack; a click on infoconfirm packs the pack's page nodes
// and the SQL entries of the view's data (sqlentryentity) into a zip in the temp file cache and opens its URL on the
// view (an openUrl action); with nothing to pack it shows a tip instead. A node in the pack brings its whole subtree.
//
// Tree of an app (only ids that name an app, see AppMetaServiceHelper): node <appId> (text: the app's number) with
// the menu branch appmeta#firmenu#<appId>, under it the app's menus <appId>#<menu id>_menu nested by parent menu, and
// one page node <appId>#<form id>_page (text: the form's number) per bos_formmeta row whose bizappid is the app.
// Zip: <app number>/metadata/<form number>.json (the form's bos_formmeta row) and <app number>/preinsdata/<sqlname>
// (the file behind the entry's urlpath in the temp file cache).
package kd.bos.devportal.plugin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.alibaba.fastjson.JSON;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.TempFileCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.devportal.AppMenuElement;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.IFormView;
import kd.bos.form.control.Button;
import kd.bos.form.control.TreeView;
import kd.bos.metadata.devportal.AppMetadata;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.devportal.AppMetaServiceHelper;
import kd.bos.standin.Orm;

public class BizAppDeployTreePlugin {
    private static final String MENU_BRANCH = "appmeta#firmenu#";
    private static final String MENU = "_menu";
    private static final String PAGE = "_page";
    private final List<TreeNode> packNodes = new ArrayList<>();
    private final Set<String> listenedKeys = new HashSet<>();
    private IFormView view;

    public void setView(IFormView view) {
        this.view = view;
    }

    /** Listens to the clicks of the view's buttons of these keys (once per key). */
    public void addClickListeners(String... keys) {
        for (String key : keys) {
            Object control = view.getControl(key);
            if (control instanceof Button && listenedKeys.add(key)) {
                ((Button) control).addClickListener(() -> click(key));
            }
        }
    }

    private void click(String key) {
        if ("btn_addnode".equals(key)) {
            for (TreeNode node : ((TreeView) view.getControl("treeviewap")).getCheckedNodes()) {
                if (!packNodes.contains(node)) {
                    packNodes.add(node);
                }
            }
        } else if ("infoconfirm".equals(key)) {
            pack();
        }
    }

    /** The tree of each of these apps, in the order given; ids that name no app are left out. */
    private List<TreeNode> getLeftTreeNodes(List<String> appIds) {
        List<TreeNode> nodes = new ArrayList<>();
        for (String appId : appIds) {
            AppMetadata app = AppMetaServiceHelper.loadAppMetadataFromCacheById(appId, false);
            if (app == null) {
                continue;
            }
            TreeNode appNode = new TreeNode("", appId, app.getNumber());
            TreeNode branch = new TreeNode(appId, MENU_BRANCH + appId, "菜单");
            appNode.addChild(branch);
            Map<String, TreeNode> menuNodes = new LinkedHashMap<>();
            Set<String> menuIds = new HashSet<>();
            app.getAppMenus().forEach(menu -> menuIds.add(menu.getId()));
            for (AppMenuElement menu : app.getAppMenus()) {
                String id = appId + "#" + menu.getId() + MENU;
                boolean nested = menuIds.contains(menu.getParentId()) && !menu.getParentId().equals(menu.getId());
                String parent = nested ? appId + "#" + menu.getParentId() + MENU : branch.getId();
                String text = menu.getName() == null ? menu.getNumber() : menu.getName().getLocaleValue();
                menuNodes.putIfAbsent(id, new TreeNode(parent, id, text));
            }
            for (TreeNode menuNode : menuNodes.values()) {
                menuNodes.getOrDefault(menuNode.getParentid(), branch).addChild(menuNode);
            }
            QFilter[] filters = {new QFilter("bizappid", "=", appId)};
            for (DynamicObject form : Orm.query("bos_formmeta", filters, "number")) {
                appNode.addChild(new TreeNode(appId, appId + "#" + form.getPkValue() + PAGE, form.getString("number")));
            }
            nodes.add(appNode);
        }
        return nodes;
    }

    private void pack() {
        Map<String, TreeNode> chosen = new LinkedHashMap<>();
        packNodes.forEach(node -> addSubtree(chosen, node));
        Map<String, AppMetadata> apps = new LinkedHashMap<>();
        Map<String, byte[]> files = new LinkedHashMap<>();
        for (String id : chosen.keySet()) {
            int hash = id.indexOf('#');
            if (hash < 0 || !id.endsWith(PAGE)) {
                continue;
            }
            AppMetadata app = app(apps, id.substring(0, hash));
            DynamicObject form = Orm.loadById("bos_formmeta", id.substring(hash + 1, id.lastIndexOf('_')));
            if (form != null) {
                files.put(number(app, id.substring(0, hash)) + "/metadata/" + form.getString("number") + ".json",
                    json(form).getBytes(StandardCharsets.UTF_8));
            }
        }
        DynamicObject data = view.getModel().getDataEntity(true);
        if (data != null && data.containsProperty("sqlentryentity")) {
            for (DynamicObject sql : data.getDynamicObjectCollection("sqlentryentity")) {
                byte[] bytes = tempFile(sql.getString("urlpath"));
                DynamicObject sqlApp = sql.getDynamicObject("sqlapp");
                String appId = sqlApp == null ? "" : String.valueOf(sqlApp.getPkValue());
                if (bytes != null) {
                    files.put(number(app(apps, appId), appId) + "/preinsdata/" + sql.getString("sqlname"), bytes);
                }
            }
        }
        if (files.isEmpty()) {
            view.showTipNotification("没有可打包的内容，请先选择要打包的应用元数据或SQL。");
            return;
        }
        String name = "apppack_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".zip";
        view.openUrl(CacheFactory.getCommonCacheFactory().getTempFileCache()
            .saveAsUrl(name, new ByteArrayInputStream(zip(files)), 5000));
    }

    private static void addSubtree(Map<String, TreeNode> chosen, TreeNode node) {
        if (chosen.putIfAbsent(node.getId(), node) == null && node.getChildren() != null) {
            node.getChildren().forEach(child -> addSubtree(chosen, child));
        }
    }

    private static AppMetadata app(Map<String, AppMetadata> apps, String appId) {
        return apps.computeIfAbsent(appId, id -> AppMetaServiceHelper.loadAppMetadataFromCacheById(id, false));
    }

    private static String number(AppMetadata app, String appId) {
        return app == null ? appId : app.getNumber();
    }

    /** The bytes saved in the temp file cache under this URL (with or without the domain), or null. */
    private static byte[] tempFile(String url) {
        return url == null ? null : TempFileCache.get(url);
    }

    /** The row's values by field (references as their ids; entries left out) as JSON. */
    private static String json(DynamicObject row) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (IDataEntityProperty property : row.getDataEntityType().getProperties()) {
            if (!(property instanceof EntryProp) && !(property instanceof MulBasedataProp)) {
                Object value = row.get(property.getName());
                values.put(property.getName(),
                    value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
            }
        }
        return JSON.toJSONString(values);
    }

    private static byte[] zip(Map<String, byte[]> files) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out, StandardCharsets.UTF_8)) {
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(file.getKey()));
                zip.write(file.getValue());
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
