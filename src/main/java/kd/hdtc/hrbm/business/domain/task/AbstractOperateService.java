/*
 * Base class for one operation step: init binds the step's settings once, then operate stores the
 * run parameters, both as a map and as JSON text, and calls the subclass's doOperate inside a new
 * transaction. An exception from doOperate marks that transaction for rollback and is rethrown, so
 * the caller sees the failure. The result object is created with the instance and returned by
 * operate, by rollback and by the getter, so subclasses fill it in as they work.
 */
package kd.hdtc.hrbm.business.domain.task;

import java.util.Map;

import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hdtc.hrbm.business.domain.task.bo.OperateBo;
import kd.hdtc.hrbm.business.domain.task.bo.OperateResultBo;
import kd.hdtc.hrdbs.common.exception.HRDBSBizException;
import kd.hdtc.hrdbs.common.util.JsonUtils;

public abstract class AbstractOperateService implements IOperateService {

    private static final Log LOG = LogFactory.getLog(AbstractOperateService.class);

    private OperateBo operateBo;
    /**
     * 操作参数字符串
     */
    private String runParamStr;

    /**
     * 操作参数
     */
    private Map<String, Object> runParamMap;

    /**
     * 操作结果
     */
    private OperateResultBo operateResultBo = new OperateResultBo();

    public void init(OperateBo operateBo) {
        // Allows only one init per instance; a second call throws even when it passes the same
        // object.
        if (null != this.operateBo) {
            throw new HRDBSBizException("already inited");
        }
        this.operateBo = operateBo;
    }

    @Override
    public OperateResultBo operate(Map<String, Object> runParamMap) {
        LOG.info("do operate start, runParamStr: {}", runParamMap);
        // 填充业务参数
        this.runParamMap = runParamMap;
        this.runParamStr = JsonUtils.toStr(runParamMap);
        // 业务处理
        try (final TXHandle txHandle = TX.requiresNew()) {
            try {
                doOperate();
            } catch (final Exception e) {
                // The rollback mark has to be set before the handle is closed by
                // try-with-resources, or the work done so far would commit.
                txHandle.markRollback();
                throw e;
            }
        }
        return operateResultBo;
    }

    /**
     * 具体业务处理
     */
    protected abstract void doOperate();

    /**
     * 默认不处理
     *
     * @param runParamStr 操作参数字符串
     * @return OperateResultBo 操作结果
     */
    @Override
    public OperateResultBo rollback(String runParamStr) {
        // The base version rolls nothing back and returns the current result.
        return operateResultBo;
    }

    public Map<String, Object> getRunParamMap() {
        return runParamMap;
    }

    public String getRunParamStrByKey(String key) {
        // Must be called after operate has set the map. A missing key gives the text "null", and a
        // non-string value gives its String.valueOf form.
        final Object value = runParamMap.get(key);
        return value instanceof String ? (String) value : String.valueOf(value);
    }

    public String getRunParamStr() {
        return runParamStr;
    }

    public OperateResultBo getOperateResultBo() {
        return operateResultBo;
    }

    public OperateBo getOperateBo() {
        return operateBo;
    }
}
