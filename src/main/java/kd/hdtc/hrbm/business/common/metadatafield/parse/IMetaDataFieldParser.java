package kd.hdtc.hrbm.business.common.metadatafield.parse;

import java.util.List;

import kd.bos.metadata.entity.EntityItem;

/**
 * 字段配置解析器，在扩展功能指标时需要解析特定字段
 */
public interface IMetaDataFieldParser<T> {

    /**
     * 字段别名
     **/
    static final String CAPTION = "caption";

    /**
     * 解析字段配置内容
     * 
     * @param fieldConfig
     * @return
     */
    public T parseItems(String fieldConfig);

    /**
     * 解析字段字段名称
     * 
     * @param fieldConfig
     * @return
     */
    public String parseAlias(String fieldConfig);

    /**
     * 元数据字段名称
     * 
     * @return
     */
    public String getMetaDataNumber();

    /**
     * 获取字段的配置信息
     *
     * @param entityItem
     *            选中的列
     * @param allItems
     *            所有的列
     */
    public String fieldConfigContent(EntityItem<?> entityItem, List<EntityItem<?>> allItems);
}
