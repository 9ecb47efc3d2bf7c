/*
 * Supplies the hom app id, a fixed business unit id, and the two mobile layout template numbers
 * that the inherited layout extension logic uses.
 */
package kd.hdtc.hrbm.business.domain.task.impl.hr.can;

public class CollectMobileLayoutMataExtendServiceImpl extends MobileLayoutMataExtendServiceImpl {

    /**
     * Returned unchanged by getBizUnitId.
     */
    private static final String BIZ_UNIT_ID = "52T7YK1QA/WI";

    private static final String HRBM_EMP_MOB_MUL_LY_TPL = "hrbm_collectmobmullytpl";

    private static final String HRBM_EMP_MOB_LAYOUT_TPL = "hrbm_collectmoblayouttpl";

    /**
     * 返回对应appId
     */
    @Override
    protected String getAppId() {
        return "hom";
    }

    /**
     * 返回对应业务单元ID
     */
    @Override
    protected String getBizUnitId() {
        return BIZ_UNIT_ID;
    }

    /**
     * 返回对应模版号码(复制布局,单表格表单的模版号码)
     */
    @Override
    protected String getMobTPL() {
        // Template for the single-table form; getMobMulTPL returns the one for the multi-row
        // table.
        return HRBM_EMP_MOB_LAYOUT_TPL;
    }

    /**
     * 返回对应模版号码(复制布局,单组件多行表格的模版号码)
     */
    @Override
    protected String getMobMulTPL() {
        return HRBM_EMP_MOB_MUL_LY_TPL;
    }
}
