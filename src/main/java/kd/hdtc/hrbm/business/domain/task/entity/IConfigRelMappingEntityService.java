/*
 * Declares a lookup of configuration relation mapping records by the case documents they link to,
 * on top of the shared base entity service.
 */
package kd.hdtc.hrbm.business.domain.task.entity;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

public interface IConfigRelMappingEntityService extends IBaseEntityService {
    /**
     * 根据营V用例单据id列表查询映射表数据
     *
     * @param extCaseIdList 营V用例单据 id 列表
     * @return 映射表动态数据对象
     */
    DynamicObject[] queryMappingsByExtCase(List<Object> extCaseIdList);

}
