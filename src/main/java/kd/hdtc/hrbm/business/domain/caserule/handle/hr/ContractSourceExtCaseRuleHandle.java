/*
 * Supplies the field container number for the inherited extension-property flow. The value is the
 * same container used by the contract application handler.
 */
package kd.hdtc.hrbm.business.domain.caserule.handle.hr;

import kd.hdtc.hrbm.business.domain.caserule.handle.ExtCaseRuleHandle;

/**
 * 未签合同单扩展属性caserule
 */
public class ContractSourceExtCaseRuleHandle extends ExtCaseRuleHandle {

    private static final String CONTRACTINFO_NUMBER = "n_extinfo_fields";

    protected String getContainNumber() {
        return CONTRACTINFO_NUMBER;
    }

}
