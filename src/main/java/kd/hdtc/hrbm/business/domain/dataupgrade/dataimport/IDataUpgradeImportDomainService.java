package kd.hdtc.hrbm.business.domain.dataupgrade.dataimport;

import java.util.List;
import java.util.Map;

/**
 * 功能描述:升级包导入服务
 */
public interface IDataUpgradeImportDomainService {
    /**
     * 解析模型数据升级包
     *
     * @param filePaths 包含升级包的文件路径
     * @return 解析结果
     */
    Map<String, Object> unzipFileAndProcessData(List<String> filePaths);
}
