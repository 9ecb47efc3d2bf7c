/*
 * Generates extension metadata that adds fields to an entry (sub-table) of an existing platform
 * form. doOperate parses the run parameter into a MetadataGenParam, and buildMetadataGenParam
 * retargets its base parameters at the form from getEntityNumber as an extension. It also moves
 * every requested field into one split-table entry keyed by getEntryEntityNumber. The metadata
 * number originally carried in the parameter is kept in refMetaNumber, which fillFieldParam reads
 * while each field is moved. A failed generation raises HRDBSBizException; a successful one is
 * recorded in the operate result.
 */
package kd.hdtc.hrbm.business.domain.task.impl;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.exception.ErrorCode;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormMetadata;
import kd.hdtc.hrbm.business.domain.task.AbstractOperateService;
import kd.hdtc.hrbm.business.domain.task.bo.RunParamBo;
import kd.hdtc.hrbm.common.utils.EntryFieldTypeUtil;
import kd.hdtc.hrdbs.business.application.service.metadata.IDynamicMetadataApplicationService;
import kd.hdtc.hrdbs.business.common.ServiceFactory;
import kd.hdtc.hrdbs.business.domain.metadata.entity.IBizUnitEntityService;
import kd.hdtc.hrdbs.common.enums.MetadataGenTypeEnum;
import kd.hdtc.hrdbs.common.exception.HRDBSBizException;
import kd.hdtc.hrdbs.common.pojo.metadata.BaseParam;
import kd.hdtc.hrdbs.common.pojo.metadata.EntryParam;
import kd.hdtc.hrdbs.common.pojo.metadata.FieldParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenResult;
import kd.hdtc.hrdbs.common.util.platform.MetadataUtils;

/**
 * @description 已新增平台实体的单据，既有基础属性、动态属性，又需要扩展字段
 */
public abstract class AbstractOtherEntryExtOperateService extends AbstractOperateService {

    private final static Log LOG = LogFactory.getLog(AbstractOtherEntryExtOperateService.class);

    private final IDynamicMetadataApplicationService dynamicMetadataApplicationService = ServiceFactory.getService(IDynamicMetadataApplicationService.class);

    private final IBizUnitEntityService bizUnitEntityService = ServiceFactory.getService(IBizUnitEntityService.class);

    /**
     * Set by buildMetadataGenParam from the incoming base parameter just before that value is
     * overwritten, so it stays null until buildMetadataGenParam has run.
     */
    protected String refMetaNumber;

    /**
     * Number of the existing form being extended; it supplies the entity type, the form metadata
     * and the new metadata number.
     */
    protected abstract String getEntityNumber();

    /**
     * Key of the entry control that receives the fields; subclasses override it when their entry
     * uses a different key.
     */
    protected String getEntryEntityNumber() {
        return "entryentity";
    }

    private static final Set<String> NEED_ADD_SPLITTABLE_TYPE_SET = ImmutableSet.of("LargeTextFieldentry", "TextAreaFieldentry", "TextFieldentry");

    // adminorgDetailProperties：需要修改的分录字段.如果包含，就需要 tableField 值
    private DataEntityPropertyCollection adminorgDetailProperties = null;

    /**
     * On the first call, loads the properties of the entity named by refMetaNumber and keeps them
     * for the life of the instance; while refMetaNumber is null nothing is loaded and the field is
     * left unchanged. Only the four multi-value and attachment entry types are handled, and only
     * when the referenced entity has a property with the same number. In that case the property's
     * alias is copied into the field's table field.
     */
    protected void fillFieldParam(FieldParam fieldParam) {
        if (adminorgDetailProperties == null) {
            String refMetaNumber = getRefMetaNumber();
            if (refMetaNumber != null) {
                adminorgDetailProperties = MetadataUtils.getMainEntityType(refMetaNumber).getProperties();
            }
        }

        if (adminorgDetailProperties != null) {
            if ("MulBasedataFieldentry".equalsIgnoreCase(fieldParam.getType()) ||
                    "MulHisModelBasedataFieldentry".equalsIgnoreCase(fieldParam.getType()) ||
                    "MulPersonFieldentry".equalsIgnoreCase(fieldParam.getType()) ||
                    "AttachmentFieldentry".equalsIgnoreCase(fieldParam.getType())) {
                IDataEntityProperty property = adminorgDetailProperties.get(fieldParam.getNumber());
                if (property != null) {
                    fieldParam.setTableField(property.getAlias());
                }
            }
        }
    }

    @Override
    protected void doOperate() {
        // The run parameter is rebuilt into extension parameters before generation, so the
        // generator never sees the original base parameters.
        MetadataGenResult result = this.dynamicMetadataApplicationService.generate(this.buildMetadataGenParam(getRunParamStr()));
        if (!result.isSuccess()) {
            throw new HRDBSBizException(result.getThrowable(), new ErrorCode("hrdbs.metadataGenError", "hrdbs.metadataGenError"), new Object[0]);
        }
        // Entity number, id and version of the generated metadata are added to the shared operate
        // result for later steps.
        this.getOperateResultBo().getDataResultBo().addMetadataResultBo(result.getEntityNumber(), result.getEntityId(), result.getVersionNumber());
    }

    private MetadataGenParam buildMetadataGenParam(String param) {
        RunParamBo bo = SerializationUtils.fromJsonString(param, RunParamBo.class);
        MetadataGenParam metadataGenParam = bo.getData();
        String entityNumber = this.getEntityNumber();

        MainEntityType mainType = EntityMetadataCache.getDataEntityType(entityNumber);
        BaseParam baseParam = metadataGenParam.getBaseParam();
        // The original metadata number must be captured here because the next line replaces it
        // with the extended form's number.
        this.refMetaNumber = baseParam.getMetadataNumber();
        baseParam.setMetadataNumber(entityNumber);
        baseParam.setMetadataName(mainType.getDisplayName().getLocaleValue());
        FormMetadata formMetadata = MetadataUtils.getFormMetadataByNumber(entityNumber);
        baseParam.setParentId(formMetadata.getEntityId());
        baseParam.setModelType(formMetadata.getModelType());
        baseParam.setType(MetadataGenTypeEnum.EXTEND_METADATA);
        // When the biz unit service returns an empty Optional, the biz unit id is set to null.
        baseParam.setBizUnitId(bizUnitEntityService.getMetadataBizUnit(formMetadata.getEntityId(), formMetadata.getBizappId()).orElse(null));
        baseParam.setAppId(mainType.getAppId());
        String entryKey = this.getEntryEntityNumber();
        ControlAp entryAp = null;
        // Only the first control whose key equals entryKey is used; the break ends the scan after
        // it has been processed.
        for (ControlAp controlAp : formMetadata.getItems()) {
            if (entryKey.equals(controlAp.getKey())) {
                entryAp = controlAp;
                EntryParam entryParam = new EntryParam();
                entryParam.setType("EntryEntity");
                entryParam.setUseSplitTable(true);
                entryParam.setEntryKey(entryKey);
                metadataGenParam.setEntryParamList(ImmutableList.of(entryParam));
                List<FieldParam> fieldParamList = new ArrayList<>(10);
                // Example: if the entry's child controls have indexes 3, 5 and 8, maxIndex is 8
                // and the new fields get 9, 10, 11 in list order.
                int maxIndex = this.getEntryFieldMaxIndex(formMetadata, entryAp);
                List<FieldParam> fieldParams = metadataGenParam.getFieldParamList();
                for (FieldParam field : fieldParams) {
                    // Each field type is converted to its entry variant and bound to the entry,
                    // because the fields are generated inside the entry rather than on the header.
                    field.setType(EntryFieldTypeUtil.getEntryFieldTypeByFieldType(field.getType()));
                    field.setContainerNumber(entryKey);
                    field.setEntryParam(entryParam);
                    // Once maxIndex reaches Integer.MAX_VALUE, incrementing would wrap to a
                    // negative number. From then on every remaining field gets Integer.MAX_VALUE.
                    if (maxIndex >= Integer.MAX_VALUE) {
                        field.setIndex(Integer.MAX_VALUE);
                    } else {
                        field.setIndex(++maxIndex);
                    }
                    // 设置关联源属性
                    fillFieldParam(field);

                    fieldParamList.add(field);
                }
                entryParam.setFieldParamList(fieldParamList);
                break;
            }
        }
        if (entryAp == null) {
            LOG.warn("not found entry, entryKey:{}", entryKey);
        }
        // The top-level field list is emptied so fields exist only inside the entry; when no entry
        // matched, the requested fields are not passed to the generator at all.
        metadataGenParam.setFieldParamList(new ArrayList<FieldParam>(0));
        return metadataGenParam;
    }

    protected String getRefMetaNumber() {
        return refMetaNumber;
    }

    /**
     * Scans all form items whose parent id is the entry's id and returns their highest index, with
     * a floor of 1. An entry without children yields 1, so the first new field gets index 2.
     */
    private int getEntryFieldMaxIndex(FormMetadata formMetadata, ControlAp entryAp) {
        int maxIndex = 1;
        for (ControlAp controlAp : formMetadata.getItems()) {
            if (entryAp.getId().equals(controlAp.getParentId())) {
                if (controlAp.getIndex() > maxIndex) {
                    maxIndex = controlAp.getIndex();
                }
            }
        }
        return maxIndex;
    }

}
