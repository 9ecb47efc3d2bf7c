/*
 * Runs a fixed sequence of export handlers for one cloud of a data upgrade and collects the paths
 * of the JSON files they write. Handlers are added in order, then execute starts the first one.
 * Each handler calls execute again when it is done, so the chain advances by nested calls, and a
 * handler that returns without calling it ends the run. The id list is passed by reference from
 * handler to handler, and createFile appends the exported ids to it.
 */
package kd.hdtc.hrbm.business.domain.dataupgrade.export.handler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.baseconfig.IBaseConfigDomainService;
import kd.hdtc.hrbm.business.domain.file.IFilePackageDomainService;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.JsonUtils;
import kd.hdtc.hrdbs.common.util.platform.DynamicObjectUtils;

public class BizModelHandlerChain {

    private static final String SUFFIX_JSON = ".json";
    private static final String SLASH = "/";
    private DynamicObject dataUpgrade;
    private DynamicObject cloud;
    private String dateFormatStr;
    private int index = 0;
    private List<IBizModelHandler> handlers = new ArrayList<>();
    private List<String> filePaths = new ArrayList<>();
    private IFilePackageDomainService filePackageService;
    private IBaseConfigDomainService baseConfigService;
    private int batchSize;

    public BizModelHandlerChain(DynamicObject dataUpgrade, DynamicObject cloud, String dateFormatStr) {
        this.filePackageService = ServiceFactory.getService(IFilePackageDomainService.class);
        this.baseConfigService = ServiceFactory.getService(IBaseConfigDomainService.class);
        this.dataUpgrade = dataUpgrade;
        this.cloud = cloud;
        this.dateFormatStr = dateFormatStr;
        // Read once from base configuration; a missing or non-numeric value makes parseInt throw,
        // and the chain cannot be built.
        this.batchSize =
            Integer.parseInt(baseConfigService.getValueByKey("DATA_UPGRADE_EXPORT_BATCH_SIZE"));
    }

    public void execute(List<Long> idList) {
        if (CollectionUtils.isEmpty(handlers) || index >= handlers.size()) {
            return;
        }
        // index is incremented before the handler runs, so the handler at position 0 sees
        // getIndex() == 1 and numbers its files with 1.
        IBizModelHandler handlerNext = handlers.get(index++);
        handlerNext.handle(idList, this);
    }

    /**
     * 写入数据文件
     */
    public void createFile(DynamicObject[] data, String fileName, List<Long> pkIds, String uniqueFieldKey) {
        // Each row's id goes into pkIds, so the caller's list becomes the next handler's input. An
        // empty array still writes a file and records its path.
        List<Map<String, Object>> mapList = new ArrayList<>(data.length);
        for (DynamicObject dy : data) {
            pkIds.add(dy.getLong("id"));
            // 处理成简单数据map<String,Object>形式
            mapList.add(DynamicObjectUtils.convertDynamicObjectToSimpleValueMap(dy, uniqueFieldKey));
        }
        String jsonStr = JsonUtils.toStr(mapList);
        filePaths.add(filePackageService.createFileByString(jsonStr, getFilePath(fileName)));
    }

    public String getFilePath(String fileName) {
        String cloudNumber = this.cloud.getString("number");
        String rootDir = dataUpgrade.getString("version.name") + "_" + dateFormatStr;
        // For example, cloud number C1 and file name 2_HDTC_hrbm_app give <version name>_<date
        // string>/C1/2_HDTC_hrbm_app.json.
        return rootDir + SLASH + cloudNumber + SLASH + fileName + SUFFIX_JSON;
    }

    public void addHandler(IBizModelHandler handler) {
        handlers.add(handler);
    }

    public int getIndex() {
        return index;
    }

    public DynamicObject getCloud() {
        return cloud;
    }

    public List<String> getFilePaths() {
        return filePaths;
    }

    public int getBatchSize() {
        return batchSize;
    }
}
