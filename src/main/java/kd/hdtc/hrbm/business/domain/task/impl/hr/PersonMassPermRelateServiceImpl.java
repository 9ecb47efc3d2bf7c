/*
 * Registers two permission relations, QXX0020 and QXX0021, on the entity number held in the task
 * context under premRelateEntityNumber, within the app from the permPublicBizApp run parameter.
 * Each relation has a single entry that points at the fixed hspm_assignmentquery entity, with code
 * QXX0020 or HRCOREQXX0003. The inherited overload turns the list into data objects.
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
 * 个人档案任职信息关联权限类型
 *
 */
public class PersonMassPermRelateServiceImpl extends CommonPermRelateDataServiceImpl {
    // 任职信息
    private static final String ASSIGNMENT_QUERY = "hspm_assignmentquery";
    @Override
    protected List<DynamicObject> getDataEntityList() {
        // 参数集合构建
        List<PermRelateBo> permRelateBoList = Lists.newArrayListWithExpectedSize(8);
        TaskRunContext taskRunContext = TaskRunContext.get();
        String entityTypeId = (String)taskRunContext.getContextValue("premRelateEntityNumber");
        String permPublicBizApp = getRunParamStrByKey("permPublicBizApp");
        List<PermRelateEntryBo> insEntryList = Lists.newArrayListWithCapacity(4);
        List<PermRelateEntryBo> expEntryList = Lists.newArrayListWithCapacity(4);
        // Entries use ASSIGNMENT_QUERY rather than entityTypeId, so a relation on the context
        // entity refers to codes on that fixed entity.
        insEntryList.add(new PermRelateEntryBo(ASSIGNMENT_QUERY, permPublicBizApp, "QXX0020"));
        expEntryList.add(new PermRelateEntryBo(ASSIGNMENT_QUERY, permPublicBizApp, "HRCOREQXX0003"));
        permRelateBoList.add(new PermRelateBo(entityTypeId, permPublicBizApp, "QXX0020", insEntryList));
        permRelateBoList.add(new PermRelateBo(entityTypeId, permPublicBizApp, "QXX0021", expEntryList));
        return getDataEntityList(permRelateBoList);
    }
}
