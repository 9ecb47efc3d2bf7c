package kd.hdtc.hrbm.business.domain.extcase;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * BosEntityObject 实体查询服务
 *
 */
public interface BosEntityObjectService {

    /**
     * 根据实体名称查询一个 域逻辑
     *
     * @param pageNumber 页面编码
     * @return 域逻辑
     */
    DynamicObject queryOneByNumber(String pageNumber);

    /**
     * 根据实体名称列表查询域逻辑
     *
     * @param pageNumberList 实体名称列表
     * @return 实体名称与域逻辑的映射
     */
    Map<String, DynamicObject> queryOneByNumberList(List<String> pageNumberList);
}
