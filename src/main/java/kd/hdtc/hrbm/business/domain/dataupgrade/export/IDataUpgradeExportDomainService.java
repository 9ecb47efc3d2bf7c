package kd.hdtc.hrbm.business.domain.dataupgrade.export;

import kd.bos.form.IFormView;

/**
 * 数据升级导出服务
 */
public interface IDataUpgradeExportDomainService {

    /**
     * 数据升级导出-发布
     *
     * @param dataUpgradeId 数据升级单据ID
     */
    void exportDataForPublish(Long dataUpgradeId, IFormView formView);

    /**
     * 数据升级导出
     *
     * @param dataUpgradeId 数据升级单据ID
     */
    void exportData(Long dataUpgradeId, IFormView formView);
}
