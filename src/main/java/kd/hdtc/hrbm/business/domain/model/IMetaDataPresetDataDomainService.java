/*
 * Builds SQL text for an entity's rows: the preset-data script (DELETE then INSERT per row, over the
 * main, entry and sub tables), the rollback script (DELETE only, optionally for chosen entry rows) and
 * the DELETE script of an entity's form metadata. Implemented by MetaDatePresetDataDomainServiceImpl.
 */
package kd.hdtc.hrbm.business.domain.model;

import java.util.Map;

public interface IMetaDataPresetDataDomainService {

    /**
     * @param entityNumber 实体编码
     * @param qFilter      主表过滤条件，如 fid in (1,2)
     * @return 每行一条DELETE和一条INSERT语句
     */
    String getPresetDataString(String entityNumber, String qFilter);

    /**
     * @param entityNumber 实体编码
     * @param entityId     表单元数据ID
     * @return 元数据各表的DELETE语句
     */
    String getMetaRollbackContentString(String entityNumber, String entityId);

    /**
     * @param entityNumber 实体编码
     * @param qFilter      主表过滤条件
     * @param entryQFilter 分录标识到分录过滤条件
     * @return 只含所选分录行的DELETE语句
     */
    String getPresetDataRollbackStringOnlyEntry(String entityNumber, String qFilter, Map<String, String> entryQFilter);

    /**
     * @param entityNumber 实体编码
     * @param qFilter      主表过滤条件
     * @return 每行一条DELETE语句
     */
    String getPresetDataRollbackString(String entityNumber, String qFilter);
}
