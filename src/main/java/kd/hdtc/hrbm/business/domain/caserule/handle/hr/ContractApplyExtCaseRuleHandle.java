/*
 * Extension-property case rule for contract applications. It only supplies the container number
 * that receives the generated extension fields.
 */
package kd.hdtc.hrbm.business.domain.caserule.handle.hr;

import kd.hdtc.hrbm.business.domain.caserule.handle.ExtCaseRuleHandle;

/**
 * 合同申请扩展属性caserule
 */
public class ContractApplyExtCaseRuleHandle extends ExtCaseRuleHandle {

    private static final String FIELDTOSIGNPANELAP_NUMBER = "n_extinfo_fields";

    protected String getContainNumber() {
        return FIELDTOSIGNPANELAP_NUMBER;
    }

}
