// Stand-in for the sibling module's kd.hdtc.hrdbs.business.domain.metadata.impl.bo.MetadataBo: a design metadata,
// here only its number.
package kd.hdtc.hrdbs.business.domain.metadata.impl.bo;

public class MetadataBo {
    private final String number;

    public MetadataBo(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
