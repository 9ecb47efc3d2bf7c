/*
 * Grants attachment permission relations on the two collection forms hom_collectmanagesub and
 * hom_collectapproveing, both within the app from the permPublicBizApp run parameter. Each form
 * gets four relations, QXX0001 to QXX0004. Each relation holds one entry pointing at the entity
 * number stored in the task context under CanInfoEntityNumber. The list is handed to
 * getDataEntityList of CommonPermRelateEntityDataServiceImpl, a different base from the one the
 * person variants use.
 */
package kd.hdtc.hrbm.business.domain.task.impl.hr.can;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrbm.business.domain.task.bo.PermRelateBo;
import kd.hdtc.hrbm.business.domain.task.bo.PermRelateEntryBo;
import kd.hdtc.hrbm.business.domain.task.context.TaskRunContext;
import kd.hdtc.hrbm.business.domain.task.impl.CommonPermRelateEntityDataServiceImpl;

/**
 * 个人档案附件信息关联权限类型
 *
 */
public class CanAttachPermRelateServiceImpl extends CommonPermRelateEntityDataServiceImpl {
    @Override
    protected List<DynamicObject> getDataEntityList() {
        // 参数集合构建
        List<PermRelateBo> permRelateBoList = Lists.newArrayListWithExpectedSize(8);
        TaskRunContext taskRunContext = TaskRunContext.get();
        // The context key here is CanInfoEntityNumber. Its value is used only inside the entries,
        // while the relations themselves target the two fixed forms.
        String entityTypeId = (String) taskRunContext.getContextValue("CanInfoEntityNumber");
        String permPublicBizApp = getRunParamStrByKey("permPublicBizApp");
        List<PermRelateEntryBo> collQueryEntryList = Lists.newArrayListWithCapacity(4);
        List<PermRelateEntryBo> collAddEntryList = Lists.newArrayListWithCapacity(4);
        List<PermRelateEntryBo> collModifyEntryList = Lists.newArrayListWithCapacity(4);
        List<PermRelateEntryBo> collDeleteEntryList = Lists.newArrayListWithCapacity(4);

        // Each entry string starts with its relation's own code, followed by attachment codes.
        // QXX0002 and QXX0003 share the same seven attachment codes, and the QXX0004 entry has no
        // attachment codes.
        collQueryEntryList.add(new PermRelateEntryBo(entityTypeId, permPublicBizApp, "QXX0001,QXXATTACH003,QXXATTACH005,QXXATTACH008"));
        collAddEntryList.add(new PermRelateEntryBo(entityTypeId, permPublicBizApp, "QXX0002,QXXATTACH003,QXXATTACH004,QXXATTACH005,QXXATTACH001,QXXATTACH006,QXXATTACH007,QXXATTACH008"));
        collModifyEntryList.add(new PermRelateEntryBo(entityTypeId, permPublicBizApp, "QXX0003,QXXATTACH003,QXXATTACH004,QXXATTACH005,QXXATTACH001,QXXATTACH006,QXXATTACH007,QXXATTACH008"));
        collDeleteEntryList.add(new PermRelateEntryBo(entityTypeId, permPublicBizApp, "QXX0004"));

        // 招聘待采集
        permRelateBoList.add(new PermRelateBo("hom_collectmanagesub", permPublicBizApp, "QXX0001", collQueryEntryList));
        permRelateBoList.add(new PermRelateBo("hom_collectmanagesub", permPublicBizApp, "QXX0002", collAddEntryList));
        permRelateBoList.add(new PermRelateBo("hom_collectmanagesub", permPublicBizApp, "QXX0003", collModifyEntryList));
        permRelateBoList.add(new PermRelateBo("hom_collectmanagesub", permPublicBizApp, "QXX0004", collDeleteEntryList));

        // 招聘审批中
        permRelateBoList.add(new PermRelateBo("hom_collectapproveing", permPublicBizApp, "QXX0001", collQueryEntryList));
        permRelateBoList.add(new PermRelateBo("hom_collectapproveing", permPublicBizApp, "QXX0002", collAddEntryList));
        permRelateBoList.add(new PermRelateBo("hom_collectapproveing", permPublicBizApp, "QXX0003", collModifyEntryList));
        permRelateBoList.add(new PermRelateBo("hom_collectapproveing", permPublicBizApp, "QXX0004", collDeleteEntryList));
        return getDataEntityList(permRelateBoList);
    }
}
