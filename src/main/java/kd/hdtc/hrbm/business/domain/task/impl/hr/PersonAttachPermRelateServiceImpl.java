/*
 * Registers attachment permission relations for the entity whose number is stored in the task
 * context under premRelateEntityNumber, within the business app given by the permPublicBizApp run
 * parameter. getDataEntityList builds three relations, QXX0001, QXX0002 and QXX0003. Each relation
 * holds one entry for the same entity and app, carrying a comma-separated code list. The inherited
 * overload then turns the relations into data objects.
 */
package kd.hdtc.hrbm.business.domain.task.impl.hr;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrbm.business.domain.task.bo.PermRelateBo;
import kd.hdtc.hrbm.business.domain.task.bo.PermRelateEntryBo;
import kd.hdtc.hrbm.business.domain.task.context.TaskRunContext;
import kd.hdtc.hrbm.business.domain.task.impl.CommonPermRelateDataServiceImpl;

/**
 * 个人档案附件信息关联权限类型
 *
 */
public class PersonAttachPermRelateServiceImpl extends CommonPermRelateDataServiceImpl {
    @Override
    protected List<DynamicObject> getDataEntityList() {
        // 参数集合构建
        List<PermRelateBo> permRelateBoList = Lists.newArrayListWithExpectedSize(8);
        TaskRunContext taskRunContext = TaskRunContext.get();
        // The key is spelled premRelateEntityNumber and must match the key used when the value was
        // stored; the cast expects a String.
        String entityTypeId = (String)taskRunContext.getContextValue("premRelateEntityNumber");
        String permPublicBizApp = getRunParamStrByKey("permPublicBizApp");
        List<PermRelateEntryBo> queryEntryList = Lists.newArrayListWithCapacity(4);
        List<PermRelateEntryBo> addEntryList = Lists.newArrayListWithCapacity(4);
        List<PermRelateEntryBo> modifyEntryList = Lists.newArrayListWithCapacity(4);

        queryEntryList.add(new PermRelateEntryBo(entityTypeId, permPublicBizApp, "QXXATTACH003,QXXATTACH005,QXXATTACH008"));
        // The QXX0002 and QXX0003 entries carry the same seven codes, while the QXX0001 entry
        // carries only three of them.
        addEntryList.add(new PermRelateEntryBo(entityTypeId, permPublicBizApp, "QXXATTACH003,QXXATTACH004,QXXATTACH005,QXXATTACH001,QXXATTACH006,QXXATTACH007,QXXATTACH008"));
        modifyEntryList.add(new PermRelateEntryBo(entityTypeId, permPublicBizApp, "QXXATTACH003,QXXATTACH004,QXXATTACH005,QXXATTACH001,QXXATTACH006,QXXATTACH007,QXXATTACH008"));

        permRelateBoList.add(new PermRelateBo(entityTypeId, permPublicBizApp, "QXX0001", queryEntryList));
        permRelateBoList.add(new PermRelateBo(entityTypeId, permPublicBizApp, "QXX0002", addEntryList));
        permRelateBoList.add(new PermRelateBo(entityTypeId, permPublicBizApp, "QXX0003", modifyEntryList));
        return getDataEntityList(permRelateBoList);
    }
}
