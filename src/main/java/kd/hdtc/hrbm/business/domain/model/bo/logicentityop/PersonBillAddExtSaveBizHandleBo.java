/*
 * Handles saving a logic entity for the person bill add extension. It finds or creates the
 * business object matching the entity's number, then updates the range of a single scene card from
 * that business object and of one extension case from the logic entity. bizobj and rootentity are
 * set on the logic entity only after both range updates, so the logic entity bean is built before
 * bizobj is assigned. No entry-status check is made, so cusstatus is never changed here, unlike
 * the bill import handlers alongside.
 */
package kd.hdtc.hrbm.business.domain.model.bo.logicentityop;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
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
import kd.hdtc.hrdbs.common.util.ConvertUtils;

/**
 * 单据引入保存逻辑实体操作-员工单据添加扩展
 *
 */
public class PersonBillAddExtSaveBizHandleBo implements ILogicEntitySaveBizHandleBo {

    private IBizObjEntityService bizObjEntityService = ServiceFactory.getService(IBizObjEntityService.class);

    private ISceneCardConfigDomainService sceneCardConfigDomainService = ServiceFactory.getService(ISceneCardConfigDomainService.class);

    private IExtCaseDomainService extCaseDomainService = ServiceFactory.getService(IExtCaseDomainService.class);

    /**
     * Supplies the logic entity being saved and the params map read for nodeId when a new business
     * object must be created.
     */
    private LogicEntitySaveBizHandleBoParam logicEntitySaveBizHandleBoParam;

    public PersonBillAddExtSaveBizHandleBo(LogicEntitySaveBizHandleBoParam logicEntitySaveBizHandleBoParam) {
        this.logicEntitySaveBizHandleBoParam = logicEntitySaveBizHandleBoParam;
    }

    @Override
    public void handle() {
        DynamicObject logicEntityDy = logicEntitySaveBizHandleBoParam.getLogicEntityDy();
        DynamicObject bizObj = saveBizObj(logicEntityDy);
        // The card range is driven by the saved business object, whether it was found by number or
        // newly created.
        BizModelDataBean bizModelDataBean = new BizModelDataBean(BizModelTypeEnum.BIZ_OBJ, bizObj);
        // 员工单据更新卡片的适用范围
        sceneCardConfigDomainService.updateCardRangeFromBizModelBean(Collections.singletonList(SceneCardConfigEnum.HR_UPDATE_PERSON_BILL.getId()),bizModelDataBean);
        // 扩展案例-员工单据添加扩展更新适用范围
        bizModelDataBean = new BizModelDataBean(BizModelTypeEnum.LOGIC_ENTITY, logicEntityDy);
        extCaseDomainService.updateExtCaseRange(ExtCaseEnum.PERSON_BILL_ADD_EXT.getId(),bizModelDataBean);
        // Links the business object returned by saveBizObj to the logic entity.
        logicEntityDy.set("bizobj", bizObj);
        logicEntityDy.set("rootentity", "1");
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
        // For an existing object only name and description are replaced; app, index and the other
        // fields keep their stored values.
        if (!ObjectUtils.isEmpty(dbBizObj)) {
            // 业务对象不为空则覆盖业务对象名称和描述
            dbBizObj.set("name", name);
            dbBizObj.set("description", logicEntityDy.getLocaleString("description"));
            bizObjEntityService.save(dbBizObj);
            return dbBizObj;
        }
        // 取引入的节点id
        Map<String, Object> params = logicEntitySaveBizHandleBoParam.getParams();
        // nodeId is read only on the create path, so it matters only when no business object with
        // this number exists yet.
        Object nodeId = params.get("nodeId");
        // 业务对象为空则新建业务对象
        DynamicObject bizObj = bizObjEntityService.generateEmptyDynamicObject();
        // The id is set before saving, so the returned object already carries it when handle
        // stores it in bizobj.
        long id = ID.genLongId();
        bizObj.set("id", id);
        // 添加应用属性
        bizObj.set("app", ConvertUtils.toLong(nodeId));
        bizObj.set("number",number);
        bizObj.set("name",name);
        bizObj.set("type", "20");
        bizObj.set("isaddlogic", "1");
        // A new object is placed one past the highest index among enabled business objects, found
        // by a separate query in getIndex.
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
        // Maps rows to their index, removes duplicates and sorts in descending order, so the first
        // element is the maximum. For example, indexes 2, 5 and 5 give 5 and a result of 6; with
        // no enabled rows the stream is empty and the result is 999.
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
}
