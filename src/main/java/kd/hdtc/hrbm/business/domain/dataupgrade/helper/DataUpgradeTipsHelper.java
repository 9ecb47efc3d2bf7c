/*
 * Decides, given a form view, whether to prompt the user about migrating upgrade data. It unpacks
 * the packaged jar through DataUpgradeImportHelper, takes the first zip inside, derives a version
 * name from the zip's file name, and collects the distinct execute statuses of the execution
 * records for that version. Depending on those statuses it either opens the hrbm_dataupgradetips
 * modal with a status code or deletes the unpacked directory. One shared instance is reached
 * through getInstance, and its service references are looked up once when that instance is built.
 */
package kd.hdtc.hrbm.business.domain.dataupgrade.helper;

import java.io.File;
import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.baseconfig.IBaseConfigDomainService;
import kd.hdtc.hrbm.business.domain.dataupgrade.dataimport.handler.DataUpgradeImportHelper;
import kd.hdtc.hrbm.business.domain.dataupgrade.entity.IDataExecRecordEntityService;
import kd.hdtc.hrbm.business.domain.file.IFilePackageDomainService;
import kd.hdtc.hrdbs.common.util.CollectionUtils;

public class DataUpgradeTipsHelper {

    private static final Log LOG = LogFactory.getLog(DataUpgradeTipsHelper.class);

    private final IDataExecRecordEntityService execRecordEntityService = ServiceFactory.getService(IDataExecRecordEntityService.class);

    private final DataUpgradeImportHelper dataUpgradeImportHelper = new DataUpgradeImportHelper();

    private final IFilePackageDomainService filePackageService = ServiceFactory.getService(IFilePackageDomainService.class);

    private final IBaseConfigDomainService baseConfigService = ServiceFactory.getService(IBaseConfigDomainService.class);

    /**
     * Lazily created shared instance; volatile lets the double-checked locking in getInstance
     * publish a fully built object to other threads.
     */
    private static volatile DataUpgradeTipsHelper dataUpgradeTipsHelper;

    public static DataUpgradeTipsHelper getInstance() {
        if (null == dataUpgradeTipsHelper) {
            synchronized (DataUpgradeTipsHelper.class) {
                if (null == dataUpgradeTipsHelper) {
                    dataUpgradeTipsHelper = new DataUpgradeTipsHelper();
                }
            }
        }
        return dataUpgradeTipsHelper;
    }

    public void checkDataUpgradeSchedule(IFormView view){
        // Any exception is logged and swallowed, so a failed check never reaches the caller and
        // simply shows no form.
        try{
            // When the base configuration marks this as a preset-data environment (compared with
            // "true" after lower-casing), no check is made at all.
            String isPresetDataEnv = baseConfigService.getValueByKey("IS_PRESET_DATA_ENVIRONMENT");
            if("true".equals(isPresetDataEnv.toLowerCase())){
                return;
            }

                // 解析.jar包
                String jarDirPath = dataUpgradeImportHelper.analyzeJar();
                File jarDir = new File(jarDirPath);
                // 获取数据文件
                File zipFile = null;
                // Only the first non-directory entry whose name contains ".zip" is used; any
                // further zip files in the directory are ignored.
                for (File file : jarDir.listFiles()) {
                    if (!file.isDirectory() && file.getName().contains(".zip")) {
                        zipFile = file;
                        break;
                    }
                }
                if (zipFile == null) {
                    LOG.info("DataUpgradeTipsHelper.checkDataUpgradeSchedule dataUpgrade zip file is not exists!");
                    return ;
                }

                // 获取版本名称
                String versionName = zipFile.getName().split("_")[0];

                Set<String> executeStatus = getExecuteRecordStatus(versionName);
                // 若当前版本数据执行记录不存在，提示用户迁移升级数据
                if(CollectionUtils.isEmpty(executeStatus)) {
                    showDataUpgradeTips("0",view);
                } else if(executeStatus.size() == 1 && executeStatus.contains("3")) {
                    // 若导入数据都执行成功，删除拆解后的jar文件目录
                    if (jarDir.exists()) {
                        filePackageService.deleteFolder(jarDir);
                    }
                } else {
                    // Status "1" takes priority over "2" when both are present; a set holding
                    // neither, such as {"0", "3"}, opens no tips form and leaves the directory in
                    // place.
                    if(executeStatus.contains("1")) {
                        showDataUpgradeTips("1", view);
                    }else if(executeStatus.contains("2")){
                        showDataUpgradeTips("2", view);
                    }
                }
        }catch (Exception exp){
            LOG.error("DataUpgradeTipsHelper.checkDataUpgradeSchedule execute error。 ", exp);
        }
    }

    /**
     * Loads every execution record whose version name matches and reduces them to their distinct
     * executestatus values; an empty set means no record exists for that version.
     */
    private Set<String> getExecuteRecordStatus(String versionName) {
        //查询数据执行记录中版本名称为versionName的记录的执行状态
        QFilter filter = new QFilter("version.name", "=", versionName);
        DynamicObject[] executeRecords = execRecordEntityService.loadDynamicObjectArray(new QFilter[]{filter});
        return Arrays.stream(executeRecords).map(dy -> dy.getString("executestatus")).collect(Collectors.toSet());
    }

    /**
     * Opens the tips form modally, passing the chosen status code as the executeStatus custom
     * parameter for that form to read.
     */
    private void showDataUpgradeTips(String executeStatus, IFormView view){
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("hrbm_dataupgradetips");
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setCustomParam("executeStatus", executeStatus);
        view.showForm(showParameter);
    }
}
