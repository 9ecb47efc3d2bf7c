/*
 * Prepares an imported logic entity for saving. It finds or creates the business object whose
 * number matches the entity's number and links it through bizobj. It then widens the applicable
 * range of four scene cards and two extension cases. handle drives the sequence, and saveBizObj
 * must run first because updateCardAndExtCaseRange reads bizobj back from the same logic entity.
 * Finally the entity is marked as a root entity, and its cusstatus is set to "1" only when no
 * entry row is inactive. The logic entity is changed only in memory through set calls; the only
 * save calls here are for the business object.
 */
package kd.hdtc.hrbm.business.domain.model.bo.logicentityop;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.id.ID;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.extcase.IExtCaseDomainService;
import kd.hdtc.hrbm.business.domain.extcase.ISceneCardConfigDomainService;
import kd.hdtc.hrbm.business.domain.model.bean.BizModelDataBean;
import kd.hdtc.hrbm.business.domain.model.bo.ILogicEntitySaveBizHandleBo;
import kd.hdtc.hrbm.business.domain.model.entity.IBizObjEntityService;
import kd.hdtc.hrbm.common.enums.BizModelTypeEnum;
import kd.hdtc.hrbm.common.enums.ExtCaseEnum;
import kd.hdtc.hrbm.common.enums.SceneCardConfigEnum;
import kd.hdtc.hrbm.common.pojo.LogicEntitySaveBizHandleBoParam;
import kd.hdtc.hrdbs.common.constants.QFilterConstants;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.ConvertUtils;

/**
 * 单据引入保存逻辑实体操作-扩展枚举定义单据
 *
 */
public class ExtBillImportSaveBizHandleBo implements ILogicEntitySaveBizHandleBo {

    /**
     * All three services are obtained from ServiceFactory once per handler instance; this one does
     * both the number lookup and the save of the business object.
     */
    private IBizObjEntityService bizObjEntityService = ServiceFactory.getService(IBizObjEntityService.class);

    private ISceneCardConfigDomainService sceneCardConfigDomainService = ServiceFactory.getService(ISceneCardConfigDomainService.class);

    private IExtCaseDomainService extCaseDomainService = ServiceFactory.getService(IExtCaseDomainService.class);

    /**
     * Supplies the logic entity being saved and the params map whose nodeId entry becomes the app
     * of a newly created business object.
     */
    private LogicEntitySaveBizHandleBoParam logicEntitySaveBizHandleBoParam;

    public ExtBillImportSaveBizHandleBo(LogicEntitySaveBizHandleBoParam logicEntitySaveBizHandleBoParam) {
        this.logicEntitySaveBizHandleBoParam = logicEntitySaveBizHandleBoParam;
    }

    @Override
    public void handle() {
        DynamicObject logicEntityDy = logicEntitySaveBizHandleBoParam.getLogicEntityDy();
        // The saved business object must be stored in bizobj before updateCardAndExtCaseRange,
        // which reads it back from the logic entity rather than taking it as an argument.
        DynamicObject bizObj = saveBizObj(logicEntityDy);
        logicEntityDy.set("bizobj", bizObj);
        updateCardAndExtCaseRange(logicEntityDy);
        BizModelDataBean bizModelDataBean = new BizModelDataBean(BizModelTypeEnum.LOGIC_ENTITY, logicEntityDy);
        // Here the logic entity itself, not the business object, is the range source for the
        // PERSON_BILL_ADD_EXT case.
        extCaseDomainService.updateExtCaseRange(ExtCaseEnum.PERSON_BILL_ADD_EXT.getId(), bizModelDataBean);
        // 设置是否根实体
        logicEntityDy.set("rootentity", "1");
        // 设置是否启用逻辑实体-分录
        DynamicObjectCollection entryEntities = logicEntityDy.getDynamicObjectCollection("entryentity");
        // Collects entry rows whose ecusstatus is "0". Rows with "1" and "1" give an empty list,
        // so cusstatus becomes "1"; one "0" row leaves cusstatus as it was. An entry collection
        // with no rows also yields "1".
        List<DynamicObject> ineffectiveEntries = entryEntities
            .stream()
            .filter(dy -> "0".equals(dy.getString("ecusstatus")))
            .collect(Collectors.toList());
        // 如果不存在无效的分录，则设置为启用
        if (CollectionUtils.isEmpty(ineffectiveEntries)) {
            logicEntityDy.set("cusstatus", "1");
        }
    }

    /**
     * 保存业务对象
     *
     * @param logicEntityDy 逻辑实体生效实体
     * @return 业务对象
     */
    private DynamicObject saveBizObj(DynamicObject logicEntityDy) {
        ILocaleString name = logicEntityDy.getLocaleString("name");
        String number = logicEntityDy.getString("number");
        DynamicObject dbBizObj = bizObjEntityService.queryOne(
            "id,name,number,app,type,sortnumber,isbearaddobj,description", new QFilter("number", "=", number).toArray()
        );
        // Lookup is by number alone. An existing business object keeps its stored app, index, type
        // and other fields, and only its name and description are overwritten.
        if (!ObjectUtils.isEmpty(dbBizObj)) {
            // 业务对象不为空则更新
            dbBizObj.set("name", name);
            dbBizObj.set("description", logicEntityDy.getLocaleString("description"));
            bizObjEntityService.save(dbBizObj);
            return dbBizObj;
        }
        // 取引入的节点id
        Map<String, Object> params = logicEntitySaveBizHandleBoParam.getParams();
        Object nodeId = params.get("nodeId");
        // 业务对象为空则新建业务对象
        DynamicObject bizObj = bizObjEntityService.generateEmptyDynamicObject();
        // The id is assigned before saving, so the returned object already carries it when handle
        // stores it in bizobj.
        long id = ID.genLongId();
        bizObj.set("id", id);
        // 添加应用属性
        bizObj.set("app", ConvertUtils.toLong(nodeId));
        bizObj.set("number",number);
        bizObj.set("name",name);
        bizObj.set("type", "20");
        bizObj.set("isaddlogic", "1");
        // getIndex runs its own query over enabled business objects, so a new object is placed one
        // past the current highest index.
        bizObj.set("index",getIndex());
        bizObj.set("classify","20");
        bizObj.set("enable","1");
        bizObj.set("status", "C");
        bizObj.set("questionnaire", "hrbm_entry_quest");
        bizObj.set("description", logicEntityDy.getLocaleString("description"));
        bizObjEntityService.save(bizObj);
        return bizObj;
    }

    /**
     * 取已启用业务对象的最大序号加一，没有则为999
     */
    private Integer getIndex() {
        DynamicObject[] bizObjArr = bizObjEntityService.query("id,index",new QFilter[]{QFilterConstants.Q_ENABLE});
        // Maps each row to its index, removes duplicates and sorts in descending order, so the
        // first element is the maximum. For example, indexes 3, 7 and 7 give 7 and a result of 8,
        // while no enabled rows give an empty stream and 999.
        Integer index = Arrays.stream(bizObjArr)
                .map(biz -> biz.getInt("index"))
                .distinct()
                .sorted(Comparator.reverseOrder())
                .findFirst()
                .orElse(null);
        if (index != null){
            return index+1;
        }else {
            return 999;
        }
    }

    /**
     * 更新场景卡片和扩展案例的适用范围
     * @param logicEntityDy 逻辑实体
     */
    private void updateCardAndExtCaseRange(DynamicObject logicEntityDy){
        // bizobj must already hold the saved business object set by handle. The same BIZ_OBJ bean
        // drives both the four card ranges and the PERSON_BILL_ADD_ENTRY_EXT case.
        DynamicObject bizObj = logicEntityDy.getDynamicObject("bizobj");
        BizModelDataBean bizModelDataBean = new BizModelDataBean(BizModelTypeEnum.BIZ_OBJ, bizObj);
        List<Long> sceneCardIdList = Lists.newArrayListWithExpectedSize(16);
        sceneCardIdList.add(SceneCardConfigEnum.HR_UPDATE_PERSON_BILL.getId());
        sceneCardIdList.add(SceneCardConfigEnum.HR_ADD_PERSON_ENTRY_EXT.getId());
        sceneCardIdList.add(SceneCardConfigEnum.HR_ADD_PERSON_CONFIG_EXT.getId());
        sceneCardIdList.add(SceneCardConfigEnum.HR_ADD_PERSON_VIEW_EXT.getId());
        sceneCardConfigDomainService.updateCardRangeFromBizModelBean(sceneCardIdList,bizModelDataBean);
        extCaseDomainService.updateExtCaseRange(ExtCaseEnum.PERSON_BILL_ADD_ENTRY_EXT.getId(),bizModelDataBean);
    }
}
