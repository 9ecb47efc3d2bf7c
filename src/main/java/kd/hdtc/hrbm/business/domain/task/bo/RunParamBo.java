/*
 * Carries the parameters of one run: target and source metadata generation parameters, a mapping
 * rule and menu placement settings. It is Serializable, so a non-null MetadataGenParam must itself
 * be serializable or Java serialization of this object fails.
 */
package kd.hdtc.hrbm.business.domain.task.bo;

import java.io.Serializable;

import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;

public class RunParamBo implements Serializable {
    /**
     * A fixed serialVersionUID keeps stored forms readable as long as the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 7036696253727182687L;

    private MetadataGenParam data;

    private MetadataGenParam sourceData;
    private String mappingRule;
    private String menuLocal;
    private String menuLocalNumber;
    private boolean pubMenuLocal;

    public String getMappingRule() {
        return mappingRule;
    }

    public void setMappingRule(String mappingRule) {
        this.mappingRule = mappingRule;
    }

    public String getMenuLocalNumber() {
        return menuLocalNumber;
    }

    public String getMenuLocal() {
        return menuLocal;
    }

    public MetadataGenParam getData() {
        return data;
    }

    public void setData(MetadataGenParam data) {
        this.data = data;
    }

    public MetadataGenParam getSourceData() {
        return sourceData;
    }

    public void setSourceData(MetadataGenParam sourceData) {
        this.sourceData = sourceData;
    }

    public boolean getPubMenuLocal() {
        return pubMenuLocal;
    }
}
