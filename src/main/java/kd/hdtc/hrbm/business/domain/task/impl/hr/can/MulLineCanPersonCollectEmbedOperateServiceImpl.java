/*
 * Supplies the containers and embed settings for a multi-line collection layout. The first is an
 * outer column flex panel under contentflexpanelap. Inside it sits an embedded form area that
 * shows the hom_multiembedframe frame form for the entity named by the task context's
 * CanInfoEntityNumber value. The base class drives the generation, and this subclass overrides the
 * container list, the embed show parameters and the collection entity number.
 */
package kd.hdtc.hrbm.business.domain.task.impl.hr.can;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.form.FormMetadata;
import kd.hdtc.hrbm.business.domain.task.context.TaskRunContext;
import kd.hdtc.hrbm.business.domain.task.impl.hr.AbstractEmbedOperateService;
import kd.hdtc.hrdbs.common.pojo.metadata.ContainerParam;
import kd.hdtc.hrdbs.common.util.platform.MetadataUtils;

public class MulLineCanPersonCollectEmbedOperateServiceImpl extends AbstractEmbedOperateService {
	private static final String PARENT_CONTAINER_NUMBER = "contentflexpanelap";
	private static final String EMBED_ENTITY_NUMBER = "hom_collect";
	private static final String EMBED_ENTITY_FRAME = "hom_multiembedframe";


	@Override
	protected List<ContainerParam> getContainerParamList(String metaDataNumber) {
		List<ContainerParam> containerParamList = Lists.newArrayListWithCapacity(8);
		// The task context must already hold CanInfoEntityNumber; it names both the form whose
		// metadata supplies the display name and the embedded container's own number.
		String embedEntityNumber = (String) TaskRunContext.get().getContextValue("CanInfoEntityNumber");
		FormMetadata parentFormMetadata = MetadataUtils.getFormMetadataByNumber(embedEntityNumber);

		ContainerParam containerParam = new ContainerParam();
		// The outer panel is numbered after the metadata being generated (metaDataNumber abc gives
		// abcap), and the embedded container names it as its parent.
		containerParam.setNumber(metaDataNumber + "ap");
		containerParam.setName(parentFormMetadata.getName().getLocaleValue());
		containerParam.setType("FlexPanelAp");
		containerParam.setParentNumber(PARENT_CONTAINER_NUMBER);
		containerParam.setIndex(999);
		Map<String, Object> containerMap = new HashMap<>();
		containerMap.put("Shrink", 0);
		containerMap.put("JustifyContent","flex-start");
		containerMap.put("AlignItems" , "stretch");
		containerMap.put("Wrap", false);
		containerMap.put("Direction", "column");
		containerParam.setContainerRuleMap(containerMap);


		ContainerParam embedContainerParam = new ContainerParam();
		embedContainerParam.setName(parentFormMetadata.getName().getLocaleValue());
		embedContainerParam.setNumber(embedEntityNumber);
		embedContainerParam.setType("EmbedFormAp");
		embedContainerParam.setParentNumber(metaDataNumber+"ap");
		embedContainerParam.setIndex(999);
		embedContainerParam.setCollapsible(true);
		Map<String, Object> embedContainerMap = new HashMap<>();
		embedContainerMap.put("Shrink", 0);
		embedContainerMap.put("BackColor", "#ffffff");
		embedContainerMap.put("ShowParam", getShowParamMap(metaDataNumber, embedEntityNumber));
		embedContainerMap.put("Inherit", true);
		embedContainerMap.put("ShowDesign", true);
		embedContainerMap.put("Style", getTabPageStyleMap());
		embedContainerParam.setContainerRuleMap(embedContainerMap);
		// The outer panel is listed before the embedded container that refers to it as parent.
		containerParamList.add(containerParam);
		containerParamList.add(embedContainerParam);
		return containerParamList;
	}

	/**
	 * Adds only a 10px bottom margin, tagged with _Type_ entries like the other style maps.
	 */
	protected Map<String, Object> getTabPageStyleMap() {
		Map<String, Object> styleMap = Maps.newHashMap();
		styleMap.put("_Type_", "Style");
		Map<String, Object> marginMap = Maps.newHashMap();
		marginMap.put("_Type_", "Margin");
		marginMap.put("Bottom", "10px");
		styleMap.put("Margin", marginMap);
		return styleMap;
	}

	@Override
	protected Map<String, Object> getShowParamMap(String tabNumber, String embedEntityNumber) {
		Map<String, Object> showParamMap = super.getShowParamMap(tabNumber, embedEntityNumber);
		// Starts from the base class map and redirects it to the frame form, whose id is looked up
		// by number; the collection entity itself reaches the frame through ParamItems.
		showParamMap.put("RefFormId", MetadataDao.getIdByNumber(EMBED_ENTITY_FRAME, MetaCategory.Form));
		showParamMap.put("_Type_", "EmbedFormShowParam");
		showParamMap.put("RefModelType", "DynamicFormModel");
		showParamMap.put("RefFormNumber", EMBED_ENTITY_FRAME);
		showParamMap.put("RefEntityNumber", EMBED_ENTITY_FRAME);
		List<Map<String, Object>> entryParamList = Lists.newArrayList();
		// Each value is wrapped in double quotes, so entity and detailpage receive the entity
		// number as a quoted string, and editformsize receives the quoted text 930*530.
		entryParamList.add(getEntryParamMap("entity", "\"" + embedEntityNumber + "\""));
		entryParamList.add(getEntryParamMap("detailpage", "\"" + embedEntityNumber + "\""));
		entryParamList.add(getEntryParamMap("editformsize", "\"930*530\""));
		showParamMap.put("ParamItems", entryParamList);
		return showParamMap;
	}

	@Override
	protected String getErManFileEntityNumber() {
		// A fixed collection entity number, independent of the context value used for the embedded
		// form.
		return EMBED_ENTITY_NUMBER;
	}
}
