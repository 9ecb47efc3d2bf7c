/*
 * Builds and submits a request that generates a mobile layout extending an existing form. Base
 * settings come from run parameters and the subclass hooks. The fields and containers from the
 * serialized source data are then rearranged so that each attachment and picture item sits in its
 * own column panel under a title label. doOperate fills the request in a fixed order: base params,
 * template choice, field layout, then attachment entity binding. It then calls the dynamic
 * metadata service and records the generated entity's number, id and version on the operate
 * result. The parsed source data is cached in sourceParam, and its field objects are edited in
 * place.
 */
package kd.hdtc.hrbm.business.domain.task.impl.hr.can;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.exception.ErrorCode;
import kd.hdtc.hrbm.business.domain.task.AbstractOperateService;
import kd.hdtc.hrbm.business.domain.task.bo.RunParamBo;
import kd.hdtc.hrdbs.business.application.service.metadata.IDynamicMetadataApplicationService;
import kd.hdtc.hrdbs.business.common.ServiceFactory;
import kd.hdtc.hrdbs.common.enums.MetadataGenTypeEnum;
import kd.hdtc.hrdbs.common.exception.HRDBSBizException;
import kd.hdtc.hrdbs.common.pojo.NodeParam;
import kd.hdtc.hrdbs.common.pojo.metadata.BaseParam;
import kd.hdtc.hrdbs.common.pojo.metadata.ContainerParam;
import kd.hdtc.hrdbs.common.pojo.metadata.FieldParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenResult;

public abstract class MobileLayoutMataExtendServiceImpl extends AbstractOperateService {

	
	private static final String START_DATE = "startdate";
	private static final String END_DATE = "enddate";
	private static final String MOBILE_LAYOUT_TPL_NUMBER = "mobile_layout_tpl_number";
	private static final String MOBILE_LIST_FIELD_CONTAINER = "mobile_list_field_container";
	private static final String MOBILE_LIST_FIELD_CONTAINER_NUMBER = "cardflexpanelap_field";
	private static final String REF_FORM_NUMBER = "refFormNumber";
	private static final String REF_FORM_ID = "refFormId";
	private static final String REF_ENTITY_ID = "refEntityId";
	/**
	 * Filled on first use by getSourceParam and reused afterwards, so later reads see the edits
	 * made by addMobileLayoutShowFieldList.
	 */
	private MetadataGenParam sourceParam;
	private final IDynamicMetadataApplicationService dynamicMetadataApplicationService = ServiceFactory.getService(IDynamicMetadataApplicationService.class);
	private static final String PARENT_CONTAINER_NUMBER = "container";
	

	@Override
	protected void doOperate() {
		MetadataGenParam metadataGenParam = new MetadataGenParam();
		addBaseParams(metadataGenParam);
		addOtherParams(metadataGenParam);
		MetadataGenResult result = dynamicMetadataApplicationService.generate(metadataGenParam);
		// A failed result becomes an HRDBSBizException that carries the result's throwable, so
		// nothing is recorded on the operate result for it.
		if (!result.isSuccess()) {
			throw new HRDBSBizException(result.getThrowable(), new ErrorCode("hrdbs.metadataGenError", "hrdbs.metadataGenError"));
		}
		getOperateResultBo().getDataResultBo().addMetadataResultBo(result.getEntityNumber(), result.getEntityId(), result.getVersionNumber());
	}
	
	
	private void addBaseParams(MetadataGenParam metadataGenParam) {
		BaseParam baseParam = new BaseParam();
		metadataGenParam.setBaseParam(baseParam);
		String modelEntityNumber =getRunParamStrByKey("modelEntityNumber");
		baseParam.setMetadataNumber(getRunParamStrByKey(REF_FORM_NUMBER));
		// The layout's display name comes from the model entity's metadata, not from the form
		// named by refFormNumber, so the modelEntityNumber run parameter must resolve in the
		// metadata cache.
		String metaEntityName = EntityMetadataCache.getDataEntityType(modelEntityNumber).getDisplayName().getLocaleValue();
		baseParam.setMetadataName(metaEntityName);
		baseParam.setParentId(getRunParamStrByKey(REF_FORM_ID));
		baseParam.setRefEntityNumber("");
		baseParam.setBizUnitId(getBizUnitId());
		baseParam.setType(MetadataGenTypeEnum.EXTEND_MOBILE_LAYOUT_METADATA);
		baseParam.setModelType("MobileBillFormModel");
		baseParam.setAppId(getAppId());
		baseParam.setEntityId(getRunParamStrByKey(REF_ENTITY_ID));
	}
	
	private void addOtherParams(MetadataGenParam metadataGenParam) {
		// The run parameters must hold isSingleLineTable as a Boolean; true picks the subclass's
		// single-line template, false its multi-line one.
		boolean isSingleLineTable=(boolean)getRunParamMap().get("isSingleLineTable");
		String layoutTplNumber =isSingleLineTable?getMobTPL():getMobMulTPL();
		metadataGenParam.addOther(MOBILE_LIST_FIELD_CONTAINER, MOBILE_LIST_FIELD_CONTAINER_NUMBER);
		metadataGenParam.addOther(MOBILE_LAYOUT_TPL_NUMBER, layoutTplNumber);
		// Must run before addAttachmentEntity, because it sets a non-null container list, which
		// that method iterates without a null check.
		addMobileLayoutShowFieldList(metadataGenParam);
		addAttachmentEntity(metadataGenParam);
	}
	/**
	 * 添加批量附件的实体属性
	 * 
	 * @param metadataGenParam
	 */
	private void addAttachmentEntity(MetadataGenParam metadataGenParam) {
		// Every attachment panel is bound to the entity id from the modelEntityID run parameter,
		// including panels already moved under a wrapper.
		for (ContainerParam containerParam : metadataGenParam.getContainerParamList()) {
			if ("AttachmentPanelAp".equals(containerParam.getType())) {
				containerParam.setAddAttachmentEntityId(true);
				containerParam.setAttachmentEntityId(getRunParamStrByKey("modelEntityID"));
			}
		}
	}
	
	/**
	 * Rebuilds the request's field and container lists and derives from them the field numbers
	 * shown on the mobile layout.
	 */
	private void addMobileLayoutShowFieldList(MetadataGenParam metadataGenParam) {
		MetadataGenParam sourceParam = getSourceParam();
		List<FieldParam> fieldParamList = sourceParam.getFieldParamList();
		List<FieldParam> newFieldParamList = new ArrayList<>();
		List<ContainerParam> containerParamList = new ArrayList<>();
		// Attachment panels of the cached source data get a wrapper panel added just ahead of them
		// and are moved into it; every other container is copied through unchanged, in its
		// original order.
		if (sourceParam.getContainerParamList()!=null) {
			for (ContainerParam containerParam : sourceParam.getContainerParamList()) {
				if ("AttachmentPanelAp".equals(containerParam.getType())) {
					Map<String, Object> containerRuleMap = containerParam.getContainerRuleMap();
					containerRuleMap.put("ShowAttachmentTips", false);
					containerParamList.add(addContainerAp(containerParam.getNumber(),containerParam.getName()));
					newFieldParamList.add(addLabelAp(containerParam.getNumber(),containerParam.getName()));
					// For example, a panel numbered att1 ends up under att1ap, beside the label
					// att1lb.
					containerParam.setParentNumber(containerParam.getNumber() + "ap");
				}
				containerParamList.add(containerParam);
			}
		}else {
			containerParamList=new ArrayList<>();
		}
		// Fields are read from the cached source data, not from the request, and each FieldParam
		// is modified in place before being added.
		for (FieldParam fieldParam : fieldParamList) {
			Map<String, Object> fieldRuleMap = fieldParam.getFieldRuleMap();
			if ("AttachmentField".equals(fieldParam.getType())) {
				if (fieldRuleMap!=null) {
					fieldRuleMap.put("ShowAttachmentTips", false);
					fieldParam.setFieldRuleMap(fieldRuleMap);
				}else {
					fieldRuleMap= Maps.newHashMapWithExpectedSize(16);
					fieldRuleMap.put("ShowAttachmentTips", false);
				}
				fieldParam.setFieldRuleMap(fieldRuleMap);
				containerParamList.add(addContainerAp(fieldParam.getNumber(),fieldParam.getName()));
				newFieldParamList.add(addLabelAp(fieldParam.getNumber(),fieldParam.getName()));
				fieldParam.setContainerNumber(fieldParam.getNumber()+"ap");
			}else if("PictureField".equals(fieldParam.getType())){
				containerParamList.add(addContainerAp(fieldParam.getNumber(),fieldParam.getName()));
				newFieldParamList.add(addLabelAp(fieldParam.getNumber(),fieldParam.getName()));
				fieldParam.setContainerNumber(fieldParam.getNumber()+"ap");
			} else {
				fieldParam.setContainerNumber(PARENT_CONTAINER_NUMBER);
			}

			// Every field, whatever its type, ends up with a Visible rule for the new, edit, view,
			// submit and audit states, and each wrapped field is listed right after its label.
			if (fieldRuleMap == null) {
				fieldRuleMap = Maps.newHashMapWithExpectedSize(16);
			}
			fieldRuleMap.put("Visible","new,edit,view,submit,audit");
			fieldParam.setFieldRuleMap(fieldRuleMap);
			newFieldParamList.add(fieldParam);
		}
		// Org, position and employee field types stay in the field list but are left out of the
		// shown-field numbers; generated labels, typed LabelAp, are kept.
		List<String> excludedTypes = Arrays.asList("HRAdminOrgField",
				"HRMulAdminOrgField", "HRMulPositionField",
				"HRPositionField", "EmployeeField",
				"MulEmployeeField");
		List<String> mobileLayoutShowFieldList = newFieldParamList.stream()
				.filter(fieldParam -> !excludedTypes.contains(fieldParam.getType())).map(NodeParam::getNumber)
				.collect(Collectors.toList());
		// All three lists on the request are replaced with the lists built from the source data.
		metadataGenParam.setMobileLayoutShowFieldList(mobileLayoutShowFieldList);
		metadataGenParam.setFieldParamList(newFieldParamList);
		metadataGenParam.setContainerParamList(containerParamList);
	}
	/**
	 * 
	 * 添加容器
	 * 
	 * @return ContainerParam 返回值
	 */
	private ContainerParam addContainerAp(String number,String name) {
		// Each wrapper is a column flex panel that neither grows nor shrinks, placed under the
		// top-level container at index 999; its number, with the ap suffix, is the container
		// number its label and field point at.
		ContainerParam containerParam = new ContainerParam();
		containerParam.setNumber(number+"ap");
		containerParam.setName(name);
		containerParam.setType("FlexPanelAp");
		containerParam.setParentNumber(PARENT_CONTAINER_NUMBER);
		containerParam.setIndex(999);
		Map<String, Object> containerMap = new HashMap<>();
		containerMap.put("Shrink", 0);
		containerMap.put("Grow", 0);
		containerMap.put("Visible","new,edit,view,submit,audit");
		containerMap.put("AlignContent","flex-start");
		containerMap.put("JustifyContent", "flex-start");
		containerMap.put("AlignItems" , "stretch");
		containerMap.put("Wrap", false);
		containerMap.put("Direction", "column");
		containerParam.setContainerRuleMap(containerMap);
		return containerParam;
	}
	
	/**
	 * 
	 * 添加字段
	 * 
	 * @return FieldParam
	 */
	private FieldParam addLabelAp(String number,String name) {
		FieldParam labelAp = new FieldParam();
		// The label lives in the ap-suffixed wrapper and is numbered with an lb suffix, so both
		// names derive from the same field or panel number.
		labelAp.setContainerNumber(number + "ap");
		labelAp.setType("LabelAp");
		labelAp.setName(name);
		labelAp.setNumber(number + "lb");
		labelAp.setIndex(0);
			//魔方字段规则
		Map<String, Object> fieldRuleMap = Maps.newHashMapWithExpectedSize(16);
		fieldRuleMap.put("Visible", "new,edit,view,submit,audit");
		fieldRuleMap.put("Shrink", 0);
		fieldRuleMap.put("FontSize", 16);
		fieldRuleMap.put("LabelStyle", 1);
		fieldRuleMap.put("BackColor", "#ffffff");
		// getStyle builds a fresh nested map for every call, so no two labels share a style map
		// instance.
		fieldRuleMap.put("Style", getStyle());
		labelAp.setFieldRuleMap(fieldRuleMap);
		return labelAp;

	}
	/**
	 * Each nested map tags itself with a _Type_ entry (Style, Padding, Border); padding has no
	 * Right value and the border only a top edge.
	 */
	private Map<String, Object> getStyle() {
		Map<String, Object> styleParamMap = new HashMap<>();
		styleParamMap.put("_Type_", "Style");
		Map<String, Object> paddingParamMap = new HashMap<>();
		styleParamMap.put("Padding", paddingParamMap);
		paddingParamMap.put("_Type_", "Padding");
		paddingParamMap.put("Left", "10px");
		paddingParamMap.put("Top", "10px");
		paddingParamMap.put("Bottom", "10px");
		Map<String, Object> borderParamMap = new HashMap<>();
		styleParamMap.put("Border", borderParamMap);
		borderParamMap.put("_Type_", "Border");
		borderParamMap.put("Top", "10px_solid_#f2f6f9");
		return styleParamMap;
	}
	
	protected final MetadataGenParam getSourceParam() {
		// The whole run parameter string is parsed as a RunParamBo only while nothing is cached; a
		// null sourceData leaves the cache empty, so the next call parses again.
		if (sourceParam==null) {
			RunParamBo bo = SerializationUtils.fromJsonString(getRunParamStr(), RunParamBo.class);
			sourceParam = bo.getSourceData();	
		}
		return sourceParam;
	}
	/**
	 * Template numbers for the single-line and multi-line cases, chosen by isSingleLineTable in
	 * addOtherParams.
	 */
	protected abstract String getMobTPL();
	protected abstract String getMobMulTPL();
	
	/**
	 * Supply the app and business unit written into the base parameters.
	 */
	protected abstract String getAppId();
	
	protected abstract String getBizUnitId();
	
}
