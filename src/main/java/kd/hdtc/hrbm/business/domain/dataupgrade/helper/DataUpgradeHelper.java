/*
 * Opens the retry form hrbm_dataupgraderetry as a modal dialog over the given view, passing the
 * caller's map through unchanged as the form's custom parameters.
 */
package kd.hdtc.hrbm.business.domain.dataupgrade.helper;

import java.util.Map;

import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.hdtc.hrbm.common.constant.dataupgrade.DataUpgradeConstants;

public class DataUpgradeHelper implements DataUpgradeConstants {

    /**
     * 显示重试进度界面
     * @param view 父视图
     * @param customParams 自定义参数
     * @return 返回FormShowParameter对象
     */
    public static FormShowParameter showRetryProgressForm(IFormView view, Map<String, Object> customParams) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setFormId("hrbm_dataupgraderetry");
        showParameter.setCustomParams(customParams);
        view.showForm(showParameter);
        // The shown parameter object is returned so the caller can reuse it, for example to read
        // the form id or custom parameters it was opened with.
        return showParameter;
    }
}
