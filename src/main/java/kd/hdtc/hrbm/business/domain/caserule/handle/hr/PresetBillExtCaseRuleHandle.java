/*
 * Extension-property case rule for preset bills. init resolves the extension metadata number,
 * takes the display name from the logic entity and the app id from the entity type of that
 * metadata. Before generation, attachment panels are moved under the outer extension container.
 * After the run, endOperate marks the logic entity as active and saves its relations. It refreshes
 * the current ISV's properties from the entity type and saves the entity card for the
 * resultEntityNumber in the run context.
 */
package kd.hdtc.hrbm.business.domain.caserule.handle.hr;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.ISVServiceHelper;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.caserule.handle.ExtCaseRuleHandle;
import kd.hdtc.hrbm.business.domain.model.ILogicEntityDomainService;
import kd.hdtc.hrbm.business.domain.model.ILogicEntityRelDomainService;
import kd.hdtc.hrbm.business.domain.model.IPropDomainService;
import kd.hdtc.hrdbs.common.pojo.metadata.ContainerParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.platform.MetadataUtils;
import kd.hr.hbp.common.util.HRObjectUtils;

/**
 * 预置单据的扩展属性
 */
public class PresetBillExtCaseRuleHandle extends ExtCaseRuleHandle {
	private static final Log LOG = LogFactory.getLog(PresetBillExtCaseRuleHandle.class);
	private final ILogicEntityDomainService logicEntityDomainService = ServiceFactory.getService(ILogicEntityDomainService.class);
	private final IPropDomainService propDomainService = ServiceFactory.getService(IPropDomainService.class);
	private final ILogicEntityRelDomainService logicEntityRelDomainService = ServiceFactory.getService(ILogicEntityRelDomainService.class);

	private static final String FIELD_CONTAINER_NUMBER = "n_extinfo_fields";
	private static final String ATTACH_CONTAINER_NUMBER = "n_extinfo";

	@Override
	protected String getContainNumber() {
		return FIELD_CONTAINER_NUMBER;
	}

	/**
	 * extMetaNumber has to be assigned first because the entity type lookup uses it; appId then
	 * comes from that entity type, not from the case data.
	 */
	protected void init(DynamicObject logicEntityDynamicObject) {
		this.extMetaNumber = getExtMetadataNumber(logicEntityDynamicObject);
		MainEntityType mainEntityType = MetadataUtils.getMainEntityType(this.extMetaNumber);
		this.extMetaName = logicEntityDynamicObject.getString("name");
		this.appId = mainEntityType.getAppId();
	}

	@Override
	protected void fillMetadataGenParam(MetadataGenParam metadataGenParam){
		// Unlike the employee bill handler, the Lock rule stays on attachment panels in every
		// case.
		List<ContainerParam> attachmentContainerParamList = metadataGenParam.getContainerParamList().stream()
				.filter(containerParam -> "AttachmentPanelAp".equals(containerParam.getType()))
				.collect(Collectors.toList());

		if(CollectionUtils.isNotEmpty(attachmentContainerParamList)){
			for(ContainerParam containerParam : attachmentContainerParamList){
				// 附件的parentContainer设置为n_extinfo
				containerParam.setParentNumber(ATTACH_CONTAINER_NUMBER);
			}
		}

	}

	public void endOperate(DynamicObject extCaseManageDynamicObject,Map<String,Object> runContextMap) {
		DynamicObject caseData = logicEntityDomainService.getLogicEntityInfoById(getCaseDataId(extCaseManageDynamicObject));
		// Both guards return before anything is saved. A missing logic entity or an empty run
		// context leaves status, relations, properties and cards untouched.
		if (HRObjectUtils.isEmpty(caseData)) {
			LOG.info("CommonCaseRuleHandle.endOperate is end, because caseData is empty");
			return;
		}
		if(CollectionUtils.isEmpty(runContextMap)){
			LOG.info("LogicEntityCaseRuleHandle.endOperate is end, because runContextMap is empty");
			return;
		}
		// 更新逻辑实体状态
		caseData.set("cusstatus", "1");
		logicEntityDomainService.saveLogicEntity(caseData);
		// 更新 逻辑实体关联关系
		MainEntityType mainEntityType = MetadataUtils.getMainEntityType(getExtMetadataNumber(caseData));
		saveLogicEntityRel(caseData, mainEntityType);
		// 更新 属性更新
		List<DynamicObject> propInfoList = propDomainService.getPropByEntityIdAndIsv(caseData.getLong("id"), ISVServiceHelper.getISVInfo().getId());
		updateTechPropInfo(propInfoList, mainEntityType);
		propDomainService.batchSaveProp(propInfoList);

		// Reads resultEntityNumber, whereas the collect and onboarding handlers read
		// editEntityNumber, and saves the card under the logic entity's id.
		String entityNumber = (String) runContextMap.get("resultEntityNumber");
		saveEntityCardAndRelEntityCard(caseData.getLong("id"), entityNumber);

	}

	private void saveLogicEntityRel(DynamicObject caseData, MainEntityType mainEntityType) {
		logicEntityRelDomainService.saveLogicEntityRel(caseData, mainEntityType);
	}
}
