package kd.hdtc.hrbm.business.domain.extcase;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrbm.business.domain.model.bean.BizModelDataBean;

/**
 * Ext Case Domain Service
 *
 */
public interface IExtCaseDomainService {
    // region 已废弃
    /**
     * 根据页面编码和当前行业标记获取对应的扩展服务
     *
     * @param pageNumber 页面编码
     * @param currentIsv 当前行业标记
     * @return 对应的扩展服务
     */
    @Deprecated
    DynamicObject getMatchedExtCase(String pageNumber, boolean currentIsv);


    /**
     * 获取匹配的页面
     *
     * @param pageNumber 业务对象编码
     * @param currentIsv 当前行业标记
     * @return 页面
     */
    @Deprecated
    String getMatchedPage(String pageNumber, boolean currentIsv);
    // endregion

    /**
     * 根据元数据的类型和编码和当前行业标记获取对应的扩展服务
     *
     * @param bizModelDataBean 元数据的类型和编码
     * @param currentIsv 当前行业标记
     * @return 对应的扩展服务
     */
    DynamicObject getMatchedExtCase(BizModelDataBean bizModelDataBean, boolean currentIsv);


    /**
     * 获取匹配的页面
     *
     * @param bizModelDataBean 元数据的类型和编码
     * @param currentIsv 当前行业标记
     * @return 页面
     */
    String getMatchedPage(BizModelDataBean bizModelDataBean, boolean currentIsv);


    /**
     * 查询域逻辑根据扩展服务用例
     *
     * @param logicEntityList 扩展服务用例
     * @return 对应的域逻辑
     */
    Map<DynamicObject, DynamicObject> getExtCaseByLogicEntity(List<DynamicObject> logicEntityList);

    /**
     * 检查是否存在匹配的元数据
     *
     * @param bizModelId 业务模型id
     * @param bizModelNumberList 元数据种类
     * @param key 元数据标识
     * @return 是否存在
     */
    boolean hasMatchedExtCase(Long bizModelId, List<String> bizModelNumberList, String key);

    /**
     * 将 扩展服务范围配置转换为Map
     *
     * @param extCaseList 扩展服务范围配置
     * @return 范围配置Map
     */
    Map<String, List<Long>> transferExtCaseRangeToMap(List<DynamicObject> extCaseList);

    /**
     * 获取扩展服务用例的通用范围配置的key
     *
     * @param bizModelType 元数据种类
     * @param bizModelNumber 元数据对象编码
     * @param currentIsv 当前行业标记
     * @return 通用范围配置的key
     */
    String getExtCaseKey(String bizModelType, String bizModelNumber, boolean currentIsv);

    /**
     * 刷新扩展服务用例的应用范围
     *
     * @param extCaseId 扩展服务用例id
     * @param bizModelDataBean 业务模型数据
     */
    void updateExtCaseRange(Long extCaseId, BizModelDataBean bizModelDataBean);
}
