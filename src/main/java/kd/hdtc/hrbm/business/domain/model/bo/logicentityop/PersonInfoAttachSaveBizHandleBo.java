/*
 * Restores a deleted standard attachment panel property when an employee logic entity is saved
 * with an attachment panel field. handle passes the logic entity to handlePersonInfoAttachEntry.
 * That method acts only when bizobj's number is hrpi_employee, an entry row has field type
 * AttachmentPanelAp, and a deleted property with key attachmentpanelap_std exists for the entity's
 * id; otherwise it returns without changes.
 */
package kd.hdtc.hrbm.business.domain.model.bo.logicentityop;

import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.model.IPropDomainService;
import kd.hdtc.hrbm.business.domain.model.bo.ILogicEntitySaveBizHandleBo;
import kd.hdtc.hrbm.common.pojo.LogicEntitySaveBizHandleBoParam;
import kd.hdtc.hrdbs.common.util.CollectionUtils;

public class PersonInfoAttachSaveBizHandleBo implements ILogicEntitySaveBizHandleBo {

    private IPropDomainService propDomainService = ServiceFactory.getService(IPropDomainService.class);

    private LogicEntitySaveBizHandleBoParam logicEntitySaveBizHandleBoParam;

    public PersonInfoAttachSaveBizHandleBo(LogicEntitySaveBizHandleBoParam logicEntitySaveBizHandleBoParam) {
        this.logicEntitySaveBizHandleBoParam = logicEntitySaveBizHandleBoParam;
    }

    private void handlePersonInfoAttachEntry(DynamicObject logicEntityDy){
        DynamicObject bizObj = logicEntityDy.getDynamicObject("bizobj");
        // 只有员工信息有附件面板时，需要进行处理
        if (bizObj != null && "hrpi_employee".equals(bizObj.getString("number"))) {
            DynamicObjectCollection propEntryEntity = logicEntityDy.getDynamicObjectCollection("entryentity");
            DynamicObject attachFieldRow = null;
            // The loop does not stop at the first match, so if several rows are AttachmentPanelAp,
            // the last one is used.
            for (DynamicObject propEntry : propEntryEntity) {
                String fieldType = propEntry.getString("fieldtype");
                if ("AttachmentPanelAp".equals(fieldType)) {
                    attachFieldRow = propEntry;
                }
            }
            // 如果不存在附件面板字段，则直接返回
            if (attachFieldRow == null) {
                return;
            }
            // 查询已删除的标准附件面板字段
            QFilter propKeyFilter = new QFilter("propkey", "=", "attachmentpanelap_std");
            QFilter qFilter = new QFilter("deleted", "=", Boolean.TRUE);
            // The combined filter keeps only properties of this entity id that have the standard
            // attachment panel key and are marked deleted.
            List<DynamicObject> attachPropList = propDomainService.getPropsByEntityIdAndQFilter(logicEntityDy.getLong("id"), propKeyFilter.and(qFilter), "index");
            // 如果不存在已删除的标准附件面板字段，则直接返回
            if (CollectionUtils.isEmpty(attachPropList)) {
                return;
            }
            // The entry row takes the id of the first deleted property, so it maps onto that
            // existing record instead of its own. That property is then marked not deleted and
            // saved, while the entry row is changed only in memory.
            attachFieldRow.set("id", attachPropList.get(0).getLong("id"));
            attachPropList.get(0).set("deleted", Boolean.FALSE);
            propDomainService.batchSaveProp(Collections.singletonList(attachPropList.get(0)));
        }
    }

    @Override
    public void handle() {
        handlePersonInfoAttachEntry(logicEntitySaveBizHandleBoParam.getLogicEntityDy());
    }
}
