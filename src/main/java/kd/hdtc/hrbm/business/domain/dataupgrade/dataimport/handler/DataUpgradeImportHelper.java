/*
 * Imports a data-upgrade package in three steps that callers run in order. analyzeJar copies the
 * first zip under resources/dataupgrade/ from the running jar into a cache folder beside the jar,
 * and unZip expands that zip into a folder named after it. parseFileAndImportData treats each
 * subfolder as a cloud number and reads number, version and versionnum from header.json. It saves
 * one execution record per selected cloud and runs a DataUpgradeImportTask per cloud folder on a
 * shared pool. It then waits for every task, fills in missing cloud references on the records and
 * deletes the unzipped folder. The synchronized methods only serialize calls made on the same
 * helper instance.
 */
package kd.hdtc.hrbm.business.domain.dataupgrade.dataimport.handler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.dataupgrade.entity.IDataExecRecordEntityService;
import kd.hdtc.hrbm.business.domain.file.IFilePackageDomainService;
import kd.hdtc.hrbm.business.domain.model.ICloudDomainService;
import kd.hdtc.hrbm.common.constant.dataupgrade.DataUpgradeConstants;
import kd.hdtc.hrbm.common.exception.HRBMBizException;
import kd.hdtc.hrdbs.business.entity.IBaseCommonDomainService;
import kd.hdtc.hrdbs.common.exception.HDTCBizException;
import kd.hdtc.hrdbs.common.factory.ExecutorFactory;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.ObjectUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;

import org.apache.commons.collections4.MapUtils;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * description: 数据升级助手类，负责处理导入业务
 * className: DataUpgradeImportHelper
 *
 */
public class DataUpgradeImportHelper implements DataUpgradeConstants {
    private static Log LOGGER = LogFactory.getLog(DataUpgradeImportHelper.class);
    /**
     * One parser per helper instance, reused for every header.json read by parseHeaderFile.
     */
    private JSONParser jsonParser = new JSONParser();
    /**
     * Static, so import tasks from every helper instance and every call share this one pool.
     */
    private static ExecutorService executorService = ExecutorFactory.getCommonExecutor();
    private IDataExecRecordEntityService recordEntityService = ServiceFactory.getService(IDataExecRecordEntityService.class);
    protected final IBaseCommonDomainService iBaseCommonDomainService =
            kd.hdtc.hrdbs.business.common.ServiceFactory.getService(IBaseCommonDomainService.class);
    private IFilePackageDomainService filePackageService = ServiceFactory.getService(IFilePackageDomainService.class);
    private ICloudDomainService cloudDomainService = ServiceFactory.getService(ICloudDomainService.class);

    /**
     * 从当前运行的jar中提取数据升级压缩包并缓存到本地，返回缓存根路径
     */
    public synchronized String analyzeJar() {
        JarFile jarFile = null;
        try {
            // Location of the code source this class was loaded from, converted through a URI so
            // escaped characters become plain path characters; if it is not a jar, the JarFile
            // constructor fails and the outer catch turns that into HRBMBizException.
            String filePath = Paths.get(this.getClass().getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
            LOGGER.info("DataUpgradeImportHelper.analyzeJar currently running jar filePath: {}", filePath);
            // 1.获取当前正在执行的jar包，假设jar包中只缓存了一份压缩包，如果存在多份，这里只取第一个满足条件的压缩包，其余压缩包忽略
            jarFile = new JarFile(filePath);
            // 通过entrys来获取数据包
            Enumeration<? extends JarEntry> zipEntries = jarFile.entries();
            // 数据压缩包入口
            JarEntry dataZipEntry = null;
            // 迭代解析数据包并获取数据升级包入口
            while (zipEntries.hasMoreElements()) {
                JarEntry zipEntry = zipEntries.nextElement();
                String name = zipEntry.getName();
                // 判断是否为数据升级文件夹
                if (!zipEntry.isDirectory() && name.startsWith("resources/dataupgrade/") && name.endsWith(".zip")) {
                    dataZipEntry = zipEntry;
                    break;
                }
            }
            if (null == dataZipEntry) {
                LOGGER.info("DataUpgradeImportHelper.analyzeJar data upgrade zip file is not exists!");
                // 数据升级文件不存在，抛出异常
                throw new HDTCBizException("DataUpgrade zip file is not exists!");
            }
            // 2.获取数据升级压缩包的文件名
            String zipFileName = dataZipEntry.getName(); // resources/dataupgrade/数据升级.zip
            LOGGER.info("DataUpgradeImportHelper.analyzeJar full zipFileName is: {}", zipFileName);
            // Keeps only the last path segment, e.g. "resources/dataupgrade/a.zip" becomes
            // "a.zip".
            if (zipFileName.contains("/")) {
                String[] nameArr = zipFileName.split("/");
                zipFileName = nameArr[nameArr.length - 1];
            }
            LOGGER.info("DataUpgradeImportHelper.analyzeJar zipFileName is: {}", zipFileName);
            // 根路径：jar路径去掉.jar后缀，再拼接dataupgrade/
            String rootPath = filePath.replace(".jar", "/") + "dataupgrade" + "/";
            File rootDir = new File(rootPath);
            if (!rootDir.exists()) {
                LOGGER.info("DataUpgradeImportHelper.analyzeJar create dir: {}", rootDir.getName());
                rootDir.mkdirs();
            }
            // 根路径下的zip文件
            File zipFile = new File(rootPath + zipFileName);
            // The cache is matched by file name only, so a zip of the same name already in the
            // root is reused as it is.
            if (zipFile.exists()) {
                // 如果有文件，则直接返回
                return rootPath;
            }
            // 无文件，则缓存文件
            InputStream dataInputStream = null;
            FileOutputStream outputStream = null;
            try {
                dataInputStream = jarFile.getInputStream(dataZipEntry);
                outputStream = new FileOutputStream(zipFile);
                // Copies the entry in 1 KB chunks.
                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = dataInputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
            } catch (Exception exp) {
                LOGGER.error(exp);
                // A truncated copy would be taken for the cached zip on later runs.
                zipFile.delete();
                throw exp;
            } finally {
                if (null != dataInputStream) { dataInputStream.close(); }
                if (null != outputStream) { outputStream.close(); }
            }
            LOGGER.info("DataUpgradeImportHelper.analyzeJar create zipFile: {}", zipFile.getName());
            LOGGER.info("DataUpgradeImportHelper.analyzeJar rootPath is: {}", rootPath);
            return rootPath;
        } catch (Exception exp) {
            LOGGER.error(exp);
            throw new HRBMBizException(exp.getMessage());
        } finally {
            if (null != jarFile) {
                try {
                    jarFile.close();
                } catch (IOException e) {
                    LOGGER.info("DataUpgradeImportHelper.analyzeJar create jarFile");
                }
            }
        }
    }

    /**
     * 解压数据升级包，解压到与zip文件同名（去掉.zip后缀）的文件夹中
     */
    public synchronized void unZip(File rootDir, File zipFile) {
        // 判断解压包是否存在, 如果存在不再解压
        if (existsUnzipFolder(rootDir, zipFile.getName().replace(".zip", ""))) {
            LOGGER.info("DataUpgradeImportHelper.unZip unzipFolder exists!");
            return;
        }
        String allFilePath = zipFile.getPath();
        //解压的目标目录
        String unzipPath = allFilePath;
        if (allFilePath.contains(".zip")) {
            unzipPath = allFilePath.replace(".zip", File.separator);
        }
        //如果目标目录不存在，则创建
        File tempFolder = new File(unzipPath);
        if (!tempFolder.exists()) {
            tempFolder.mkdirs();
        }
        //定义输入输出流对象，注意在finally中释放资源
        FileOutputStream fos = null;
        try (ZipInputStream zipIn = new ZipInputStream(new FileInputStream(allFilePath))) {
            //先获取到zip压缩包里面的每一个zip子项
            ZipEntry entry = null;
            //判断是否还有下一个子项，如果有，则通过循环继续获取
            while ((entry = zipIn.getNextEntry()) != null) {
                //获取文件名字
                String name = entry.getName();
                // Zip entry names always use '/', so they are converted to the platform separator
                // before paths are built.
                name = name.replace("/", File.separator);
                // 跳过会写到解压目录之外的子项
                if (isOutsideUnzipFolder(unzipPath, unzipPath + name)) {
                    LOGGER.info("DataUpgradeImportHelper.unZip skip entry outside unzipFolder: {}", entry.getName());
                    continue;
                }
                //判断是否是文件夹，如果是文件夹，则在目标目录里面创建对应文件夹
                if (entry.isDirectory()) {
                    // Directory entry names end with a separator, which is dropped before creating
                    // the folder.
                    name = name.substring(0, name.length() - 1);
                    String targetPath = unzipPath + name;
                    File dir = new File(targetPath);
                    //以entry中的名字新建一个文件夹
                    dir.mkdir();
                } else {
                    //文件位于子目录中时，先创建其所在目录
                    if (name.contains(File.separator)) {
                        String dirName = name.substring(0, name.lastIndexOf(File.separator));
                        String targetPath = unzipPath + dirName;
                        File dir = new File(targetPath);
                        dir.mkdirs();
                    }
                    //如果是文件，那么就创建文件，获取实体流，循环往文件里写入
                    String targetPath = unzipPath + name;
                    File file = new File(targetPath);
                    file.createNewFile();
                    fos = new FileOutputStream(file);
                    //逐字节写入文件
                    int nextByte = 0;
                    while ((nextByte = zipIn.read()) != -1) {
                        fos.write(nextByte);
                    }
                    // Closed per entry; the finally block closes the last stream again, which has
                    // no further effect.
                    fos.close();
                }
            }
        } catch (IOException exp) {
            LOGGER.error("DataUpgradeImportHelper.unZip error: ", exp);
            // A partly extracted folder would be taken for a complete one and never extracted again.
            filePackageService.deleteFolder(tempFolder);
            throw new HRBMBizException(exp.getMessage());
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException exp) {
                    LOGGER.error("DataUpgradeImportHelper.unZip error: ", exp);
                }
            }
        }
    }

    /**
     * 判断目标路径是否位于解压目录之外
     */
    private boolean isOutsideUnzipFolder(String unzipPath, String targetPath) throws IOException {
        // The separator is appended so that a sibling such as "/root/ab" does not pass the prefix
        // test for "/root/a".
        String folderPath = new File(unzipPath).getCanonicalPath() + File.separator;
        return !new File(targetPath).getCanonicalPath().startsWith(folderPath);
    }

    /***
     * 解析zip压缩文件并导入数据
     * @param unzipFolderPath 解压后的文件夹路径
     * @param selectedCloudNumbers 选中的云编码，为空时导入全部云
     * @return header.json解析结果
     */
    public Map<String, Object> parseFileAndImportData(String unzipFolderPath, List<String> selectedCloudNumbers) {
        // Returns null when the path is not a directory, holds no subfolders or lacks header.json.
        File unZipFolder = new File(unzipFolderPath);
        if (!unZipFolder.isDirectory()) {
            LOGGER.error("Please check the uploaded zip package!");
            return null;
        }
        // 获取云临时集合
        List<String> cloudNumbers = new ArrayList<>();
        // 获取header.json文件
        File headerFile = null;
        // Only the top level is scanned: every subfolder name is taken as a cloud number, and
        // plain files other than header.json are ignored.
        for (File file : unZipFolder.listFiles()) {
            if (file.isDirectory()) {
                cloudNumbers.add(file.getName());
            } else if ("header.json".equals(file.getName())) {
                headerFile = file;
            }
        }
        if (CollectionUtils.isEmpty(cloudNumbers)) {
            LOGGER.error("Uploaded zip package is empty!");
            return null;
        }
        LOGGER.info("DataUpgradeImportHelper.parseFileAndImportData unzipFolder include folders: {}", cloudNumbers);
        if (null == headerFile) {
            LOGGER.error("Uploaded zip package missing file 'header.json'");
            return null;
        }
        // 解析元数据模型文件
        Map<String, Object> headerMap = parseHeaderFile(headerFile);
        if (null == headerMap || headerMap.isEmpty()) {
            LOGGER.error("File 'header.json' is Empty!");
            // An empty header aborts the import and is returned as is, with no records saved.
            return headerMap;
        }
        // 根据header.json文件信息，注册执行记录，并返回文件夹与执行记录映射
        if (CollectionUtils.isEmpty(selectedCloudNumbers)) {
            selectedCloudNumbers = cloudNumbers;
        }
        List<DynamicObject> executeRecords = saveExecuteRecords(headerMap, selectedCloudNumbers);
        // Keyed by cloudnum so each folder name finds its record; clouds already at status "3"
        // were left out by saveExecuteRecords and get no task.
        Map<String, DynamicObject> recMap = executeRecords.stream().collect(Collectors.toMap(dy -> dy.getString("cloudnum"), dy -> dy, (first, second) -> first));
        // 通过多线程处理具体的各资产数据，并返回执行结果
        Map<String, Future<String>> futureMap = createDataImportTask(unZipFolder, recMap);
        // 获取具体资产多线程执行结果
        Map<Long, String> recordStatusMap = getDataImportTaskResult(futureMap, recMap);
        // 重新加载执行记录，为未关联云的记录补充云
        reprocessDataExecRecords(recordStatusMap.keySet());
        // 删除解压后的文件
        filePackageService.deleteFolder(unZipFolder);
        return headerMap;
    }

    private Map<String, Future<String>> createDataImportTask(File unZipFolder, Map<String, DynamicObject> recMap) {
        Map<String, Future<String>> futureMap = new HashMap<>(unZipFolder.listFiles().length);
        // 获取当前请求上下文
        RequestContext ctx = RequestContext.get();
        for (File cloudDir : unZipFolder.listFiles()) {
            String dirName = cloudDir.getName();
            // Only folders with an execution record are submitted, so header.json and skipped
            // clouds fall out here.
            if (recMap.containsKey(dirName)) {
                DataUpgradeImportTask task = new DataUpgradeImportTask(ctx, cloudDir, recMap.get(dirName));
                // 提交任务到线程池执行
                futureMap.put(dirName, executorService.submit(task));
            }
        }
        return futureMap;
    }

    /**
     * Blocks on each future in map order; the first task that threw makes get() fail, which is
     * rethrown as HDTCBizException, so later results, record reprocessing and folder deletion do
     * not happen.
     */
    private Map<Long, String> getDataImportTaskResult(Map<String, Future<String>> futureMap, Map<String, DynamicObject> recMap) {
        Map<Long, String> recordStatusMap = new HashMap<>(recMap.size());
        try {
            // 等待所有异步任务完成
            for (Map.Entry<String, Future<String>> entry : futureMap.entrySet()) {
                // 获取任务结果
                String errorMsg = entry.getValue().get();
                DynamicObject dataExecRecord = recMap.get(entry.getKey());
                // Blank message maps to "3", anything else to "2"; a task that returns null
                // because its path is not a directory counts as "3".
                if (StringUtils.isBlank(errorMsg)) {
                    recordStatusMap.put(dataExecRecord.getLong("id"), "3");
                } else {
                    recordStatusMap.put(dataExecRecord.getLong("id"), "2");
                }
            }
            return recordStatusMap;
        } catch (Exception exp) {
            LOGGER.error("DataUpgradeImportHelper.getDataImportTaskResult execute error: ", exp);
            throw new HDTCBizException(exp.getMessage());
        }
    }

    private void reprocessDataExecRecords(Set<Long> dataExecRecordIdSet) {
        QFilter filter = new QFilter("id", "in", dataExecRecordIdSet);
        // Reloads the records from storage so that changes saved by the tasks are seen.
        DynamicObject[] latestRecords = recordEntityService.loadDynamicObjectArray(new QFilter[]{filter});
        // 收集所有云标识为空的云
        Set<String> specCloudNumbers = Arrays.stream(latestRecords)
                .filter(dy -> ObjectUtils.isEmpty(dy.getDynamicObject("bizmodelcloud")))
                .map(dy -> dy.getString("cloudnum"))
                .collect(Collectors.toSet());
        if (CollectionUtils.isNotEmpty(specCloudNumbers)) {
            QFilter cloudFilter = new QFilter("number", "in", specCloudNumbers);
            List<DynamicObject> clouds = Arrays.asList(cloudDomainService.getCloudArray(new QFilter[]{cloudFilter}));
            Map<String, DynamicObject> cloudMap = clouds.stream().collect(Collectors.toMap(dy -> dy.getString("number"), dy -> dy, (first, second) -> first));
            for (DynamicObject record : latestRecords) {
                String cloudNum = record.getString("cloudnum");
                if (specCloudNumbers.contains(cloudNum)) {
                    // If no cloud with this number exists yet, get returns null and the field
                    // stays empty.
                    record.set("bizmodelcloud", cloudMap.get(cloudNum));
                }
            }
            recordEntityService.save(latestRecords);
        }
    }

    /**
     * Existing records are matched on header number, version name and cloud number; new records
     * get the version looked up by versionnum. Example: with clouds [A, B], where A has a record
     * at "3" and B has none, only a new record for B is returned.
     */
    private synchronized List<DynamicObject> saveExecuteRecords(Map<String, Object> header, List<String> cloudNumbers) {
        String number = MapUtils.getString(header, "number");
        String versionName = MapUtils.getString(header, "version");
        String versionNumber = MapUtils.getString(header, "versionnum");
        QFilter numberFilter = new QFilter("number", "=", number);
        QFilter versionFilter = new QFilter("version.name", "=", versionName);
        QFilter cloudNumFilter = new QFilter("cloudnum", "in", cloudNumbers);
        DynamicObject[] records = recordEntityService.loadDynamicObjectArray(new QFilter[]{numberFilter, versionFilter, cloudNumFilter});
        Map<String, DynamicObject> recordMap =
                Arrays.stream(records).collect(Collectors.toMap(dy -> dy.getString("cloudnum"), dy -> dy, (first, second) -> first));
        QFilter cloudFilter = new QFilter("number", "in", cloudNumbers);
        List<DynamicObject> clouds = Arrays.asList(cloudDomainService.getCloudArray(new QFilter[]{cloudFilter}));
        Map<String, DynamicObject> cloudMap =
                clouds.stream().collect(Collectors.toMap(dy -> dy.getString("number"), dy -> dy, (first, second) -> first));
        // 获取版本
        Set<String> versionSet = new HashSet<>();
        versionSet.add(versionNumber);
        List<DynamicObject> versions = iBaseCommonDomainService.loadBaseDataFromDBWithRefProp(
                "number", "hrbm_dataversion", versionSet, "version", "hrbm_dataexecrecord");
        // When no hrbm_dataversion row matches versionnum, new records are saved without a
        // version.
        DynamicObject version = CollectionUtils.isEmpty(versions) ? null : versions.get(0);
        List<DynamicObject> waitSaveRecords = new ArrayList<>(cloudNumbers.size());
        for (String cloudNumber : cloudNumbers) {
            DynamicObject record = recordMap.get(cloudNumber);
            // An id of 0 marks a record that was never saved, so it is replaced by a fresh one.
            if (null != record && 0 != record.getLong("id")) {
                String status = record.getString("executestatus");
                if ("3".equals(status)) {
                    // 如果已经执行成功 则不再重复执行
                    continue;
                }
                // 更新状态和开始时间
                record.set("executestatus", "1");
                record.set("starttime", new Date());
            } else {
                record = initDataExecRecord(number, version, cloudMap.get(cloudNumber), cloudNumber);
            }
            waitSaveRecords.add(record);
        }
        // Saved before tasks start so each record has an id for the status map and for the task's
        // own save.
        recordEntityService.save(waitSaveRecords.toArray(new DynamicObject[0]));
        return waitSaveRecords;
    }

    /**
     * The cloud may be null when no cloud matches the number; reprocessDataExecRecords fills it in
     * later if one appears.
     */
    private DynamicObject initDataExecRecord(String number, DynamicObject version, DynamicObject cloud, String cloudnumber) {
        DynamicObject record = recordEntityService.generateEmptyDynamicObject();
        record.set("number", number);
        record.set("version", version);
        record.set("bizmodelcloud", cloud);
        record.set("executestatus", "1");//默认开始执行
        record.set("starttime", new Date());
        record.set("cloudnum", cloudnumber);
        return record;
    }

    /**
     * 判断解压缩之前是否存在解压包
     */
    public boolean existsUnzipFolder(File rootDir, String unZipFolderName) {
        for (File file : rootDir.listFiles()) {
            if (file.isDirectory() && unZipFolderName.equals(file.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 解析header.json文件，返回其中的所有键值
     */
    private Map<String, Object> parseHeaderFile(File headerFile) {
        Map<String, Object> headerMap = new HashMap<>();
        FileReader reader = null;
        try {
            reader =  new FileReader(headerFile, StandardCharsets.UTF_8);
            JSONObject jsonObj = (JSONObject) jsonParser.parse(reader);
            for (Object key : jsonObj.keySet()) {
                headerMap.put(key.toString(), jsonObj.get(key));
            }
        } catch (Exception exp) {
            LOGGER.error("DataUpgradeImportHelper.parseHeaderFile execute error: ", exp);
            throw new HDTCBizException("Parsing 'header.json' failed!");
        } finally {
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException exp) {
                    LOGGER.error("DataUpgradeImportHelper.parseHeaderFile execute error: ", exp);
                }
            }
        }
        return headerMap;
    }
}
