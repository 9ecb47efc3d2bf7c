/*
 * Builds the generation parameters for an extension of the entity named by the refEntityNumber run
 * parameter. BaseParamInit fills the base parameters from that entity's own form metadata.
 * fillMetadataGenParam then reworks the field and container lists. Every newly added field except
 * candidate, and every attachment panel, gets its own flex panel wrapper under fs_baseinfo plus a
 * vector mark inside that wrapper. The rework changes the incoming field and container params in
 * place and sets new container and vector lists, so those lists must already be filled before it
 * runs.
 */
package kd.hdtc.hrbm.business.domain.task.impl.hr.can;

import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.metadata.form.FormMetadata;
import kd.hdtc.hrdbs.common.enums.MetadataGenTypeEnum;
import kd.hdtc.hrdbs.common.enums.NodeHandleTypeEnum;
import kd.hdtc.hrdbs.common.pojo.metadata.BaseParam;
import kd.hdtc.hrdbs.common.pojo.metadata.ContainerParam;
import kd.hdtc.hrdbs.common.pojo.metadata.FieldParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;
import kd.hdtc.hrdbs.common.pojo.metadata.VectorParam;
import kd.hdtc.hrdbs.common.util.platform.MetadataUtils;

/**
 * @Description 采集要素扩展服务
 */
public class CollectExtendServiceImpl extends HomCanTemplateMetadataNewServiceImpl {
    /**
     * Run parameter key read by both getModelEntityNumber and getEntityNumber, so the two numbers
     * always match.
     */
    private static final String REF_ENTITY_NUMBER = "refEntityNumber";


    /**
     * Parent container of every wrapper panel built by addContainerAp.
     */
    private  static final String PARENT_CONTAINER_NUMBER = "fs_baseinfo";

    /**
     * Model type, parent id and table name all come from entityNumber's own metadata, so it must
     * name an existing form; the result is always typed as extension metadata in the hom app.
     */
    @Override
    public void BaseParamInit(String metaDataNumber, String metaDataName, String entityNumber, BaseParam baseParam) {
        baseParam.setMetadataName(metaDataName);
        baseParam.setMetadataNumber(metaDataNumber);
        FormMetadata parentFormMetadata = MetadataUtils.getFormMetadataByNumber(entityNumber);
        baseParam.setModelType(parentFormMetadata.getModelType());
        baseParam.setParentId(parentFormMetadata.getEntityId());
        baseParam.setBizUnitId(getBizUnitId());
        baseParam.setAppId("hom");
        baseParam.setType(MetadataGenTypeEnum.EXTEND_METADATA);
        baseParam.setTableName(MetadataUtils.getMainEntityType(entityNumber).getAlias());
    }

    @Override
    protected void fillMetadataGenParam(MetadataGenParam metadataGenParam, String metaDataName) {
        // metaDataName is not used; the only work here is the vector and container rework.
        addVectorField(metadataGenParam);
    }

    @Override
    protected String getBizUnitId() {
        return "4Z6CQ8G6+GL=";
    }

    @Override
    protected String getMetaEntityNumber(String entityNumber) {
        return entityNumber;
    }

    @Override
    protected String getModelEntityNumber() {
        return getRunParamStrByKey(REF_ENTITY_NUMBER);
    }

    @Override
    protected String getEntityNumber(String modelEntityNumber){

        // The modelEntityNumber argument is ignored; the run parameter is read again instead.
        return getRunParamStrByKey(REF_ENTITY_NUMBER);
    }

    /**
     * Wrapper numbers are the source number plus ap, and vector numbers are the source number plus
     * _al. For a field numbered x, the wrapper is xap, the vector is x_al, and the field itself is
     * moved into xap.
     */
    protected void addVectorField(MetadataGenParam metadataGenParam) {

        List<FieldParam> fieldParamList = metadataGenParam.getFieldParamList();
        List<VectorParam> vectorParamList = Lists.newArrayListWithExpectedSize(10);
        List<ContainerParam> containerParamList = Lists.newArrayListWithExpectedSize(10);

        fieldParamList.forEach(fieldParam -> {
            if ("candidate".equals(fieldParam.getNumber())){
                // This return only skips the current lambda call, so candidate keeps its original
                // container and gets no vector.
                return;
            }
            // Fields with any other handle type are left untouched.
            if (NodeHandleTypeEnum.ADD == fieldParam.getNodeHandleTypeEnum()) {

                containerParamList.add(addContainerAp(fieldParam.getNumber()+"ap",fieldParam.getName(),false));
                vectorParamList.add(addVectorParam(fieldParam.getNumber()+"ap",fieldParam.getNumber()+"_al",fieldParam.getName()));
                fieldParam.setContainerNumber(fieldParam.getNumber()+"ap");
                fieldParam.setVector(true);
            }
        });
        // Rebuilds the container list: field wrappers come first, then every existing container in
        // its original order, with each attachment panel preceded by its own wrapper.
        for (ContainerParam containerParam : metadataGenParam.getContainerParamList()) {
            if ("AttachmentPanelAp".equals(containerParam.getType())) {
                containerParamList.add(addContainerAp(containerParam.getNumber()+"ap",containerParam.getName(),true));
                // The attachment panel is re-parented into its wrapper and marked UPDATE, so it is
                // handled as a change to the existing panel.
                containerParam.setParentNumber(containerParam.getNumber()+"ap");
                containerParam.setNodeHandleTypeEnum(NodeHandleTypeEnum.UPDATE);
                vectorParamList.add(addVectorParam(containerParam.getNumber()+"ap",containerParam.getNumber()+"_al",containerParam.getName()));
            }
            containerParamList.add(containerParam);
        }

        // The rebuilt lists are set back on the param; the vector list holds only the entries made
        // in this method.
        metadataGenParam.setContainerParamList(containerParamList);
        metadataGenParam.setVectorParamList(vectorParamList);
    }


    protected VectorParam addVectorParam(String containerNumber,String number,String name) {
        VectorParam vectorParam=new VectorParam();
        vectorParam.setContainerNumber(containerNumber);
        vectorParam.setNumber(number);
        vectorParam.setName(name);
        vectorParam.setFontClass("kdfont kdfont-biaoji");
        // Every vector gets index 1 inside its wrapper and is visible in the new, edit, view,
        // submit and audit states.
        vectorParam.setIndex(1);
        Map<String, Object> vectorMap = new HashMap<>();
        vectorMap.put("Visible", "new,edit,view,submit,audit");
        vectorParam.setVectorRuleMap(vectorMap);
        return vectorParam;
    }

    protected ContainerParam addContainerAp(String number, String name,boolean isWidth) {
        ContainerParam containerParam = new ContainerParam();
        containerParam.setNumber(number);
        containerParam.setName(name);
        containerParam.setType("FlexPanelAp");
        containerParam.setParentNumber(PARENT_CONTAINER_NUMBER);
        containerParam.setIndex(999);
        Map<String, Object> containerMap = new HashMap<>();
        containerMap.put("Shrink", 0);
        containerMap.put("Grow", 0);
        containerMap.put("Visible", "new,edit,view,submit,audit");
        // Only attachment panel wrappers get 100% width; field wrappers keep zero grow and shrink
        // with no width set.
        if(isWidth){
            containerMap.put("Width", "100%");
        }
        containerParam.setContainerRuleMap(containerMap);
        return containerParam;
    }
}
