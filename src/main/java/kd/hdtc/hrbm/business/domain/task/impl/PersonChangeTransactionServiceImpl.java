/*
 * Builds file-mapping updates for a business model's property relations and sends them to the hpfs
 * file map manager service. doOperate reads bizModelId and entryKey from the run parameters and
 * loads the logic entity. It then loads the entity's relations of type B1, deleted ones included,
 * and hands them to saveChangeTransactionData. That method works out the l4 number, extension
 * metadata number and scene, and turns each relation into a source-to-target field mapping. It
 * invokes updateFileMapManager once with all mappings; a failure is logged and rethrown.
 */
package kd.hdtc.hrbm.business.domain.task.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.model.ILogicEntityDomainService;
import kd.hdtc.hrbm.business.domain.model.IPropRelPropDomainService;
import kd.hdtc.hrbm.business.domain.task.AbstractOperateService;
import kd.hdtc.hrbm.business.domain.task.context.TaskRunContext;
import kd.hdtc.hrdbs.common.exception.HDTCBizException;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.IsvUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;

public class PersonChangeTransactionServiceImpl extends AbstractOperateService {

  private static final Log LOG = LogFactory.getLog(PersonChangeTransactionServiceImpl.class);
  private static final String SCENE = "scene";
  private static final String OPERATE_TYPE = "operateType";
  private static final String L4_NUMBER = "l4Number";
  private static final String EXT_META_NUM = "extMetaNum";
  private final ILogicEntityDomainService logicEntityDomainService =
      ServiceFactory.getService(ILogicEntityDomainService.class);
  private final IPropRelPropDomainService propRelDomainService =
      ServiceFactory.getService(IPropRelPropDomainService.class);

  @Override
  protected void doOperate() {
    Object bizModelId =
        TaskRunContext.get().getRunParamMap().getOrDefault("bizModelId", 0L);
    // entryKey defaults to an empty string and is written unchanged as sourceEntry of every
    // mapping.
    String entryKey =
            (String) TaskRunContext.get().getRunParamMap().getOrDefault("entryKey", "");
    DynamicObject bizObject = this.logicEntityDomainService.getLogicEntityInfoById(bizModelId);
    if (bizObject != null) {
      // Relations of deleted properties are kept so they can be sent with operateType del.
      List<DynamicObject> propRelList =
          this.propRelDomainService.getProRelByEntityIdAndRelTypeInclueDelete(
            bizObject.getLong("id"), "B1");
      if (CollectionUtils.isNotEmpty(propRelList)) {
        this.saveChangeTransactionData(bizObject, propRelList, entryKey);
      }
    }
  }
  /**
   * 更新文件映射表
   *
   * @param logicEntity 逻辑实体
   * @param relList 属性关系
   */
  private void saveChangeTransactionData(DynamicObject logicEntity, List<DynamicObject> relList,String entryKey) {
    if (CollectionUtils.isEmpty(relList)) {
      return;
    }
    Map<String, Object> params = new HashMap<>(16);
    String l4Number;
    String extMetaNum;
    // A main entity supplies its own number and extmetanum, while a child entity takes both from
    // its parent through pid.
    if (logicEntity.getBoolean("mainentity")) {
      l4Number = logicEntity.getString("number");
      extMetaNum = logicEntity.getString("extmetanum");
    } else {
      l4Number = logicEntity.getString("pid.number");
      extMetaNum = logicEntity.getString("pid.extmetanum");
    }
    Object l4NumberObj = getOperateBo().getOperateParamMap().get(L4_NUMBER);
    String scene = "";
    // An l4Number operate parameter overrides both values and sets scene to hcf. A missing
    // extMetaNum then becomes an empty string rather than the entity's value. Without l4Number,
    // scene is extBill for an entity of the current ISV and empty otherwise.
    if (l4NumberObj != null) {
      l4Number = String.valueOf(l4NumberObj);
      Object extMetaNumObj = getOperateBo().getOperateParamMap().get(EXT_META_NUM);
      extMetaNum = extMetaNumObj == null ? "" : String.valueOf(extMetaNumObj);
      scene = "hcf";
    }else {
      if(IsvUtils.isCurrentIsv(logicEntity.getString("isv"))){
        scene = "extBill";
      }
    }
    params.put(SCENE, scene);
    params.put(L4_NUMBER, l4Number);
    params.put(EXT_META_NUM, extMetaNum);
    // entityNumber is always the entity's own number, even when l4Number comes from the parent or
    // the operate parameters.
    params.put("entityNumber",logicEntity.getString("number"));
    List<Map<String,String>> list = new ArrayList<>(10);
    relList.forEach((data) -> {
        Map<String,String> map = new HashMap<>(4);
        map.put("sourceField", data.getString("sourceprop.propkey"));
        map.put(OPERATE_TYPE,data.getBoolean("sourceprop.deleted")? "del":"new");
        map.put("sourceEntry",entryKey);
        // A dotted target property number replaces the target entity with its first segment, e.g.
        // "a.b" gives "a". A number without a dot keeps the logic entity number of the target
        // property.
        String targetPropNumber = data.getString("targetprop.number");
        String targetEntity = data.getString("targetprop.logicentity.number");
        if (!StringUtils.isEmpty(targetPropNumber)) {
            String[] targetPropNumberSplit = targetPropNumber.split("\\.");
            if (targetPropNumberSplit.length > 1) {
                targetEntity = targetPropNumberSplit[0];
            }
        }
        map.put("targetEntity", targetEntity);
        map.put("targetField", data.getString("targetprop.propkey"));
        list.add(map);
    });
    params.put("fileMapList",list);
    try {
      // The remote call's returned string is only logged; only an exception stops the task.
      String info =
          (String)
              HRMServiceHelper.invokeHRService(
                  "hpfs", "HPFSFileMapManagerService", "updateFileMapManager", new Object[] {params});
      LOG.info("PersonChangeTransactionService  HPFSFileMapManagerService.updateFileMapManager result:{}", info);
    } catch (Exception e) {
      LOG.error(e.getMessage());
      throw new HDTCBizException(e.getMessage());
    }
  }
}
