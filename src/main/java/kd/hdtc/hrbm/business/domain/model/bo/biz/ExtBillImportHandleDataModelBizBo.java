/*
 * Prepares the page data model when an extension bill is imported as a logic entity. handle reads
 * the chosen bill number from the custom parameters and collects the entryentity rows. It passes
 * them, with a property index list and the property blacklist, to
 * ExtTemplateUtils.handleExtTemplateField, then finishes each row in handleEntryPropFields. The
 * bill number is resolved to metadata twice: once for its property count and once for its
 * design-time items, so both steps depend on the same selectedExtBillNumber.
 */
package kd.hdtc.hrbm.business.domain.model.bo.biz;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.MainEntityType;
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

public class ExtBillImportHandleDataModelBizBo extends AbstractHandleDataModelBizCaseBo {
    private final IBaseConfigDomainService iBaseConfigDomainService;
    private final IPropDomainService propDomainService;

    public ExtBillImportHandleDataModelBizBo(LogicEntityPageSourceParam logicEntityPageSourceParam) {
        super(logicEntityPageSourceParam);
        this.iBaseConfigDomainService = ServiceFactory.createInstance(IBaseConfigDomainService.class);
        this.propDomainService = ServiceFactory.getService(IPropDomainService.class);
    }

    @Override
    public void handle() {
        // 获取本次导入的扩展单据
        String extBill = String.valueOf(logicEntityPageSourceParam.getCustomParamMap().get("selectedExtBillNumber"));
        // 拿到所有的分录数据
        DynamicObjectCollection entryEntity = logicEntityPageSourceParam.getDataModel().getDataEntity(true).getDynamicObjectCollection("entryentity");

        // The size handed to getPropIndexList is the property count of the selected bill's runtime
        // main entity type, so a bill with more properties yields a longer index list.
        LinkedList<Integer> propIndexList = propDomainService.getPropIndexList(null, MetadataUtils.getMainEntityType(String.valueOf(extBill)).getProperties().size());
        Set<String> excludeColumns = iBaseConfigDomainService.getPropBlackList();
        // The first flag is true for this extension import, where the preset import passes false.
        // The template step runs before handleEntryPropFields, which then reads epropkey from the
        // same row collection.
        ExtTemplateUtils.handleExtTemplateField(true, true, excludeColumns, String.valueOf(extBill), entryEntity, propIndexList);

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
        // The runtime entity is used only to get its name, which is mapped to a metadata id and
        // read back as EntityMetadata. Only EntityMetadata items expose isInherit, field names and
        // parent ids.
        MainEntityType mainEntityType = MetadataUtils.getMainEntityType(String.valueOf(extBill));
        EntityMetadata entityMetadata = (EntityMetadata) MetadataDao.readRuntimeMeta(MetadataDao.getIdByNumber(mainEntityType.getName(), MetaCategory.Entity), MetaCategory.Entity);
        // 不是继承的普通字段
        List<EntityItem<?>> items = entityMetadata.getItems();
        // 分录id set
        Set<String> entryEntityIdSet = entityMetadata.getItems().stream().filter(item -> item instanceof EntryEntity).map(EntityItem::getId).collect(Collectors.toSet());
        // Keeps keys of items declared on the bill itself rather than inherited that have a
        // non-empty field name and are neither an entry nor inside one. For example, a header
        // field declared directly on the bill is kept, while a field whose parent id is an entry
        // id is dropped.
        Set<String> nonInheritKeySet = items.stream().filter(item -> !item.isInherit() && item instanceof Field && !(item instanceof EntryEntity) && !HRStringUtils.isEmpty(((Field) item).getFieldName()) &&
                !entryEntityIdSet.contains(item.getId()) && !entryEntityIdSet.contains(item.getParentId()))
                .map(EntityItem::getKey).collect(Collectors.toSet());
        // Every row gets ecusstatus 1, whatever its key. extend is changed only for rows whose
        // epropkey is in the set; all other rows keep the value they already hold.
        entryEntity.forEach(entry -> {
            // 默认都是冻结可选
            entry.set("ecusstatus", "1");
            // 不是继承的普通字段是非扩展的
            if (nonInheritKeySet.contains(entry.getString("epropkey"))) {
                entry.set("extend", false);
            }
        });
    }

}
