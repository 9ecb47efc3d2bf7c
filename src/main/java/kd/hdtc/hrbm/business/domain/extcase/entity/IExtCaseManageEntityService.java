package kd.hdtc.hrbm.business.domain.extcase.entity;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

/**
 * Ext Case Entity Service
 *
 */
public interface IExtCaseManageEntityService extends IBaseEntityService {
    /**
     * 查询extCaseManage
     *
     * @param extCaseId 扩展用例id
     * @param baseDataType 基础资料类型
     * @param bizModelId 元数据id
     * @return ExtCase实体
     */
    DynamicObject queryExtCaseManage(long extCaseId, String baseDataType, long bizModelId);

    /**
     * 查询单个Ext Case
     *
     * @param extId Ext Id
     * @return Ext Case
     */
    DynamicObject queryExtCaseManageById(long extId);

    /**
     * 根据基础资料类型和元数据id列表查询extCaseManage
     *
     * @param bizModelType 基础资料类型
     * @param bizModelIdList 元数据id列表
     * @return 匹配的数据
     */
    DynamicObject[] queryExtCaseManages(String bizModelType, List<Object> bizModelIdList);
}
