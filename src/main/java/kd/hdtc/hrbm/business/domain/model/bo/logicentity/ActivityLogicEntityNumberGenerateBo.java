/*
 * Builds a number prefix of the form isvId_appNumber_ for activity logic entities. The node id is
 * looked up in hrbm_bizobj, and the app found there is looked up in hrbm_app to read its number.
 * If either lookup fails, the app part is empty.
 */
package kd.hdtc.hrbm.business.domain.model.bo.logicentity;

import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.isv.ISVService;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hdtc.hrbm.common.pojo.LogicEntityPageSourceParam;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 异动逻辑实体bo
 */
public class ActivityLogicEntityNumberGenerateBo extends NormalLogicEntityNumberGenerateBo {

    private static final Log LOGGER = LogFactory.getLog(ActivityLogicEntityNumberGenerateBo.class);

    public ActivityLogicEntityNumberGenerateBo(LogicEntityPageSourceParam logicEntityPageSourceParam) {
        super(logicEntityPageSourceParam);
    }

    @Override
    public String generate() {
        // 先获取抬头的下的节点id
        long curNodeId = logicEntityPageSourceParam.getNodeId();
        LOGGER.info("Got current node id: {}.", curNodeId);
        // 拼接成 "isvId_appNumber_"
        String appNumber = "";
        // The current node id is treated as an hrbm_bizobj id, and only its app field is loaded.
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hrbm_bizobj");
        DynamicObject bizObjItem = serviceHelper.queryOne("app", curNodeId);
        if (Objects.nonNull(bizObjItem)) {
            // The app number stays empty when the bizobj row is missing, which gives a prefix like
            // abc__ for ISV id abc.
            appNumber = this.getAppNumber(bizObjItem.getLong("app.id"));
        } else {
            LOGGER.info("Can not find hrbm_bizobj with id: {}.", curNodeId);
        }
        LOGGER.info("Got app number: {}.", appNumber);
        // For example, ISV id abc and app number hr01 give abc_hr01_. The trailing underscore is
        // always present.
        return ISVService.getISVInfo().getId() + "_" + appNumber + "_";
    }

    /**
     * 根据hrbm_app的id，查询appnumber
     *
     * @param hrbmAppId hrbmAppId
     * @return String
     */
    private String getAppNumber(long hrbmAppId) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hrbm_app");
        // Only the appnumber columns are queried, which is enough for the read below.
        DynamicObject appItem = serviceHelper.queryOne("appnumber.number,appnumber.name", hrbmAppId);
        if (Objects.nonNull(appItem)) {
            // Takes the number from the first row of the appnumber multi-value field.
            return appItem.getString("appnumber[0].fbasedataid.number");
        } else {
            LOGGER.info("Can not find hrmp_app with id: {}.", hrbmAppId);
        }
        // An empty string here makes the caller's prefix end in two underscores.
        return "";
    }

}
