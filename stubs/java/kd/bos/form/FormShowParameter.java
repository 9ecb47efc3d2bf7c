// Stand-in for the platform's kd.bos.form.FormShowParameter: what to show (form id, app, custom parameters, open
// style) and the page id of the view it makes; createView gives a recording StandinFormView with the form's controls
// (for the host forms listed in CONTROLS) and a new data of the form's entity when a schema describes it.
package kd.bos.form;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.form.control.Button;
import kd.bos.form.control.TreeView;
import kd.bos.standin.Schemas;

public class FormShowParameter {
    /** The controls of the host forms that the tree drives, by form id: control key -> kind. */
    private static final Map<String, Map<String, String>> CONTROLS = Map.of("bos_devp_madeapppack_inh1",
            Map.of("treeviewap", "TreeView", "btn_addnode", "Button", "infoconfirm", "Button"));
    private final String pageId = UUID.randomUUID().toString().replace("-", "");
    private final OpenStyle openStyle = new OpenStyle();
    private final Map<String, Object> customParams = new HashMap<>();
    private String formId;
    private String appId;
    private FormConfig formConfig;

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /** Stand-in accessor: the app the form is opened in. */
    public String getAppId() {
        return appId;
    }

    public String getPageId() {
        return pageId;
    }

    public OpenStyle getOpenStyle() {
        return openStyle;
    }

    public void setCustomParam(String key, Object value) {
        customParams.put(key, value);
    }

    public void setCustomParams(Map<String, Object> params) {
        customParams.clear();
        if (params != null) {
            customParams.putAll(params);
        }
    }

    /** Stand-in accessor: the custom parameters set so far. */
    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    public void setFormConfig(FormConfig formConfig) {
        this.formConfig = formConfig;
    }

    /** Stand-in accessor: the form configuration set on this parameter. */
    public FormConfig getFormConfig() {
        return formConfig;
    }

    /** A recording view of the form: the form's controls on it, a new data of the form's entity in its model. */
    public IFormView createView() {
        StandinFormView view = new StandinFormView();
        CONTROLS.getOrDefault(formId, Map.of()).forEach((key, kind) ->
                view.putControl(key, "TreeView".equals(kind) ? new TreeView(key) : new Button(key)));
        MainEntityType type = formId == null ? null : Schemas.get(formId);
        if (type != null) {
            view.getModel().createNewData(new DynamicObject(type));
        }
        return view;
    }
}
