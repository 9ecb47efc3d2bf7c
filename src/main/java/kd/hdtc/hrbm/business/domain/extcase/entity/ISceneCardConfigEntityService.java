package kd.hdtc.hrbm.business.domain.extcase.entity;

import java.util.Collection;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

/**
 * 场景卡片配置实体服务接口
 *
 */
public interface ISceneCardConfigEntityService extends IBaseEntityService {
    /**
     * 查询所有有效的非通用数据
     *
     * @return 所有有效的非通用数据
     */
    DynamicObject[] queryAllEnableData();

    /**
     * 获取所有多主卡片的配置
     *
     * @return 所有多主卡片的配置
     */
    DynamicObject[] queryAllMulMainCardData();

    /**
     * 获取所有通用的场景卡片数据
     *
     * @return 所有通用的场景卡片数据
     */
    DynamicObject[] queryAllCommonData();

    /**
     * 通过卡片id列表查询卡片配置
     *
     * @param sceneCardConfigIdList 卡片id列表
     * @return 卡片配置
     */
    DynamicObject[] queryByIdList(Collection<Long> sceneCardConfigIdList);

    /**
     * 通过卡片id查询卡片配置
     *
     * @param sceneCardConfigId 卡片id
     * @return 卡片配置
     */
    DynamicObject queryById(Long sceneCardConfigId);
}
