/*
 * Declares building a rule string from three parts and looking up template mappings by that rule,
 * by id or by mapping rule. It also declares resolving platform template ids and the person
 * classification for a mapping.
 */
package kd.hdtc.hrbm.business.domain.model;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public interface ITempMappingDomainService {
    String generateRuleStr(String personType, String timeLine, String mulLine);

    DynamicObject getTempMapping(String pidNumber, boolean mulLine, boolean timeLine);

    DynamicObject getTempMappingByRule(String rule);

    DynamicObject getTempMappingById(Long id);

    String getBaseDataPlatTemplateIdById(boolean controlEntity);

    String getPlatTemplateIdByTempMappingId(Long tempMappingId);

    String getPersonClassify(Long tempMappingId);

    DynamicObject[] getTempMappingByMappingRule(String mappingRule);

    List<DynamicObject> getTemplateByMappingRule(String mappingRule);
}
