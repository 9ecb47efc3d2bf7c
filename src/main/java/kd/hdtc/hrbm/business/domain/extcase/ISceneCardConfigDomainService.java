package kd.hdtc.hrbm.business.domain.extcase;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrbm.business.domain.extcase.bean.SceneCardConfigBean;
import kd.hdtc.hrbm.business.domain.extcase.bean.SceneCardConfigRelFunctionBean;
import kd.hdtc.hrbm.business.domain.extcase.bean.SceneCardConfigUniversalRangeBean;
import kd.hdtc.hrbm.business.domain.extcase.bo.ExtCaseUniversalRangeBo;
import kd.hdtc.hrbm.business.domain.model.bean.BizModelDataBean;
import kd.hdtc.hrbm.common.enums.BizModelTypeEnum;

/**
 * 卡片配置Domain Service
 *
 */
public interface ISceneCardConfigDomainService {
    /**
     * 根据卡片配置id获取卡片回跳操作
     *
     * @param sceneCardConfigId 卡片配置id
     * @param cardBizModelDataBean 卡片回跳功能的元数据信息
     */
    List<SceneCardConfigRelFunctionBean> getSceneCardConfigRelFunctionList(Long sceneCardConfigId,
            BizModelDataBean cardBizModelDataBean);

    /**
     * 通过扩展用例获取通用范围设置
     *
     * @param extCaseId 扩展用例id
     * @return 通用范围设置
     */
    ExtCaseUniversalRangeBo getExtCaseUniversalRange(Long extCaseId);

    /**
     * 通过服务用例id获取匹配的卡片
     *
     * @param extCaseId 扩展用例id
     * @param bizModelType 扩展模型类型
     * @param bizModelNumber 扩展模型编码
     */
    List<SceneCardConfigBean> getMatchedSceneCardConfigList(Long extCaseId, BizModelTypeEnum bizModelType,
            String bizModelNumber);

    /**
     * 构建卡片配置适用范围
     *
     * @param sceneCardConfigs 卡片配置
     */
    List<SceneCardConfigUniversalRangeBean> buildSceneCardConfigUniversalRange(DynamicObject[] sceneCardConfigs);

    /**
     * 获取所有多主卡片的配置
     */
    Map<String, List<DynamicObject>> getAllMulMainCardMap();

    /**
     * 通过卡片信息获取主卡片
     *
     * @param bizObj 业务信息
     * @param recommendCardId 卡片信息
     * @return 主卡片
     */
    DynamicObject getMainCardFromBizObj(DynamicObject bizObj, Long recommendCardId);

    /**
     * 通过元数据范围刷新的其中一个卡片的范围，重置场景卡片相关的范围信息
     *
     * @param sceneCardIdList 卡片id列表
     * @param bizModelDataBean 卡片信息
     */
    void updateCardRangeFromBizModelBean(List<Long> sceneCardIdList, BizModelDataBean bizModelDataBean);
}
