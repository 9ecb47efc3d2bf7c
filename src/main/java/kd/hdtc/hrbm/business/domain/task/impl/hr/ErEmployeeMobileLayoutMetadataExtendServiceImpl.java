/*
 * Maps the employee-file mobile layout extension onto its app, business unit and the single-table
 * and multi-tab mobile templates, all returned by the overrides below.
 */
package kd.hdtc.hrbm.business.domain.task.impl.hr;

import kd.hdtc.hrbm.business.domain.task.impl.hr.can.MobileLayoutMataExtendServiceImpl;

public class ErEmployeeMobileLayoutMetadataExtendServiceImpl extends MobileLayoutMataExtendServiceImpl {

    /***
     * 员工档案 移动端单表多页签模板
     */
    private static final String HRBM_EMP_MOB_MUL_LY_TPL = "hrbm_emp_mob_mul_tpl";

    /***
     * 员工档案 移动端单表模板
     */
    private static final String HRBM_EMP_MOB_LAYOUT_TPL = "hrbm_emp_mob_layout_tpl";

    /***
     * 员工档案业务单元ID
     */
    private static final String BIZ_UNIT_ID = "247ZBID754FH";

    /**
     * The parent uses this fixed business unit id.
     */
    @Override
    protected String getBizUnitId() {
        return BIZ_UNIT_ID;
    }

    @Override
    protected String getAppId() {
        return "hspm";
    }

    @Override
    protected String getMobTPL() {
        return HRBM_EMP_MOB_LAYOUT_TPL;
    }

    /**
     * Multi-tab template number, separate from the single-table one above.
     */
    @Override
    protected String getMobMulTPL() {
        return HRBM_EMP_MOB_MUL_LY_TPL;
    }
}
