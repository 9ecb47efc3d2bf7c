/*
 * Syncs the fields of an entity's import/export templates through
 * HRImExptTemplateServiceHelper.addAndDelTplFields, using the run params "entitynumber" and
 * "tplSimpleInfos". The "tplSimpleInfos" map holds the lists "entityTpls" and "entryTpls", and
 * each element becomes a TplSimpleInfo with a number and the field numbers to add and delete. If
 * nothing failed, the method returns normally. Otherwise the error messages of the failed results
 * are joined and thrown as HDTCBizException.
 */
package kd.hdtc.hrbm.business.domain.task.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hdtc.hrbm.business.domain.task.AbstractOperateService;
import kd.hdtc.hrdbs.common.exception.HDTCBizException;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hr.hies.api.HRImExptTemplateServiceHelper;
import kd.hr.hies.api.dto.TplSimpleInfo;
import kd.hr.hies.api.dto.TplSimpleInfos;

public class ImportExportConfigServiceImpl extends AbstractOperateService {
    private static final Log LOG = LogFactory.getLog(ImportExportConfigServiceImpl.class);

    @Override
    protected void doOperate() {
        Map<String, Object> runParamMap = getRunParamMap();
        // This map must hold both "entityTpls" and "entryTpls"; see convertMapToTplSimpleInfo.
        Map<String, Object> tplSimpleInfoMap = (Map<String, Object>)getRunParamMap().get("tplSimpleInfos");
        String entitynumber = (String)runParamMap.get("entitynumber");
        LOG.info("ImportExportConfigServiceImpl.entitynumber={}", entitynumber);
        // 根据元数据实体保存到导入导出配置
        List<OperationResult> operationResultList = HRImExptTemplateServiceHelper.addAndDelTplFields(entitynumber,
            getTplSimpleInfos(tplSimpleInfoMap));
        LOG.info("ImportExportConfigServiceImpl.operationResultList={}", operationResultList);
        // This fast path covers exactly one successful result. Several results that all succeed
        // fall through to the filter, which finds no failures and returns.
        if (!CollectionUtils.isEmpty(operationResultList) && operationResultList.size() == 1
            && operationResultList.get(0)
            .isSuccess()) {
            return;
        }
        List<OperationResult> failOperationResults =
            operationResultList.stream().filter(operationResult -> !operationResult.isSuccess())
            .collect(Collectors.toList());
        LOG.info("failOperationResults={}", failOperationResults);
        if (CollectionUtils.isEmpty(failOperationResults)) {
            return;
        }
        List<String> errorMsg = new ArrayList<>();
        failOperationResults.forEach(operationResult -> {
            StringBuilder sb = new StringBuilder();
            List<IOperateInfo> allErrorOrValidateInfo = operationResult.getAllErrorOrValidateInfo();
            // The messages of one failed result are joined with ";" and the trailing ";" is
            // removed, so the infos "A" and "B" give "A;B". A failed result with no infos adds
            // nothing.
            allErrorOrValidateInfo.forEach(operateInfo -> sb.append(operateInfo.getMessage())
                .append(";"));
            if (sb.length() > 0) {
                errorMsg.add(sb.deleteCharAt(sb.length() - 1)
                    .toString());
            }
        });
        // Used when results failed but none of them carried a message.
        if (CollectionUtils.isEmpty(errorMsg)) {
            throw new HDTCBizException("importAndExportConfig save error");
        }
        // Joins the per-result strings with ";", so "A;B" and "C" become "A;B;C".
        throw new HDTCBizException(errorMsg.stream()
            .collect(Collectors.joining(";")));
    }

    private TplSimpleInfos getTplSimpleInfos(Map<String, Object> tplSimpleInfoMap) {
        TplSimpleInfos tplSimpleInfos = new TplSimpleInfos();
        // Entity templates are converted before entry templates; each list comes from its own key.
        tplSimpleInfos.setEntityTpls(convertMapToTplSimpleInfo(tplSimpleInfoMap, "entityTpls"));
        tplSimpleInfos.setEntryTpls(convertMapToTplSimpleInfo(tplSimpleInfoMap, "entryTpls"));
        return tplSimpleInfos;
    }

    private List<TplSimpleInfo> convertMapToTplSimpleInfo(Map<String, Object> tplSimpleInfoMap, String key) {
        // A missing key leaves tplMapList null, and the forEach below then throws, so the caller
        // must supply both lists, even if empty.
        List<Map<String, Object>> tplMapList = (List<Map<String, Object>>)tplSimpleInfoMap.get(key);
        List<TplSimpleInfo> tplSimpleInfos = new ArrayList<>(8);
        tplMapList.forEach(entityTplMap -> {
            // The constructor values are placeholders. Number and both field-number lists are set
            // from the map right after, and missing map entries stay null.
            TplSimpleInfo tplSimpleInfo = new TplSimpleInfo(null, null, false);
            tplSimpleInfo.setNumber((String)entityTplMap.get("number"));
            tplSimpleInfo.setAddFieldNumbers((List<String>)entityTplMap.get("addFieldNumbers"));
            tplSimpleInfo.setDeleteFieldNumbers((List<String>)entityTplMap.get("deleteFieldNumbers"));
            tplSimpleInfos.add(tplSimpleInfo);
        });
        return tplSimpleInfos;
    }

}
