package kd.hdtc.hrbm.business.domain.caserule;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.property.EntryProp;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Orm;
import kd.bos.standin.Schemas;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.extcase.IExtCaseManageDomainService;
import kd.hdtc.hrbm.business.domain.model.ModelFixture;
import kd.hdtc.hrbm.business.domain.task.bo.DataResultBo;

/**
 * Applies an extension case to a model through the service the platform's pages call: saves the ext case
 * manage record and effects it. Reads back the task the run left.
 */
public final class CaseFixture {
    /** The ext case rows shipped in preset/hrbm_extcase.json. */
    public static final long IMPORT_EXPORT_CONFIG = 1028L;

    public final IExtCaseManageDomainService service = ServiceFactory.getService(IExtCaseManageDomainService.class);
    public long manageId;

    /** Saves the record of the case for the model with this case rule (name/value pairs) and effects it. */
    public boolean apply(DynamicObject model, long extCaseId, Object... caseRule) {
        manageId = service.saveExtCaseManage(model, extCaseId, 7L, map(caseRule));
        return service.effect(manageId);
    }

    /**
     * Runs the operations of a mappingRule for the model with these run parameters: the import/export
     * case takes its case rule into the run parameters as it is.
     */
    public boolean run(DynamicObject model, String mappingRule, Object... params) {
        Object[] rule = Arrays.copyOf(params, params.length + 2);
        rule[params.length] = "mappingRule";
        rule[params.length + 1] = mappingRule;
        return apply(model, IMPORT_EXPORT_CONFIG, rule);
    }

    /** Adds an operation of the service class to the mappingRule. */
    public static DynamicObject operate(String mappingRule, int runSeq, Class<?> serviceClass, String existRule) {
        return ModelFixture.save("hrbm_operate", "number", mappingRule + "_" + runSeq, "mappingrule", mappingRule,
            "runseq", runSeq, "serviceclass", serviceClass.getName(), "existrule", existRule, "enable", "1");
    }

    /** The result of the detail as it was stored: preset-data entity numbers to their ids. */
    public static Map<String, List<Object>> presetResult(DynamicObject detail) {
        Map<String, List<Object>> result = new HashMap<>();
        DataResultBo.analysisJsonToData(detail.getString("result"))
            .forEach(bo -> result.put(bo.getNumber(), bo.getIdOnlyList()));
        return result;
    }

    public DynamicObject manage() {
        return ModelFixture.load("hrbm_extcasemanage", manageId);
    }

    /** The details of the record's task in run order. */
    public List<DynamicObject> details() {
        return details(manage().getLong("task"));
    }

    public static List<DynamicObject> details(long taskId) {
        return Orm.query("hrbm_taskdetail", new QFilter[] {new QFilter("task", "=", taskId)}, "operate.runseq");
    }

    /** The operation numbers of the details, each with its status: "number=status". */
    public List<String> detailStatus() {
        return details().stream().map(d -> d.getString("operate.number") + "=" + d.getString("execstatus"))
            .collect(Collectors.toList());
    }

    public static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** The first stored row of the entity whose field has this value, or null. */
    public static DynamicObject one(String entity, String field, Object value) {
        List<DynamicObject> rows = Orm.query(entity, new QFilter[] {new QFilter(field, "=", value)}, null);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The property names of an entry of the entity, its id left out. */
    public static List<String> entryFields(String entity, String entry) {
        return ((EntryProp) Schemas.get(entity).getProperty(entry)).getDynamicCollectionItemPropertyType().getProperties()
            .stream().map(p -> p.getName()).filter(name -> !"id".equals(name)).collect(Collectors.toList());
    }

    /** The embedded-form controls of the metadata that show a form: control key to the form. */
    public static Map<String, String> embeds(String number) {
        return Schemas.schema(number).getJSONArray("controls").stream().map(c -> (JSONObject) c)
            .filter(c -> "EmbedFormAp".equals(c.getString("type")) && c.getJSONObject("ShowParam") != null)
            .collect(Collectors.toMap(c -> c.getString("key"), c -> c.getJSONObject("ShowParam").getString("RefFormNumber")));
    }
}
