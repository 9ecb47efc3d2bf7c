// Stand-in for the platform's kd.bos.form.FormShowParameter: what to show (form id, app, custom parameters, open
// style) and the page id of the view it makes; createView gives a recording StandinFormView.
package kd.bos.form;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FormShowParameter {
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

    public IFormView createView() {
        return new StandinFormView();
    }
}
