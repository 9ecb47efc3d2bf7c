/*
 * Generates metadata for a business model from the task's run parameter and publishes the result.
 * doOperate deserializes the run parameter string into RunParamBo and passes its MetadataGenParam
 * to the dynamic metadata service. On success it records the generated entity number, id and
 * version in the operation result. It also stores the entity number in TaskRunContext under two
 * keys for later steps.
 */
package kd.hdtc.hrbm.business.domain.task.impl;

import java.util.Collections;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.exception.ErrorCode;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hdtc.hrbm.business.domain.task.AbstractOperateService;
import kd.hdtc.hrbm.business.domain.task.bo.OperateResultBo;
import kd.hdtc.hrbm.business.domain.task.bo.RunParamBo;
import kd.hdtc.hrbm.business.domain.task.context.TaskRunContext;
import kd.hdtc.hrdbs.business.application.service.metadata.IDynamicMetadataApplicationService;
import kd.hdtc.hrdbs.business.common.ServiceFactory;
import kd.hdtc.hrdbs.common.exception.HRDBSBizException;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenResult;

public class MetadataGenerateOperateServiceImpl extends AbstractOperateService {

    private static final Log LOG = LogFactory.getLog(MetadataGenerateOperateServiceImpl.class);
    private final IDynamicMetadataApplicationService dynamicMetadataApplicationService =
            ServiceFactory.getService(IDynamicMetadataApplicationService.class);

    @Override
    protected void doOperate() {
        MetadataGenParam metadataGenParam = buildMetadataGenParam(this.getRunParamStr());
        MetadataGenResult result = this.dynamicMetadataApplicationService.generate(metadataGenParam);
        // On failure the exception carries the generation's throwable, and nothing is recorded in
        // the result or the context.
        if (!result.isSuccess()) {
            throw new HRDBSBizException(result.getThrowable(),
                    new ErrorCode("hrdbs.metadataGenError",
                            "hrdbs.metadataGenError"), new Object[0]);
        }
        this.getOperateResultBo()
                .getDataResultBo()
                .addMetadataResultBo(result.getEntityNumber(), result.getEntityId(), result.getVersionNumber());
        TaskRunContext.get()
                .addContextValue(Collections.singletonMap("resultEntityNumber", result.getEntityNumber()));
        // premRelateEntityNumber is the key PersonFileEntityForbidServiceImpl reads to build its
        // forbid list. resultEntityNumber holds the same value under a second key.
        TaskRunContext.get()
                .addContextValue(Collections.singletonMap("premRelateEntityNumber", result.getEntityNumber()));
    }

    private MetadataGenParam buildMetadataGenParam(String param) {
        // The run parameter must be the JSON form of RunParamBo, whose data payload is the
        // generation parameter.
        RunParamBo bo = SerializationUtils.fromJsonString(param, RunParamBo.class);
        return bo.getData();
    }

    @Override
    public OperateResultBo rollback(String runParamStr) {
        return null;
    }
}
