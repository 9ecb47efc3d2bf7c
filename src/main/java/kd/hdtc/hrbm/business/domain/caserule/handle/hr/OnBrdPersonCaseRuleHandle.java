/*
 * Builds run parameters for the pending-onboarding person case rule and records entity cards after
 * the run. generateRunParamStr merges the case rule JSON over the base map and derives the
 * inherited isMulline flag from its ismul value. It adds a MetadataGenParam built from the model's
 * custom properties and reports whether the onboarding person info form embeds the model.
 * endOperate then reads editEntityNumber from the run context and saves the card, deleting earlier
 * cards only when an old edit entity exists.
 */
package kd.hdtc.hrbm.business.domain.caserule.handle.hr;

import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.caserule.handle.AbstractCaseRuleHandle;
import kd.hdtc.hrbm.business.domain.model.IEntityCardDomainService;
import kd.hdtc.hrbm.business.domain.model.IMetaDataEmbedFormDomainService;
import kd.hdtc.hrbm.business.domain.model.IPropDomainService;
import kd.hdtc.hrbm.business.domain.model.bean.EmbedMetaDataBean;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;
import kd.hdtc.hrdbs.common.util.JsonUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;

/**
 * 入职功能-待入职人员 查询
 *
 */
public class OnBrdPersonCaseRuleHandle extends AbstractCaseRuleHandle {

	private final IPropDomainService propDomainService = ServiceFactory.getService(IPropDomainService.class);
	private final IEntityCardDomainService entityCardDomainService = ServiceFactory.getService(IEntityCardDomainService.class);
	private final IMetaDataEmbedFormDomainService embedFormDomainService = ServiceFactory.getService(IMetaDataEmbedFormDomainService.class);
	private static final String IS_EMBED_FORM = "isEmbedForm";
	/**
	 * This is the same form number that the cancel-onboarding handler sends as its embedded
	 * metadata, so both rules address one form.
	 */
	private static final String HOM_PERSON_ONBRD_INFO_BODY = "hom_onbrdpersoninfo";
	/**
	 * caserule参数
	 *
	 * @param caseManageData
	 * @return
	 */
	@Override
	public String generateRunParamStr(DynamicObject caseManageData) {
		Map<String, Object> caseRuleMap = JsonUtils.castType(caseManageData.getString("caserule"), Map.class);
		DynamicObject bizModelDy = caseManageData.getDynamicObject("bizmodel");
		String modelEntityNumber = bizModelDy.getString("number");
		Map<String, Object> paramMap = initResultMap(bizModelDy);
		paramMap.put("modelEntityNumber", modelEntityNumber);
		// Merged after modelEntityNumber, so a case rule key with that name wins. appId,
		// sourceData, permPublicBizApp and isEmbedForm are put later and always replace case rule
		// entries with those keys.
		paramMap.putAll(caseRuleMap);
		// The ismul key must be present and is compared with the string "1". Only "1" turns
		// multi-line on; "0", a JSON boolean true or any other value gives false.
		if (caseRuleMap.get("ismul").equals("1")) {
			isMulline = true;
		} else {
			isMulline = false;
		}
		paramMap.put("appId", "hom");
		paramMap.put("sourceData", buildSourceMetadataGen(bizModelDy));
		paramMap.put("permPublicBizApp", "1WXB5G9/BL46");

		// Unlike the collect handler, only the embed flag is sent; no ref entity or form ids are
		// added even when the form embeds the model.
		EmbedMetaDataBean embedMetaDataBean = embedFormDomainService.getEmbedFormMetaDataMap(HOM_PERSON_ONBRD_INFO_BODY, modelEntityNumber);
		paramMap.put(IS_EMBED_FORM, embedMetaDataBean.getIsEmbedForm());
		return JsonUtils.toStr(paramMap);
	}

	/*
	 * 元数据生成参数(系统字段+自定义字段)
	 */
	private MetadataGenParam buildSourceMetadataGen(DynamicObject bizModelDy) {
		MetadataGenParam metadataGenParam = new MetadataGenParam();
		List<DynamicObject> propDyList = getPropInfoList(bizModelDy.getLong("id"));
		fillMetadataGenFieldParam(metadataGenParam, propDyList);
		return metadataGenParam;
	}

	protected List<DynamicObject> getPropInfoList(Long logicEntityId) {
		QFilter qFilter = new QFilter("proptype", "=", "10");
		qFilter.and("cusstatus", "=", "1");
		// Same type "10" and cusstatus "1" filter as the collect handler, but here candidate is
		// excluded instead of person, and description is kept.
		qFilter.and("propkey", "not in", Arrays.asList("id", "candidate", "issingle"));
		return propDomainService.getPropsByEntityIdAndQFilter(logicEntityId, qFilter, "index");
	}

	public void endOperate(DynamicObject extCaseManageDynamicObject, Map<String, Object> runContextMap) {
		long bizModelId = extCaseManageDynamicObject.getLong("bizmodel.id");
		String oldEditEntityNumber = (String) runContextMap.get("oldEditEntityNumber");
		// On a first edit there is no old entity number, so nothing is deleted before the new card
		// is saved.
		if (StringUtils.isNotEmpty(oldEditEntityNumber)) {
			entityCardDomainService.deleteByLogicEntityIds(Sets.newHashSet(bizModelId));
		}
		String entityNumber = (String) runContextMap.get("editEntityNumber");
		entityCardDomainService.saveEntityCardAndRelEntityCard(bizModelId, entityNumber);
	}
}
