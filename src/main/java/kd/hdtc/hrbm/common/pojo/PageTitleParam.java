/*
 * What the logic-entity page hands to PageTitleBoFactory: its show parameter (whose custom parameters
 * carry the cards it was opened for and its open type, "openType") and the extension case (the case id
 * as text).
 */
package kd.hdtc.hrbm.common.pojo;

import java.util.Map;

import kd.bos.form.FormShowParameter;

public class PageTitleParam {

    private final FormShowParameter formShowParameter;

    private final String extCaseStrValue;

    public PageTitleParam(FormShowParameter formShowParameter, String extCaseStrValue) {
        this.formShowParameter = formShowParameter;
        this.extCaseStrValue = extCaseStrValue;
    }

    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    public Map<String, Object> getCustomParamMap() {
        return formShowParameter.getCustomParams();
    }

    public Object getOpenTypeObj() {
        return formShowParameter.getCustomParams().get("openType");
    }

    public String getExtCaseStrValue() {
        return extCaseStrValue;
    }
}
