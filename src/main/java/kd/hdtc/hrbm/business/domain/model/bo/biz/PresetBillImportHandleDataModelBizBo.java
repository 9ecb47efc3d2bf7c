/*
 * Prepares the page data model when a preset bill is imported as a logic entity. handle first
 * stamps fixed header values, then collects the entryentity rows and passes them to
 * ExtTemplateUtils.handleExtTemplateField with a property index list and the property blacklist.
 * Last, handleEntryPropFields sets each row's status and extend flag. Apart from the header step
 * and the first flag, the flow matches the extension bill import.
 */
package kd.hdtc.hrbm.business.domain.model.bo.biz;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.EntryEntity;
import kd.bos.metadata.entity.commonfield.Field;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.common.util.ExtTemplateUtils;
import kd.hdtc.hrbm.business.domain.baseconfig.IBaseConfigDomainService;
import kd.hdtc.hrbm.business.domain.model.IPropDomainService;
import kd.hdtc.hrbm.common.pojo.LogicEntityPageSourceParam;
import kd.hdtc.hrdbs.common.util.platform.MetadataUtils;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 预置单据导入处理实体模型
 */
public class PresetBillImportHandleDataModelBizBo extends AbstractHandleDataModelBizCaseBo {
    /**
     * Created per instance through ServiceFactory.createInstance, while the property service is
     * obtained with getService.
     */
    private final IBaseConfigDomainService iBaseConfigDomainService;
    private final IPropDomainService propDomainService;

    public PresetBillImportHandleDataModelBizBo(LogicEntityPageSourceParam logicEntityPageSourceParam) {
        super(logicEntityPageSourceParam);
        this.iBaseConfigDomainService = ServiceFactory.createInstance(IBaseConfigDomainService.class);
        this.propDomainService = ServiceFactory.getService(IPropDomainService.class);
    }

    @Override
    public void handle() {
        // 获取本次导入的扩展单据
        String extBill = String.valueOf(logicEntityPageSourceParam.getCustomParamMap().get("selectedExtBillNumber"));
        // The same data model is used both for the header values and as the source of the entry
        // rows.
        IDataModel dataModel = logicEntityPageSourceParam.getDataModel();
        // 处理单据字段
        handleBillFields(dataModel);
        // 拿到所有的分录数据
        DynamicObjectCollection entryEntity = dataModel.getDataEntity(true).getDynamicObjectCollection("entryentity");
        // The size handed to getPropIndexList is the property count of the selected bill's runtime
        // main entity type.
        LinkedList<Integer> propIndexList = propDomainService.getPropIndexList(null, MetadataUtils.getMainEntityType(String.valueOf(extBill)).getProperties().size());
        Set<String> blackKeys = iBaseConfigDomainService.getPropBlackList();
        // The first flag is false here, where the extension import passes true. The rows are
        // handled by the template step before handleEntryPropFields runs over the same collection.
        ExtTemplateUtils.handleExtTemplateField(false, true, blackKeys, String.valueOf(extBill), entryEntity, propIndexList);

        // 处理属性字段
        handleEntryPropFields(entryEntity, extBill);

    }

    /**
     * 处理属性字段
     *
     * @param entryEntity 分录实体
     * @param extBill     单据
     */
    private void handleEntryPropFields(DynamicObjectCollection entryEntity, String extBill) {
        // Only the runtime entity's name is used; it is turned into a metadata id and read back as
        // EntityMetadata for the item details below.
        MainEntityType mainEntityType = MetadataUtils.getMainEntityType(String.valueOf(extBill));
        EntityMetadata entityMetadata = (EntityMetadata) MetadataDao.readRuntimeMeta(MetadataDao.getIdByNumber(mainEntityType.getName(), MetaCategory.Entity), MetaCategory.Entity);
        // 不是继承的普通字段
        List<EntityItem<?>> items = entityMetadata.getItems();
        // 分录id set
        Set<String> entryEntityIdSet = entityMetadata.getItems().stream().filter(item -> item instanceof EntryEntity).map(EntityItem::getId).collect(Collectors.toSet());
        // Collects keys of non-inherited items with a non-empty field name that are neither
        // entries nor children of an entry. A header field declared on the bill itself is kept; a
        // field inside an entry is not.
        Set<String> nonInheritKeySet = items.stream().filter(item -> !item.isInherit() && item instanceof Field && !(item instanceof EntryEntity) && !HRStringUtils.isEmpty(((Field) item).getFieldName()) &&
                !entryEntityIdSet.contains(item.getId()) && !entryEntityIdSet.contains(item.getParentId()))
                .map(EntityItem::getKey).collect(Collectors.toSet());
        // All rows get ecusstatus 1. Only rows whose epropkey matches a collected key have extend
        // forced to false; the rest are left as they are.
        entryEntity.forEach(entry -> {
            // 默认都是冻结可选
            entry.set("ecusstatus", "1");
            // 不是继承的普通字段是非扩展的
            if (nonInheritKeySet.contains(entry.getString("epropkey"))) {
                entry.set("extend", false);
            }
        });
    }

    /**
     * 处理单据字段
     *
     * @param dataModel 实体模型
     */
    private void handleBillFields(IDataModel dataModel) {
        // Both header values are fixed literals, written the same way on every preset import
        // regardless of the selected bill.
        dataModel.setValue("isvtype", "10");
        dataModel.setValue("isv", "kingdee");
    }

}
