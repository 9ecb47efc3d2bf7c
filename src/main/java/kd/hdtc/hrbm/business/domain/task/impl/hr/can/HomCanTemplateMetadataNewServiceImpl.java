/*
 * Base flow for generating a form from a model entity and publishing its number as
 * "CanInfoEntityNumber" for later tasks. doOperate asks subclasses for the model number, derives
 * the entity and metadata numbers through them, and takes the name from the model's display name.
 * It then builds the parameters from the run parameter JSON, adds base settings copied from the
 * model form, and applies the fillMetadataGenParam hook. After the hook it sets attachment entity
 * ids and calls the generation service. A failed generation throws HRDBSBizException that wraps
 * the service's throwable, and then no result or context value is recorded.
 */
package kd.hdtc.hrbm.business.domain.task.impl.hr.can;

import java.util.Collections;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.exception.ErrorCode;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrbm.business.domain.task.AbstractOperateService;
import kd.hdtc.hrbm.business.domain.task.bo.RunParamBo;
import kd.hdtc.hrbm.business.domain.task.context.TaskRunContext;
import kd.hdtc.hrdbs.business.application.service.metadata.IDynamicMetadataApplicationService;
import kd.hdtc.hrdbs.business.common.ServiceFactory;
import kd.hdtc.hrdbs.business.entity.CommonEntityServiceFactory;
import kd.hdtc.hrdbs.business.entity.IBaseEntityService;
import kd.hdtc.hrdbs.common.enums.MetadataGenTypeEnum;
import kd.hdtc.hrdbs.common.exception.HRDBSBizException;
import kd.hdtc.hrdbs.common.pojo.metadata.BaseParam;
import kd.hdtc.hrdbs.common.pojo.metadata.ContainerParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenResult;
import kd.hdtc.hrdbs.common.util.platform.MetadataUtils;

/**
 * hom账号模版元数据管理类
 * 
 */
public abstract class HomCanTemplateMetadataNewServiceImpl extends AbstractOperateService {

    private final IDynamicMetadataApplicationService dynamicMetadataApplicationService =
        ServiceFactory.getService(IDynamicMetadataApplicationService.class);
    private final IBaseEntityService entityCardEntityService = CommonEntityServiceFactory.getEntityService("hrbm_entitycardentry");

    @Override
    protected void doOperate() {
        String modelEntityNumber = getModelEntityNumber();
        String entityNumber = getEntityNumber(modelEntityNumber);
        String metaEntityNumber = getMetaEntityNumber(entityNumber);
        // The display name comes from the model entity, not from the derived numbers.
        String metaEntityName = EntityMetadataCache.getDataEntityType(modelEntityNumber).getDisplayName().getLocaleValue();
        // The third argument is the model number, so the parent form, model type and table alias
        // below all come from the model.
        MetadataGenParam metadataGenParam = getMetadataGenParam(metaEntityNumber, metaEntityName, modelEntityNumber);
        MetadataGenResult result = dynamicMetadataApplicationService.generate(metadataGenParam);
        if (!result.isSuccess()) {
            throw new HRDBSBizException(result.getThrowable(),
                new ErrorCode("hrdbs.metadataGenError", "hrdbs.metadataGenError"), new Object[0]);
        }
        // The result is recorded only after a successful generation, since the failure branch
        // throws first.
        getOperateResultBo().getDataResultBo().addMetadataResultBo(result.getEntityNumber(), result.getEntityId(),
            result.getVersionNumber());

        // 将表单编码放入上下文中
        TaskRunContext.get()
            .addContextValue(Collections.singletonMap("CanInfoEntityNumber", result.getEntityNumber()));
        // The form generated last is the edit entity. The old edit entity is the one whose card an earlier
        // application left on the model; a first run has none.
        DynamicObject card = entityCardEntityService.queryOne("metanumber",
            new QFilter("logicentity", "=", getRunParamMap().get("bizModelId")).toArray());
        TaskRunContext.get().addContextValue(Collections.singletonMap("oldEditEntityNumber",
            card == null ? null : card.getString("metanumber")));
        TaskRunContext.get().addContextValue(Collections.singletonMap("editEntityNumber", result.getEntityNumber()));
    }

    private MetadataGenParam getMetadataGenParam(String metaDataNumber, String metaDataName, String entityNumber) {
        // Unlike the mobile layout task, this parses the run parameters anew on each call instead
        // of caching them.
        MetadataGenParam metadataGenParam = buildMetadataGenParam(this.getRunParamStr());
        BaseParam baseParam = new BaseParam();
        BaseParamInit(metaDataNumber, metaDataName, entityNumber, baseParam);
        metadataGenParam.setBaseParam(baseParam);
        // The hook runs after the base parameter is attached, so subclasses can change it, as
        // HomCanInfoMetadataNewServiceImpl does with the other-rule map.
        this.fillMetadataGenParam(metadataGenParam, metaDataName);

        //将附件容器的附件的入参设置为模块的附件实体id
        addAttachmentEntity(metadataGenParam);

        return metadataGenParam;
    }

    /**
     * 将附件容器的附件的入参设置为模块的附件实体id
     * @param metadataGenParam
     */
    private void addAttachmentEntity(MetadataGenParam metadataGenParam) {
        // Each attachment panel gets the id from the run parameter "modelEntityID".
        for (ContainerParam containerParam : metadataGenParam.getContainerParamList()) {
            if ("AttachmentPanelAp".equals(containerParam.getType())) {
                containerParam.setAddAttachmentEntityId(true);
                containerParam.setAttachmentEntityId(getRunParamStrByKey("modelEntityID"));
            }
        }
    }

    /**
     * 构建元数据的入参信息
     * 
     * @param param
     *            运行参数
     * @return kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam
     */
    private MetadataGenParam buildMetadataGenParam(String param) {
        // Only the source data of the parsed RunParamBo is used; its other contents are ignored.
        RunParamBo bo = SerializationUtils.fromJsonString(param, RunParamBo.class);
        return bo.getSourceData();
    }

    /***
     * 初始化基础入参信息
     * 
     * @param metaDataNumber
     *            元数据编码
     * @param metaDataName
     *            元数据名字
     * @param entityNumber
     *            生成的模板标识
     * @param baseParam
     *            生成模板基础入参
     */
    public void BaseParamInit(String metaDataNumber, String metaDataName, String entityNumber, BaseParam baseParam) {
        baseParam.setMetadataName(metaDataName);
        baseParam.setMetadataNumber(metaDataNumber);
        // Loads the form metadata of the entityNumber passed in; the generated form gets that form
        // as parent and reuses its model type.
        FormMetadata parentFormMetadata = MetadataUtils.getFormMetadataByNumber(entityNumber);
        baseParam.setModelType(parentFormMetadata.getModelType());
        baseParam.setParentId(parentFormMetadata.getEntityId());
        baseParam.setBizUnitId(getBizUnitId());
        baseParam.setAppId("hom");
        baseParam.setType(MetadataGenTypeEnum.NORMAL_METADATA);
        // The generated form uses the same table alias as the entity it is based on.
        baseParam.setTableName(MetadataUtils.getMainEntityType(entityNumber).getAlias());
    }

    /**
     * 获取业务单元id
     * 
     * @return String
     */
    protected abstract String getBizUnitId();

    /**
     * 获取生成的表单元数据编码
     * 
     * @param entityNumber
     *            模板编码
     * @return String
     */
    protected abstract String getMetaEntityNumber(String entityNumber);

    /**
     * 基础模版的编码
     * 
     * @return String
     */
    protected abstract String getModelEntityNumber();

    /**
     * 实体的基础编码
     * 
     * @param modelEntityNumber
     *            模板编码
     * @return String
     */
    protected abstract String getEntityNumber(String modelEntityNumber);

    /**
     * 填充元数据生成参数，默认不做处理
     * 
     * @param metadataGenParam
     * @param metaDataName
     */
    protected void fillMetadataGenParam(MetadataGenParam metadataGenParam, String metaDataName) {

    }

}
