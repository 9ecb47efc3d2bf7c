/*
 * Prepares a logic entity imported from a preset bill for saving. It finds or creates the business
 * object with the entity's number, links it through bizobj and widens the ranges of four scene
 * cards and two extension cases. handle must call saveBizObj first, because
 * updateCardAndExtCaseRange reads bizobj back from the logic entity. It then marks the entity as a
 * root entity, sets fixed isvtype and isv values, and sets cusstatus to "1" only when no entry row
 * is inactive. Only the business object is saved here; the logic entity is changed in memory
 * through set calls.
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
 * 单据引入保存逻辑实体操作-引入预置单据
 *
 */
public class PresetBillImportSaveBizHandleBo implements ILogicEntitySaveBizHandleBo {

    /**
     * Services are obtained from ServiceFactory once per handler instance; this one does the
     * number lookup, the index query and the save of the business object.
     */
    private IBizObjEntityService bizObjEntityService = ServiceFactory.getService(IBizObjEntityService.class);

    private ISceneCardConfigDomainService sceneCardConfigDomainService = ServiceFactory.getService(ISceneCardConfigDomainService.class);

    private IExtCaseDomainService extCaseDomainService = ServiceFactory.getService(IExtCaseDomainService.class);

    /**
     * Supplies the logic entity being saved and the params map whose nodeId entry becomes the app
     * of a new business object.
     */
    private LogicEntitySaveBizHandleBoParam logicEntitySaveBizHandleBoParam;

    public PresetBillImportSaveBizHandleBo(LogicEntitySaveBizHandleBoParam logicEntitySaveBizHandleBoParam) {
        this.logicEntitySaveBizHandleBoParam = logicEntitySaveBizHandleBoParam;
    }

    @Override
    public void handle() {
        DynamicObject logicEntityDy = logicEntitySaveBizHandleBoParam.getLogicEntityDy();
        DynamicObject bizObj = saveBizObj(logicEntityDy);
        // bizobj must hold the saved business object before updateCardAndExtCaseRange reads it.
        logicEntityDy.set("bizobj", bizObj);
        updateCardAndExtCaseRange(logicEntityDy);
        BizModelDataBean bizModelDataBean = new BizModelDataBean(BizModelTypeEnum.LOGIC_ENTITY, logicEntityDy);
        // The BIZ_PRESET_BILL_EXT case takes the logic entity as its range source, while the cards
        // and the entry extension case take the business object.
        extCaseDomainService.updateExtCaseRange(ExtCaseEnum.BIZ_PRESET_BILL_EXT.getId(), bizModelDataBean);
        // 设置是否根实体
        logicEntityDy.set("rootentity", "1");
        // 设置开发商类型及开发商
        logicEntityDy.set("isvtype", "10");
        // These values are written on every save, overwriting whatever the imported entity
        // carried.
        logicEntityDy.set("isv", "kingdee");
        // 设置是否启用逻辑实体-分录
        DynamicObjectCollection entryEntities = logicEntityDy.getDynamicObjectCollection("entryentity");
        // Collects entry rows whose ecusstatus is "0". Any such row leaves cusstatus unchanged;
        // rows all "1", or no rows at all, make cusstatus "1".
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
        // Lookup is by number alone. An existing object keeps its stored app, index, type and
        // other fields, and only its name and description are overwritten and saved.
        if (!ObjectUtils.isEmpty(dbBizObj)) {
            // 业务对象不为空则更新
            dbBizObj.set("name", name);
            dbBizObj.set("description", logicEntityDy.getLocaleString("description"));
            bizObjEntityService.save(dbBizObj);
            return dbBizObj;
        }
        // 取引入的节点id
        Map<String, Object> params = logicEntitySaveBizHandleBoParam.getParams();
        // nodeId is read only on the create path, so it matters only when no business object with
        // this number exists.
        Object nodeId = params.get("nodeId");
        // 业务对象为空则新建业务对象
        DynamicObject bizObj = bizObjEntityService.generateEmptyDynamicObject();
        long id = ID.genLongId();
        // The id is set before saving, so the returned object already carries it when handle
        // stores it in bizobj.
        bizObj.set("id", id);
        // 添加应用属性
        bizObj.set("app", ConvertUtils.toLong(nodeId));
        bizObj.set("number", number);
        bizObj.set("name", name);
        bizObj.set("type", "20");
        bizObj.set("isaddlogic", "1");
        // Places the new object one past the highest index among enabled business objects, using a
        // separate query.
        bizObj.set("index", getIndex());
        bizObj.set("classify", "20");
        bizObj.set("enable", "1");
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
        DynamicObject[] bizObjArr = bizObjEntityService.query("id,index", new QFilter[]{QFilterConstants.Q_ENABLE});
        // Maps rows to their index, removes duplicates and sorts in descending order, so the first
        // element is the maximum. For example, indexes 4, 9 and 9 give 9 and a result of 10; with
        // no enabled rows the result is 999.
        Integer index = Arrays.stream(bizObjArr)
                .map(biz -> biz.getInt("index"))
                .distinct()
                .sorted(Comparator.reverseOrder())
                .findFirst()
                .orElse(null);
        if (index != null) {
            return index + 1;
        } else {
            return 999;
        }
    }

    /**
     * 更新场景卡片和扩展案例的适用范围
     *
     * @param logicEntityDy 逻辑实体
     */
    private void updateCardAndExtCaseRange(DynamicObject logicEntityDy) {
        // Reads the business object that handle stored in bizobj. The same BIZ_OBJ bean feeds the
        // four cards below and the PERSON_BILL_ADD_ENTRY_EXT case.
        DynamicObject bizObj = logicEntityDy.getDynamicObject("bizobj");
        BizModelDataBean bizModelDataBean = new BizModelDataBean(BizModelTypeEnum.BIZ_OBJ, bizObj);
        List<Long> sceneCardIdList = Lists.newArrayListWithExpectedSize(16);
        // The first card is the preset bill import card; the remaining three entry, config and
        // view extension cards match those used for the extension bill import.
        sceneCardIdList.add(SceneCardConfigEnum.HR_IMPORT_PRESET_BILL_ENTITY.getId());
        sceneCardIdList.add(SceneCardConfigEnum.HR_ADD_PERSON_ENTRY_EXT.getId());
        sceneCardIdList.add(SceneCardConfigEnum.HR_ADD_PERSON_CONFIG_EXT.getId());
        sceneCardIdList.add(SceneCardConfigEnum.HR_ADD_PERSON_VIEW_EXT.getId());
        sceneCardConfigDomainService.updateCardRangeFromBizModelBean(sceneCardIdList, bizModelDataBean);
        extCaseDomainService.updateExtCaseRange(ExtCaseEnum.PERSON_BILL_ADD_ENTRY_EXT.getId(), bizModelDataBean);
    }
}
