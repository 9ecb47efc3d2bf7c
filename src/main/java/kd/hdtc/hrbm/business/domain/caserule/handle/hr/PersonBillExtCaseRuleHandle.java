/*
 * Extension-property case rule for employee information bills. Generated fields go into the field
 * container, and every attachment panel container is moved under the outer extension container.
 * When the metadata being generated is the onboarding bill template, the Lock rule is also removed
 * from those attachment containers.
 */
package kd.hdtc.hrbm.business.domain.caserule.handle.hr;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.hdtc.hrbm.business.domain.caserule.handle.ExtCaseRuleHandle;
import kd.hdtc.hrdbs.common.pojo.metadata.ContainerParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;
import kd.hdtc.hrdbs.common.util.CollectionUtils;

/**
 * 员工信息单的扩展属性
 */
public class PersonBillExtCaseRuleHandle extends ExtCaseRuleHandle {

    private static final String FIELD_CONTAINER_NUMBER = "n_extinfo_fields";
    private static final String ATTACH_CONTAINER_NUMBER = "n_extinfo";

    @Override
    protected String getContainNumber() {
        return FIELD_CONTAINER_NUMBER;
    }

    @Override
    protected void fillMetadataGenParam(MetadataGenParam metadataGenParam){
        // Only containers whose type is exactly AttachmentPanelAp are changed; all other
        // containers keep their parent.
        List<ContainerParam> attachmentContainerParamList = metadataGenParam.getContainerParamList().stream()
                .filter(containerParam -> "AttachmentPanelAp".equals(containerParam.getType()))
                .collect(Collectors.toList());

        if(CollectionUtils.isNotEmpty(attachmentContainerParamList)){
            for(ContainerParam containerParam : attachmentContainerParamList){
                // 附件的parentContainer设置为n_extinfo
                containerParam.setParentNumber(ATTACH_CONTAINER_NUMBER);
                Map<String, Object> containerRuleMap = containerParam.getContainerRuleMap();
                // 若为表单模板配置的case，则移除附件的锁定属性
                if("hom_onbrdbilltpl".equals(metadataGenParam.getBaseParam().getMetadataNumber())){
                    containerRuleMap.remove("Lock");
                }
            }
        }


    }

}
