/*
 * Produces the containers that embed a mobile form into an extended mobile layout. A tab page
 * under tabap, named after the model entity, holds an embed-form container. That container's show
 * parameters point at the form number stored in the task context under employeeMobileLayoutNumber.
 * getShowParamMap joins the embedded records on onboard.candidate.id to candidate.id, chooses list
 * or blank-form display from the ismul run parameter, and passes the embedded form's entity key as
 * a parameter. getBaseParam builds the base params from the target layout's own metadata,
 * including a business unit looked up for it.
 */
package kd.hdtc.hrbm.business.domain.task.impl.hr.can;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.form.FormMetadata;
import kd.hdtc.hrbm.business.domain.task.context.TaskRunContext;
import kd.hdtc.hrbm.business.domain.task.impl.hr.AbstractEmbedOperateService;
import kd.hdtc.hrdbs.common.enums.MetadataGenTypeEnum;
import kd.hdtc.hrdbs.common.pojo.metadata.BaseParam;
import kd.hdtc.hrdbs.common.pojo.metadata.ContainerParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;
import kd.hdtc.hrdbs.common.util.platform.MetadataUtils;

/**
 * @Description 移动端嵌入表单服务
 */
public class CollectMobileEmbedOperateServiceImpl extends AbstractEmbedOperateService {

    /**
     * Entity number returned by getErManFileEntityNumber.
     */
    private static final String ERMAN_ENTITY_NUMBER = "hom_collectdetailmob";


    @Override
    protected List<ContainerParam> getContainerParamList(String metaDataNumber) {
        List<ContainerParam> containerParamList = Lists.newArrayListWithCapacity(8);
        // The embedded form number comes from the task run context, so an earlier step of the task
        // must have stored it.
        String embedEntityNumber = (String) TaskRunContext.get().getContextValue("employeeMobileLayoutNumber");
        String modelEntityNumber = getRunParamStrByKey("modelEntityNumber");
        FormMetadata parentFormMetadata = MetadataUtils.getFormMetadataByNumber(modelEntityNumber);
        //扩展容器页签
        ContainerParam flexContainerParam = new ContainerParam();
        flexContainerParam.setName(parentFormMetadata.getName().getLocaleValue());
        // For a model entity x the tab page is numbered xap; the embed container below names the
        // same string as its parent, so the two must stay in step.
        flexContainerParam.setNumber(modelEntityNumber + "ap");
        flexContainerParam.setType("TabPageAp");
        flexContainerParam.setParentNumber("tabap");
        flexContainerParam.setIndex(999);
        Map<String, Object> flexContainerMap = new HashMap<>();
        flexContainerMap.put("Style", getTabPageStyleMap());
        flexContainerParam.setContainerRuleMap(flexContainerMap);
        containerParamList.add(flexContainerParam);

        ContainerParam embedContainerParam = new ContainerParam();
        embedContainerParam.setName(parentFormMetadata.getName().getLocaleValue());
        // The embed container takes the number of the metadata being generated.
        embedContainerParam.setNumber(metaDataNumber);
        embedContainerParam.setType("EmbedFormAp");
        embedContainerParam.setParentNumber(modelEntityNumber + "ap");
        embedContainerParam.setCollapsible(true);
        embedContainerParam.setIndex(999);
        Map<String, Object> embedContainerMap = new HashMap<>();
        embedContainerMap.put("Shrink", 0);
        // The model entity number is passed as getShowParamMap's metaDataNumber, so
        // RefEntityNumber is set to the model entity.
        embedContainerMap.put("ShowParam", getShowParamMap(modelEntityNumber, embedEntityNumber));
        embedContainerMap.put("Style", getTabPageStyleMap());
        embedContainerMap.put("Radius", "10px");
        embedContainerMap.put("ShowDesign", true);
        embedContainerParam.setContainerRuleMap(embedContainerMap);
        containerParamList.add(embedContainerParam);
        return containerParamList;
    }

    @Override
    protected Map<String, Object> getShowParamMap(String metaDataNumber, String embedEntityNumber) {
        // Starts from the base class map and adds or overwrites keys on it.
        Map<String, Object> showParamMap = super.getShowParamMap(metaDataNumber, embedEntityNumber);
        boolean isMul = (Boolean) getRunParamMap().get("ismul");// 是否单组件多行表格

        // Resolves the embedded form number to its metadata id, which is used for RefFormId and
        // for loading the designer metadata below.
        String refEntity = MetadataDao.getIdByNumber(embedEntityNumber, MetaCategory.Form);
        showParamMap.put("RefFormId", refEntity);
        showParamMap.put("_Type_", "EmbedFormShowParam");
        showParamMap.put("RefFormNumber", embedEntityNumber);
        showParamMap.put("RefEntityNumber", metaDataNumber);
        showParamMap.put("RefModelType", "MobileBillFormModel");
        showParamMap.put("LeftJoinField", getLeftJoinField());
        showParamMap.put("RightJoinField", getRightJoinField());
        // When ismul is true, records show as a list and an empty result also shows as a list.
        // Otherwise a single form is shown, falling back to the blank page hom_defaultemptypage_m.
        if (isMul) {
            showParamMap.put("NoDataPolicy", "list");
            showParamMap.put("ShowType", "list");
        } else {
            showParamMap.put("NoDataPolicy", "blank");
            showParamMap.put("ShowType", "form");
            showParamMap.put("BlankFormId", "57LQ=+POEZN9");
            showParamMap.put("BlankFormNumber", "hom_defaultemptypage_m");
        }

        List<Map<String, Object>> entryParamList = Lists.newArrayList();
        // Takes two loads: the embedded form's designer metadata gives its EntityId, and loading
        // that id gives the entity metadata. Its Key is passed as the entity parameter wrapped in
        // literal double quotes.
        Map<String, Object> formMeta = (Map<String, Object>) MetadataDao.loadDesignerMetadata(refEntity).get("formmeta");
        Map<String, Object> entityMeta = (Map<String, Object>) MetadataDao.loadDesignerMetadata((String) formMeta.get("EntityId")).get("formmeta");
        entryParamList.add(getEntryParamMap("entity", "\"" + entityMeta.get("Key") + "\""));
        showParamMap.put("ParamItems", entryParamList);
        return showParamMap;
    }

    @Override
    protected MetadataGenTypeEnum getBaseParamType() {
        return MetadataGenTypeEnum.EXTEND_MOBILE_LAYOUT_METADATA;
    }

    @Override
    protected String getLeftJoinField() {
        // Join path on the embedded side, paired with getRightJoinField's candidate.id.
        return "onboard.candidate.id";
    }

    @Override
    protected String getRightJoinField() {
        return "candidate.id";
    }

    /**
     * Style shared by the tab page and the embed container: a 10px bottom margin.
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
    protected String getErManFileEntityNumber(){
        return ERMAN_ENTITY_NUMBER;
    }

    @Override
    protected BaseParam getBaseParam(MetadataGenParam metadataGenParam,String metaDataNumber){
        // Reads the metadata of the layout being extended; the new layout takes that metadata's id
        // as parent id and reuses its entity id, model type and app number.
        FormMetadata parentFormMetadata = MetadataUtils.getFormMetadataByNumber(metaDataNumber);
        BaseParam baseParam = new BaseParam();
        metadataGenParam.setBaseParam(baseParam);
        baseParam.setMetadataName(parentFormMetadata.getName().getLocaleValue());
        baseParam.setMetadataNumber(metaDataNumber);
        baseParam.setModelType(parentFormMetadata.getModelType());
        baseParam.setEntityId(parentFormMetadata.getEntityId());
        baseParam.setParentId(parentFormMetadata.getId());
        // The business unit is looked up for the parent's id and app rather than taken from a
        // constant.
        Optional<String> metadataBizUnit = bizUnitEntityService.getMetadataBizUnit(parentFormMetadata.getId(), parentFormMetadata.getBizappId());
        baseParam.setBizUnitId(metadataBizUnit.get());
        baseParam.setAppId(parentFormMetadata.getBizappNumber());
        baseParam.setType(getBaseParamType());
        return baseParam;
    }
}
