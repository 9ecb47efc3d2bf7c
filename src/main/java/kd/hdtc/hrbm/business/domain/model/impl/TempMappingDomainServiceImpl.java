/*
 * Finds template-mapping records and the templates they point to, using one of three keys: a fixed
 * mapping number chosen from a page id and flags, a rule string matched against each enabled
 * record's JSON rule, or the record id. The rule string built by generateRuleStr has the same
 * format as the key that getTempMappingByRule builds from stored rules, so the two only match
 * while both keep that format. Further helpers turn a mapping id into the template's id, or a
 * mapping's personType into a person-classification name.
 */
package kd.hdtc.hrbm.business.domain.model.impl;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.model.ITempMappingDomainService;
import kd.hdtc.hrbm.business.domain.model.entity.ITempMappingEntityService;
import kd.hdtc.hrbm.common.constant.TempMappingConstants;
import kd.hdtc.hrdbs.common.constants.QFilterConstants;
import kd.hdtc.hrdbs.common.util.HDTCArrayUtils;
import kd.hdtc.hrdbs.common.util.JsonUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hr.hbp.common.util.HRStringUtils;

public class TempMappingDomainServiceImpl implements ITempMappingDomainService {

    ITempMappingEntityService tempMappingEntityService = ServiceFactory.getService(ITempMappingEntityService.class);

    @Override
    public String generateRuleStr(String personType, String timeLine, String mulLine) {
        // Joins the three parts with "|", so ("A","B","C") gives "A|B|C"; a null part becomes the
        // text "null" through string concatenation.
        return personType + "|" + timeLine + "|" + mulLine;
    }

    @Override
    public DynamicObject getTempMapping(String pidNumber, boolean mulLine, boolean timeLine) {
        // An empty id returns null with no query.
        if (StringUtils.isEmpty(pidNumber)) {
            return null;
        }
        // An unknown pidNumber yields an empty number, so the method returns null without
        // querying.
        String tempMappingNumber = getTempMappingNumber(pidNumber, mulLine, timeLine);
        if (StringUtils.isNotEmpty(tempMappingNumber)) {
            QFilter numberFilter = new QFilter("number", QCP.equals, tempMappingNumber);
            return tempMappingEntityService.queryOne("id,template", new QFilter[]{numberFilter});
        }
        return null;
    }

    /**
     * @param pidNumber 标识
     * @param mulLine   是否多行
     * @param timeLine  是否多时间
     * @return 编码
     */
    private String getTempMappingNumber(String pidNumber, boolean mulLine, boolean timeLine) {
        String tempMappingNumber = "";
        // Each known id picks one of two mapping numbers: candidates switch on mulLine, while
        // employee and assignment switch on timeLine. The other flag is ignored for each case.
        switch (pidNumber) {
            case "hcf_candidate":
                tempMappingNumber = mulLine ? "1060_S" : "1061_S";
                break;
            case "hrpi_employee":
                tempMappingNumber = timeLine ? "1120_S" : "1130_S";
                break;
            case "hrpi_assignment":
                tempMappingNumber = timeLine ? "1100_S" : "1110_S";
                break;
            default:
                // default tempMappingNumber EMPTY
        }
        return tempMappingNumber;
    }

    @Override
    public DynamicObject getTempMappingByRule(String ruleStr) {
        // 可优化为缓存
        DynamicObject[] tempMapping = tempMappingEntityService
                .query("template,mappingrule", new QFilter[]{QFilterConstants.Q_ENABLE});
        // Records with an empty rule are filtered out, so the inner empty check never fires. Each
        // rule's JSON is keyed as personType|timeLine|mulLine; when two records give the same key,
        // the first one loaded wins.
        Map<String, DynamicObject> tempMappingMap = Arrays
                .stream(tempMapping).filter(dynamicObject -> HRStringUtils.isNotEmpty(dynamicObject.getString("mappingrule"))).collect(Collectors.toMap(dy -> {
                    String mappingRule = dy.getString("mappingrule");
                    if (HRStringUtils.isEmpty(mappingRule)) {
                        return "";
                    }
                    // The personType, timeLine and mulLine values are cast to String, so the
                    // stored JSON must hold them as strings.
                    Map mappingRuleMap = JsonUtils.castType(mappingRule, Map.class);
                    return generateRuleStr((String) mappingRuleMap.get("personType"), (String) mappingRuleMap.get("timeLine"),
                            (String) mappingRuleMap.get("mulLine"));
                }, d -> d, (v1, v2) -> v1));
        return tempMappingMap.get(ruleStr);
    }

    @Override
    public DynamicObject getTempMappingById(Long id) {
        return tempMappingEntityService.query("id,template", id);
    }


    @Override
    public String getBaseDataPlatTemplateIdById(boolean controlEntity) {
        // Picks one of two fixed mapping ids, depending on whether the entity is controlled, and
        // resolves it to a template id.
        Long templateId = TempMappingConstants.BASEDATA_TEMPLATE_ID;
        if (controlEntity) {
            templateId = TempMappingConstants.ORG_BASEDATA_TEMPLATE_ID;
        }
        return getPlatTemplateIdByTempMappingId(templateId);
    }

    @Override
    public String getPlatTemplateIdByTempMappingId(Long tempMappingId) {
        // A null or zero id short-circuits to an empty string before any lookup.
        if (tempMappingId == null || tempMappingId == 0) {
            return "";
        }
        DynamicObject tempMapping = getTempMappingById(tempMappingId);
        DynamicObject templateEntity = tempMapping == null ? null : tempMapping.getDynamicObject("template");
        // Returns the id of the referenced template, not the mapping's own id; an empty string when
        // there is no such mapping or template.
        return templateEntity == null ? "" : templateEntity.getString("id");
    }

    @Override
    public String getPersonClassify(Long id) {
        DynamicObject tempMapping = tempMappingEntityService.query("id,template, mappingrule", id);
        // A missing record and a record with an empty rule both fall through to "perattached".
        String mappingRule = Optional.ofNullable(tempMapping).map(dy -> dy.getString("mappingrule")).orElse("");
        if (HRStringUtils.isEmpty(mappingRule)) {
            return "perattached";
        }
        Map mappingRuleMap = JsonUtils.castType(mappingRule, Map.class);
        Object personType = mappingRuleMap.get("personType");
        // The comparison is against the strings "5" and "4", so a personType stored as a JSON
        // number matches neither and yields "perattached".
        if ("5".equals(personType)) {
            return "assign";
        } else if ("4".equals(personType)) {
            return "employee";
        } else {
            return "perattached";
        }
    }

    @Override
    public DynamicObject[] getTempMappingByMappingRule(String mappingRule) {
        // Does a substring match on the stored rule JSON text, so any rule that contains
        // mappingRule anywhere in it is returned.
        QFilter filter = new QFilter("mappingrule", QCP.like, "%" + mappingRule + "%");
        return tempMappingEntityService.query("template", new QFilter[]{filter});
    }

    @Override
    public List<DynamicObject> getTemplateByMappingRule(String mappingRule) {
        // When nothing matches, the shared immutable empty list is returned, so callers must not
        // add to it.
        List<DynamicObject> templateList = Collections.EMPTY_LIST;
        DynamicObject[] tempMappingArray = getTempMappingByMappingRule(mappingRule);
        if (HDTCArrayUtils.isEmpty(tempMappingArray)) {
            return templateList;
        }
        templateList = Arrays.stream(tempMappingArray).map(dy -> dy.getDynamicObject("template")).collect(Collectors.toList());
        return templateList;
    }
}
