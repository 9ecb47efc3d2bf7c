/*
 * Looks up form metadata (bos_formmeta) by entity number and business apps by id, and deletes the
 * metadata of an entity number; used to build and run the rollback of what a model generated.
 */
package kd.hdtc.hrbm.business.domain.task.tools;

import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;

public interface IMetadataDomainService {

    /**
     * @param entityNumbers 实体编码
     * @return 表单元数据（id、number、bizappid）
     */
    DynamicObject[] getBosFormMetaByEntityNumbers(List<String> entityNumbers);

    /**
     * @param bizAppIds 应用ID
     * @return 应用（id、number）
     */
    DynamicObject[] getBosFormBizAppNumberByBizAppIds(Set<String> bizAppIds);

    /**
     * 删除元数据
     *
     * @param number         元数据编码
     * @param check          是否校验（唯一的调用方传 false）
     */
    void deleteMetadata(String number, boolean check);
}
