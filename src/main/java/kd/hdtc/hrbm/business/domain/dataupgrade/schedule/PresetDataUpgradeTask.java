/*
 * Scheduled task that runs the preset data upgrade: it asks the import domain service to unzip and
 * process the packaged data, then checks the execution records matching the returned number and
 * version. Once none of those records is in status "0", "1" or "2", it disables a fixed schedule
 * so the task stops running.
 */
package kd.hdtc.hrbm.business.domain.dataupgrade.schedule;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.ScheduleManager;
import kd.bos.schedule.executor.AbstractTask;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.dataupgrade.dataimport.IDataUpgradeImportDomainService;
import kd.hdtc.hrbm.business.domain.dataupgrade.entity.IDataExecRecordEntityService;
import kd.hdtc.hrdbs.common.exception.HDTCBizException;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;

public class PresetDataUpgradeTask extends AbstractTask {

    private static final Log logger = LogFactory.getLog(PresetDataUpgradeTask.class);

    private IDataExecRecordEntityService recordEntityService = ServiceFactory.getService(IDataExecRecordEntityService.class);

    private static IDataUpgradeImportDomainService dataUpgradeImportDomainService = ServiceFactory.getService(IDataUpgradeImportDomainService.class);

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        logger.info("PresetDataUpgradeTask.execute begin!");

        upgradeData();

        logger.info("PresetDataUpgradeTask.execute end!");
    }

    private void upgradeData(){
        Map<String, Object> headerMap;
        try{
            // The call gets null as its argument; any exception is logged and rethrown as
            // HDTCBizException carrying only the original message, which ends this run.
            headerMap = dataUpgradeImportDomainService.unzipFileAndProcessData(null);
        } catch (Exception exp){
            logger.error("PresetDataUpgradeTask.upgradeData execute error: ", exp);
            throw new HDTCBizException(exp.getMessage());
        }

        // A null header map ends the run without checking records, leaving the schedule enabled.
        if(null == headerMap){
            return ;
        }
        // The header's number and version values pick which execution records to check; both
        // filters must match.
        String number = MapUtils.getString(headerMap,"number");
        String versionName = MapUtils.getString(headerMap,"version");
        QFilter numberFilter = new QFilter("number","=",number);
        QFilter versionFilter = new QFilter("version.name", "=",versionName);

        DynamicObject[] records = recordEntityService.loadDynamicObjectArray(new QFilter[]{numberFilter, versionFilter});
        Set<String> statusSet = Arrays.stream(records).map(dy -> dy.getString("executestatus")).collect(Collectors.toSet());
        // 所有执行记录都不处于0、1、2状态时停用调度
        if(CollectionUtils.isNotEmpty(statusSet) && (!statusSet.contains("0") && !statusSet.contains("1") && !statusSet.contains("2"))){
            disableSchedule();
        }
    }

    private void disableSchedule(){
        ScheduleManager service = (ScheduleManager) kd.bos.service.ServiceFactory.getService(ScheduleManager.class);
        // The schedule is disabled by a fixed identifier, not by the id of the running task.
        service.disableSchedule("4IN7=GDPBW=4");
    }
}
