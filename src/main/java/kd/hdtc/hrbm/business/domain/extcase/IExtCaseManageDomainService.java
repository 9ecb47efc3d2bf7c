package kd.hdtc.hrbm.business.domain.extcase;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Ext Case Manage Domain Service
 *
 */
public interface IExtCaseManageDomainService {

    /**
     * 保存扩展用例管理表
     *
     * @param extCaseManage 扩展管理实体
     * @param bizModelId 元数据id
     * @param bizModelNumber 元数据数量
     * @param context 上下文
     * @return extMangaId
     */
    Long saveExtCaseManage(DynamicObject extCaseManage, long bizModelId, long bizModelNumber, Map<String, Object> context);

    /**
     * 生效指定的案例管理
     *
     * @param extManageId 案例管理id
     * @return 是否生效成功
     */
    boolean effect(long extManageId);

    /**
     * 更新扩展用例管理
     *
     * @param extCaseId 扩展用例id
     * @param taskId 任务id
     * @param taskStatus 状态
     */
    void updateExtCaseManageTask(Long extCaseId, Long taskId, String taskStatus);

    /**
     * 生效扩展用例管理
     *
     * @param extManageId 扩展用例管理id
     */
    void effectExtCaseManage(Long extManageId);

    /**
     * 查询extCaseManage
     *
     * @param extCaseId 扩展用例id
     * @param baseDataType 基础资料类型
     * @param bizModelId 元数据id
     * @return ext实体
     */
    DynamicObject queryExtCaseManage(Long extCaseId, String baseDataType, Long bizModelId);

    /**
     * 根据基础资料类型和元数据id列表查询extCaseManage
     *
     * @param bizModelType 基础资料类型
     * @param bizModelIdList 元数据id列表
     * @return 匹配的数据
     */
    DynamicObject[] queryExtCaseManages(String bizModelType, List<Object> bizModelIdList);
}
