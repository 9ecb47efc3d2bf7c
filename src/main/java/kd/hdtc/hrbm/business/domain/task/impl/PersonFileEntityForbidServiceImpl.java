/*
 * Supplies the entity list for an entity forbid step, taken from the entity generated earlier in
 * the same task. getDataEntityList reads premRelateEntityNumber from TaskRunContext. It wraps each
 * non-empty number in an EntityForbidBo with a fixed app id and forbid type. The inherited
 * getDataEntityList(List) then converts those bos into entities.
 */
package kd.hdtc.hrbm.business.domain.task.impl;

import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrbm.business.domain.task.bo.EntityForbidBo;
import kd.hdtc.hrbm.business.domain.task.context.TaskRunContext;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;

public class PersonFileEntityForbidServiceImpl extends CommonEntityForbidServiceImpl {

    /**
     * 获取实体列表
     *
     * @return List<DynamicObject>
     */
    @Override
    protected List<DynamicObject> getDataEntityList() {
        Set<String> entityNumberSet = Sets.newHashSetWithExpectedSize(8);
        // An absent or empty context value leaves the set empty, so an empty list is returned
        // without calling the inherited conversion.
        addEntityNumber(entityNumberSet, "premRelateEntityNumber");
        return toEntityForbidEntityDynList(entityNumberSet);
    }

    private void addEntityNumber(Set<String> entityNumberSet, String key) {
        String entityNumber = (String) TaskRunContext.get().getContextValue(key);
        if (HRStringUtils.isNotEmpty(entityNumber)) {
            entityNumberSet.add(entityNumber);
        }
    }

    /**
     * 实体列表转换为 EntityForbidEntity 对象列表
     *
     * @param entityNumberList 实体编码列表
     * @return List<DynamicObject>
     */
    private List<DynamicObject> toEntityForbidEntityDynList(Collection<String> entityNumberList) {
        if (CollectionUtils.isEmpty(entityNumberList)) {
            return new ArrayList<>();
        }
        String appId = "1WXBPN7+OHJZ";
        String forbidType = "3";
        // Every bo gets the same app id and forbid type and an empty third argument, and the set
        // ensures one bo per distinct entity number.
        List<EntityForbidBo> entityForbidList =
                entityNumberList.stream()
                        .map(entityNumber -> new EntityForbidBo(entityNumber, appId, "", forbidType))
                        .collect(Collectors.toList());
        return getDataEntityList(entityForbidList);
    }
}
