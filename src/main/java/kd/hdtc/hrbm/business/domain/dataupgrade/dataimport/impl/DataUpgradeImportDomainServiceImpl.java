/*
 * Runs a preset-data package upgrade from a zip placed beside the code's own jar.
 * unzipFileAndProcessData skips everything when the base config marks a preset-data environment,
 * and otherwise takes a distributed lock so only one process upgrades at a time. process derives a
 * working folder from the jar location and clears it. It then has the helper analyze the jar and
 * picks the first zip there, unzipping it only if no matching folder exists. Finally it imports
 * the selected clouds' data and deletes the folder again.
 */
package kd.hdtc.hrbm.business.domain.dataupgrade.dataimport.impl;

import java.io.File;
import java.net.URISyntaxException;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dlock.DLock;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.baseconfig.IBaseConfigDomainService;
import kd.hdtc.hrbm.business.domain.dataupgrade.dataimport.IDataUpgradeImportDomainService;
import kd.hdtc.hrbm.business.domain.dataupgrade.dataimport.handler.DataUpgradeImportHelper;
import kd.hdtc.hrbm.business.domain.file.IFilePackageDomainService;
import kd.hdtc.hrbm.common.constant.dataupgrade.DataUpgradeConstants;
import kd.hdtc.hrbm.common.exception.HRBMBizException;

/**
 * @apiNote 预置数据包导入工具类
 */
public class DataUpgradeImportDomainServiceImpl implements IDataUpgradeImportDomainService, DataUpgradeConstants {

    private static final Log LOGGER = LogFactory.getLog(DataUpgradeImportDomainServiceImpl.class);

    /**
     * One helper instance is shared by all calls to this service.
     */
    private static DataUpgradeImportHelper dataUpgradeImportHelper = new DataUpgradeImportHelper();

    private static IFilePackageDomainService filePackageService = ServiceFactory.getService(IFilePackageDomainService.class);

    private static IBaseConfigDomainService baseConfigService = ServiceFactory.getService(IBaseConfigDomainService.class);

    @Override
    public Map<String, Object> unzipFileAndProcessData(List<String> selectedCloudNumbers) {
        // Compared case-insensitively, so TRUE or True also return null without importing.
        String isPresetDataEnv = baseConfigService.getValueByKey("IS_PRESET_DATA_ENVIRONMENT");
        if ("true".equals(isPresetDataEnv.toLowerCase())) {
            return null;
        }
        // The fixed lock name makes every process contend for the same lock.
        DLock lock = DLock.create("hdtc_hrbm_process_data_upgrade");
        boolean locked = false;
        try {
            // tryLock does not wait; if another process holds the lock, the exception below is
            // thrown at once.
            locked = lock.tryLock();
            if (locked) {
                return process(selectedCloudNumbers);
            } else {
                // 分布式锁提示进行其他进程进行操作
                throw new HRBMBizException(ResManager.loadKDString("当前存在其他进程正在升级预置数据包，请勿重复操作！", "DataUpgradeImportHelper_0", "hdtc-hrbm-business", new Object[0]));
            }
        } finally {
            // Only a lock this call acquired is released; another holder's lock is left alone.
            if (locked) {
                lock.unlock();
            }
        }
    }

    private Map<String, Object> process(List<String> selectedCloudNumbers) {
        String filePath;
        try {
            // The path of the jar or folder this class was loaded from.
            filePath = Paths.get(this.getClass().getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
        } catch (URISyntaxException exp) {
            LOGGER.error(exp);
            throw new HRBMBizException(exp.getMessage());
        }
        // Example: /app/lib/hrbm.jar becomes /app/lib/hrbm/ and then /app/lib/hrbm/dataupgrade/.
        filePath = filePath.replace(".jar","/") + "dataupgrade" + "/";
        // Removes a folder left by an earlier run before the jar is analyzed.
        deleteRootFolder(filePath);
        // 解析当前jar包
        dataUpgradeImportHelper.analyzeJar();
        LOGGER.info("DataUpgradeImportHelper.unzipFileAndProcessData filePath: {}", filePath);
        File rootDir = new File(filePath);
        File zipFile = null;
        // The first non-directory entry whose name contains .zip wins; if there are several,
        // listing order decides.
        for (File file : rootDir.listFiles()) {
            if (!file.isDirectory() && file.getName().contains(".zip")) {
                zipFile = file;
                break;
            }
        }
        if (null == zipFile) {
            LOGGER.error("DataUpgradeImportHelper.unzipFileAndProcessData zipFile is null!");
            throw new HRBMBizException("DataUpgrade file not exists!");
        }
        LOGGER.info("DataUpgradeImportHelper.unzipFileAndProcessData zipFile: {}", zipFile.getName());
        // 检查定位jar包是否经过解压缩，若没有解压缩过则先进行一次解压缩
        if (!dataUpgradeImportHelper.existsUnzipFolder(rootDir, zipFile.getName().replace(".zip", ""))) {
            LOGGER.info("DataUpgradeImportHelper.unzipFileAndProcessData do unzip!");
            dataUpgradeImportHelper.unZip(rootDir, zipFile);
        }
        LOGGER.info("DataUpgradeImportHelper.unzipFileAndProcessData do parseFileAndImportData!");
        // The unzipped folder path is the zip path without .zip, so .../pkg.zip becomes .../pkg.
        // The helper's result map is what this method returns.
        Map<String, Object> headerMap = dataUpgradeImportHelper.parseFileAndImportData(zipFile.getPath().replace(".zip", ""), selectedCloudNumbers);
        // 执行完预置数据包导入后，立刻删除预置数据包文件
        deleteRootFolder(filePath);
        return headerMap;
    }
    /**
     * Deletes only when the folder exists, so a missing folder is left alone.
     */
    private void deleteRootFolder(String rootPath) {
        File rootFolder = new File(rootPath);
        if (rootFolder.exists()) {
            LOGGER.info("DataUpgradeImportHelper.unzipFileAndProcessData delete rootFolder!");
            filePackageService.deleteFolder(rootFolder);
        }
    }

}
