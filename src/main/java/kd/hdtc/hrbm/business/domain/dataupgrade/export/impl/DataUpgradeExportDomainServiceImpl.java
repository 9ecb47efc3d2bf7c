/*
 * Builds a data-upgrade package for an hrbm_dataupgrade record. processBizModelData runs one
 * DataUpgradeExportTask per linked cloud on a shared executor and gathers the file paths they
 * return. It then adds a header.json file and returns the root folder name together with the path
 * list. exportDataForPublish compresses and uploads that folder, binds the zip as the record's
 * attachment, deletes the local folder and downloads the first attachment. exportData compresses
 * locally and opens the result for records whose publishstatus is not "1", and downloads the
 * stored attachment for records that are already published.
 */
package kd.hdtc.hrbm.business.domain.dataupgrade.export.impl;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.exception.KDBizException;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.AttDto;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.dataupgrade.IDataUpgradeDomainService;
import kd.hdtc.hrbm.business.domain.dataupgrade.export.IDataUpgradeExportDomainService;
import kd.hdtc.hrbm.business.domain.dataupgrade.export.handler.DataUpgradeExportTask;
import kd.hdtc.hrbm.business.domain.file.IFilePackageDomainService;
import kd.hdtc.hrbm.business.domain.model.ICloudDomainService;
import kd.hdtc.hrdbs.common.exception.HDTCBizException;
import kd.hdtc.hrdbs.common.factory.ExecutorFactory;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.DateTimeUtils;
import kd.hdtc.hrdbs.common.util.FileUtils;
import kd.hdtc.hrdbs.common.util.JsonUtils;
import kd.hdtc.hrdbs.common.util.ObjectUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdbs.common.util.platform.DynamicObjectUtils;

public class DataUpgradeExportDomainServiceImpl implements IDataUpgradeExportDomainService {

    private static final Log LOGGER = LogFactory.getLog(DataUpgradeExportDomainServiceImpl.class);
    /**
     * The executor is static, so every instance and every concurrent export submits its tasks to
     * the same pool.
     */
    private static ExecutorService executorService = ExecutorFactory.getCommonExecutor();
    private static final String SUFFIX_ZIP = ".zip";
    /**
     * These two keys name the entries of the map that processBizModelData returns and that both
     * export methods read.
     */
    private static final String KEY_ROOT_PATH = "rootPath";
    private static final String KEY_ALL_FILE_PATH_LIST = "allFilePathList";
    private IDataUpgradeDomainService dataUpgradeDomainService = ServiceFactory.getService(IDataUpgradeDomainService.class);
    private ICloudDomainService cloudDomainService = ServiceFactory.getService(ICloudDomainService.class);
    private IFilePackageDomainService filePackageService = ServiceFactory.getService(IFilePackageDomainService.class);

    public DataUpgradeExportDomainServiceImpl() {
    }
    
    @Override
    public void exportDataForPublish(Long dataUpgradeId, IFormView view) {
        // An empty map means either that the record is missing or that it has no linked cloud;
        // both cases end in the same error.
        Map<String, Object> resultMap = this.processBizModelData(dataUpgradeId);
        if (resultMap.isEmpty()) {
            throw new HDTCBizException("BizModel data generated Json File fail!");
        }
        String rootPath = (String) resultMap.get(KEY_ROOT_PATH);
        List<String> allFilePathList = (List<String>) resultMap.get(KEY_ALL_FILE_PATH_LIST);

        String zipName = rootPath + SUFFIX_ZIP;
        DynamicObject dataUpgrade = this.dataUpgradeDomainService.getDataUpgradeRecordById(DynamicObjectUtils.getFieldByPage("hrbm_dataupgrade"), dataUpgradeId);
        // 移除上次发布数据包
        AttachmentServiceHelper.remove("hrbm_dataupgrade", dataUpgrade.get("id"));
        // The zip name is the root folder plus .zip, for example V2_ followed by the yyyyMMdd date
        // and .zip, and rootPath plus a slash is passed as the base folder of the listed paths.
        String path = this.filePackageService.compressAndUpload(allFilePathList, zipName, rootPath + "/");
        if (StringUtils.isBlank(path)) {
            throw new HDTCBizException("Generated DataUpgrade zip-file upload File Service fail!");
        }
        String realPath = FileUtils.getRealPath(path);
        // 绑定附件
        this.attachmentBindingBill(realPath, dataUpgrade);
        File folder = new File(rootPath);
        // Only the local working folder is deleted here; the uploaded package stays attached to
        // the record.
        this.filePackageService.deleteFolder(folder);

        // If bindingAttachment reports no success, that is only logged, so this list can be empty
        // and the method then returns without a download.
        List<Map<String, Object>> attachments = AttachmentServiceHelper.getAttachments("hrbm_dataupgrade", dataUpgrade.getLong("id"), "attachmentpanelap");
        if (CollectionUtils.isEmpty(attachments)) {
            return;
        }
        String downloadUrl = attachments.get(0).get("url").toString();
        //下载zip包压缩包
        view.download(downloadUrl);
    }

    @Override
    public void exportData(Long dataUpgradeId, IFormView view) {
        // The record is loaded here only to check that it exists and to read publishstatus;
        // processBizModelData loads it again.
        DynamicObject dataUpgrade = this.dataUpgradeDomainService.getDataUpgradeRecordById(DynamicObjectUtils.getFieldByPage("hrbm_dataupgrade"), dataUpgradeId);
        if (ObjectUtils.isEmpty(dataUpgrade)) {
            throw new HDTCBizException("DataUpgrade is not exists!");
        }
        // Any publishstatus other than "1", including null, rebuilds the package, because the
        // constant-first equals never throws on null.
        if (!"1".equals(dataUpgrade.getString("publishstatus"))) {
            Map<String, Object> resultMap = this.processBizModelData(dataUpgradeId);
            if (resultMap.isEmpty()) {
                throw new HDTCBizException("BizModel data generated Json File fail!");
            }
            String rootPath = (String) resultMap.get(KEY_ROOT_PATH);
            List<String> allFilePathList = (List<String>) resultMap.get(KEY_ALL_FILE_PATH_LIST);
            String zipName = rootPath + SUFFIX_ZIP;
            // Unlike the publish path, this only compresses, and the returned path is opened in
            // the view instead of being bound as an attachment.
            String path = filePackageService.compress(allFilePathList, zipName, rootPath + "/");
            if (StringUtils.isBlank(path)) {
                throw new HDTCBizException("Generated DataUpgrade zip-file fail!");
            }
            view.openUrl(path);
            File folder = new File(rootPath);
            filePackageService.deleteFolder(folder);
        } else {
            List<Map<String, Object>> attachments = AttachmentServiceHelper.getAttachments("hrbm_dataupgrade", dataUpgrade.getLong("id"), "attachmentpanelap");
            if (CollectionUtils.isEmpty(attachments)) {
                return;
            }
            String downloadUrl = attachments.get(0).get("url").toString();
            //下载zip包压缩包
            view.download(downloadUrl);
        }
    }

    /**
     * 功  能：导出&发布数据包数据处理
     *
     * @param dataUpgradeId dataUpgradeId
     * @return Map
     */
    private Map<String, Object> processBizModelData(Long dataUpgradeId) {
        Map<String, Object> resultMap = new HashMap<>();
        DynamicObject dataUpgrade = dataUpgradeDomainService.getDataUpgradeRecordById(DynamicObjectUtils.getFieldByPage("hrbm_dataupgrade"), dataUpgradeId);
        if (ObjectUtils.isEmpty(dataUpgrade)) {
            LOGGER.info("DataUpgradeExportHelper.processBizModelData dataUpgrade is not exists");
            return resultMap;
        }
        MulBasedataDynamicObjectCollection cloudCol = (MulBasedataDynamicObjectCollection) dataUpgrade.get("bizmodelcloud");
        if (CollectionUtils.isEmpty(cloudCol)) {
            return resultMap;
        }

        // Each row of the multi-basedata collection holds the referenced cloud under fbasedataid,
        // so its id is read from there.
        List<Long> cloudIdList = cloudCol.stream().map(dy -> dy.getLong("fbasedataid.id")).collect(Collectors.toList());
        QFilter filter = new QFilter("id", "in", cloudIdList);
        DynamicObject[] cloudArr = this.cloudDomainService.getCloudArray(new QFilter[]{filter});
        // The date string is computed once, so every task, the header path and rootPath all share
        // the same folder suffix.
        String dateFormatStr = DateTimeUtils.format(new Date(), "yyyyMMdd");

        // The request context is taken on the calling thread and passed into each task, which runs
        // on a pool thread.
        RequestContext ctx = RequestContext.get();
        List<Future<List<String>>> futureList = new ArrayList<>(cloudArr.length);
        for (DynamicObject cloud : cloudArr) {
            DataUpgradeExportTask task = new DataUpgradeExportTask(ctx, dataUpgrade, cloud, dateFormatStr);
            futureList.add(executorService.submit(task));
        }
        List<String> allFilePathList = new ArrayList<>();
        try {
            // Futures are awaited in submission order, so the paths are grouped by cloud in the
            // order of cloudArr. The first failing task ends the loop with a KDBizException that
            // carries its message.
            for (Future<List<String>> future : futureList) {
                allFilePathList.addAll(future.get());
            }
        } catch (ExecutionException exp) {
            LOGGER.error(exp);
            throw new KDBizException(exp.getMessage());
        } catch (InterruptedException exp) {
            LOGGER.error(exp);
            throw new KDBizException(exp.getMessage());
        }
        // The header is created after all tasks finish and is appended last to the list of paths.
        String headerPath = this.createHeaderFile(dataUpgrade, dateFormatStr);
        allFilePathList.add(headerPath);
        // rootPath is built from the same version name and date as the header path, so header.json
        // lies inside the folder that gets compressed.
        String rootPath = dataUpgrade.getString("version.name") + "_" + dateFormatStr;
        resultMap.put(KEY_ROOT_PATH, rootPath);
        resultMap.put(KEY_ALL_FILE_PATH_LIST, allFilePathList);
        return resultMap;
    }

    /**
     * 功  能：数据包绑定
     *
     * @param path                数据包路径
     * @param bill                当前单据
     */
    private void attachmentBindingBill(String path, DynamicObject bill) {
        List<AttDto> attDtoList = new ArrayList<>(1);
        AttDto attDto = new AttDto();
        // 文件路径
        attDto.setPath(path);
        // 附件控件名称
        attDto.setAttKey("attachmentpanelap");
        // A fixed size of 10000 is sent with the attachment instead of one measured from the file.
        attDto.setSize(10000L);
        try {
            attDtoList.add(attDto);
            Map<String, Object> bindingParam = AttachmentServiceHelper.genBindingParam("hrbm_dataupgrade", String.valueOf(bill.get("id")), attDtoList);
            Map<String, Object> resultMap = AttachmentServiceHelper.bindingAttachment(bindingParam);
            // A missing success entry causes an unboxing exception, which the catch below turns
            // into an HDTCBizException. An explicit false is only logged.
            if ((Boolean) resultMap.get("success")) {
                LOGGER.info("数据包绑定成功！");
            } else {
                LOGGER.info("数据包绑定失败 : " + resultMap.get("message"));
            }
        } catch (Exception exp) {
            LOGGER.info("数据包绑定发生异常！");
            LOGGER.error(exp);
            throw new HDTCBizException("Generated DataUpgrade zip-file binding bill is fail!");
        }
    }

    /**
     * 功  能：创建数据包Header文件
     *
     * @param dataUpgrade   数据包单据
     * @param dateFormatStr 当前日期字符串
     * @return Header文件路径
     */
    private String createHeaderFile(DynamicObject dataUpgrade, String dateFormatStr) {
        // The header is placed at the root folder plus /header.json, for example V2_ followed by
        // the date and /header.json.
        String filePath = dataUpgrade.getString("version.name") + "_" + dateFormatStr + "/" + "header.json";
        Map<String, Object> headerMap = new HashMap<>();
        headerMap.put("number", dataUpgrade.getString("number"));
        headerMap.put("version", dataUpgrade.getString("version.name"));
        headerMap.put("versionnum", dataUpgrade.getString("version.number"));
        // createtime takes a fresh timestamp with seconds, separate from the day-only string used
        // in the folder name.
        headerMap.put("createtime", DateTimeUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
        String jsonStr = JsonUtils.toStr(headerMap);
        // The path returned by createFileByString is what processBizModelData adds to the list of
        // files to compress.
        return filePackageService.createFileByString(jsonStr, filePath);
    }
}
