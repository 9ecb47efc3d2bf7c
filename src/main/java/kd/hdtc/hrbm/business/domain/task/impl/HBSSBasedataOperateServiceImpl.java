package kd.hdtc.hrbm.business.domain.task.impl;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrbm.business.domain.task.context.TaskRunContext;

/**
 * description:基础资料列表-预制数据
 */
public class HBSSBasedataOperateServiceImpl extends PresetDataOperateServiceImpl {
    private static final Log LOG = LogFactory.getLog(HBSSBasedataOperateServiceImpl.class);
    private static final String ENTITY_NAME = "hbss_basedatalist";
    private static final String PAGE_KEY = "pagekey";

    @Override
    protected String entityName() {
        return ENTITY_NAME;
    }

    @Override
    protected List<DynamicObject> getDataEntityList() {
        // Builds a single new record from the run params "logicEntityNumber" and
        // "logicEntityName".
        DynamicObject dy = entityService.generateEmptyDynamicObject();
        String metadataNumber = (String)TaskRunContext.get().getRunParamMap().get("logicEntityNumber");
        String metadataName = (String)TaskRunContext.get().getRunParamMap().get("logicEntityName");
        dy.set("number", metadataNumber);
        dy.set("name", metadataName);
        // pagekey repeats the logic entity number, and dyKey and existDyMap match on pagekey.
        // Running the task again for the same logic entity therefore finds the stored row instead
        // of creating a second one.
        dy.set("pagekey", metadataNumber);
        return Lists.newArrayList(dy);
    }

    @Override
    protected Map<String, DynamicObject> existDyMap(List<DynamicObject> dyList) {
        // Looks up stored rows whose pagekey is among the candidates' keys; the set removes
        // repeated keys.
        QFilter qFilter = new QFilter(PAGE_KEY, "in", dyList.stream().map(this::dyKey).collect(Collectors.toSet()));
        DynamicObject[] existArray = entityService.loadDynamicObjectArray(qFilter.toArray());
        // Collectors.toMap throws IllegalStateException if two stored rows share a pagekey.
        return Arrays.stream(existArray).collect(Collectors.toMap(this::dyKey, dy -> dy));
    }

    @Override
    protected String dyKey(DynamicObject dy) {
        return dy.getString(PAGE_KEY);
    }
}
