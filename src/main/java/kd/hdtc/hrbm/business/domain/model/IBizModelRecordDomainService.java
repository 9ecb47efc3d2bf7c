/*
 * Change records of business models (hrbm_bizmodelrecord): what the operations of a model's tasks
 * generated, merged per model. Besides recording, it packs the recorded metadata and preset data
 * into a deploy package, writes rollback scripts, and deletes what a model generated.
 * Implemented by BizModelRecordDomainServiceImpl.
 */
package kd.hdtc.hrbm.business.domain.model;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.hdtc.hrbm.business.domain.task.bo.BizModelRecordBo;

public interface IBizModelRecordDomainService {

    /**
     * @param id 记录ID
     * @return 业务模型记录
     */
    DynamicObject getBizModelRecordById(Long id);

    /**
     * 合并保存一次操作生成的数据到模型的记录
     *
     * @param bizModelRecordBo 模型与操作结果
     * @return 保存结果
     */
    Object saveBizModelRecord(BizModelRecordBo bizModelRecordBo);

    /**
     * 下载所选记录的部署包（元数据 + 预置数据脚本）
     *
     * @param ids  记录ID
     * @param view 当前视图
     * @return 是否已打开部署包
     */
    boolean downloadRecordByIds(List<Object> ids, IFormView view);

    /**
     * @param ids 发布记录ID
     * @return 对应的业务模型记录ID
     */
    List<Object> getBizModelRecordIdsByIds(List<Object> ids);

    /**
     * 下载所选记录的回滚脚本
     *
     * @param ids  记录ID
     * @param view 当前视图
     * @return 是否已下载
     */
    boolean downloadRollbackStrByIds(List<Object> ids, IFormView view);

    /**
     * 删除模型生成的预置数据与元数据
     *
     * @param bizModelId 模型ID
     */
    void deleteByBizModelId(Long bizModelId);
}
