/*
 * Removes an embedded container from an extension form. buildMetadataGenParam resolves the form
 * named by the extMetadataNumber run parameter and looks up its ISV metadata record. From that
 * record it fills the base parameter with number, app and business unit, and names the container
 * to delete. The container number comes from the embed-form domain service, keyed by the ISV
 * number and the modelEntityNumber run parameter. deleteMetadataProperty then runs the removal; a
 * failure is rethrown, and a success records the entity number, id and version in the operate
 * result.
 */
package kd.hdtc.hrbm.business.domain.task.impl.hr;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Optional;

import kd.bos.exception.ErrorCode;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.form.FormMetadata;
import kd.hdtc.hrbm.business.domain.model.IMetaDataEmbedFormDomainService;
import kd.hdtc.hrbm.business.domain.model.bean.EmbedMetaDataBean;
import kd.hdtc.hrbm.business.domain.task.AbstractOperateService;
import kd.hdtc.hrdbs.business.application.service.metadata.IDynamicMetadataApplicationService;
import kd.hdtc.hrdbs.business.common.ServiceFactory;
import kd.hdtc.hrdbs.business.domain.metadata.entity.IBizUnitEntityService;
import kd.hdtc.hrdbs.business.domain.metadata.entity.IMetadataEntityService;
import kd.hdtc.hrdbs.business.domain.metadata.impl.bo.MetadataBo;
import kd.hdtc.hrdbs.common.exception.HRDBSBizException;
import kd.hdtc.hrdbs.common.pojo.metadata.BaseParam;
import kd.hdtc.hrdbs.common.pojo.metadata.ContainerParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenResult;
import kd.hdtc.hrdbs.common.util.platform.MetadataUtils;

public class DeleteOnBrdOperateServiceImpl extends AbstractOperateService {
    private final IDynamicMetadataApplicationService dynamicMetadataApplicationService = ServiceFactory.getService(IDynamicMetadataApplicationService.class);
    private final IMetaDataEmbedFormDomainService embedFormDomainService = kd.hdtc.hrbm.business.common.ServiceFactory.getService(IMetaDataEmbedFormDomainService.class);
    /**
     * Unlike the other services, this one is static, so it is looked up once when the class loads
     * and shared by all instances.
     */
    private static final IMetadataEntityService metadataEntityService = ServiceFactory.getService(IMetadataEntityService.class);
    private final IBizUnitEntityService iBizUnitEntityService = ServiceFactory.getService(IBizUnitEntityService.class);
    @Override
    protected void doOperate() {
        MetadataGenParam metadataGenParam = buildMetadataGenParam();
        MetadataGenResult result = dynamicMetadataApplicationService.deleteMetadataProperty(metadataGenParam);
        if (!result.isSuccess()) {
            // Failures are tagged with the hrbm error code, while the generating services use the
            // hrdbs code.
            throw new HRDBSBizException(result.getThrowable(), new ErrorCode("hrbm.metadataGenError", "hrbm.metadataGenError"));
        }
        getOperateResultBo().getDataResultBo()
                .addMetadataResultBo(result.getEntityNumber(), result.getEntityId(), result.getVersionNumber());
    }

    /** 构建删除元数据容器参数信息 */
    private List<ContainerParam> buildContainerParam(String extMetadataNumber,String modelEntityNumber) {
        List<ContainerParam> containerParamList = Lists.newArrayListWithCapacity(8);
        ContainerParam baseContainerParam = new ContainerParam();

        // The container to remove is the flex container recorded for this extension form and model
        // entity pairing.
        EmbedMetaDataBean embedMetaDataBean = embedFormDomainService.getEmbedFormMetaDataMap(extMetadataNumber, modelEntityNumber);
        baseContainerParam.setNumber(embedMetaDataBean.getContainerFlexNumber());
        containerParamList.add(baseContainerParam);

        return containerParamList;
    }

    /** 构建元数据通用参数信息 */
    private MetadataGenParam buildMetadataGenParam() {
        MetadataGenParam metadataGenParam = new MetadataGenParam();
        // Resolves the form id from its number so the ISV metadata record can be fetched.
        String id = MetadataDao.getIdByNumber(getRunParamStrByKey("extMetadataNumber"), MetaCategory.Form);
        Optional<MetadataBo> isvMetadataBoOptional = metadataEntityService.getIsvMetadataBo(id);
        // When no ISV record exists, the returned parameter has no base parameter and no
        // containers, and it is still passed to deleteMetadataProperty.
        if (isvMetadataBoOptional.isPresent()) {
            BaseParam baseParam = new BaseParam();
            baseParam.setMetadataNumber(isvMetadataBoOptional.get().getNumber());

            FormMetadata formMetadata = MetadataUtils.getFormMetadataByNumber(isvMetadataBoOptional.get().getNumber());
            baseParam.setAppId(formMetadata.getBizappNumber());
            // A missing business unit falls back to an empty string here, unlike
            // AbstractEmbedOperateService.getBaseParam, which throws.
            baseParam.setBizUnitId(iBizUnitEntityService.getMetadataBizUnit(formMetadata.getId(), formMetadata.getBizappId()).orElse(""));

            metadataGenParam.setBaseParam(baseParam);
            // The ISV metadata number, not the raw run parameter, is used to find the embedded
            // container.
            metadataGenParam.setContainerParamList(buildContainerParam(isvMetadataBoOptional.get().getNumber(), getRunParamStrByKey("modelEntityNumber")));
        }
        return metadataGenParam;
    }
}
