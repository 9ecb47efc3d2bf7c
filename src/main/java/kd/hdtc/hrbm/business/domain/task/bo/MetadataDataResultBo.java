/*
 * One metadata object an operation generated or changed: its id, number and version, and the kind it was
 * made with (held, never read). Kept in the JSON result of a task detail and of a change record (fastjson,
 * field-backed getters), and de-duplicated in sets: two results are the same metadata when id and number agree.
 */
package kd.hdtc.hrbm.business.domain.task.bo;

import java.util.Objects;

import kd.hdtc.hrbm.common.enums.MetadataTypeEnum;

public class MetadataDataResultBo {
    private String id;
    private String number;
    private String versionNumber;
    private MetadataTypeEnum metadataType;

    public MetadataDataResultBo() {
    }

    public MetadataDataResultBo(String id, String number, MetadataTypeEnum metadataType) {
        this.id = id;
        this.number = number;
        this.metadataType = metadataType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MetadataDataResultBo)) {
            return false;
        }
        MetadataDataResultBo other = (MetadataDataResultBo) o;
        return Objects.equals(id, other.id) && Objects.equals(number, other.number);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, number);
    }
}
