// Stand-in for the platform's kd.bos.form.FormShowParameter: what to show (form id, custom parameters, open style)
// and the page id of the view it makes; createView gives a recording StandinFormView with the TreeView and Button
// controls the form's schema declares ("controls").
package kd.bos.form;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.form.control.Button;
import kd.bos.form.control.TreeView;
import kd.bos.standin.Schemas;

public class FormShowParameter {
    private final String pageId = UUID.randomUUID().toString().replace("-", "");
    private final OpenStyle openStyle = new OpenStyle();
    private final Map<String, Object> customParams = new HashMap<>();
    private String formId;

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public void setAppId(String appId) {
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

    /** The custom parameters set so far. */
    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    public void setFormConfig(FormConfig formConfig) {
    }

    /** A recording view of the form with the TreeView and Button controls its schema declares. */
    public IFormView createView() {
        StandinFormView view = new StandinFormView();
        JSONObject schema = Schemas.schema(formId);
        JSONArray controls = schema == null ? null : schema.getJSONArray("controls");
        for (int i = 0; controls != null && i < controls.size(); i++) {
            JSONObject control = controls.getJSONObject(i);
            String type = control.getString("type");
            if ("TreeView".equals(type) || "Button".equals(type)) {
                view.putControl(control.getString("key"), "TreeView".equals(type) ? new TreeView() : new Button());
            }
        }
        return view;
    }
}
