/*
 * Builds permission-relation data for attachments on the entity created by the template metadata
 * task, read from the "CanInfoEntityNumber" context value. When that entity has no attachment
 * property, the inherited builder gets an empty list and no relation data is produced. Otherwise
 * three relation records are built for the operations QXX0001, QXX0002 and QXX0003 under the
 * shared business app taken from the "permPublicBizApp" run parameter. Each record holds one entry
 * that lists the attachment permission codes tied to that operation.
 */
package kd.hdtc.hrbm.business.domain.task.impl.hr.can;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.AttachmentProp;
import kd.hdtc.hrbm.business.domain.task.bo.PermRelateBo;
import kd.hdtc.hrbm.business.domain.task.bo.PermRelateEntryBo;
import kd.hdtc.hrbm.business.domain.task.context.TaskRunContext;
import kd.hdtc.hrbm.business.domain.task.impl.CommonPermRelateDataServiceImpl;
import kd.hdtc.hrdbs.common.util.platform.MetadataUtils;

/**
 * hom附件权限实体关联设置
 *
 */
public class HomAttachPermRelateServiceImpl extends CommonPermRelateDataServiceImpl {

    @Override
    protected List<DynamicObject> getDataEntityList() {
        List<PermRelateBo> permRelateBoList = Lists.newArrayListWithExpectedSize(8);

        TaskRunContext taskRunContext = TaskRunContext.get();
        String entityTypeId = (String) taskRunContext.getContextValue("CanInfoEntityNumber");

        // 业务实体中是否有附件字段，若无，则不生成个性化权限关联点数据
        MainEntityType mainEntityType = MetadataUtils.getMainEntityType(entityTypeId);
        final Map<String, IDataEntityProperty> fieldsMap = mainEntityType.getFields();
        boolean exists = false;
        // Stops at the first AttachmentProp; only presence matters, not which field it is or how
        // many there are.
        for (Map.Entry<String, IDataEntityProperty> entry : fieldsMap.entrySet()) {
            if (entry.getValue() instanceof AttachmentProp) {
                exists = true;
                break;
            }
        }
        if (!exists) {
            // Passes the still-empty list, so the result has no records rather than being skipped.
            return getDataEntityList(permRelateBoList);
        }

        // 公共的业务应用
        String permPublicBizApp = getRunParamStrByKey("permPublicBizApp");

        // 查询操作个性化权限关联点
        List<PermRelateEntryBo> collQueryEntryList = Lists.newArrayListWithCapacity(4);
        // 新增操作个性化权限关联点
        List<PermRelateEntryBo> collAddEntryList = Lists.newArrayListWithCapacity(4);
        // 修改操作个性化权限关联点
        List<PermRelateEntryBo> collModifyEntryList = Lists.newArrayListWithCapacity(4);

        // The query entry lists three attachment permission codes, while the add and modify
        // entries share the same seven.
        collQueryEntryList.add(new PermRelateEntryBo(entityTypeId, permPublicBizApp, "QXXATTACH003,QXXATTACH005,QXXATTACH008"));
        collAddEntryList.add(new PermRelateEntryBo(entityTypeId, permPublicBizApp, "QXXATTACH003,QXXATTACH004,QXXATTACH005,QXXATTACH001,QXXATTACH006,QXXATTACH007,QXXATTACH008"));
        collModifyEntryList.add(new PermRelateEntryBo(entityTypeId, permPublicBizApp, "QXXATTACH003,QXXATTACH004,QXXATTACH005,QXXATTACH001,QXXATTACH006,QXXATTACH007,QXXATTACH008"));

        // 查询操作
        permRelateBoList.add(new PermRelateBo(entityTypeId, permPublicBizApp, "QXX0001", collQueryEntryList));
        // 新增操作
        permRelateBoList.add(new PermRelateBo(entityTypeId, permPublicBizApp, "QXX0002", collAddEntryList));
        // 修改操作
        permRelateBoList.add(new PermRelateBo(entityTypeId, permPublicBizApp, "QXX0003", collModifyEntryList));
        // The order of the list follows the order of the adds: query, then add, then modify.
        return getDataEntityList(permRelateBoList);
    }

}
