/*
 * Builds and runs the export chain for one cloud of a data upgrade and returns the paths of the
 * JSON files produced. Handlers are added from the top of the model down to property relations.
 * Each one filters by the ids that the one before it exported, so the order of the addHandler
 * calls is required. As a Callable it can be submitted to an executor, and each instance handles a
 * single cloud.
 */
package kd.hdtc.hrbm.business.domain.dataupgrade.export.handler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.file.IFilePackageDomainService;
import kd.hdtc.hrdbs.common.exception.HDTCBizException;

public class DataUpgradeExportTask implements Callable<List<String>> {

    private static Log LOGGER = LogFactory.getLog(DataUpgradeExportTask.class);
    private RequestContext ctx;
    private DynamicObject dataUpgrade;
    private DynamicObject cloud;
    private String dateFormatStr;
    private IFilePackageDomainService filePackageService;

    public DataUpgradeExportTask(RequestContext ctx, DynamicObject dataUpgrade, DynamicObject cloud,
        String dateFormatStr) {
        this.filePackageService = ServiceFactory.getService(IFilePackageDomainService.class);
        this.ctx = ctx;
        this.dataUpgrade = dataUpgrade;
        this.cloud = cloud;
        this.dateFormatStr = dateFormatStr;
    }

    @Override
    public List<String> call() {
        LOGGER.info("DataUpgradeExportTask.call current thread handle cloud: {}", cloud.getString("number"));
        long startTime = System.currentTimeMillis();
        List<String> filePathList = null;
        try {
            BizModelHandlerChain handlerChain = new BizModelHandlerChain(dataUpgrade, cloud, dateFormatStr);
            // 云
            handlerChain.addHandler(new CloudDataHandler());
            // 应用
            handlerChain.addHandler(new AppDataHandler());
            // 业务对象
            handlerChain.addHandler(new BizObjDataHandler());
            // 逻辑实体
            handlerChain.addHandler(new LogicEntityHandler());
            // 逻辑实体卡片分录
            handlerChain.addHandler(new EntityCardEntryHandler());
            // 逻辑实体间关系
            handlerChain.addHandler(new LogicEntityRelHandler());
            // 逻辑实体间关系卡片
            handlerChain.addHandler(new EntityRelCardHandler());
            // 属性
            handlerChain.addHandler(new PropDataHandler());
            // 属性间关系
            handlerChain.addHandler(new PropRelDataHandler());
            // The list starts empty. The cloud handler adds the cloud id, and from there each
            // handler replaces the contents with the ids it exported.
            handlerChain.execute(new ArrayList<>(1));
            filePathList = handlerChain.getFilePaths();
        } catch (Exception exp) {
            LOGGER.error(exp);
            // A failure in any handler is logged and rethrown as HDTCBizException carrying only
            // the message, so the caller gets no partial path list.
            throw new HDTCBizException(exp.getMessage());
        }
        long endTime = System.currentTimeMillis();
        // This is the elapsed wall-clock time for this cloud, in milliseconds.
        LOGGER.info("DataUpgradeExportTask.call current thread handle cloud: {}, spend time: {}",
            cloud.getString("number"), (endTime - startTime));
        return filePathList;
    }

}
